/*
 * Orders errands from the home tab of HomeAc — send, buy and do for me, special orders, reorders
 * and orders to a chosen nearby runner — and checks each form's price and checks. After each order
 * it checks the order the Store holds for the signed-in user and that it heads the order tab of a
 * freshly opened home. Screens are reached by tapping and following the intents they start; their
 * answers are handed back with receiveResult or back. started drops every started intent until it
 * finds the expected screen, so the order of these checks matters.
 */
package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.fenvobex.ipaotui.activity.BanForMeAc;
import com.fenvobex.ipaotui.activity.EditAc;
import com.fenvobex.ipaotui.activity.GoodsInfoAc;
import com.fenvobex.ipaotui.activity.HomeAc;
import com.fenvobex.ipaotui.activity.LoginAc;
import com.fenvobex.ipaotui.activity.MallAc;
import com.fenvobex.ipaotui.activity.MapGetAddressAc;
import com.fenvobex.ipaotui.activity.MapNearRunnerAc;
import com.fenvobex.ipaotui.activity.NewBuyForMeAc;
import com.fenvobex.ipaotui.activity.PayAc;
import com.fenvobex.ipaotui.activity.SelectAddressAc;
import com.fenvobex.ipaotui.activity.SendForMeAc;
import com.fenvobex.ipaotui.activity.ShopProductDetailAc;
import com.fenvobex.ipaotui.bean.AdvertPicBean;
import com.fenvobex.ipaotui.bean.OrderInfoBean;
import com.fenvobex.ipaotui.bean.SellersBean;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.UserUtil;
import com.fenvobex.ipaotui.view.CycleViewPager;
import com.fenvobex.standin.StandInServer;
import com.fenvobex.standin.Store;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Ordering errands from the home tab: send, buy and do for me, re-ordering, runners nearby. */
public class ErrandOrderTest extends ErrandTestBase {

    @Test
    public void homeTabShowsTheCitysAdvertsAndChangesCity() throws Exception {
        signIn("小明");
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        CycleViewPager ads = home.findViewById(R.id.home_iv_head);
        // The carousel's adverts load after the home opens, so the test waits until the current
        // city's two adverts are there.
        await(() -> adverts(ads).size() == 2);
        assertEquals("金水区", text(home, R.id.tv_location));
        assertTrue(adverts(ads).get(1).getAdverticonurl().endsWith("/adv/zz-kitchen.png"));
        // the mall's advert opens the mall; the next one, the shop's, opens that shop
        ViewPager pages = find(ads, ViewPager.class);
        tapShownAdvert(pages);
        started(home, MallAc.class);
        // Moves the carousel one page without animation, so the next tap hits the following
        // advert.
        pages.setCurrentItem(pages.getCurrentItem() + 1, false);
        tapShownAdvert(pages);
        Intent shop = started(home, ShopProductDetailAc.class);
        // The shop's intent carries the seller as a parcelable SellersBean.
        assertEquals("201", ((SellersBean) shop.getParcelableExtra("sellersBean")).getSeller_id());

        click(home, R.id.tv_location);
        Intent cities = started(home, CityListActivity.class);
        // The city list is opened with location set to true.
        assertTrue(cities.getBooleanExtra("location", false));
        pickCity(home, cities, "洛阳市");
        assertEquals("洛阳市", text(home, R.id.tv_location));
        // After the city change the carousel loads again, now with one advert of type "5".
        await(() -> adverts(ads).size() == 1 && "5".equals(adverts(ads).get(0).getType()));
    }

    @Test
    public void homeEntriesOpenTheirScreensSigningInFirst() throws Exception {
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        click(home, R.id.ll_daiwomai);
        Intent login = started(home, LoginAc.class);
        // Without a session, the buy entry opens the sign-in screen with from set to 2; once the
        // sign-in result comes back OK, the home goes on to open the buy form.
        assertEquals(2, login.getIntExtra("from", 0));
        signIn("小红");
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, new Intent());
        started(home, NewBuyForMeAc.class);

