package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.*;
import com.fenvobex.commonuser.activity.PingJiaAllAc;
import com.fenvobex.ipaotui.activity.*;
import com.fenvobex.ipaotui.adapter.AddPicAdapter;
import com.fenvobex.ipaotui.bean.*;
import com.fenvobex.ipaotui.fragment.OrderFM;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.xutilsdb.DbDaoXutils3;
import com.fenvobex.standin.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

/** After an errand is ordered: the order list, detail and tracking, cancelling, complaints, rating, photos. */
public class OrderTrackTest extends ErrandTestBase {

    @Test
    public void orderListFiltersByTypeStateAndDayAndPages() throws Exception {
        // Makes 12 orders in all: 2 through the do-for-me form, one paid and one unpaid, and 10
        // unpaid send orders.
        signIn("小明");
        topUp("100");
        // the start keeps the filters the server lists
        open(nextStarted(Robolectric.buildActivity(StartUpActivity.class).setup().get()));
        // The type filter needs more than one stored OrderTypeBean before "代我办" can be chosen.
        await(() -> DbDaoXutils3.getInstance().selectAll(OrderTypeBean.class).size() > 1);
        orderThroughApp("帮我排队", true);
        orderThroughApp("帮我取件", false);
        for (int i = 0; i < 10; i++) sendOrder(false);
        OrderFM fm = orderTab(home());
        View list = fm.getView().findViewById(R.id.erlv);
        // The first wait sees 10 of the 12 orders, and after `rows(list)` the list reaches all 12.
        await(() -> rowCount(list) == 10);
        rows(list);
        await(() -> rowCount(list) == 12);

        click(fm.getView().findViewById(R.id.ll_paixu));
        choose(fm, "代我办");
        // Filtering by type "代我办" leaves only the 2 form-made orders.
        await(() -> rowCount(list) == 2);
        click(fm.getView().findViewById(R.id.ll_shaixuan));
        choose(fm, "已发布");
        // Filtering by state "已发布" then drops the unpaid one, leaving the single paid order.
        await(() -> rowCount(list) == 1);
        View f = fm.getView();
        assertEquals("按类型(代我办) 按状态(已发布) 已发布", text(f, R.id.tv_paixu) + " " + text(f, R.id.tv_shaixuan)
                + " " + text(row(list, 0), R.id.tv_state));
        // a day without orders
        click(fm.getView().findViewById(R.id.ll_all));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday is chosen, and every order here was placed during the test.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rowCount(list) == 0);
        // Calendar.MONTH counts from 0, hence the +1; March 5 is shown as "按日期(03-05)".
        assertEquals(String.format("按日期(%02d-%02d)", day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)), text(f, R.id.tv_all));
    }

    @Test
    public void orderRowsPayAddPriceHurryCancelDeleteAndReorder() throws Exception {
        String me = signIn("小明");
        topUp("100");
        String a = orderThroughApp("帮我排队", true);
        String b = orderThroughApp("帮我取件", false);
        HomeAc home = home();
        View list = orderTab(home).getView().findViewById(R.id.erlv);
        await(() -> rowCount(list) == 2);
        // Newest first: row 0 is the unpaid order b and row 1 is the paid order a, as the pay
        // intent below confirms.
        assertEquals("待付款 已发布", text(row(list, 0), R.id.tv_state) + " " + text(row(list, 1), R.id.tv_state));
        click(row(list, 0).findViewById(R.id.tv_pay));
        Intent pay = nextStarted(home);
        assertEquals(b + " pay_order", pay.<OrderInfoBean>getParcelableExtra("orderInfoBean").getOrder_id() + " " + pay.getStringExtra("operate"));

        // 5 more for the published one, from the balance
        click(row(list, 1).findViewById(R.id.tv_addprice));
        inDialog(EditText.class).setText("5");
        click(button("确定"));
        PayAc more = open(nextStarted(home));
        assertEquals("追加跑腿费", text(more, R.id.tv_ordertitle));
        click(more, R.id.tv_pay);
        await(more::isFinishing);
        // 20 paid plus 5 added gives a price of 25.00 with incprice 5.00.
        assertEquals("25.00 5.00", order(me, a).get("price") + " " + order(me, a).get("incprice"));

        // taken and picked up: the user hurries the runner
        runner(Http.lootOrder, "order_id", a);
        runner(Http.finishOrder, "order_id", a, "role", "receive");
        click(orderTab(home).getView().findViewById(R.id.tv_yifa));
        // Tapping tv_yifa refreshes the list, so the wait holds until row 1 reads "进行中".
        await(() -> rowCount(list) == 2 && text(row(list, 1), R.id.tv_state).equals("进行中"));
        click(row(list, 1).findViewById(R.id.tv_cui));
        click(button("确定"));
        await(() -> toasted("消息已送达，请耐心等待"));
        Store s = StandInServer.store();
        synchronized (s) {
            // The hurry message is the last one stored, and it is addressed to runner 1001.
            assertEquals("1001", s.personal.messages.get(s.personal.messages.size() - 1).userId);
        }

        click(row(list, 0).findViewById(R.id.tv_cancel));
        click(button("确定"));
        await(() -> text(row(list, 0), R.id.tv_state).equals("已取消"));
        // State "3" is the cancelled state the row shows as "已取消".
        assertEquals("3", order(me, b).get("state"));
        click(row(list, 0).findViewById(R.id.tv_again));
        click(button("确定"));
        Intent again = nextStarted(home);
        assertEquals(BanForMeAc.class.getName(), again.getComponent().getClassName());
        // Reordering opens the do-for-me form with the cancelled order's bean.
        assertEquals(b, again.<OrderInfoBean>getParcelableExtra("bean").getOrder_id());
        click(row(list, 0).findViewById(R.id.tv_delete));
        click(button("确定"));
        await(() -> rowCount(list) == 1);
        // Deleting marks the order is_delete "1" on the server and leaves 1 row.
        assertEquals("1", order(me, b).get("is_delete"));
    }

    @Test
    public void detailFollowsTheRunnerOnTheMapUntilArrival() throws Exception {
        signIn("小明");
        topUp("50");
        String id = sendOrder(true);
        runner(Http.lootOrder, "order_id", id);
        runner(Http.finishOrder, "order_id", id, "role", "receive");
        // The runner reports the order's end location, so the detail can show a distance.
        runner(Http.updateLocation, "gps", "113.681200,34.790100");
        MapOrderDetailAc d = detail();
        // The distance appears only after `detail()` feeds the phone's own fix.
        await(() -> text(d, R.id.tv_state).startsWith("进行中(离我"));
        assertEquals("进行中(送)", text(d, R.id.tv_title));
        assertTrue(text(d, R.id.tv_state).endsWith("km)"));
        // zoomed out, the map shows the order's start and end and the runner
        AMap map = ReflectionHelpers.getField(d, "aMap");
        // At zoom 12 the start, end and runner markers all fall on screen.
        map.moveCamera(CameraUpdateFactory.zoomTo(12));
        assertTrue(titles(map).containsAll(List.of("金水区政府", "花园路88号", "张师傅")));

        click(d, R.id.iv_receive_headportrait);
        // Tapping the runner's portrait opens a dialog with the runner's phone and order count.
        assertEquals("13700001001 128单", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_phone)
                + " " + text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_num_dan));
        ShadowDialog.getLatestDialog().dismiss();
        // the ride route from the order's start to its end, as the route search answers
        for (Marker m : map.getMapScreenMarkers()) {
            // Tapping the start marker opens the dialog whose tv_begintoend asks for the ride
            // route.
            if ("金水区政府".equals(m.getTitle())) listenerIn(map, AMap.OnMarkerClickListener.class).onMarkerClick(m);
        }
        click(ShadowDialog.getLatestDialog(), R.id.tv_begintoend);
        RideStep step = new RideStep();
        step.setPolyline(List.of(new LatLonPoint(34.7950, 113.6650)));
        RidePath path = new RidePath();
        path.setSteps(List.of(step));
        RideRouteResult route = new RideRouteResult();
        route.setPaths(List.of(path));
        // The route search is answered by hand with one path of one step of one point, with result
        // code 1000.
        listenerIn(ReflectionHelpers.getField(d, "mRouteSearch"), RouteSearch.OnRouteSearchListener.class)
                .onRideRouteSearched(route, 1000);
        // Drawing the route adds a second marker titled with the order's end.
        assertEquals(2, Collections.frequency(titles(map), "花园路88号"));

        // delivered: the runner asks, the user confirms and is asked to rate
        runner(Http.askOrder, "order_id", id);
        click(d, R.id.iv_update);
        // iv_update reloads the detail, which now shows the runner's delivery request.
        await(() -> text(d, R.id.tv_title).equals("待确认(送)"));
        click(d, R.id.tv_right);
        click(button("确定"));
        assertEquals(NewPJRunnerAc.class.getName(), nextStarted(d).getComponent().getClassName());
        // Confirming opens the runner rating screen and sets the order to state "10".
        assertEquals("10", order(SharedUtil.getString("userid"), id).get("state"));
    }

    @Test
    public void ratingTheRunnerShowsInMyReviews() throws Exception {
        String me = signIn("小明");
        topUp("50");
        String id = orderThroughApp("帮我排队", true);
        // Takes, picks up and asks for confirmation in turn; only the pick-up passes a role.
        for (String[] step : new String[][]{{Http.lootOrder, ""}, {Http.finishOrder, "receive"}, {Http.askOrder, ""}}) {
            runner(step[0], "order_id", id, "role", step[1]);
        }
        HomeAc home = home();
        View list = orderTab(home).getView().findViewById(R.id.erlv);
        await(() -> rowCount(list) == 1);
        click(row(list, 0).findViewById(R.id.tv_finsih));
        click(button("确定"));
        NewPJRunnerAc r = open(nextStarted(home));
        assertEquals("张师傅配送", text(r, R.id.tv_receive_nick));
        // The delivery time fills in only after the order's details arrive.
        await(() -> !text(r, R.id.tv_songdatime).isEmpty());
        View bar = r.findViewById(R.id.rb_pingjia);
        RecyclerView tags = r.findViewById(R.id.reclv_history);
        // the tags of the stars show once they have arrived from the server; each try taps 1 star,
        // then 4, on a bar laid out again (showing tags lays the screen out, which resizes the bar)
        await(() -> {
            bar.layout(0, 0, 500, 100);
            return bar.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0))
                && bar.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 350, 50, 0))
                && tags.getAdapter() != null && tags.getAdapter().getItemCount() == 2; // the tags of 4 stars
        });
        tags.measure(0, 0);
        // Measuring and laying out the tags creates the view holders that the lookup below needs.
        tags.layout(0, 0, 900, 400);
        click(r, R.id.tv_ok);
        // With no tag chosen, submitting is refused.
        assertTrue(toasted("请至少选择一项内容"));
        click(tags.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_ansertag));
        click(r, R.id.tv_ok);
        await(r::isFinishing);
        // A submitted rating moves the order to state "11".
        assertEquals("11", order(me, id).get("state"));

        PingJiaAllAc mine = Robolectric.buildActivity(PingJiaAllAc.class).setup().get();
        // The first fragment of the reviews screen lists the runner reviews.
        View runners = mine.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> rowCount(runners) == 1);
        Store s = StandInServer.store();
        synchronized (s) {
            Personal.RunnerReview review = s.personal.runnerReviews.get(0);
            // The stored review names runner 1001 with 4 service stars and the chosen tag as its
            // content.
            assertEquals("1001 4 态度好", review.runnerId + " " + review.service + " " + review.content);
        }
    }

    @Test
    public void cancellingFromTheDetailAndApplyingWithReasonPhotoAndRemark() throws Exception {
        String me = signIn("小明");
        topUp("80");
        String id = orderThroughApp("帮我排队", true);
        MapOrderDetailAc d = detail();
        await(() -> text(d, R.id.tv_title).equals("已发布(办)"));
        click(d, R.id.tv_right);
        click(button("确定"));
        await(() -> text(d, R.id.tv_title).equals("已取消(办)"));
        assertEquals("3", order(me, id).get("state"));
        // Topped up 80, paid 20, and cancelled before pickup, the balance is back to 80.00.
        assertEquals("80.00", new JSONObject(post(Http.getUserBalance)).getString("balance"));

        // a shop's order under way: cancelling is applied for, with a reason, a photo and a remark
        String addr = savedAddress("张三", "13912345678", "农业路8号", "113.6600,34.7950");
        // A quasi order for 5 of goods 3003 at 5 each is turned into a real shop order, whose id
        // is kept.
        String mall = new JSONObject(post(Http.malladdOrder, "quasi_order_id", new JSONObject(post(Http.addQuasiOrder,
                "seller_id", "201", "addr_id", addr, "city_id", "410100", "goods",
                "[{\"goods_id\":\"3003\",\"sub_id\":\"0\",\"price\":\"5\",\"num\":\"5\"}]")).getString("quasi_order_id")))
                .getString("order_id");
        post(Http.finishPayOrder, "order_id", mall, "pay_type", "1");
        MallOrderApi.shopAccepts(mall, "1001");
        MallOrderDetailAc m = open(new Intent(MyApp.getInstance(), MallOrderDetailAc.class).putExtra("order_id", mall));
        // The cancel button shows only once the detail has loaded the shop-accepted state.
        await(() -> m.findViewById(R.id.tv_cancel2).getVisibility() == View.VISIBLE);
        click(m, R.id.tv_cancel2);
        click(button("申请"));
        OrderCancelAc c = open(nextStarted(m));
        click(c, R.id.ll_reason);
        // The reason at index 4 is stored as type "4".
        inDialog(ListView.class).performItemClick(null, 4, 4);
        click(c, R.id.ll_remark);
        Intent remarking = nextStarted(c);
        EditAc remark = open(remarking);
        type(remark, R.id.et_edit, "等了一个小时");
        click(remark, R.id.btn_ok);
        // Hands the remark screen's result back to the cancel screen.
        back(c, remarking, remark);
        addPhotos(c, "a.jpg");
        click(c, R.id.btn_ok);
        await(c::isFinishing);
        Store s = StandInServer.store();
        synchronized (s) {
            Map<String, String> applied = s.mallOrders.order(mall).cancelApplication;
            assertEquals("4 等了一个小时", applied.get("type") + " " + applied.get("describe"));
            // The photo's pic_url must point at a picture the server holds.
            assertTrue(s.pictures.containsKey(applied.get("pic_url")));
        }
    }

    @Test
    public void complainingFromTheDetailMenuAndSeeingTheComplaint() throws Exception {
        String me = signIn("小明");
        topUp("50");
        String id = orderThroughApp("帮我排队", true);
        runner(Http.lootOrder, "order_id", id);
        runner(Http.finishOrder, "order_id", id, "role", "receive");
        MapOrderDetailAc d = detail();
        await(() -> text(d, R.id.tv_title).equals("进行中(办)"));
        click(d, R.id.img_search);
        // The menu opens in a popup window, read from the application's latest one.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_tousu));
        Intent complaining = nextStarted(d);
        // The complaint is aimed at the order's runner, 1001.
        assertEquals("1001", complaining.getStringExtra("receiveid"));
        TouSuAc t = open(complaining);
        click(t, R.id.btn_ok);
        // Submitting without a reason is refused.
        assertTrue(toasted("请选择投诉原因"));
        click(t, R.id.ll_reason);
        // The reason at index 1 is shown later as "未按时送达".
        inDialog(ListView.class).performItemClick(null, 1, 1);
        type(t, R.id.et_content, "超时半小时");
        click(t, R.id.btn_ok);
        await(t::isFinishing);
        back(d, complaining, t);
        await(() -> text(d, R.id.tv_title).equals("投诉中(办)"));
        // State "14" is the complaint state, titled "投诉中".
        assertEquals("14", order(me, id).get("state"));
        click(d, R.id.tv_title02);
        ComplaintAc c = open(nextStarted(d));
        await(() -> text(c, R.id.tv_reason).equals("投诉原因:未按时送达"));
        assertEquals("投诉说明:超时半小时 处理结果:等待处理", text(c, R.id.tv_content) + " " + text(c, R.id.tv_reply));
    }

    @Test
    public void photosOfASpecialOrderPageInTheViewer() throws Exception {
        signIn("小明");
        SendForMeAc send = follow(home(), R.id.ll_daiwosong);
        click(send, R.id.tv_zhuan);
        // The pay button shows only after the special-order switch takes effect.
        await(() -> send.findViewById(R.id.tv_pay).getVisibility() == View.VISIBLE);
        addPhotos(send, "a.jpg", "b.jpg");
        click(send, R.id.tv_pay);
        // Waits until the server holds an order for the signed-in user.
        await(() -> !ordersOf(SharedUtil.getString("userid")).isEmpty());

        MapOrderDetailAc d = detail();
        await(() -> text(d, R.id.tv_title).equals("待付款(专)"));
        click(d, R.id.ll_up);
        click(ShadowDialog.getLatestDialog(), R.id.tv_proimg);
        Intent showing = nextStarted(d);
        // The second picture's address ends with id=2.
        assertTrue(showing.getStringArrayListExtra("ImgUrls").get(1).endsWith("a=getPic&id=2"));
        PhotoShowActivity viewer = open(showing);
        assertEquals("1/2", text(viewer, R.id.tv_title));
        ViewPager pages = viewer.findViewById(R.id.viewPager);
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        // The pager is given a size, since it cannot change pages before layout.
        pages.layout(0, 0, 1080, 1600);
        pages.setCurrentItem(1, false);
        // The title follows the page as "current/total".
        assertEquals("2/2", text(viewer, R.id.tv_title));
    }

    @Test
    public void anEmptyAddedPriceIsRefused() throws Exception {
        signIn("小明");
        topUp("50");
        orderThroughApp("帮我排队", true);
        View list = orderTab(home()).getView().findViewById(R.id.erlv);
        await(() -> rowCount(list) == 1);
        click(row(list, 0).findViewById(R.id.tv_addprice));
        click(button("确定"));
        assertTrue(toasted("价格不能为空"));
        MyTabTestBase.settle(); // the screens' answers still under way land before this test's application goes
    }

    // ---------------------------------------------------------------- helpers

    private static HomeAc home() {
        // Builds a fresh home screen each time, so every caller gets a new activity.
        return Robolectric.buildActivity(HomeAc.class).setup().get();
    }

    /** A do-for-me order (20) from the home tab's form, paid from the balance or left unpaid; its id. */
    private static String orderThroughApp(String what, boolean paid) {
        BanForMeAc form = follow(home(), R.id.ll_daiwoban);
        // Typing waits until the form shows its total of 20.
        await(() -> text(form, R.id.tv_totalprice).equals("20"));
        type(form, R.id.et_content, what);
        click(form, R.id.tv_pay);
        Intent paying = nextStarted(form);
        PayAc pay = open(paying);
        if (paid) {
            click(pay, R.id.tv_pay);
            await(pay::isFinishing);
        }
        // The order id comes from the bean handed to the pay screen, so it exists even when the
        // order is left unpaid.
        return paying.<OrderInfoBean>getParcelableExtra("orderInfoBean").getOrder_id();
    }

    /** A send-for-me order as its form sends it, paid from the balance or not; its id. */
    private static String sendOrder(boolean paid) throws Exception {
        // Posts a send-for-me order (type "0") from HERE to the fixed end point, with one contact
        // phone.
        String id = new JSONObject(post(Http.addOrder, "type", "0", "start_address", "金水区政府", "start_location", HERE,
                "end_address", "花园路88号", "end_location", "113.681200,34.790100", "send_finish_key_phones", "13800000001"))
                .getJSONObject("order_info").getString("order_id");
        // Pays from the balance (pay type "1") with no coupon.
        if (paid) post(Http.payOrder, "order_id", id, "user_coupon_id", "", "pay_price", "", "pay_type", "1");
        return id;
    }

    /** The runner 张师傅's app calls the URL with its own session. */
    private static String runner(String url, String... fields) throws Exception {
        // Saves the signed-in user's session so it can be restored afterwards.
        String me = SharedUtil.getString("userid");
        String token = SharedUtil.getString("usertoken");
        Store s = StandInServer.store();
        synchronized (s) {
            Store.User r = s.users.get("1001");
            // Reuses the runner's token, or signs the runner in on the store when it has none.
            SharedUtil.putString("usertoken", r.token.isEmpty() ? s.signIn(r) : r.token);
        }
        SharedUtil.putString("userid", "1001");
        // The finally block restores the user's session even if the post throws.
        try {
            return post(url, fields);
        } finally {
            SharedUtil.putString("userid", me);
            SharedUtil.putString("usertoken", token);
        }
    }

    private static OrderFM orderTab(HomeAc home) {
        ((LinearLayout) home.findViewById(R.id.ll_tab)).getChildAt(1).performClick();
        return (OrderFM) home.getSupportFragmentManager().findFragmentByTag("home_tab1");
    }

    /** The detail of the latest order, from the order tab, once the phone knows where it is. */
    private static MapOrderDetailAc detail() {
        HomeAc home = home();
        View list = orderTab(home).getView().findViewById(R.id.erlv);
        // Waits for at least one row, then opens row 0, the newest order.
        await(() -> rowCount(list) > 0);
        click(row(list, 0));
        MapOrderDetailAc d = open(nextStarted(home));
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(34.800004);
        fix.setLongitude(113.660617);
        fix.setPoiName("金水区政府");
        fix.setErrorCode(0);
        // A fix at 金水区政府 with error code 0 gives the detail its own position for distances.
        d.onLocationChanged(fix);
        return d;
    }

    /** Picks pictures from the album through the add cell of the screen's photo grid. */
    private static void addPhotos(Activity a, String... names) throws Exception {
        GridView photos = a.findViewById(R.id.gv_pic);
        // The grid must hold only its add cell before picking starts.
        await(() -> photos.getChildCount() == 1);
        click(photos.getChildAt(0).findViewById(R.id.img));
        // Item 1 of the picker dialog is the album choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ArrayList<String> picked = new ArrayList<>();
        for (String name : names) {
            java.io.File f = new java.io.File(MyApp.getInstance().getCacheDir(), name);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                // Writes each name as a 40 by 30 JPEG in the cache directory, so the paths point
                // at real files.
                android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
            }
            picked.add(f.getPath());
        }
        // Delivers the picked paths as "select_result" to the album screen's request.
        shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Waits until the adapter holds exactly as many pictures as were named.
        await(() -> ((AddPicAdapter) photos.getAdapter()).getList().size() == names.length);
    }

    private static List<String> titles(AMap map) {
        List<String> l = new ArrayList<>();
        for (Marker m : map.getMapScreenMarkers()) l.add(m.getTitle());
        return l;
    }

    private static Map<String, Object> order(String userId, String id) {
        for (Map<String, Object> o : ordersOf(userId)) if (id.equals(o.get("order_id"))) return o;
        // Fails the test when the user has no order with this id.
        throw new AssertionError("no order " + id);
    }

    private static String text(View root, int id) {
        // Trimmed, so padding in the layout's text does not affect comparisons.
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    /** Taps the entry with this name in the order tab's filter grid. */
    private static void choose(OrderFM fm, String name) {
        for (int i = 0; i < fm.gv_fen_lei.getAdapter().getCount(); i++) {
            // Taps every entry whose name matches, not only the first.
            if (name.equals(((Model) fm.gv_fen_lei.getAdapter().getItem(i)).getName())) fm.gv_fen_lei.performItemClick(null, i, i);
        }
    }

    private static <T> T inDialog(Class<T> type) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
    }

    /** The view with this text in the dialog on screen. */
    private static View button(String label) {
        return button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    private static View button(View v, String label) {
        // Searches depth first and returns the first TextView whose whole text equals the label,
        // or null if none does.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = button(((ViewGroup) v).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }
}
