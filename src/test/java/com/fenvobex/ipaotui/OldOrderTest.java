/*
 * Drives the older app's home-tab ordering flows against the in-process store under Robolectric.
 * Each test signs a user in through the base class, may set a device fix with here, builds
 * MainActivity and walks forms by tapping views, filling fields and confirming dialogs. It then
 * checks toasts, screen text and the order rows the store recorded. Activities a screen starts are
 * taken from that screen and passed to open, and picker results are handed back with
 * receiveResult. ordersOf lists newest first, so get(0) is always the order placed last.
 */
package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.Overlay;
import com.fenvobex.ipaotui.home.AddRouteActivity;
import com.fenvobex.ipaotui.home.GetTakeWindActivity;
import com.fenvobex.ipaotui.home.NearRunnerActivity;
import com.fenvobex.ipaotui.home.ReTakeBuyActivity;
import com.fenvobex.ipaotui.home.ReTakeSongActivity;
import com.fenvobex.ipaotui.home.TakeBuyActivity;
import com.fenvobex.ipaotui.home.TakeSongActivity;
import com.fenvobex.ipaotui.home.TakeWindActivity;
import com.fenvobex.ipaotui.map.MapBaiduActivity;
import com.fenvobex.ipaotui.map.MapBaiduNearestActivity;
import com.fenvobex.ipaotui.map.MapSuggestionActivity;
import com.fenvobex.ipaotui.map.SearchMapBaiduActivity;
import com.fenvobex.ipaotui.my.CouponActivity;
import com.fenvobex.ipaotui.my.LevelActivity;
import com.fenvobex.ipaotui.order.OrderDetailActivity;
import com.fenvobex.standin.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The older version's ordering jobs from its home tab: buy, send, ride-along parcels, runners nearby, the map screens. */
public class OldOrderTest extends OldOrderTestBase {

