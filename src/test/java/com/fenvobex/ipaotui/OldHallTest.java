/*
 * Robolectric tests that drive the app's order screens end to end and then check both what the
 * screens show and the orders kept in the Store that store() returns. Each test first sets up a
 * signed-in user and a location with the OldOrderTestBase helpers, and may publish orders. It then
 * moves between users with runner() and onDevice(), reopening the main screen after each switch.
 * Every step taps views and waits with await() for the screen to catch up before asserting.
 * ordersTab(), act() and take() wrap the steps that repeat: reopening the orders tab, pressing a
 * row's button, and taking an order from its detail screen.
 */
package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ChatAllHistoryActivity;
import com.fenvobex.ipaotui.home.GetTakeWindActivity;
import com.fenvobex.ipaotui.home.TakeWindActivity;
import com.fenvobex.ipaotui.jpush.MyReceiver;
import com.fenvobex.ipaotui.map.ViewMapActivity;
import com.fenvobex.ipaotui.model.ObjRunner;
import com.fenvobex.ipaotui.my.LevelActivity;
import com.fenvobex.ipaotui.order.OrderAsseseActivity;
import com.fenvobex.ipaotui.order.OrderDetailActivity;
import com.fenvobex.ipaotui.order.SearchListActivity;
import android.widget.EditText;
import com.fenvobex.ipaotui.widget.WidgetRatingBar;
import com.fenvobex.standin.Store;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Map;

/** The older version's order hall, my orders, order detail, rating, search history and chat, from its host. */
public class OldHallTest extends OldOrderTestBase {

    /** The orders tab of a new main screen, loaded afresh. */
    private static ListView ordersTab(MainActivity main) {
        // Tapping home3 shows the orders tab, and the pull-down reloads the list so it reflects
        // the Store as it is now. A runner still has to tap rbt2 afterwards to switch to the
        // orders they have taken.
        tap(main, R.id.home3);
        ListView list = main.findViewById(android.R.id.list);
        pullDown(list);
        return list;
    }

    /** Taps the row's button, confirms, and waits until the row shows the state. */
    private static void act(ListView list, int button, String state) {
        // The wait needs exactly one row carrying this button, so act() only suits a list that
        // holds a single order with that button showing.
        await(() -> rows(list, button).size() == 1 && rows(list, button).get(0).findViewById(button).getVisibility() == View.VISIBLE);
        tap(rows(list, button).get(0).findViewById(button));
        ok();
        // Only the first row's state text is compared, which matches the single-order lists act()
        // is used on.
        await(() -> state.equals(text(rows(list, R.id.state).get(0), R.id.state)));
    }

    /**
     * Waits until btnGetOrder is visible, taps it, confirms the dialog and waits for the expected
     * toast. It returns the same screen so a call can be chained or made again, as the no-network
     * test does.
     */
    private static OrderDetailActivity take(OrderDetailActivity d, String toast) {
        await(() -> d.findViewById(R.id.btnGetOrder).getVisibility() == View.VISIBLE);
        // Clearing the recorded toasts first means an identical toast from an earlier attempt
        // cannot satisfy the wait below.
        ShadowToast.reset();
        tap(d, R.id.btnGetOrder);
        ok();
        await(() -> ShadowToast.showedToast(toast));
        return d;
    }

