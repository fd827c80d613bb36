/*
 * Drives the app's company screens under Robolectric against StandInServer, then checks both what
 * the screens show and what the server's Store holds. Setup goes straight to the server through
 * signUp, applyAndOpen, addMemberOnServer and placeOrder, so only the job under test runs through
 * the UI. Screens are reached as a user reaches them, from the my tab's grid in HomeAc, and each
 * next screen is opened from the intent the previous one started. post and upload reuse the
 * session that signUp saves when signIn is true, so that call must come first. company and
 * placeOrder lock the Store while they read or add to it.
 */
package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvobex.commonlib.photopicker.PhotoPickerActivity;
import com.fenvobex.commonlib.util.Http;
import com.fenvobex.commonlib.view.SwitchView;
import com.fenvobex.commonqiye.activity.QiYe_AddManAc;
import com.fenvobex.commonqiye.activity.QiYe_DissolveEnterpriseAc;
import com.fenvobex.commonqiye.activity.QiYe_IndexAc;
import com.fenvobex.commonqiye.activity.QiYe_OrderListAc;
import com.fenvobex.commonqiye.activity.QiYe_RegisterAc;
import com.fenvobex.commonqiye.activity.QiYe_SubManList;
import com.fenvobex.commonqiye.activity.Qiye_ManQuanXianAc;
import com.fenvobex.commonuser.adapter.MyOrderAdapter;
import com.fenvobex.ipaotui.activity.HomeAc;
import com.fenvobex.ipaotui.activity.IPTUserLoginAc;
import com.fenvobex.ipaotui.bean.GVBean;
import com.fenvobex.ipaotui.bean.OrderInfoBean;
import com.fenvobex.ipaotui.util.MD5Util;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.UserUtil;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;
import com.fenvobex.standin.CompanyApi;
import com.fenvobex.standin.StandInServer;
import com.fenvobex.standin.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Company accounts (the commonqiye screens): apply, company home, members, permissions, orders, dissolve. */
public class CompanyTest extends AppTestBase {

    /**
     * Runs before every test, so the location and the city table it fills are in place before any
     * screen opens.
     */
    @Before
    public void cityTable() {
        // the start keeps the server's cities in the app's local city table, which CityDBUtil reads
        // to turn the picked city's name into its id
        locate(fix(34.800004, 113.660617, "郑州市", "金水区", "金水区政府"));
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void companyHomeTakesTheApplicationAndOnceOpenShowsTheCompany() throws Exception {
        // The session has to be saved here, because the later server calls and the helpers read
        // userid, usertoken and bound_phone from SharedUtil.
        signUp("13915150101", "王强", true);
        QiYe_IndexAc home = openCompanyHome();
        // The screen's state is loaded after it opens, so the test waits until ll_state1, the
        // application form of a user without a company, becomes visible.
        await(() -> home.findViewById(R.id.ll_state1).getVisibility() == View.VISIBLE);
        fillApplication(home, "郑州快送商贸有限公司", "王强", "13915150101");
        click(home.findViewById(R.id.tv_ok));
        // After a successful application the home finishes itself, so isFinishing is the sign that
        // the server accepted it.
        await(home::isFinishing);
        CompanyApi.Company c = company("13915150101");
        // "2" is the state the Store records for an application that has not yet been reviewed;
        // the review on the next lines changes it.
        assertEquals("2", c.state);
        assertEquals("郑州快送商贸有限公司", c.name);
        // The city id comes from the result intent that fillApplication hands back from the city
        // list, not from anything typed.
        assertEquals("410100", c.cityId);
        // The licence picked in fillApplication was uploaded, and picId links the company to at
        // least one stored picture.
        assertTrue(StandInServer.store().pictures.get(c.picId).size() > 0);

        // The application is passed on the server side, the way the back office would pass it, and
        // the home is then opened again so that it reads the new state.
        CompanyApi.review("13915150101", true);
        QiYe_IndexAc open = openCompanyHome();
        await(() -> "郑州快送商贸有限公司".equals(text(open, R.id.tv_name)));
        assertEquals(View.VISIBLE, open.findViewById(R.id.ll_state0).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.ll_state1).getVisibility());
        // A freshly opened company has no members and a zero balance, and tv_free puts a tab
        // between the ¥ sign and the amount.
        assertEquals("0人", text(open, R.id.tv_subcount));
        assertEquals("¥\t0.00", text(open, R.id.tv_free));
    }

