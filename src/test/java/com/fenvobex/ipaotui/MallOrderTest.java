package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.fenvobex.commonmall.fragment.OrderShopFM;
import com.fenvobex.commonuser.activity.PingJiaAllAc;
import com.fenvobex.ipaotui.activity.*;
import com.fenvobex.ipaotui.bean.*;
import com.fenvobex.ipaotui.fragment.PJShopFrag;
import com.fenvobex.ipaotui.fragment.ShopMenuFM;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.standin.*;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Predicate;

/** Mall orders: checking a cart out, the orders tab, an order's detail and delivery route, rating the shop. */
public class MallOrderTest extends AppTestBase {

    /**
     * me is the signed-in user's id; addr is the addr_id saved at sign-in, kept so a test can make
     * it the mall address only later.
     */
    private String me, addr;
    /**
     * Set by every follow and read by back; a second follow before back overwrites it, and the
     * result would then go to the parent with the wrong intent.
     */
    private Intent started;

    @Test
    public void checkoutWithAddressRedPacketCouponTimeAndRemark() throws Exception {
        // signIn(false) leaves mall_addr_id unset, so the checkout opens without a delivery
        // address.
        me = signIn(false);
        call("Mall&c=Coupon&a=getSellerCoupon", "seller_id", "201");
        Store s = StandInServer.store();
        synchronized (s) {
            // Added under the store's lock; 3.00 is the larger packet, which the checkout applies
            // by default, as the total below shows.
            s.personal.addRedPacket(me, "商城红包", new BigDecimal("3.00"), 0);
            s.personal.addRedPacket(me, "分享红包", new BigDecimal("2.50"), 0);
        }
        OrderOKAc ok = cart();
        // no delivery address yet: it asks for one of the saved ones
        SelectAddressAc addresses = follow(ok, button("确定"));
        RecyclerView rv = recycler(addresses.findViewById(R.id.erlv));
        // The single row is the address saved by signIn.
        await(() -> rows(rv).size() == 1);
        tap(row(rv, 0));
        // The chosen address reaches OrderOKAc with the intent that follow recorded for
        // SelectAddressAc.
        back(ok, addresses);
        // goods 36, packing 1, delivery 8; off: the new user's 5 and the larger red packet
        awaitText(ok, R.id.tv_totalprice, "实付金额  37.0元");
        // texts joins the views' texts with single spaces, so the expected string lists the labels
        // in the order of the ids.
        assertEquals("金水小厨 订单金额  45.0元 张三\t\t\t13912345678 农业路8号2单元 8.0元 1.0元 -5.0元 -3.0元",
                texts(ok, R.id.tv_shopname, R.id.tv_jine, R.id.tv_name_phone, R.id.tv_address, R.id.tv_peisongfei,
                        R.id.tv_baozhuang, R.id.tv_youhui_jian, R.id.tv_hongbao_jian));
        assertEquals(View.GONE, ok.findViewById(R.id.ll_huodong_jian).getVisibility()); // 满40减6: only 36

        MyHongBaoAc hongBao = follow(ok, R.id.ll_hongbao_jian);
        RecyclerView prv = recycler(hongBao.findViewById(R.id.erlv));
        await(() -> rows(prv).size() == 2);
        // Row 0 is the 2.50 packet: the total turns to -2.5, and at the end only the second stored
        // packet is marked used.
        tap(row(prv, 0));
        back(ok, hongBao);
        awaitText(ok, R.id.tv_hongbao_jian, "-2.5元");

        // the shop's coupons: the one for 60 and more doesn't fit 36 of goods
        MyShopYHQAc coupons = follow(ok, R.id.ll_shopyhq_jian);
        ListView lv = coupons.findViewById(R.id.lv);
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // Position 1 is the coupon for 60 and more; it is refused with a toast and the coupon
        // screen stays open for the next pick.
        pick(lv, 1);
        assertEquals("满60.0可用", ShadowToast.getTextOfLatestToast());
        pick(lv, 0);
        back(ok, coupons);
        // Worked: 45 - 5 (new user) - 2.5 (red packet) - 5 (coupon) = 32.5.
        awaitText(ok, R.id.tv_totalprice, "实付金额  32.5元");
        assertEquals("-5.0元", texts(ok, R.id.tv_shopyhq_jian));

        tap(ok.findViewById(R.id.ll_time));
        // The time dialog's ListView has no id to look up, so it is found by type; position 1 is
        // the second time offered, and its text is kept to compare with the stored delivery_time.
        pick(first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView), 1);
        String time = texts(ok, R.id.tv_time);
        EditAc edit = follow(ok, R.id.ll_remark);
        ((EditText) edit.findViewById(R.id.et_edit)).setText("少放辣");
        tap(edit.findViewById(R.id.btn_ok));
        back(ok, edit);
        assertEquals("少放辣", texts(ok, R.id.tv_remark));