    @Test
    public void hallListsOrdersAndARunnerTakesOne() {
        user("小周", "0");
        here(113.66, 34.75);
        MainActivity main = main();
        // Publishes a buy order and then a route order, so the hall later holds exactly these two
        // rows.
        buy(main, "一袋米", "25", 0, "发布成功");
        wind(main, "张师傅", "一箱书");
        // a runner nearby looks at the hall: the newest first, to the last page
        Store.User li = runner("1002");
        MainActivity hall = main();
        tap(hall, R.id.home2);
        ListView list = hall.findViewById(android.R.id.list);
        await(() -> rows(list, R.id.qiangdan).size() == 2);
        // Row 1 is the buy order published first and row 0 is the route order. On the buy order's
        // row the distance view carries the goods name and the start view is hidden, while the
        // route order's row shows its start address.
        View rice = rows(list, R.id.qiangdan).get(1);
        assertEquals("一袋米", text(rice, R.id.distance));
        assertEquals("￥25.00", text(rice, R.id.price));
        assertEquals(View.GONE, rice.findViewById(R.id.start).getVisibility());
        assertEquals("郑州市金水区花园路1号", text(rows(list, R.id.qiangdan).get(0), R.id.start));
        ((com.fenvobex.ipaotui.common.PullRefreshListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> list.getFooterViewsCount() == 1 && rows(list, R.id.qiangdan).size() == 2);

        // the parcel goes with 张师傅 only; the rice is for anyone
        shadowOf(list).performItemClick(0);
        // Row 0 is the order tied to another runner's route, so runner 1002 gets the failure toast
        // when trying to take it.
        take(open(started(hall, OrderDetailActivity.class)), "接单失败！");
        shadowOf(list).performItemClick(1);
        // The hall opens the detail for a result and marks the Intent with isFromHall. That result
        // is handed back below so the hall can redraw row 1.
        Intent asked = started(hall, OrderDetailActivity.class);
        assertTrue(asked.getBooleanExtra("isFromHall", false));
        OrderDetailActivity d = take(open(asked), "接单成功，待取货！");
        assertEquals("一袋米", text(d, R.id.detail_name_tv));
        shadowOf(hall).receiveResult(asked, Activity.RESULT_OK, null);
        // Once the result is back, row 1's button changes its text and becomes disabled.
        await(() -> "已抢单".equals(text(rows(list, R.id.qiangdan).get(1), R.id.qiangdan)));
        assertTrue(!rows(list, R.id.qiangdan).get(1).findViewById(R.id.qiangdan).isEnabled());
        // Index 0 is the buy order, stored first. It now has state "4" and runner 1002's id as
        // receive_id.
        Map<String, Object> o = store().orders.get(0);
        assertEquals("4", o.get("state"));
        assertEquals(li.id, o.get("receive_id"));
    }

    @Test
    public void takingAnOrderWithNoNetworkFailsAndWorksOnceBack() {
        user("小郑", "0");
        here(113.66, 34.75);
        buy(main(), "一包盐", "8", 0, "发布成功");
        runner("1002");
        // Opens the detail screen directly with the same extras the hall passes, taking the order
        // id from the first stored order.
        OrderDetailActivity d = open(new Intent(app(), OrderDetailActivity.class)
                .putExtra("orderId", String.valueOf(store().orders.get(0).get("order_id"))).putExtra("isFromHall", true));
        await(() -> d.findViewById(R.id.btnGetOrder).getVisibility() == View.VISIBLE);
        // Connectivity is removed before the first take and restored before the second, on the
        // same detail screen without reopening it.
        PushTest.network(null);
        take(d, "接单失败！");
        PushTest.network(android.net.ConnectivityManager.TYPE_WIFI);
        take(d, "接单成功，待取货！");
    }

    @Test
    public void myOrdersFollowAnOrderToItsRating() {
        Store.User me = user("小吴", "0");
        here(113.66, 34.75);
        MainActivity main = main();
        // a parcel with 张师傅's trip, paid from a balance that is short
        tap(main, R.id.home_wind);
        TakeWindActivity routes = open(started(main, TakeWindActivity.class));
        ListView trips = routes.findViewById(android.R.id.list);
        await(() -> rows(trips, R.id.wind_name_tv).size() == 2);
        tap(row(trips, R.id.wind_name_tv, "张师傅").findViewById(R.id.wind_xiadan));
        GetTakeWindActivity get = open(started(routes, GetTakeWindActivity.class));
        put(get, R.id.good_name, "一箱书");
        tap(get, R.id.btnNext);
        tap(get, R.id.txtTypeSelect_pay);
        // Item 1 of the payment dialog is the balance. Because the balance is empty, the confirm
        // ends in the shortage toast and the order keeps state "2".
        pickItem(1);
        tap(get, R.id.btnConfirm);
        ShadowToast.reset();
        ok();
        await(() -> ShadowToast.showedToast("余额不足"));
        Map<String, Object> o = ordersOf(me).get(0);
        assertEquals("2", o.get("state"));
        // The credit is made while holding the Store's monitor, as the other direct writes to it
        // in these tests are.
        synchronized (store()) {
            store().personal.credit(me.id, new BigDecimal("50"), "充值");
        }
        ListView list = ordersTab(main);
        // btn7 pays again, now successfully. The balance goes from the 50 credited to 50 − 30 =
        // 20.00, where 30.00 is the price shown later in the detail.
        act(list, R.id.btn7, "待接单");
        assertEquals("20.00", store().personal.balance(me.id).toString());

        // 张师傅 opens the push about it and takes it, then asks to give it up: the publisher says no
        Store.User zhang = runner("1001");
        // Delivers the JPush "notification opened" broadcast to MyReceiver with a JSON extra of
        // type newOrder and the order's id. Idling the main looper runs the receiver, which opens
        // the order's detail.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setClass(app(), MyReceiver.class)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"newOrder\",\"order_id\":\"" + o.get("order_id") + "\"}"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The detail opened by the push is the one found by detailFromPush, and runner 1001 takes
        // it from there.
        take(open(detailFromPush()), "接单成功，待取货！");
        MainActivity runnerMain = main();
        ListView taken = ordersTab(runnerMain);
        tap(runnerMain, R.id.rbt2);
        // btn12 is the runner's request to give the order up. The publisher then answers it with
        // btn11 on their own device, and the order returns to waiting for pickup.
        act(taken, R.id.btn12, "待同意放弃");
        onDevice(me);
        MainActivity back = main();
        ListView mine = ordersTab(back);
        act(mine, R.id.btn11, "待取货");
        // the publisher talks to the runner in the chat
        tap(rows(mine, R.id.btn1).get(0).findViewById(R.id.btn1));
        pickItem(1);
        Intent chat = started(back, ChatActivity.class);
        assertEquals("张师傅", ((ObjRunner) chat.getSerializableExtra("ObjRunner")).nick);
        await(() -> store().oldOrders.chats.containsKey(me.id));

        // picked up and delivered; the publisher confirms and rates (stars first)
        onDevice(zhang);
        MainActivity runnerAgain = main();
        ListView again = ordersTab(runnerAgain);
        tap(runnerAgain, R.id.rbt2);
        // Pickup (btn3) and then delivery (btn4) are pressed by the runner in that order, each
        // waiting for its new state. The publisher's btn5 then confirms.
        act(again, R.id.btn3, "配送中");
        act(again, R.id.btn4, "待确认");
        onDevice(me);
        MainActivity last = main();
        ListView done = ordersTab(last);
        act(done, R.id.btn5, "待评价");
        tap(rows(done, R.id.btn6).get(0).findViewById(R.id.btn6));
        OrderAsseseActivity rate = open(started(last, OrderAsseseActivity.class));
        assertEquals("张师傅", text(rate, R.id.txtOrderTitle));
        // Submitting with no stars set is refused with a toast prompting for a score, so the
        // rating screen has to be opened again through btn6.
        tapFor(byText(rate, "提交评价"), "请给跑腿打分");
        started(rate, MainActivity.class);
        tap(rows(done, R.id.btn6).get(0).findViewById(R.id.btn6));
        OrderAsseseActivity rate2 = open(started(last, OrderAsseseActivity.class));
        ((WidgetRatingBar) rate2.findViewById(R.id.small_ratingbar)).setRating(5f);
        ((WidgetRatingBar) rate2.findViewById(R.id.small_ratingbar2)).setRating(4f);
        ((WidgetRatingBar) rate2.findViewById(R.id.small_ratingbar3)).setRating(5f);
        // Only after all three rating bars have values does submitting succeed. The stored state
        // becomes "11".
        put(rate2, R.id.edtContent, "很准时");
        tapFor(byText(rate2, "提交评价"), "评价成功");
        assertEquals("11", ordersOf(me).get(0).get("state"));

        // the detail: the runner, the price and how it was paid, the timeline, the map, the runner's level
        pullDown(done);
        await(() -> "已完成".equals(text(rows(done, R.id.state).get(0), R.id.state)));
        shadowOf(done).performItemClick(0);
        OrderDetailActivity d = open(started(last, OrderDetailActivity.class));
        await(() -> "张师傅".equals(text(d, R.id.detail_receiver_name_tv)));
        // The price text carries the payment method after the amount. The take button is hidden
        // because the order is already done.
        assertEquals("30.00(余额支付)", text(d, R.id.detail_price_tv));
        assertEquals(View.GONE, d.findViewById(R.id.btnGetOrder).getVisibility());
        tap(d, R.id.rbt2);
        ListView timeline = d.findViewById(R.id.progress_list);
        // populateItems turns the adapter's rows into children. There are 9 entries, newest first,
        // so the rating sits at position 0 and the take at position 6.
        shadowOf(timeline).populateItems();
        assertEquals(9, timeline.getAdapter().getCount());
        assertEquals("小吴 评价订单", text(timeline.getChildAt(0), R.id.progress_content_tv));
        assertEquals("张师傅 抢单，待取货", text(timeline.getChildAt(6), R.id.progress_content_tv));
        // the first row, recycled for the next as a scrolled list does, keeps none of its styling
        View recycled = timeline.getAdapter().getView(1, timeline.getChildAt(0), timeline);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.view_line).getVisibility());
        tap(d, R.id.detail_viewMap_tv);
        ViewMapActivity map = open(started(d, ViewMapActivity.class));
        // Searches the map's overlays for ViewMapActivity.MyOverlay and waits until it holds two
        // items. Any other overlay type is skipped.
        await(() -> {
            for (Overlay ov : ((MapView) map.findViewById(R.id.bmapView)).getOverlays()) {
                if (ov instanceof ViewMapActivity.MyOverlay) return ((ItemizedOverlay<?>) ov).getAllItem().size() == 2;
            }
            return false;
        });
        tap(d, R.id.detail_receiver_view_btn);
        LevelActivity level = open(started(d, LevelActivity.class));
        await(() -> "张师傅".equals(text(level, R.id.tv_name)));
        // a rated order can leave the list
        tap(rows(done, R.id.btn9).get(0).findViewById(R.id.btn9));
        ok();
        await(() -> rows(done, R.id.state).isEmpty());
        assertEquals("1", ordersOf(me).get(0).get("is_delete"));
    }

    @Test
    public void searchHistoryListsKeysNewestFirst() {
        user("小郑", "0");
        // Each search screen is opened fresh and returns the typed key in its result Intent, the
        // empty key included.
        for (String key : new String[]{"花园路", "大学路", ""}) {
            SearchListActivity s = host(SearchListActivity.class, new Intent());
            ((EditText) s.findViewById(R.id.editSearchKey)).setText(key);
            tap(byText(s, "搜索"));
            assertEquals(key, shadowOf(s).getResultIntent().getStringExtra("key"));
        }
        // the empty key went back but isn't kept
        SearchListActivity s = host(SearchListActivity.class, new Intent());
        ListView keys = s.findViewById(android.R.id.list);
        // Two keys were kept, and the count of 3 includes the extra row at the end of the list.
        // The newest key is at position 0.
        await(() -> keys.getAdapter() != null && keys.getAdapter().getCount() == 3);
        assertEquals("大学路", keys.getAdapter().getItem(0));
        assertEquals("花园路", keys.getAdapter().getItem(1));
        // Tapping a key row returns that key as the result and finishes the screen.
        shadowOf(keys).performItemClick(1);
        assertEquals("花园路", shadowOf(s).getResultIntent().getStringExtra("key"));
        assertTrue(s.isFinishing());
        // the last row clears them
        SearchListActivity clear = host(SearchListActivity.class, new Intent());
        ListView list = clear.findViewById(android.R.id.list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Position 2 is the last row. After it is tapped, only that row remains and the saved
        // search_history preference is empty.
        shadowOf(list).performItemClick(2);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("", app().getSharedPreferences("histroy_log", Context.MODE_PRIVATE).getString("search_history", ""));
    }

    @Test
    public void aNewChatMessageBecomesANotification() {
        user("小冯", "0");
        MainActivity main = main();
        // An ordered broadcast on the chat library's new-message action, with the looper idled so
        // the app's receiver runs. The receiver posts a notification under R.string.app_name as
        // its id.
        app().sendOrderedBroadcast(new Intent(EMChatManager.getInstance().getNewMessageBroadcastAction()), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(R.string.app_name);
        assertEquals(app().getString(R.string.hasmsg), shadowOf(n).getContentText());
        // The notification's PendingIntent is unwrapped to the Intent it saved, which targets
        // ChatAllHistoryActivity.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatAllHistoryActivity.class.getName(), open.getComponent().getClassName());
        // a second message replaces it; the header's message button opens the same list
        app().sendOrderedBroadcast(new Intent(EMChatManager.getInstance().getNewMessageBroadcastAction()), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Because the second message posts under the same id, the manager still holds one
        // notification.
        assertEquals(1, shadowOf(nm).size());
        tap(byText(main, "消息"));
        started(main, ChatAllHistoryActivity.class);
    }

    @Test
    public void theMapOfABuyOrderOpensWithoutAStartPoint() {
        user("小卫", "0");
        here(113.66, 34.75);
        MainActivity main = main();
        buy(main, "一袋米", "10", 0, "发布成功");
        // Opens the detail of the buy order, which has no start point, then its map screen.
        OrderDetailActivity d = detail(main, 1);
        tap(d, R.id.detail_viewMap_tv);
        ViewMapActivity map = open(started(d, ViewMapActivity.class));
        // the device's first fix arrives
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(map.isFinishing());
    }

    /**
     * Drains the application's queue of started activities, skipping other Intents until it
     * reaches an OrderDetailActivity. The Intents it drained are gone, so it can only be used once
     * per push.
     */
    private static Intent detailFromPush() {
        Intent i;
        while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
            if (i.getComponent().getClassName().equals(OrderDetailActivity.class.getName())) return i;
        }
        throw new AssertionError("no order detail opened");
    }
}