    @Test
    public void signInScreenOpensTheApplicationForARegisteredPhone() throws Exception {
        // With signIn false the user is only registered and no session is saved, so the my tab's
        // company item leads to the sign-in screen.
        signUp("13915150201", "李梅", false);
        Intent login = myTabItem("企业用户");
        assertEquals(IPTUserLoginAc.class.getName(), login.getComponent().getClassName());
        Activity loginAc = open(login);
        // On the sign-in screen, ll_qiye opens the application form directly.
        click(loginAc.findViewById(R.id.ll_qiye));
        Intent next = shadowOf(loginAc).getNextStartedActivity();
        assertEquals(QiYe_RegisterAc.class.getName(), next.getComponent().getClassName());
        QiYe_RegisterAc form = open(next);
        fillApplication(form, "洛阳同城配送", "李梅", "13915150201");
        click(form.findViewById(R.id.tv_ok));
        await(form::isFinishing);
        CompanyApi.Company c = company("13915150201");
        assertEquals("洛阳同城配送", c.name);
        assertEquals("2", c.state);
    }

    @Test
    public void membersAreAddedListedAndRemovedWithAText() throws Exception {
        // openCompany signs up, applies and passes the review, so the home opens in its company
        // state with no members yet.
        openCompany("13915150301", "三号公司");
        QiYe_IndexAc home = openCompanyHome();
        await(() -> "三号公司".equals(text(home, R.id.tv_name)));
        click(home.findViewById(R.id.ll_man));
        // The controller is kept in listC so that the list can later be paused and resumed, which
        // makes it load again.
        ActivityController<QiYe_SubManList> listC = Robolectric.buildActivity(QiYe_SubManList.class,
                shadowOf(home).getNextStartedActivity()).setup();
        QiYe_SubManList list = listC.get();
        // With no members, the stateful layout shows its empty text.
        await(() -> shows(list.findViewById(R.id.mLlStateful), "暂无数据"));

        click(list.findViewById(R.id.tv_title02));
        QiYe_AddManAc add = open(shadowOf(list).getNextStartedActivity());
        addMan(add, "小李", "13915150311");
        // "继续添加" keeps the add screen open and clears the form, as the next assertion shows, while
        // "返回" finishes the screen.
        dialogButton("继续添加").performClick();
        assertEquals("", text(add, R.id.et_nick));
        addMan(add, "小张", "13915150312");
        dialogButton("返回").performClick();
        assertTrue(add.isFinishing());

        // Pausing and then resuming the list makes it load again from the server, so the two
        // members added meanwhile appear.
        listC.pause().resume();
        RecyclerView rv = list.findViewById(R.id.mRecyclerView);
        // row waits until both members are listed and row 0 is laid out; members are listed in the
        // order they were added.
        View first = row(rv, 0, 2);
        assertEquals("小李", ((TextView) first.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("本月下单:0", ((TextView) first.findViewById(R.id.tv_this_month_count)).getText().toString());
        first.findViewById(R.id.ll_click).performClick();
        Intent orders = shadowOf(list).getNextStartedActivity();
        assertEquals(QiYe_OrderListAc.class.getName(), orders.getComponent().getClassName());
        // Tapping a member opens that member's orders, keyed by the member's user id with the role
        // qiye_sub.
        assertEquals(StandInServer.store().userByPhone("13915150311").id, orders.getStringExtra("enterprise_user_id"));
        assertEquals("qiye_sub", orders.getStringExtra("role"));

        // SEND_SMS is granted before the delete because the chosen dialog action also texts the
        // removed member; the shadow SmsManager records that message.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        first.findViewById(R.id.iv_delete).performClick();
        dialogButton("删除并短信告知").performClick();
        // The row goes only once the server has confirmed the removal, so the test waits for the
        // adapter to hold one row.
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("小张", ((TextView) row(rv, 0, 1).findViewById(R.id.tv_nick)).getText().toString());
        assertEquals(1, company("13915150301").members.size());
        assertEquals("13915150311", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // Only the end of the message is checked.
        assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().endsWith("删除了您的爱跑腿子账号"));
    }

    @Test
    public void permissionSwitchesAreSavedAndShownAgain() throws Exception {
        openCompany("13915150401", "四号公司");
        QiYe_IndexAc home = openCompanyHome();
        await(() -> "四号公司".equals(text(home, R.id.tv_name)));
        click(home.findViewById(R.id.ll_quanxian));
        Intent rights = shadowOf(home).getNextStartedActivity();
        Qiye_ManQuanXianAc ac = open(rights);
        ListView lv = ac.findViewById(R.id.lv);
        // The permission list has exactly two rows, keyed "1" and "2" in the Store's rights map.
        await(() -> lv.getChildCount() == 2);
        assertEquals("员工下单使用企业余额支付", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        SwitchView first = lv.getChildAt(0).findViewById(R.id.sv_type);
        assertFalse(first.isChecked());
        // saved is the Store's own map, so the awaits below see each switch change as soon as the
        // server stores it, with "1" for on and "0" for off.
        Map<String, String> saved = company("13915150401").rights;
        first.performClick();
        await(() -> "1".equals(saved.get("1")));
        first.performClick();
        await(() -> "0".equals(saved.get("1")));
        lv.getChildAt(1).findViewById(R.id.sv_type).performClick();
        await(() -> "1".equals(saved.get("2")));

        // Reopening the screen with the same intent shows that the switches are read back from the
        // server: the first is off after two taps and the second is on.
        ListView again = ((Qiye_ManQuanXianAc) open(rights)).findViewById(R.id.lv);
        await(() -> again.getChildCount() == 2);
        assertFalse(((SwitchView) again.getChildAt(0).findViewById(R.id.sv_type)).isChecked());
        assertTrue(((SwitchView) again.getChildAt(1).findViewById(R.id.sv_type)).isChecked());
    }

    @Test
    public void companyOrdersListTheMembersOrdersByPageAndDate() throws Exception {
        openCompany("13915150501", "五号公司");
        String member = addMemberOnServer("小王", "13915150511");
        // The time is in seconds, the unit add_time is kept in.
        long now = System.currentTimeMillis() / 1000;
        // The day is parsed in the default locale and time zone, the same date the picker chooses
        // later.
        long day = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse("2024-03-05 10:00").getTime() / 1000;
        List<String> ids = new ArrayList<>();
        String[] states = {"11", "10", "1", "2", "3", "8", "9", "10", "11", "3", "2", "1"};
        // Orders 0 and 1 fall on the fixed day and the rest are placed now; orderNo rises, so ids
        // keep the order in which the orders were placed.
        for (int i = 0; i < states.length; i++) ids.add(placeOrder(member, states[i], i < 2 ? day : now));
        // The owner's own order is the newest of all, yet the list below starts at ids.get(11), so
        // only the members' orders are listed.
        placeOrder(StandInServer.store().userByPhone("13915150501").id, "1", now);

        QiYe_IndexAc home = openCompanyHome();
        await(() -> "五号公司".equals(text(home, R.id.tv_name)));
        click(home.findViewById(R.id.ll_order));
        QiYe_OrderListAc ac = open(shadowOf(home).getNextStartedActivity());
        RecyclerView rv = ac.findViewById(R.id.mRecyclerView);
        MyOrderAdapter adapter = (MyOrderAdapter) rv.getAdapter();
        // the newest ten; the list keeps the states 1, 8, 9, 10 and 11
        await(() -> adapter.getList().size() == 6);
        // Newest first: id 11 has state "1" and heads the list. Of ids 2 to 11 (states
        // 1,2,3,8,9,10,11,3,2,1), six are kept, and the last of them is id 2.
        assertEquals(ids.get(11), adapter.getList().get(0).getOrder_id());
        assertEquals(ids.get(2), adapter.getList().get(5).getOrder_id());

        // a pull up at the end of the list loads the next page
        row(rv, 0, 6);
        // The list is scrolled to its last loaded row and the looper is allowed to run, so the
        // refresh layout sees the list at its end before the drag.
        rv.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View pull = ac.findViewById(R.id.mRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // A drag from y 400 up to y 50 within 100 ms is the pull up.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 50, 0));
        // The next page holds ids 0 (state 11) and 1 (state 10). Both are kept, which makes 8
        // rows, with the oldest, id 0, last.
        await(() -> adapter.getList().size() == 8);
        assertEquals(ids.get(0), adapter.getList().get(7).getOrder_id());

        click(ac.findViewById(R.id.tv_title02));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 2 with day 5 is the same date as the parsed
        // 2024-03-05.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Filtering by that day leaves only orders 0 and 1, which share the same time, and the
        // list puts id 1 first.
        await(() -> adapter.getList().size() == 2 && adapter.getList().get(0).getOrder_id().equals(ids.get(1)));
        // The title shows the chosen day as MM-dd.
        assertEquals("03-05", text(ac, R.id.tv_title02));
        // Every row carries the nick of the member who placed the order.
        for (OrderInfoBean o : adapter.getList()) assertNotNull(o.getRelease_nick());
    }

    @Test
    public void dissolvingChecksTheCodeSentToTheOwner() throws Exception {
        openCompany("13915150601", "六号公司");
        QiYe_IndexAc home = openCompanyHome();
        await(() -> "六号公司".equals(text(home, R.id.tv_name)));
        click(home.findViewById(R.id.ll_exit));
        ShadowActivity.IntentForResult forResult = shadowOf(home).getNextStartedActivityForResult();
        // The home starts the dissolve screen for a result with request code 3; the same intent is
        // used later to hand the result back.
        assertEquals(3, forResult.requestCode);
        QiYe_DissolveEnterpriseAc ac = open(forResult.intent);
        // The phone field is filled in with the owner's phone.
        assertEquals("13915150601", text(ac, R.id.et_phone));
        click(ac.findViewById(R.id.tv_yzm));
        // The server records the code it sends, so lastCode stays null until the tap's request has
        // reached it.
        await(() -> StandInServer.lastCode("13915150601") != null);
        String code = StandInServer.lastCode("13915150601");

        // A wrong code is built as code + 1, modulo 10000, padded to four digits: for example
        // "9999" becomes "0000". The result is never equal to the sent code.
        type(ac, R.id.et_yzm, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        click(ac.findViewById(R.id.btn_login));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ac.isFinishing());
        // A wrong code leaves the company in place.
        assertNotNull(company("13915150601"));

        type(ac, R.id.et_yzm, code);
        click(ac.findViewById(R.id.btn_login));
        await(ac::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        // The result is handed back to the home by hand, and the home then finishes.
        shadowOf(home).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());
        assertNull(company("13915150601"));
        // After dissolving, the owner's enterpriseState is "0".
        assertEquals("0", StandInServer.store().userByPhone("13915150601").enterpriseState);
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void formMistakesStopBeforeTheServerAndItsRefusalsShow() throws Exception {
        signUp("13915150701", "赵六", true);
        // The home is built directly rather than through the my tab, because the session saved by
        // signUp is all it needs.
        QiYe_IndexAc form = Robolectric.buildActivity(QiYe_IndexAc.class).setup().get();
        await(() -> form.findViewById(R.id.ll_state1).getVisibility() == View.VISIBLE);
        // With the form left empty, the first check to fail is the name; these checks report
        // through an XToast, which lastXToast reads.
        click(form.findViewById(R.id.tv_ok));
        assertEquals("企业名称不能为空", lastXToast());
        type(form, R.id.et_enterprise_name, "七号公司");
        type(form, R.id.et_cr_name, "赵六");
        // A 10-digit phone fails the phone check.
        type(form, R.id.et_cr_phone, "1391515070");
        click(form.findViewById(R.id.tv_ok));
        assertEquals("联系手机不能为空或格式错误", lastXToast());
        // Neither mistake reached the server, so no company exists.
        assertNull(company("13915150701"));

        // applyAndOpen uses the bound phone of the session signUp saved.
        applyAndOpen("七号公司");
        QiYe_AddManAc add = Robolectric.buildActivity(QiYe_AddManAc.class).setup().get();
        type(add, R.id.et_phone, "13915150711");
        click(add.findViewById(R.id.tv_ok));
        assertEquals("昵称不能为空", lastXToast());
        type(add, R.id.et_nick, "小周");
        // An 11-digit number starting with 12 is refused as badly formed.
        type(add, R.id.et_phone, "12915150711");
        click(add.findViewById(R.id.tv_ok));
        assertEquals("手机格式错误", lastXToast());
        // the owner can't be a member: the server refuses and no success dialog opens
        type(add, R.id.et_phone, "13915150701");
        click(add.findViewById(R.id.tv_ok));
        // The server's refusal shows as a plain toast, not an XToast.
        await(() -> "不能添加自己".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialog);
        assertTrue(company("13915150701").members.isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    /** The company home as the my tab's "企业用户" item opens it. */
    private QiYe_IndexAc openCompanyHome() {
        Intent intent = myTabItem("企业用户");
        assertEquals(QiYe_IndexAc.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** Taps the my tab's grid item with this text and returns the screen it starts. */
    private Intent myTabItem(String text) {
        Http.isOpenMall = true;
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        LinearLayout tabs = home.findViewById(R.id.ll_tab);
        // Child 3 of the tab bar is the my tab, whose fragment is tagged home_tab3.
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView gv = home.getSupportFragmentManager().findFragmentByTag("home_tab3").getView().findViewById(R.id.gv_my);
        await(() -> gv.getAdapter() != null && gv.getAdapter().getCount() > 0);
        // The first grid item whose GVBean text matches is clicked; if no item matches, an
        // AssertionError is thrown.
        for (int i = 0; i < gv.getAdapter().getCount(); i++) {
            if (((GVBean) gv.getAdapter().getItem(i)).getTxt().equals(text)) {
                gv.performItemClick(null, i, i);
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** Types the form, picks the city from the city list and the licence from the photo picker. */
    private void fillApplication(Activity form, String name, String crName, String crPhone) throws Exception {
        type(form, R.id.et_enterprise_name, name);
        type(form, R.id.et_cr_name, crName);
        type(form, R.id.et_cr_phone, crPhone);
        click(form.findViewById(R.id.tv_city));
        Intent cities = shadowOf(form).getNextStartedActivity();
        assertEquals(CityListActivity.class.getName(), cities.getComponent().getClassName());
        // The city list's result carries the city id and the city's name.
        shadowOf(form).receiveResult(cities, Activity.RESULT_OK, new Intent().putExtra("cityId", "410100").putExtra("name", "郑州市"));
        assertEquals("郑州市", text(form, R.id.tv_city));
        click(form.findViewById(R.id.iv_pic_id));
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> photos = new ArrayList<>();
        photos.add(licenceFile().getPath());
        // The photo picker answers with a list of paths under SELECTED_PHOTOS; the one path given
        // is the file that licenceFile writes.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
    }

    private void addMan(QiYe_AddManAc add, String nick, String phone) {
        type(add, R.id.et_nick, nick);
        type(add, R.id.et_phone, phone);
        click(add.findViewById(R.id.tv_ok));
        // Waits until the success dialog, a MyDialog, is showing.
        await(() -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The button with this text of the dialog on screen. */
    private View dialogButton(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Searches the dialog's whole view tree for the first TextView whose text matches.
        View v = find(d.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, v);
        return v;
    }

    /**
     * Depth-first and parent before children: returns the first TextView with exactly this text,
     * or null if there is none.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        View f = find(v, text);
        // Being present is not enough: isShown also requires the view and all its ancestors to be
        // visible.
        return f != null && f.isShown();
    }

    /** The row view at position once the list holds count rows and has laid them out. */
    private static View row(RecyclerView rv, int position, int count) {
        // Waits for both the row count and a laid-out view holder at that position, because an
        // adapter can hold items that have no view yet.
        await(() -> rv.getAdapter().getItemCount() == count && rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(View v) {
        // butterknife's click listeners take the next click only after the main looper ran (tap idles it)
        tap(v);
    }

    private static void type(Activity ac, int id, String text) {
        ((TextView) ac.findViewById(id)).setText(text);
    }

    private static String text(Activity ac, int id) {
        return ((TextView) ac.findViewById(id)).getText().toString();
    }

    /** The text of the latest XToast (a toast with its own TextView). */
    private static String lastXToast() {
        // An XToast carries its own view, a TextView, and its text is read from that view.
        Toast t = ShadowToast.getLatestToast();
        return ((TextView) t.getView()).getText().toString();
    }

    private static File licenceFile() throws Exception {
        // The file is rewritten in the app's cache directory on every call, and its content is
        // plain text.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.jpg");
        try (OutputStream out = new FileOutputStream(f)) {
            out.write("licence picture".getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    private static CompanyApi.Company company(String ownerPhone) {
        Store s = StandInServer.store();
        synchronized (s) {
            Store.User u = s.userByPhone(ownerPhone);
            // Returns null when no user has this phone or that user has no company.
            return u == null ? null : s.companies.get(u.id);
        }
    }

    // ---- sign-up, company and orders through the stand-in server (the app's own jobs are tested above)

    /** Signs up through the server; with signIn, saves the session the way the app's sign-in does. */
    private static void signUp(String phone, String nick, boolean signIn) throws Exception {
        // checkMSG has the server send a registration code, which lastCode then reads back for
        // regWithPhone.
        post("Api&c=Common&a=checkMSG", "phone", phone, "key", "register");
        String data = post("Api&c=Register&a=regWithPhone", "phone", phone, "code", StandInServer.lastCode(phone),
                "password", MD5Util.MD5encode("123456"), "nick", nick, "city_id", "410100", "district_name", "金水区");
        // SaveUserInfo stores the answer's data as the session; with signIn false, nothing is
        // saved.
        if (signIn) new UserUtil(RuntimeEnvironment.getApplication()).SaveUserInfo(data, 0);
    }

    /** Signs up, applies with an uploaded licence, and the back office passes the application. */
    private static void openCompany(String phone, String name) throws Exception {
        signUp(phone, name + "老板", true);
        applyAndOpen(name);
    }

    private static void applyAndOpen(String name) throws Exception {
        // Requires a saved session: both the phone and, inside post, user_id and usertoken come
        // from SharedUtil.
        String phone = SharedUtil.getString("bound_phone");
        // The upload's data is JSON whose id links the application to the picture.
        String picId = new JSONObject(upload()).getString("id");
        post("Api&c=User&a=applyEnterpriseUser", "enterprise_name", name, "cr_name", "法人", "cr_phone", phone,
                "city_id", "410100", "pic_id", picId);
        CompanyApi.review(phone, true);
    }

    private static String addMemberOnServer(String nick, String phone) throws Exception {
        // The member is added under the company of the session's user, whose user_id post adds.
        post("Api&c=User&a=addEnterpriseSub", "nick", nick, "phone", phone);
        return StandInServer.store().userByPhone(phone).id;
    }

    /**
     * The counter is static, so ids keep rising across the whole run and each one is unique.
     */
    private static int orderNo = 915000;

    /** An errand order the user placed (ordering is another job's), as the order endpoints keep it. */
    private static String placeOrder(String userId, String state, long addTime) {
        // A LinkedHashMap keeps the fields in the order they are put in; add_time is kept as
        // seconds in a string.
        Map<String, Object> o = new LinkedHashMap<>();
        String id = String.valueOf(++orderNo);
        o.put("order_id", id);
        o.put("release_id", userId);
        o.put("type", "1");
        o.put("state", state);
        o.put("price", "12");
        o.put("pay_price", "12");
        o.put("is_pay", "1");
        o.put("start_address", "金水路100号");
        o.put("end_address", "花园路8号");
        o.put("add_time", String.valueOf(addTime));
        Store s = StandInServer.store();
        synchronized (s) {
            s.orders.add(o);
        }
        return id;
    }

    /** Posts a form with the saved session as the app does; returns the answer's data, fails on a refusal. */
    private static String post(String action, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        Map<String, String> fields = new LinkedHashMap<>();
        // kv is read in pairs, key then value; the session fields are put in last and replace any
        // keys of the same name.
        for (int i = 0; i < kv.length; i += 2) fields.put(kv[i], kv[i + 1]);
        fields.put("user_id", SharedUtil.getString("userid"));
        fields.put("user_token", SharedUtil.getString("usertoken"));
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        // start() gives the server's base URL, and the action query is appended to it.
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.start() + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return data(c);
    }

    /** Uploads a licence picture as the app's PhotoUtil does; returns the answer's data. */
    private static String upload() throws Exception {
        String b = "h15boundary";
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.start() + "Api&c=Photo&a=uploadPic").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        // The multipart body is written by hand: a type field and an img file part, each separated
        // by the boundary, with the closing boundary ending in "--".
        String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\n9\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"img\"; filename=\"licence.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\nlicence picture\r\n--" + b + "--\r\n";
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return data(c);
    }

    private static String data(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Any State other than "Success" fails the test with the server's info; otherwise the
            // data field is returned as a string.
            if (!answer.getString("State").equals("Success")) throw new AssertionError(answer.getString("info"));
            return answer.getString("data");
        }
    }
}