        click(home, R.id.ll_daiwosong);
        started(home, SendForMeAc.class);
        click(home, R.id.ll_daiwoban);
        started(home, BanForMeAc.class);
        click(home, R.id.ll_store);
        started(home, MallAc.class);
        click(home, R.id.tv_near);
        // The nearby runners map is told that it was opened from "HomeAc".
        assertEquals("HomeAc", started(home, MapNearRunnerAc.class).getStringExtra("from"));
    }

    @Test
    public void sendForMeToASavedAddressWithGoodsTimeAndRemark() throws Exception {
        String me = signIn("小明");
        savedAddress("张三", "13800000001", "花园路88号", "113.681200,34.790100");
        // Two addresses are saved, and 李四's is saved last.
        savedAddress("李四", "13800000002", "郑州东站", "113.778900,34.760200");
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        SendForMeAc send = follow(home, R.id.ll_daiwosong);
        // The start address defaults to the name of the current location.
        assertEquals("金水区政府", text(send, R.id.tv_start_address));

        // to: the address saved last, picked from the saved ones
        click(send, R.id.ll_end_address);
        Intent pick = nextStarted(send);
        SelectAddressAc addresses = open(pick);
        View list = addresses.findViewById(R.id.erlv);
        await(() -> rowCount(list) == 2);
        // Row 0 is the address saved last, 李四's.
        click(row(list, 0));
        back(send, pick, addresses);
        assertEquals("李四", text(send, R.id.tv_end_name));
        await(() -> !text(send, R.id.tv_totalprice).isEmpty());
        // The price before any goods details are set, the base the next checks add to.
        int light = Integer.parseInt(text(send, R.id.tv_totalprice));

        // goods: 10 kg, by truck
        click(send, R.id.ll_goodsinfo);
        Intent goodsForm = nextStarted(send);
        GoodsInfoAc goods = open(goodsForm);
        // Weight position 2 and transport position 1 give the weight "10" and the truck transport
        // "1" that the order below stores.
        choose(goods, R.id.gv_weight, 2);
        choose(goods, R.id.gv_transport, 1);
        click(goods, R.id.btn_ok);
        back(send, goodsForm, goods);
        assertTrue(text(send, R.id.tv_goodsinfo).contains("货车"));
        // the truck (20) and the 5 kg above the free weight (2 a kg) are added
        await(() -> text(send, R.id.tv_totalprice).equals(String.valueOf(light + 30)));
        // the price rule as the form's dialog spells it out
        click(send, R.id.ll_leftprice);
        Dialog rule = ShadowDialog.getLatestDialog();
        // The last two terms are the 30 added above: 5 kg over 5.0 at 2.0 each, plus 20.0 for the
        // truck.
        assertEquals("8.0+(10.0-3.0) *2.0+ (11.7-10.0) *3.0+(10-5.0)*2.0+20.0=",
                ((android.widget.TextView) rule.findViewById(R.id.tv_order_other)).getText().toString());
        rule.dismiss();

        // time: the same time tomorrow
        click(send, R.id.ll_qutime);
        Dialog time = ShadowDialog.getLatestDialog();
        NumberPicker day = time.findViewById(R.id.np_date);
        // Calls the day picker's listener as if its value moved from 3 to 4.
        shadowOf(day).getOnValueChangeListener().onValueChange(day, 3, 4);
        click(time, R.id.tv_ok);
        // The chosen time is kept so that it can be compared with the order's pickup_time:
        // DateUtils.getdaytime gives milliseconds, and the order stores seconds.
        String when = text(send, R.id.tv_qutime);
        assertFalse(time.isShowing());

        // remark
        click(send, R.id.ll_remark);
        Intent remarkForm = nextStarted(send);
        EditAc remark = open(remarkForm);
        type(remark, R.id.et_edit, "易碎品，轻拿轻放");
        click(remark, R.id.btn_ok);
        back(send, remarkForm, remark);

        click(send, R.id.tv_pay);
        Intent pay = started(send, PayAc.class);
        // The last order the Store holds for this user is the one just placed, and PayAc receives
        // that same order id.
        Map<String, Object> order = last(ordersOf(me));
        assertEquals(((OrderInfoBean) pay.getParcelableExtra("orderInfoBean")).getOrder_id(), order.get("order_id"));
        assertEquals("0", order.get("type"));
        assertEquals("2", order.get("state"));
        assertEquals("郑州东站", order.get("end_address"));
        // The drop-off phone is the saved address's phone.
        assertEquals("13800000002", order.get("send_finish_key_phones"));
        assertEquals("10", order.get("weight"));
        assertEquals("1", order.get("transport"));
        assertEquals("易碎品，轻拿轻放", order.get("content"));
        assertEquals(String.valueOf(DateUtils.getdaytime(when) / 1000), order.get("pickup_time"));
        assertEquals((light + 30) + ".00", order.get("price"));
        assertInOrderList(order);
    }

    @Test
    public void buyForMeTwoGoodsNearTheDropOff() throws Exception {
        String me = signIn("小明");
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        NewBuyForMeAc buy = follow(home, R.id.ll_daiwomai);
        assertEquals("就近购买", text(buy, R.id.tv_shop));
        assertEquals("金水区政府", text(buy, R.id.tv_end_address));
        type(buy, R.id.et_goods, "矿泉水2瓶、薯片1包");
        type(buy, R.id.et_goodsprice, "12.5");
        // bought next to the drop-off: the start price only, plus the goods
        await(() -> text(buy, R.id.tv_totalprice).equals("20.50"));
        click(buy, R.id.tv_pay);
        started(buy, PayAc.class);
        Map<String, Object> order = last(ordersOf(me));
        assertEquals("1", order.get("type"));
        assertEquals("矿泉水2瓶、薯片1包", order.get("good_info"));
        assertEquals("就近购买", order.get("start_address"));
        assertEquals("8.00", order.get("errands_price"));
        assertEquals("12.50", order.get("goods_price"));
        assertEquals("20.50", order.get("price"));
        assertInOrderList(order);
    }

    @Test
    public void doForMeOfTheKindChosen() throws Exception {
        String me = signIn("小明");
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        BanForMeAc ban = follow(home, R.id.ll_daiwoban);
        GridView kinds = ban.findViewById(R.id.gv_type);
        // There are three kinds, and the first is priced 20; the kind at position 1 costs 15 and
        // is stored as dotype "2".
        await(() -> kinds.getAdapter().getCount() == 3 && text(ban, R.id.tv_totalprice).equals("20"));
        kinds.performItemClick(null, 1, 1);
        await(() -> text(ban, R.id.tv_totalprice).equals("15"));
        type(ban, R.id.et_content, "帮我交3月和4月的电费");
        click(ban, R.id.tv_pay);
        started(ban, PayAc.class);
        Map<String, Object> order = last(ordersOf(me));
        assertEquals("4", order.get("type"));
        assertEquals("2", order.get("dotype"));
        assertEquals("代缴费", order.get("good_info"));
        assertEquals("15.00", order.get("price"));
        assertEquals("金水区政府", order.get("start_address"));
        assertInOrderList(order);
    }

    @Test
    public void aSpecialOrderWithTwoPhotosAndNoDropOff() throws Exception {
        String me = signIn("小明");
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        SendForMeAc send = follow(home, R.id.ll_daiwosong);
        // tv_zhuan switches the form to a special order, and the pay button then shows.
        click(send, R.id.tv_zhuan);
        await(() -> send.findViewById(R.id.tv_pay).getVisibility() == View.VISIBLE);
        // the add cell of the photo grid: from the album, two pictures
        GridView photos = send.findViewById(R.id.gv_pic);
        // At first the grid holds only its add cell.
        await(() -> photos.getChildCount() == 1);
        click(photos.getChildAt(0).findViewById(R.id.img));
        // Item 1 of the chooser dialog opens the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = nextStarted(send);
        ArrayList<String> picked = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            java.io.File f = new java.io.File(MyApp.getInstance().getCacheDir(), name);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                // Real 40×30 JPEG files are written, so the pictures are valid images.
                android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
            }
            picked.add(f.getPath());
        }
        shadowOf(send).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Two pictures plus the add cell make 3 grid items.
        await(() -> photos.getAdapter().getCount() == 3);
        click(send, R.id.tv_pay);
        started(send, PayAc.class);
        Map<String, Object> order = last(ordersOf(me));
        assertEquals("10", order.get("type"));
        assertEquals(2, ((List<?>) order.get("pro_img")).size());
        assertEquals("", order.get("end_address"));
        assertEquals("8.00", order.get("price"));
    }

    @Test
    public void reorderFromAnOldOrderKeepsItsAddresses() throws Exception {
        String me = signIn("小明");
        // The first order is posted directly, so only the reorder goes through the form.
        post(Http.addOrder, "type", "0", "start_address", "金水区政府", "start_location", HERE, "start_city", "410100",
                "sender_name", "小明", "send_start_phones", "13900000000", "end_address", "花园路88号",
                "end_location", "113.681200,34.790100", "end_city", "410100", "consignee_name", "张三",
                "send_finish_key_phones", "13800000001", "good_info", "文件", "weight", "3", "transport", "0");
        // the order as the order list gives it, handed to the form the way its "again" button does
        JSONObject listed = new JSONObject(post(Http.getReleaseList, "type", "-1", "state", "", "when", "", "last_id", "0"));
        OrderInfoBean old = new Gson().fromJson(listed.getJSONArray("list").getJSONObject(0).toString(), OrderInfoBean.class);
        // The form is opened as the order list's again button opens it: the old order under bean,
        // and orderType "0".
        SendForMeAc send = open(new Intent(MyApp.getInstance(), SendForMeAc.class).putExtra("bean", old).putExtra("orderType", "0"));
        assertEquals("花园路88号", text(send, R.id.tv_end_address));
        await(() -> send.findViewById(R.id.tv_pay).getVisibility() == View.VISIBLE);
        click(send, R.id.tv_pay);
        started(send, PayAc.class);
        List<Map<String, Object>> orders = ordersOf(me);
        assertEquals(2, orders.size());
        Map<String, Object> again = last(orders);
        assertEquals("花园路88号", again.get("end_address"));
        assertEquals("张三", again.get("consignee_name"));
        assertEquals("13800000001", again.get("send_finish_key_phones"));
        // With the same addresses, the reorder costs the same as the original order.
        assertEquals(orders.get(0).get("price"), again.get("price"));
    }

    @Test
    public void formsRefuseWhatTheyCheck() throws Exception {
        String me = signIn("小明");
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        // a drop-off picked on the map has no phone: the server refuses the order
        SendForMeAc send = follow(home, R.id.ll_daiwosong);
        click(send, R.id.tv_map);
        Intent map = started(send, MapGetAddressAc.class);
        // A drop-off picked on the map comes back with an address, a gps and a cityid, but no
        // phone.
        shadowOf(send).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("address", "郑州东站")
                .putExtra("gps", "113.778900,34.760200").putExtra("cityid", "410100"));
        await(() -> send.findViewById(R.id.tv_pay).getVisibility() == View.VISIBLE);
        click(send, R.id.tv_pay);
        await(() -> toasted("请填写收件人电话"));
        // After the refusal the form stays open with its pay button.
        assertTrue(send.findViewById(R.id.tv_pay).isShown());

        // buying nothing, or an errand without saying what: nothing is sent
        NewBuyForMeAc buy = follow(home, R.id.ll_daiwomai);
        // Waiting for the price first means the tap reaches the empty-goods check.
        await(() -> !text(buy, R.id.tv_price).isEmpty());
        click(buy, R.id.tv_pay);
        assertTrue(toasted("请填写要买的商品"));
        BanForMeAc ban = follow(home, R.id.ll_daiwoban);
        await(() -> !text(ban, R.id.tv_totalprice).isEmpty());
        click(ban, R.id.tv_pay);
        assertTrue(toasted("请描述要办的事"));
        // None of these attempts stored an order.
        assertTrue(ordersOf(me).isEmpty());
    }

    @Test
    public void thePriceRulesOfTheSendFormWaitForAPrice() throws Exception {
        signIn("小明");
        SharedUtil.putString("gps", ""); // no location yet: the form can't be priced
        SendForMeAc send = open(new Intent(MyApp.getInstance(), SendForMeAc.class));
        // With gps empty, the form toasts that a start is needed.
        await(() -> toasted("请选择起点"));
        click(send, R.id.ll_leftprice);
        // Tapping the price rule without a price leaves the form open.
        assertFalse(send.isFinishing());
    }

    @Test
    public void nearbyRunnersNearestFirstAndOrderingFromOne() throws Exception {
        String me = signIn("代理小王");
        Store s = StandInServer.store();
        synchronized (s) {
            // The user is marked as an agent in the Store, and the user info is then loaded into
            // the session again so that the app sees it.
            s.users.get(me).agent = "1";
        }
        new UserUtil(MyApp.getInstance()).SaveUserInfo(post(Http.getUserInfo), 0);
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        MapNearRunnerAc near = follow(home, R.id.tv_near);
        View list = near.findViewById(R.id.erlv);
        // Three runners are listed, nearest first; the third is off duty, so tapping it only
        // toasts.
        await(() -> rowCount(list) == 3);
        assertEquals("张师傅", ((android.widget.TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("李师傅", ((android.widget.TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());
        click(row(list, 2));
        assertTrue(toasted("该跑腿暂未上班"));

        click(row(list, 0));
        Dialog kinds = ShadowDialog.getLatestDialog();
        click(kinds, R.id.tv_song);
        Intent order = started(near, SendForMeAc.class);
        // The send form is opened with receive_specify "1001", and shows 张师傅 as its runner.
        assertEquals("1001", order.getStringExtra("receive_specify"));
        SendForMeAc send = open(order);
        assertEquals("张师傅", text(send, R.id.tv_paotuinear));
    }

    // ---------------------------------------------------------------- helpers

    /** Waits until the activity started that screen (passing over the others it started) and returns its intent. */
    private static Intent started(Activity from, Class<?> screen) {
        // Each pass takes one started intent, so intents that came before the match are dropped.
        while (true) {
            Intent next = nextStarted(from);
            if (next.getComponent().getClassName().equals(screen.getName())) return next;
        }
    }

    /** Taps the advert the carousel shows. */
    private static void tapShownAdvert(ViewPager pages) {
        // The pager is measured and laid out at 1080×400 so its pages have positions; the advert
        // on screen is the child whose left edge equals the scroll offset.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 400);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                pages.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no advert shown");
    }

    @SuppressWarnings("unchecked")
    private static List<AdvertPicBean> adverts(CycleViewPager ads) {
        // Reads the carousel's private infos field by reflection.
        return (List<AdvertPicBean>) ReflectionHelpers.getField(ads, "infos");
    }

    private static void choose(Activity a, int grid, int position) {
        ((GridView) a.findViewById(grid)).performItemClick(null, position, position);
    }

    private static <T> T last(List<T> l) {
        return l.get(l.size() - 1);
    }

    /** The order shows in the errand order tab of a home screen opened now. */
    private static void assertInOrderList(Map<String, Object> order) {
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        // home_tab1 is the errand order tab, and the order just placed is expected as its first
        // row with the same price.
        View list = home.getSupportFragmentManager().findFragmentByTag("home_tab1").getView().findViewById(R.id.erlv);
        await(() -> rowCount(list) > 0);
        OrderInfoBean first = (OrderInfoBean) ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<?>)
                find(list, android.support.v7.widget.RecyclerView.class).getAdapter()).getItem(0);
        assertEquals(order.get("order_id"), first.getOrder_id());
        assertEquals(order.get("price"), first.getPrice());
    }
}