    @Test
    public void buyForMeIsPaidByTheBalanceOrInCash() throws Exception {
        // Balance 50 is credited to the account, so the later balance payment has funds; the 38.00
        // check below is 50 minus the 12 paid.
        Store.User me = user("小王", "50");
        // HostGeocoder turns this fix into a street number of round(11366 + 3475) = 14841 under
        // the 郑州市金水区 prefix, which the wait below matches.
        here(113.66, 34.75);
        MainActivity main = main();
        tap(main, R.id.home_buy);
        TakeBuyActivity buy = open(started(main, TakeBuyActivity.class));
        // the start is where the device is, on a street the map search holds no place of
        await(() -> text(buy, R.id.buy_edtBeginAddress).startsWith("郑州市金水区"));
        // The form shows this toast with a full-width mark as soon as it loads; the refusal on
        // Next further down uses an ASCII mark, so the two strings are not interchangeable.
        await(() -> "请重新选定起点！".equals(ShadowToast.getTextOfLatestToast()));
        // The city is set through the city list's result, because the geocoded address alone does
        // not fill the province field.
        city(buy, R.id.buy_txtBeginProvince, "410100", "郑州市");
        assertEquals("郑州市", text(buy, R.id.buy_txtBeginProvince));
        tap(buy, R.id.buy_edit);
        put(buy, R.id.buy_good_name, "两斤苹果");
        // Confirming with no price is refused first, which checks the price rule before any
        // payment is tried.
        tapFor(buy, R.id.buy_btnConfirm, "请填写价格!");
        put(buy, R.id.buy_edtPrice, "15");
        tap(buy, R.id.buy_txtendTime);
        // Accepts the end time dialog's default choice.
        ok();
        tap(buy, R.id.buy_txtTypeSelect_pay);
        // Position 1 of the pay-type dialog is the balance; buy() in the base class uses 0 for
        // cash.
        pickItem(1);
        assertEquals("余额支付", text(buy, R.id.buy_txtTypeSelect_pay));
        tap(buy, R.id.buy_txtDjq);
        Intent asked = started(buy, CouponActivity.class);
        CouponActivity coupons = open(asked);
        ListView list = coupons.findViewById(android.R.id.list);
        await(() -> !rows(list, R.id.cut).isEmpty());
        tap(rows(list, R.id.cut).get(0));
        // Robolectric delivers no activity result by itself, so the coupon screen's result is fed
        // back to the form by hand.
        shadowOf(buy).receiveResult(asked, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("跑腿立减券￥3", text(buy, R.id.buy_txtDjq));
        tapFor(buy, R.id.buy_btnConfirm, "支付成功");
        assertTrue(buy.isFinishing());
        Map<String, Object> o = ordersOf(me).get(0);
        assertEquals("1", o.get("type"));
        assertEquals("1", o.get("state"));
        assertEquals("15.00", o.get("price"));
        // Worked: price 15.00 minus the 3 yuan coupon gives 12.00 actually charged.
        assertEquals("12.00", o.get("pay_price"));
        assertEquals("两斤苹果", o.get("good_info"));
        assertEquals("410100", o.get("end_city"));
        assertTrue(o.get("end_address").toString().startsWith("郑州市金水区"));
        // 50.00 minus 12.00 charged leaves 38.00.
        assertEquals("38.00", store().personal.balance(me.id).toString());

        // a voice note instead of the goods' name, paid in cash (in the hall at once); too short a note is refused
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(main, R.id.home_buy);
        TakeBuyActivity voice = open(started(main, TakeBuyActivity.class));
        // Zero seconds held is under the recorder's minimum, so the form refuses the clip with a
        // toast.
        speak(voice, 0);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        speak(voice, 3);
        assertEquals("3秒", text(voice, R.id.buy_voice));
        put(voice, R.id.buy_edtPrice, "20");
        tapFor(voice, R.id.buy_btnConfirm, "发布成功");
        // The voice order is newer than the first, so it is now at index 0.
        o = ordersOf(me).get(0);
        assertEquals("", o.get("good_info"));
        assertEquals("1", o.get("voice_id"));
        assertEquals("1", o.get("state"));
        // Cash orders are published unpaid, unlike the balance order above that was paid on
        // confirm.
        assertEquals("0", o.get("is_pay"));
        // its detail plays the note
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        tap(main, R.id.home3);
        ListView mine = main.findViewById(android.R.id.list);
        pullDown(mine);
        // Both orders placed in this test are listed once the pull-down reload finishes.
        await(() -> rows(mine, R.id.state).size() == 2);
        // Row 0 is the newest order, the voice one.
        shadowOf(mine).performItemClick(0);
        OrderDetailActivity d = open(started(main, OrderDetailActivity.class));
        // The click listener is set only after the detail has loaded, so tapping earlier would do
        // nothing.
        await(() -> d.findViewById(R.id.linear_voice).hasOnClickListeners());
        tap(d, R.id.linear_voice);
        // The voice icon is selected while the clip plays.
        assertTrue(d.findViewById(R.id.imgVoice).isSelected());
    }

    @Test
    public void sendForMeTakesItsPlacesFromTheSearchAndGetsTheSuggestedPrice() {
        // Balance "0" skips the credit in user().
        Store.User me = user("小张", "0");
        here(113.66, 34.75);
        MainActivity main = main();
        // offline, the entries say so
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the real network can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the form's check sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapFor(main.findViewById(R.id.home_song), app().getString(R.string.network_unavailable));
        shadowOf(cm).setActiveNetworkInfo(online);
        tap(main, R.id.home_song);
        TakeSongActivity song = open(started(main, TakeSongActivity.class));
        // the start is where the device is, on a street the map search holds no place of
        await(() -> text(song, R.id.edtBeginAddress).startsWith("郑州市金水区"));
        await(() -> "请重新选定起点！".equals(ShadowToast.getTextOfLatestToast()));
        put(song, R.id.good_name, "一份文件");
        // The geocoded start still matches no place, so Next refuses even with a goods name
        // filled.
        tapFor(song, R.id.btnNext, "请重新选定起点!");
        // the search screen's suggestions for that street: none
        tap(song, R.id.edtBeginAddress);
        Intent pick = started(song, SearchMapBaiduActivity.class);
        // The search screen gets the field's current text as its key.
        assertEquals(text(song, R.id.edtBeginAddress), pick.getStringExtra("key"));
        SearchMapBaiduActivity search = open(pick);
        // Cleared so the earlier toast cannot satisfy the wait below.
        ShadowToast.reset();
        // Confirming the search opens the suggestion screen for the key.
        search.onConfirmClick(null);
        MapSuggestionActivity suggest = open(started(search, MapSuggestionActivity.class));
        await(() -> "抱歉，未找到结果".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) suggest.findViewById(android.R.id.list)).getAdapter().getCount());
        // the places around the device: the start and the end picked there (in the cities picked), the price suggested for the route
        city(song, R.id.txtBeginProvince, "410100", "郑州市");
        city(song, R.id.txtEndProvince, "410100", "郑州市");
        place(song, R.id.edtBeginAddress, "郑州市金水区经三路18号");
        place(song, R.id.edtEndAddress, "郑州市金水区纬五路21号");
        // Once both places are picked the form fetches a suggested price for the route; 8 is the
        // store's answer for this 0.3 km trip.
        await(() -> "8".equals(text(song, R.id.edtPrice)));
        tap(song, R.id.btnNext);
        // Next reveals the second step that holds the confirm button.
        assertEquals(View.VISIBLE, song.findViewById(R.id.song_two).getVisibility());
        tapFor(song, R.id.btnConfirm, "发布成功");
        Map<String, Object> o = ordersOf(me).get(0);
        assertEquals("0", o.get("type"));
        assertEquals("8.00", o.get("price"));
        // Locations are stored as longitude,latitude.
        assertEquals("113.6615,34.7512", o.get("start_location"));
        assertEquals("113.6632,34.7486", o.get("end_location"));
        assertEquals("0.3", o.get("length"));
        OrderDetailActivity d = detail(main, 1);
        ListView timeline = d.findViewById(R.id.progress_list);
        // A fresh order has only its publish step in the timeline.
        assertEquals(1, timeline.getAdapter().getCount());
        assertEquals("小张 发布订单", text(timeline.getChildAt(0), R.id.progress_content_tv));
    }

    @Test
    public void rideAlongParcelGoesWithARunnersRouteAndTheRunnerAddsATrip() {
        Store.User me = user("小赵", "0");
        MainActivity main = main();
        tap(main, R.id.home_wind);
        TakeWindActivity routes = open(started(main, TakeWindActivity.class));
        ListView list = routes.findViewById(android.R.id.list);
        // The seed holds two routes.
        await(() -> rows(list, R.id.wind_name_tv).size() == 2);
        View zhang = row(list, R.id.wind_name_tv, "张师傅");
        assertEquals("郑州市金水区花园路1号", text(zhang, R.id.txtStart));
        assertEquals("￥：30", text(zhang, R.id.price));
        // The cancel button stays hidden for a user who does not own the route; the runner uses it
        // further down.
        assertEquals(View.GONE, zhang.findViewById(R.id.wind_cancel).getVisibility());
        tap(zhang.findViewById(R.id.wind_xiadan));
        GetTakeWindActivity get = open(started(routes, GetTakeWindActivity.class));
        // The form opens with the route's end address and price filled in.
        assertEquals("洛阳市西工区中州路8号", text(get, R.id.edtEndAddress));
        assertEquals("30", text(get, R.id.edtPrice));
        // Next checks the goods name before the places.
        tapFor(get, R.id.btnNext, "物品名称未填！");
        // places picked around the route's two ends (in the cities picked): the price suggested for the 112 km between them
        city(get, R.id.txtBeginProvince, "410100", "郑州市");
        city(get, R.id.txtEndProvince, "410300", "洛阳市");
        place(get, R.id.edtBeginAddress, "郑州市金水区花园路26号");
        place(get, R.id.edtEndAddress, "洛阳市西工区中州路15号");
        // Picking both places replaces the route's 30 with the suggested 328.
        await(() -> "328".equals(text(get, R.id.edtPrice)));
        put(get, R.id.good_name, "一箱书");
        tap(get, R.id.btnNext);
        assertEquals(View.VISIBLE, get.findViewById(R.id.song_two).getVisibility());
        tap(get, R.id.btnConfirm);
        // Reset after the confirm tap and before OK, so only the toast that follows the dialog
        // counts.
        ShadowToast.reset();
        ok();
        await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> o = ordersOf(me).get(0);
        assertEquals("3", o.get("type"));
        // The order is addressed to the route's runner, the same id signed in below.
        assertEquals("1001", o.get("receive_specify"));
        assertEquals("410300", o.get("end_city"));
        assertEquals("1", o.get("state"));
        assertEquals("328.00", o.get("price"));
        // These are the coordinates of 花园路26号, which the runner's new trip reuses as its end
        // below.
        assertEquals("113.6632,34.7916", o.get("start_location"));
        assertEquals("112.4462,34.6712", o.get("end_location"));
        ListView timeline = detail(main, 1).findViewById(R.id.progress_list);
        assertEquals("小赵 发布订单", text(timeline.getChildAt(0), R.id.progress_content_tv));

        // the runner takes his trip off the list and adds one between places found around him
        runner("1001");
        // This fix makes the add-route form's start 郑州市金水区经三路 plus round(11366 + 3479) = 14845号,
        // which the search has no place for.
        here(113.66, 34.79);
        // Built straight from an empty intent rather than from the home tab.
        TakeWindActivity mine = host(TakeWindActivity.class, new Intent());
        ListView mineList = mine.findViewById(android.R.id.list);
        await(() -> rows(mineList, R.id.wind_name_tv).size() == 2);
        // The phone button on one's own route is refused with a toast.
        tapFor(row(mineList, R.id.wind_name_tv, "张师傅").findViewById(R.id.wind_imgPhone), "不能和自己聊天");
        tap(row(mineList, R.id.wind_name_tv, "张师傅").findViewById(R.id.wind_cancel));
        ok();
        // Cancelling the runner's own route drops it from both the list and the store.
        await(() -> rows(mineList, R.id.wind_name_tv).size() == 1);
        assertEquals(1, store().oldOrders.routes.size());
        tap(mine, R.id.addRoute);
        AddRouteActivity add = open(started(mine, AddRouteActivity.class));
        await(() -> "请重新选定起点！".equals(ShadowToast.getTextOfLatestToast()));
        // Confirm is refused while the start is still the unmatched geocoded street.
        tapFor(add, R.id.btnConfirm, "请重新选定起点!");
        city(add, R.id.txtBeginProvince, "410100", "郑州市");
        city(add, R.id.txtEndProvince, "410100", "郑州市");
        place(add, R.id.edtBeginAddress, "郑州市金水区花园路39号");
        place(add, R.id.edtEndAddress, "郑州市金水区花园路26号");
        // the map shows the two places
        tap(add, R.id.imgBtn);
        MapBaiduActivity map = open(started(add, MapBaiduActivity.class));
        // The map's item overlay holds both ends once the route is drawn.
        await(() -> {
            for (Overlay ov : ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.bmapView)).getOverlays()) {
                if (ov instanceof MapBaiduActivity.MyOverlay) return ((MapBaiduActivity.MyOverlay) ov).getAllItem().size() == 2;
            }
            return false;
        });
        // The back key finishes the map screen.
        map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(map.isFinishing());
        tap(add, R.id.startTime);
        ok();
        tap(add, R.id.endTime);
        com.fenvobex.ipaotui.widget.WheelView year = ShadowDialog.getLatestDialog().findViewById(R.id.year);
        // The end time's wheel moves one year past its default before OK.
        year.setCurrentItem(year.getCurrentItem() + 1);
        ok();
        put(add, R.id.edtPrice, "25");
        tapFor(add, R.id.btnConfirm, "发布成功");
        // The new trip is taken as the second entry in the store map's iteration order, after the
        // route left from the seed.
        Map<String, Object> trip = new java.util.ArrayList<>(store().oldOrders.routes.values()).get(1);
        assertEquals("郑州市金水区花园路39号", trip.get("start_address"));
        assertEquals("113.6618,34.7887", trip.get("start_gps"));
        assertEquals("113.6632,34.7916", trip.get("end_gps"));
    }

    @Test
    public void formsOpenWhereTheServiceHasNoCity() {
        user("小周", "0");
        MainActivity main = main();
        // the device was located before, in a city the service does not serve
        app().gps = "116.40,39.91";
        app().city = "北京市";
        app().name = "北京市东城区东长安街1号";
        tap(main, R.id.home_buy);
        TakeBuyActivity buy = open(started(main, TakeBuyActivity.class));
        assertEquals("北京市东城区东长安街1号", text(buy, R.id.buy_edtBeginAddress));
        tap(main, R.id.home_song);
        TakeSongActivity song = open(started(main, TakeSongActivity.class));
        assertEquals("北京市东城区东长安街1号", text(song, R.id.edtBeginAddress));
    }

    @Test
    public void nearbyRunnersInAListAndOnTheMap() {
        user("小钱", "0");
        // This fix is the centre the nearby search measures from.
        here(113.64, 34.76);
        MainActivity main = main();
        tap(main, R.id.home_near);
        NearRunnerActivity near = open(started(main, NearRunnerActivity.class));
        ListView list = near.findViewById(android.R.id.list);
        // fetched once the device knows where it is: within 10 km, the nearest first
        await(() -> rows(list, R.id.txtName).size() == 3);
        assertEquals("李师傅", text(rows(list, R.id.txtName).get(0), R.id.txtName));
        // within 3 km of the device
        tap(near, R.id.rtn1);
        // The distance choices are radio buttons found by their label, since they are not reached
        // by id.
        tap(find(near.getWindow().getDecorView(), v -> v instanceof android.widget.RadioButton
                && "3公里".equals(((android.widget.RadioButton) v).getText().toString())));
        // Only one runner remains within 3 km.
        await(() -> rows(list, R.id.txtName).size() == 1);
        View li = rows(list, R.id.txtName).get(0);
        assertEquals("李师傅", text(li, R.id.txtName));
        assertEquals("已接37单", text(li, R.id.txtType));
        tap(li.findViewById(R.id.rela_details));
        Intent level = started(near, LevelActivity.class);
        // The details row passes the runner's id to the level screen.
        assertEquals("1002", level.getStringExtra("receive_id"));
        LevelActivity lv = open(level);
        await(() -> "李师傅".equals(text(lv, R.id.tv_name)));

        // the map shows the gold runners on duty; a tap on one shows the runner
        tap(near, R.id.imgBtn);
        MapBaiduNearestActivity map = open(started(near, MapBaiduNearestActivity.class));
        // A one-element array lets the lambda keep the overlay it found.
        MapBaiduNearestActivity.MyOverlay[] runners = new MapBaiduNearestActivity.MyOverlay[1];
        await(() -> {
            for (Overlay o : ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.bmapView)).getOverlays()) {
                if (o instanceof MapBaiduNearestActivity.MyOverlay) runners[0] = (MapBaiduNearestActivity.MyOverlay) o;
            }
            // Only one runner counts as gold and on duty, so the overlay holds one item.
            return runners[0] != null && runners[0]._list.size() == 1;
        });
        // Tapping the item opens the panel at the top with that runner's details.
        runners[0].onTap(0);
        assertEquals(View.VISIBLE, map.findViewById(R.id.top).getVisibility());
        assertEquals("128单", text(map, R.id.txtType));
    }

    @Test
    public void rePublishAClosedOrderFromMyOrders() {
        Store.User me = user("小孙", "0");
        here(113.66, 34.75);
        MainActivity main = main();
        // Payment type 0 is cash, so the order is published without charging the balance.
        buy(main, "一盒药", "18", 0, "发布成功");
        wind(main, "李师傅", "两把伞");
        tap(main, R.id.home3);
        ListView list = main.findViewById(android.R.id.list);
        // Both orders show a cancel button while open.
        await(() -> rows(list, R.id.btn8).size() == 2);
        for (int i = 0; i < 2; i++) {
            // An effectively final copy of i so the await lambda can use it.
            int n = i;
            tap(rows(list, R.id.btn8).get(n).findViewById(R.id.btn8));
            ok();
            await(() -> "已取消".equals(text(rows(list, R.id.btn8).get(n), R.id.state)));
        }
        // Index 1 is the older order, the buy order, now in the cancelled state.
        assertEquals("3", ordersOf(me).get(1).get("state"));
        // A cancelled order shows the republish button.
        assertEquals(View.VISIBLE, rows(list, R.id.btn13).get(1).findViewById(R.id.btn13).getVisibility());
        // the buy order goes out again with its address and price
        tap(row(list, R.id.end, ordersOf(me).get(1).get("end_address").toString()).findViewById(R.id.btn13));
        ok();
        ReTakeBuyActivity again = open(started(main, ReTakeBuyActivity.class));
        // The republish form keeps the old price.
        assertEquals("18.00", text(again, R.id.buy_edtPrice));
        tap(again, R.id.buy_edit);
        put(again, R.id.buy_good_name, "一盒药");
        tap(again, R.id.buy_btnConfirm);
        // Reset after the confirm tap so only the toast that follows OK counts.
        ShadowToast.reset();
        ok();
        await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("一盒药", ordersOf(me).get(0).get("good_info"));
        assertEquals("1", ordersOf(me).get(0).get("state"));
        // the parcel's form finds its start and its end again, the price suggested for the route
        pullDown(list);
        await(() -> rows(list, R.id.btn13).size() == 3);
        tap(row(list, R.id.end, "郑州市二七区大学路5号").findViewById(R.id.btn13));
        ok();
        Intent song = started(main, ReTakeSongActivity.class);
        // The extra marks the form as opened for a ride-along route.
        assertTrue(song.getBooleanExtra("ObjRoute", false));
        ReTakeSongActivity retake = open(song);
        assertEquals("两把伞", text(retake, R.id.good_name));
        // The goods name comes back from the old order; the price is fetched again for the route.
        await(() -> "8".equals(text(retake, R.id.edtPrice)));
        tap(retake, R.id.btnNext);
        tap(retake, R.id.btnConfirm);
        ShadowToast.reset();
        ok();
        await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> o = ordersOf(me).get(0);
        assertEquals("3", o.get("type"));
        assertEquals("8.00", o.get("price"));
        // Start and end come back from the cancelled ride-along order, not from the device's fix.
        assertEquals("113.6205,34.7451", o.get("start_location"));
        assertEquals("113.642,34.726", o.get("end_location"));
    }
}