        PayAc pay = follow(ok, R.id.tv_ok);
        // started now holds PayAc's intent; order type 2 is what the checkout passes for a mall
        // order.
        assertEquals(2, started.getIntExtra("order_type", 0));
        assertEquals("¥\t32.50", texts(pay, R.id.tv_price));
        tap(pay.findViewById(R.id.tv_pay));
        // Balance is the default way to pay; PayAc finishes once the server accepts it.
        await(pay::isFinishing);
        back(ok, pay);
        // Receiving the paid result makes OrderOKAc close too.
        assertTrue(ok.isFinishing());
        // order(null) is the newest order in the store, the one just placed.
        MallOrderApi.Order o = order(null);
        assertEquals("2 32.50 少放辣 " + time, o.state + " " + o.pay_price + " " + o.remark + " " + DateUtils.TimeToData(o.delivery_time));
        // Worked: 100 topped up at sign-in - 32.50 paid = 67.50.
        assertEquals("67.50", balance());
        // The 3.00 packet stays unused, the 2.50 one is used, and the store holds one coupon of
        // seller 201 for this user.
        assertEquals("false true 1", s.personal.redPackets.get(0).used + " " + s.personal.redPackets.get(1).used + " "
                + s.mall.couponsOf(me, "201").size());
    }

    @Test
    public void ordersTabPaysCancelsConfirmsAndOffersRating() throws Exception {
        // signIn(true) makes the saved address the mall address, so cart() goes straight to a
        // checkout with it.
        me = signIn(true);
        // a is left to Alipay and unpaid, b is paid by balance; the tab lists the newest first, so
        // b is row 0 and a is row 1.
        String a = order(false);
        String b = order(true);
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        RecyclerView rv = ordersTab(home);
        assertEquals("待接单 待支付", state(rv, 0) + " " + state(rv, 1));
        // a was this user's first order: 45 - 5 = 40.
        assertEquals("订单金额:¥\t40.00", texts(row(rv, 1), R.id.tv_price)); // the first order: 5 off for a new user

        // Pays a from its row, by balance this time.
        PayAc pay = follow(home, row(rv, 1).findViewById(R.id.tv_pay));
        tap(pay.findViewById(R.id.tv_pay));
        await(pay::isFinishing);
        assertEquals("2", order(a).state);

        // b is paid and not yet accepted, so cancelling it refunds the balance.
        tap(row(rv, 0).findViewById(R.id.tv_cancel));
        tap(button("确定"));
        await(() -> state(rv, 0).equals("已取消"));
        assertEquals("5", order(b).state);
        assertEquals("60.00", balance()); // 100 - 45 - 40 + 45 back

        // After the shop accepts a, a new HomeAc is built so the tab loads the new states from the
        // server.
        MallOrderApi.shopAccepts(a, "1001");
        HomeAc again = Robolectric.buildActivity(HomeAc.class).setup().get();
        RecyclerView rv2 = ordersTab(again);
        assertEquals("进行中", state(rv2, 1));
        tap(row(rv2, 1).findViewById(R.id.tv_finsih));
        tap(button("确定"));
        await(() -> state(rv2, 1).equals("已完成"));
        assertEquals("4", order(a).state);
        tap(row(rv2, 1).findViewById(R.id.tv_pinglun));
        // Only the intent of the rating screen is checked; it carries the whole order as a
        // Parcelable bean.
        Intent rating = nextStarted(again);
        assertEquals(NewPJShopAc.class.getName(), rating.getComponent().getClassName());
        assertEquals(a, rating.<MallOrderBean>getParcelableExtra("bean").getOrder_id());

        // an unpaid order is cancelled from its row too
        String c = order(false);
        RecyclerView rv3 = ordersTab(Robolectric.buildActivity(HomeAc.class).setup().get());
        tap(row(rv3, 0).findViewById(R.id.tv_cancel));
        tap(button("确定"));
        await(() -> state(rv3, 0).equals("已取消"));
        assertEquals("5", order(c).state);
    }

    @Test
    public void detailCancelsShowsTheRouteAndAppliesToCancel() throws Exception {
        me = signIn(true);
        String a = order(false);
        String b = order(true);
        // Only b is accepted; a stays unpaid, so it is row 1 and b row 0.
        MallOrderApi.shopAccepts(b, "1001");
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        RecyclerView rv = ordersTab(home);
        MallOrderDetailAc d = follow(home, row(rv, 1));
        awaitText(d, R.id.tv_state, "待支付");
        // This erlv is a ListView; it holds two lines, one for each kind of goods in the cart.
        assertEquals(2, ((ListView) d.findViewById(R.id.erlv)).getAdapter().getCount());
        assertEquals("订单金额  45.0元 实付金额  40.0元 -5.0元 张三\t\t13912345678",
                texts(d, R.id.tv_jine, R.id.tv_totalprice, R.id.tv_youhui_jian, R.id.tv_name_phone));
        follow(d, R.id.tv_way);
        // An order not under way has no route to show, only this toast.
        assertEquals("暂无配送位置", ShadowToast.getTextOfLatestToast());
        tap(d.findViewById(R.id.tv_cancel));
        tap(button("确定"));
        awaitText(d, R.id.tv_state, "已取消");
        // A cancelled order offers to be ordered again.
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_again).getVisibility());
        assertEquals("5", order(a).state);

        // Opened from the earlier list's row 0, which is b.
        MallOrderDetailAc d2 = follow(home, row(rv, 0));
        awaitText(d2, R.id.tv_state, "进行中");
        WayAc way = follow(d2, R.id.tv_way);
        List<String> steps = new ArrayList<>();
        // The map's marker titles are collected in the order getMapScreenMarkers returns them and
        // must match the three route steps in that order.
        for (Marker m : ((MapView) way.findViewById(R.id.map)).getMap().getMapScreenMarkers()) steps.add(m.getTitle());
        assertEquals(List.of("商家已接单", "骑手张师傅已接单", "骑手已取货"), steps);

        // under way, cancelling is an application with a reason
        tap(d2.findViewById(R.id.tv_cancel2));
        // tv_cancel2 opens a dialog; its 申请 button starts OrderCancelAc.
        OrderCancelAc cancel = follow(d2, button("申请"));
        tap(cancel.findViewById(R.id.btn_ok));
        // Submitting without a reason is refused with this toast.
        assertEquals("前选择一个取消原因", ShadowToast.getTextOfLatestToast());
        tap(cancel.findViewById(R.id.ll_reason));
        // Reason position 2; the stored application gets type 2, and the order state 8.
        pick(first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView), 2);
        tap(cancel.findViewById(R.id.btn_ok));
        await(cancel::isFinishing);
        back(d2, cancel);
        // The detail reloads from the result, and the finish button is then hidden.
        await(() -> d2.findViewById(R.id.tv_finish).getVisibility() == View.GONE);
        assertEquals("8 2", order(b).state + " " + order(b).cancelApplication.get("type"));
    }

    @Test
    public void ratingTheShopWithStarsTagsGoodsPhotoAndText() throws Exception {
        me = signIn(true);
        String a = order(true);
        MallOrderApi.shopAccepts(a, "1001");
        // The order is finished through the server, so the rating button appears when the detail
        // loads.
        call("Mall&c=Order&a=finishOrder", "order_id", a);
        MallOrderDetailAc d = open(new Intent(MyApp.getInstance(), MallOrderDetailAc.class).putExtra("order_id", a));
        await(() -> d.findViewById(R.id.tv_pinglun).getVisibility() == View.VISIBLE);
        NewPJShopAc r = follow(d, R.id.tv_pinglun);
        awaitText(r, R.id.tv_receive_nick, "张师傅配送");
        RecyclerView goods = recycler(r.findViewById(R.id.erlv));
        tap(r.findViewById(R.id.tv_ok));
        // Nothing rated yet: the first submit is refused.
        assertEquals("请给配送员至少打一颗心", ShadowToast.getTextOfLatestToast());
        int[] bars = {R.id.rb_pingjia, R.id.rb_quality, R.id.rb_taste, R.id.rb_pack};
        for (int i = 0; i < 4; i++) {
            View bar = r.findViewById(bars[i]);
            bar.layout(0, 0, 500, 100);
            // Each bar is laid out 500 px wide, so if it has five stars each is 100 px; x = (stars
            // - 0.5) * 100 lands mid-star, e.g. 4 stars gives x = 350. The ratings set are 4
            // service, 5 quality, 4 taste, 3 pack.
            bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (new int[]{4, 5, 4, 3}[i] - 0.5f) * 100, 50, 0));
        }
        assertEquals("非常好 很好 好", texts(r, R.id.tv_quality, R.id.tv_taste, R.id.tv_pack));
        tap(r.findViewById(R.id.tv_ok));
        // Stars alone are not enough; at least one tag must be chosen.
        assertEquals("请至少选择一项内容", ShadowToast.getTextOfLatestToast());
        RecyclerView tags = r.findViewById(R.id.reclv_history);
        layout(tags);
        assertEquals(2, tags.getAdapter().getItemCount()); // the tags of 4 stars
        // Tag 0 is the one stored as serviceContent, 送货快.
        first(tags.findViewHolderForAdapterPosition(0).itemView, v -> v instanceof TextView).performClick();
        row(goods, 0).findViewById(R.id.iv_zan).performClick();
        // One goods liked and the other disliked: both land in goodsPraise, the liked one with 1.
        row(goods, 1).findViewById(R.id.iv_cai).performClick();
        GridView photos = r.findViewById(R.id.gv_pic);
        // The photo grid starts with one cell, which is tapped to add a picture.
        await(() -> photos.getChildCount() == 1);
        tap(photos.getChildAt(0).findViewById(R.id.img));
        // Item 1 of the chooser starts the album; its reply names a real JPEG written to the cache
        // dir.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = nextStarted(r);
        File f = new File(MyApp.getInstance().getCacheDir(), "dish.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 40 by 30 bitmap compressed to JPEG, so the file is a readable picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(r).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(f.getPath()))));
        ((EditText) r.findViewById(R.id.et_remark)).setText("味道很好");
        tap(r.findViewById(R.id.tv_ok));
        await(r::isFinishing);

        MallOrderApi.Order o = order(a);
        Store s = StandInServer.store();
        synchronized (s) {
            Mall.Review v = s.mall.reviews.get(s.mall.reviews.size() - 1);
            assertEquals(me + " 201 4 5 4 3 送货快 味道很好", v.userId + " " + v.sellerId + " " + v.service + " "
                    + v.quality + " " + v.taste + " " + v.pack + " " + v.serviceContent + " " + v.content);
            // The goods adapter's data gives the id of row 0, the goods that was liked.
            String liked = ((GoodsListBean) rows(goods).get(0)).getGoods_id();
            // Order marked as reviewed, the liked goods at 1, two goods rated and one picture
            // kept.
            assertEquals("1 1 2 1", o.is_reviews + " " + o.goodsPraise.get(liked) + " " + o.goodsPraise.size() + " " + o.reviewPics.size());
        }
        PingJiaAllAc mine = Robolectric.buildActivity(PingJiaAllAc.class).setup().get();
        ((TabLayout) mine.findViewById(R.id.tablayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shops = recycler(fragment(mine.getSupportFragmentManager().getFragments(), PJShopFrag.class).getView());
        await(() -> rows(shops).size() == 1);
        assertEquals("金水小厨 味道很好", texts(row(shops, 0), R.id.tv_shopname, R.id.tv_remark));
    }

    @Test
    public void whatTheCheckoutAndTheServerRefuse() throws Exception {
        me = signIn(false);
        OrderOKAc ok = cart();
        // Without a mall address the checkout opens with a dialog; 取消 dismisses it, and then
        // submitting is refused.
        tap(button("取消"));
        tap(ok.findViewById(R.id.tv_ok));
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        // the wallet spent elsewhere: balance refused, then Alipay says it was paid
        Store s = StandInServer.store();
        synchronized (s) {
            // The whole 100 is spent under the store's lock, so the balance is 0.
            s.personal.pay(me, new BigDecimal("100"), "别处消费");
        }
        // With the address set, the next checkout uses it: 45 - 5 = 40.
        SharedUtil.putString("mall_addr_id", addr);
        OrderOKAc again = cart();
        awaitText(again, R.id.tv_totalprice, "实付金额  40.0元");
        PayAc pay = follow(again, R.id.tv_ok);
        tap(pay.findViewById(R.id.tv_pay));
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // The order exists though balance was refused; order returns the store's own Order object,
        // so the await below sees its fields change.
        MallOrderApi.Order o = order(null);
        tap(pay.findViewById(R.id.ll_zfb));
        tap(pay.findViewById(R.id.tv_pay));
        await(() -> "2".equals(o.payType));
        // Paid by Alipay (payType 2) and still in state 1, waiting for the shop.
        assertEquals("1", o.state);
    }

    @Test
    public void thePhoneMenuOfAnOrderThatDidNotLoad() throws Exception {
        me = signIn(false);
        // No order has id 0; the phone menu still opens and finds no number to call.
        MallOrderDetailAc d = open(new Intent(MyApp.getInstance(), MallOrderDetailAc.class).putExtra("order_id", "0"));
        await(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        tap(d.findViewById(R.id.img_search));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo));
        assertEquals("电话号码为空", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    /** A user signed up through the server, session kept as the app does, 100 in the wallet, an address saved. */
    private String signIn(boolean mallAddress) throws Exception {
        // The number depends on how many users the store already has, so each sign-up gets a new
        // one, e.g. 12 users give 13920000012.
        String phone = String.format("1392%07d", StandInServer.store().users.size());
        call("Api&c=Common&a=checkMSG", "phone", phone, "key", "register");
        JSONObject u = new JSONObject(call("Api&c=Register&a=regWithPhone", "phone", phone, "code",
                StandInServer.lastCode(phone), "password", "e14fcd72fc01736928c70c08a0328de5"));
        SharedUtil.putString("userid", u.getString("user_id"));
        SharedUtil.putString("usertoken", u.getString("user_token"));
        // A static flag turned on so the app takes its mall paths; nothing here turns it off
        // again.
        com.fenvobex.commonlib.util.Http.isOpenMall = true;
        locate(fix(34.7499, 113.6153, "郑州市", "中原区", "建设路60号"));
        SharedUtil.putString("cityid", "410100");
        StandInServer.markPaid(call("Api&c=Finance&a=fillWithAlipay", "price", "100").replaceAll(".*out_trade_no=([^&]+).*", "$1"));
        addr = new JSONObject(call("Mall&c=User&a=addUserAddr", "receiver", "张三", "phone", "13912345678", "addr", "农业路8号",
                "detail", "2单元", "gps", "113.6600,34.7950", "city_id", "410100", "district_name", "金水区")).getString("addr_id");
        if (mallAddress) SharedUtil.putString("mall_addr_id", addr);
        return u.getString("user_id");
    }

    /** 金水小厨's menu through the app: two 酸梅汤 and a large 宫保鸡丁 (36), then its checkout. */
    private OrderOKAc cart() throws Exception {
        SellersBean seller = new Gson().fromJson(call("Mall&c=Seller&a=getSellerInfo", "seller_id", "201"), SellersBean.class);
        // Cleared so the await below can tell when the menu screen has written is_get again.
        SharedUtil.putString("is_get", "");
        ShopProductDetailAc shop = Robolectric.buildActivity(ShopProductDetailAc.class,
                new Intent().putExtra("sellersBean", seller)).setup().get();
        View menu = fragment(shop.getSupportFragmentManager().getFragments(), ShopMenuFM.class).getView();
        ListView right = menu.findViewById(R.id.lv_right);
        await(() -> right.getAdapter() != null && !SharedUtil.getString("is_get").isEmpty());
        View drink = goodsRow(right, "酸梅汤");
        drink.findViewById(R.id.iv_jia).performClick();
        drink.findViewById(R.id.iv_jia).performClick();
        // tv_sub opens a size dialog; option 1 is the large size, which gives 36 of goods in
        // total.
        goodsRow(right, "宫保鸡丁盖饭").findViewById(R.id.tv_sub).performClick();
        android.app.Dialog sizes = ShadowDialog.getLatestDialog();
        RecyclerView options = sizes.findViewById(R.id.reclv_sub);
        layout(options);
        first(options.findViewHolderForAdapterPosition(1).itemView, v -> v instanceof TextView).performClick();
        sizes.findViewById(R.id.tv_ok).performClick();
        // The menu fragment's checkout button starts OrderOKAc.
        return follow(shop, menu.findViewById(R.id.tv_ok));
    }

    /** The cart checked out to the saved mall address and paid by balance, or left to Alipay; its order_id. */
    private String order(boolean byBalance) throws Exception {
        OrderOKAc ok = cart();
        // The price shows with ¥ once the checkout has loaded.
        await(() -> texts(ok, R.id.tv_price).startsWith("¥"));
        PayAc pay = follow(ok, R.id.tv_ok);
        if (!byBalance) tap(pay.findViewById(R.id.ll_zfb));
        // The order count before paying; a larger count afterwards proves a new order was placed.
        int before = count();
        tap(pay.findViewById(R.id.tv_pay));
        // By balance, PayAc finishes; left to Alipay, the newest order's payType turns to 2
        // instead.
        await(() -> count() > before && (byBalance ? pay.isFinishing() : "2".equals(order(null).payType)));
        return order(null).order_id;
    }

    /**
     * null gives the newest order in the store; an id is looked up by the store.
     */
    private static MallOrderApi.Order order(String id) {
        Store s = StandInServer.store();
        synchronized (s) {
            List<MallOrderApi.Order> all = s.mallOrders.orders;
            return id == null ? all.get(all.size() - 1) : s.mallOrders.order(id);
        }
    }

    private static int count() {
        return StandInServer.store().mallOrders.orders.size();
    }

    private static String balance() throws Exception {
        return new JSONObject(call("Api&c=Finance&a=getUserBalance")).getString("balance");
    }

    private static RecyclerView ordersTab(HomeAc home) {
        ((LinearLayout) home.findViewById(R.id.ll_tab)).getChildAt(2).performClick();
        // An array holder, because the lambda can only assign into an effectively final variable.
        Fragment[] list = new Fragment[1];
        await(() -> (list[0] = fragment(home.getSupportFragmentManager().findFragmentByTag("home_tab2")
                .getChildFragmentManager().getFragments(), OrderShopFM.class)) != null && list[0].getView() != null);
        RecyclerView rv = recycler(list[0].getView().findViewById(R.id.erlv_mall));
        // Waits until the list has as many rows as the store has mall orders.
        await(() -> rows(rv).size() == count());
        return rv;
    }

    private static String state(RecyclerView rv, int i) {
        return texts(row(rv, i), R.id.tv_state);
    }

    /** POSTs the fields with the session as the app's WebUtil does. */
    private static String call(String query, String... fields) throws Exception {
        JSONObject answer = answer(query, fields);
        // A State other than Success fails the test with the server's info as the message.
        assertEquals(answer.getString("info"), "Success", answer.getString("State"));
        return answer.getString("data");
    }

    private static JSONObject answer(String query, String... fields) throws Exception {
        // The session comes first; the added values are URL-encoded, the user id and token are
        // not.
        StringBuilder form = new StringBuilder("user_id=" + SharedUtil.getString("userid") + "&user_token=" + SharedUtil.getString("usertoken"));
        for (int i = 0; i < fields.length; i += 2) form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        // The query is appended to what StandInServer.start() returns.
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.start() + query).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private <T extends Activity> T follow(Activity from, int id) {
        return follow(from, from.findViewById(id));
    }

    private <T extends Activity> T follow(Activity from, View v) {
        tap(v);
        // The started intent is kept for back before the screen opens.
        return open(started = nextStarted(from));
    }

    private void back(Activity to, Activity from) {
        // The child must have finished, or it has set no final result to pass on.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View button(String label) {
        // Fails if the latest dialog is no longer showing, before any text is searched.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return first(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && label.equals(((TextView) v).getText().toString()));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T first(View v, Predicate<View> what) {
        // Depth-first and root first, so the root itself can match; null when no view in the tree
        // matches.
        if (what.test(v)) return (T) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), what);
            if (t != null) return t;
        }
        return null;
    }

    private static View goodsRow(ListView right, String name) {
        // Header and footer positions are skipped; getView with no convertView builds a new row
        // view, whose click listeners act on that goods.
        for (int i = right.getHeaderViewsCount(); i < right.getAdapter().getCount() - right.getFooterViewsCount(); i++) {
            View row = right.getAdapter().getView(i, null, right);
            if (name.equals(texts(row, R.id.tv_name))) return row;
        }
        throw new AssertionError("no goods " + name);
    }

    private static Fragment fragment(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            // The first fragment of the type, or null when none is added yet.
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    private static RecyclerView recycler(View v) {
        return first(v, x -> x instanceof RecyclerView);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(RecyclerView rv) {
        // No adapter yet gives an empty list, so waits on the row count keep polling.
        return rv.getAdapter() == null ? new ArrayList<>() : ((RecyclerArrayAdapter<T>) rv.getAdapter()).getAllData();
    }

    private static View row(RecyclerView rv, int i) {
        // Laid out first, or the view holders for the positions do not exist.
        layout(rv);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void layout(View v) {
        // A fixed 1080 by 1920 size, large enough for the rows these tests read.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static void pick(AdapterView<?> view, int position) {
        // Clicked with no item view; idling runs what the click posted to the main looper.
        view.performItemClick(null, position, view.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitText(Activity a, int id, String text) {
        await(() -> texts(a, id).equals(text));
    }

    private static String texts(Object root, int... ids) {
        List<String> l = new ArrayList<>();
        for (int id : ids) {
            // root may be an activity or a view; each id is looked up in it, and the texts are
            // joined with single spaces.
            l.add(((TextView) (root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id))).getText().toString());
        }
        return String.join(" ", l);
    }
}
