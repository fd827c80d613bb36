/*
 * Robolectric tests of the account screens: sign-in, quick sign-in and sign-up, password resets,
 * profile and identity check, wallet, coupons, share, runner service settings and sign-out. Each
 * test creates its users directly in the Store that StandInServer.store() returns, and signed-in
 * users are also written to UserDB and MyApp the way the app keeps them. Screens are hosted with
 * Robolectric, and the helpers fill fields by id, tap views found by their text, and wait for the
 * toast or the started Intent. After each flow the test asserts on the Store's records, the saved
 * user or the chat manager's current user. Verification codes are read back with
 * StandInServer.lastCode for the phone that asked.
 */
package com.fenvobex.ipaotui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.location.*;
import android.net.Uri;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.easemob.chat.EMChatManager;
import com.fenvobex.ipaotui.db.UserDB;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.my.*;
import com.fenvobex.ipaotui.my.setting.*;
import com.fenvobex.ipaotui.ui.MD5;
import com.fenvobex.standin.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.math.BigDecimal;
import java.util.function.Predicate;

/** The older version's "my" jobs from its host: sign-in and sign-up, identity, wallet, settings. */
public class OldMyTest extends AppTestBase {

    /**
     * A counter shared by every test in the run, so each new user and each typed phone number is
     * distinct.
     */
    private static int phones = 100;

    /**
     * Post-incrementing gives "1390000" + 1100 = "13900001100" on the first call and "13900001101"
     * on the next.
     */
    private static String newPhone() { return "1390000" + (1000 + phones++); }

    /** A registered user (password abc123); signed in: also on the device, as the older version keeps it. */
    private static Store.User user(String nick, boolean signedIn) {
        Store s = store();
        Store.User u;
        // The user is built under the Store's monitor: new phone, nick, and the MD5 of abc123 as
        // password. A user that is not signed in returns here, skipping both signIn and the copy
        // on the device.
        synchronized (s) {
            u = s.newUser(newPhone());
            u.nick = nick;
            u.password = MD5.stringToMD5("abc123");
            if (!signedIn) return u;
            s.signIn(u);
        }
        // The device copy takes id and token from the Store user and sets phone and bound_phone to
        // the same number. It also fixes level "1" and server_state "0" before saving to UserDB
        // and MyApp.
        ObjUser o = new ObjUser(u.id, u.token);
        o.nick = nick;
        o.phone = o.bound_phone = u.phone;
        o.level = "1";
        o.server_state = "0";
        new UserDB(app()).setUser(o);
        app().setUser(o);
        return u;
    }

    /**
     * setup() runs the activity through its creation and resume callbacks before the activity is
     * returned.
     */
    private static <T extends Activity> T host(Class<T> c, Intent i) { return Robolectric.buildActivity(c, i).setup().get(); }

    private static void tap(Activity a, int id) { tap(a.findViewById(id)); }

    private static MyApp app() { return MyApp.getInstance(); }

    private static Store store() { return StandInServer.store(); }

    private static String code(String phone) { return StandInServer.lastCode(phone); }

    private static MainActivity main() {
        MainActivity main = host(MainActivity.class, new Intent());
        // Waits until MyApp holds its share data, which the share test later reads through
        // getShare().
        await(() -> app().getShare() != null);
        return main;
    }

    private static MainActivity myTab() {
        MainActivity main = main();
        main.findViewById(R.id.home4).performClick();
        // The wait needs the balance row to exist and to carry a tag, which is taken as the sign
        // that the tab's data has arrived.
        await(() -> main.findViewById(R.id.linear_balance) != null && main.findViewById(R.id.linear_balance).getTag() != null);
        return main;
    }

    /**
     * A depth-first, pre-order search from root that returns the first view passing the predicate,
     * or null if none does. The cast to T is unchecked.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Predicate<View> p) {
        if (p.test(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), p);
                if (v != null) return (T) v;
            }
        }
        return null;
    }

    private static View byText(Activity a, String text) {
        // Matches the whole text of any TextView, buttons included, and returns the first in tree
        // order.
        return find(a.getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** Taps the row or button showing this text. */
    private static void tapText(Activity a, String text) {
        // Climbs from the text to its nearest clickable ancestor so a label inside a row taps the
        // row. The text must be on screen, because byText gives null otherwise.
        View v = byText(a, text);
        while (!v.isClickable()) v = (View) v.getParent();
        tap(v);
    }

    /**
     * Takes (id, text) pairs. If the view with the id is not an EditText, the EditText with id
     * edtValue inside it is filled instead.
     */
    private static void put(Activity a, Object... idText) {
        for (int i = 0; i < idText.length; i += 2) {
            View v = a.findViewById((Integer) idText[i]);
            ((EditText) (v instanceof EditText ? v : v.findViewById(R.id.edtValue))).setText((String) idText[i + 1]);
        }
    }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** Taps and waits for the toast the tap leads to. */
    private static void tapFor(View v, String toast) {
        // Clears recorded toasts so an identical earlier toast cannot end the wait. The wait
        // checks only the latest toast.
        ShadowToast.reset();
        tap(v);
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void tapFor(Activity a, int id, String toast) { tapFor(a.findViewById(id), toast); }

    private static Intent started(Activity a, Class<?> cls) {
        Intent i = nextStarted(a);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void pickItem(int position) {
        // One-slot array, because the lambda cannot assign a local. The wait holds until the
        // latest dialog exists and has a ListView in its view tree.
        ListView[] items = new ListView[1];
        await(() -> ShadowDialog.getLatestDialog() != null
                && (items[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView)) != null);
        shadowOf(items[0]).performItemClick(position);
    }

    /** Whether the list screen shows a row whose view id has this text. */
    private static boolean row(Activity a, int id, String text) {
        ListView list = a.findViewById(android.R.id.list);
        // populateItems makes the adapter's rows real children, so the search can see them. Any
        // view carrying the id is cast to TextView.
        shadowOf(list).populateItems();
        return find(list, v -> v.getId() == id && text.equals(((TextView) v).getText().toString())) != null;
    }

    @Test
    public void signInByPasswordShowsTheMyTab() {
        Store.User u = user("小李", false);
        // Logging out of chat first makes the later check on the current chat user depend on this
        // sign-in.
        EMChatManager.getInstance().logout();
        synchronized (store()) {
            // The 12.5 credit is what the tab must later show as "12.50".
            store().personal.credit(u.id, new BigDecimal("12.5"), "奖励");
        }
        MainActivity main = main();
        main.findViewById(R.id.home4).performClick();
        Intent asked = started(main, LoginActivity.class);
        LoginActivity login = open(asked);
        put(login, R.id.edtName, u.phone);
        // abc124 is one character off the real password, so the sign-in is refused and no user is
        // saved.
        put(login, R.id.edtPWD, "abc124");
        tapFor(byText(login, "登录"), "密码错误");
        assertNull(app().getUser_2());

        put(login, R.id.edtPWD, "abc123");
        tapText(login, "登录");
        await(login::isFinishing);
        assertEquals(u.id, new UserDB(login).getUser().user_id);
        assertEquals(u.id, EMChatManager.getInstance().getCurrentUser());
        // The login screen's result is handed back to the main screen the way the system would,
        // which makes the tab reload.
        shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        await(() -> "12.50".equals(text(main, R.id.yue)));
        assertEquals("小李", text(main, R.id.name));
        assertEquals("2", text(main, R.id.djq));
        tap(main, R.id.linear_balance);
        // The balance tile passes its shown amount on as a string extra.
        assertEquals("12.50", started(main, BalanceActivity.class).getStringExtra("balance"));
    }

    @Test
    public void quickSignInOfANewPhoneSignsUp() {
        LoginActivity login = host(LoginActivity.class, new Intent());
        tapText(login, "快捷登录");
        QuickLoginActivity quick = open(started(login, QuickLoginActivity.class));
        // A phone not yet in the Store, so a correct code sends the user on to
        // QuickRegisterActivity with the phone as bound_phone.
        String phone = newPhone();
        put(quick, R.id.wdg1, phone);
        tapFor(quick, R.id.btn, "发送成功！");
        put(quick, R.id.wdg2, code(phone));
        tap(quick, R.id.btnComfirm);
        Intent next = started(quick, QuickRegisterActivity.class);
        assertEquals(phone, next.getStringExtra("bound_phone"));

        QuickRegisterActivity reg = open(next);
        // The two passwords differ, so registering is refused with R.string.qpwderror. The test
        // then fixes only the repeat field.
        put(reg, R.id.wdg1, "快快", R.id.wdg3, "abc123", R.id.wdg4, "abc12");
        tapFor(reg, R.id.btnRegister, app().getString(R.string.qpwderror));
        put(reg, R.id.wdg4, "abc123");
        tap(reg, R.id.btnRegister);
        started(reg, MainActivity.class);
        assertEquals("快快", app().getUser_2().nick);
        // The Store keeps the MD5 of the chosen password, not the plain text.
        assertEquals(MD5.stringToMD5("abc123"), store().userByPhone(phone).password);

        // once registered, the same phone signs in by code
        app().setUser(null);
        QuickLoginActivity again = host(QuickLoginActivity.class, new Intent());
        put(again, R.id.wdg1, phone);
        tapFor(again, R.id.btn, "发送成功！");
        put(again, R.id.wdg2, code(phone));
        tap(again, R.id.btnComfirm);
        await(again::isFinishing);
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(again).getResultCode());
        assertEquals(phone, app().getUser_2().bound_phone);
    }

    @Test
    public void quickLoginWithNoNetworkSaysItFailed() {
        QuickLoginActivity quick = host(QuickLoginActivity.class, new Intent());
        String phone = newPhone();
        put(quick, R.id.wdg1, phone);
        tapFor(quick, R.id.btn, "发送成功！");
        put(quick, R.id.wdg2, code(phone));
        // The code is already sent, and connectivity goes only before confirming. The failure
        // toast shows and the screen stays open.
        PushTest.network(null);
        tapFor(quick, R.id.btnComfirm, "登录失败！");
        assertFalse(quick.isFinishing());
    }

    @Test
    public void signUpThenResetThePassword() {
        LoginActivity login = host(LoginActivity.class, new Intent());
        tapText(login, "注册");
        Intent asked = started(login, RegisterActivity.class);
        RegisterActivity reg = open(asked);
        String phone = newPhone();
        put(reg, R.id.wdg5, phone);
        tapFor(reg, R.id.btn, "验证码已发送！");
        // With the pair 123456 registering is refused with R.string.passworde, while abc123 is
        // accepted.
        put(reg, R.id.wdg1, "新人", R.id.wdg6, code(phone), R.id.wdg3, "123456", R.id.wdg4, "123456");
        tapFor(reg, R.id.btnRegister, app().getString(R.string.passworde));
        put(reg, R.id.wdg3, "abc123", R.id.wdg4, "abc123");
        tap(reg, R.id.btnRegister);
        await(reg::isFinishing);
        assertEquals("新人", app().getUser_2().nick);
        // Passing the register result on makes the login screen finish with is_login true in its
        // result.
        shadowOf(login).receiveResult(asked, shadowOf(reg).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("is_login", false));

        LoginActivity again = host(LoginActivity.class, new Intent());
        tapText(again, "忘记密码");
        ForgetPwdActivity forget = open(started(again, ForgetPwdActivity.class));
        put(forget, R.id.wdg1, phone);
        tapFor(forget, R.id.btn, "发送成功！");
        // The code and new password go in together, and the Store's password becomes the MD5 of
        // xyz789.
        put(forget, R.id.wdg2, code(phone), R.id.wdg3, "xyz789");
        tapFor(forget, R.id.btnComfirm, "密码已重置");
        started(forget, LoginActivity.class);
        assertEquals(MD5.stringToMD5("xyz789"), store().userByPhone(phone).password);
    }

    @Test
    public void payPasswordAndLoginPasswordChange() {
        Store.User u = user("阿强", true);
        // The extras is_updatezfpsd and is_set open the screen for setting a pay password. Five
        // digits are refused with R.string.sixpsd, while a matching six-digit pair is saved as an
        // MD5 and flags paypassword_set "1".
        UpdatePwdActivity set = host(UpdatePwdActivity.class, new Intent().putExtra("is_updatezfpsd", true).putExtra("is_set", true));
        put(set, R.id.wdg2, "12345");
        tapFor(set, R.id.btnComfirm, app().getString(R.string.sixpsd));
        put(set, R.id.wdg2, "123456", R.id.wdg3, "123456");
        tapFor(set, R.id.btnComfirm, "支付密码设置成功");
        assertEquals("1", app().getUser_2().paypassword_set);
        assertEquals(MD5.stringToMD5("123456"), store().old.payPasswords.get(u.id));

        // is_forgetzf resets the pay password. No phone is typed; the code is read for the
        // signed-in user's phone.
        ForgetPwdActivity forget = host(ForgetPwdActivity.class, new Intent().putExtra("is_forgetzf", true));
        tapFor(forget, R.id.btn, "发送成功！");
        put(forget, R.id.wdg2, code(u.phone), R.id.wdg3, "654321");
        tapFor(forget, R.id.btnComfirm, "支付密码已重置");
        assertEquals(MD5.stringToMD5("654321"), store().old.payPasswords.get(u.id));

        SettingActivity settings = host(SettingActivity.class, new Intent());
        tapText(settings, "修改密码");
        UpdatePwdActivity change = open(started(settings, UpdatePwdActivity.class));
        // A wrong current password is refused. The right one succeeds and leads to LoginActivity,
        // and the assertion reads the password from the same Store user object.
        put(change, R.id.wdg1, "abc999", R.id.wdg2, "new123", R.id.wdg3, "new123");
        tapFor(change, R.id.btnComfirm, "原密码错误");
        put(change, R.id.wdg1, "abc123");
        tapFor(change, R.id.btnComfirm, "修改成功");
        started(change, LoginActivity.class);
        assertEquals(MD5.stringToMD5("new123"), u.password);
    }

    @Test
    public void profileAndIdentityCheck() {
        Store.User u = user("阿明", true);
        MainActivity main = myTab();
        // The tap goes to the photo's parent, which opens the profile screen.
        tap((View) main.findViewById(R.id.imgPhoto).getParent());
        UserInfoActivity info = open(started(main, UserInfoActivity.class));
        // An empty nick is refused with a toast, and only the accepted nick reaches the Store
        // user.
        put(info, R.id.userinfo_nick, "");
        tapFor(info, R.id.userinfo_save, "请输入昵称");
        put(info, R.id.userinfo_nick, "明明");
        tapFor(info, R.id.userinfo_save, "修改成功");
        assertEquals("明明", u.nick);

        tap(main, R.id.renzheng);
        AuthenticationActivity auth = open(started(main, AuthenticationActivity.class));
        // Submitting with no photos is refused by a toast about the first photo slot.
        tapFor(auth, R.id.btnSubmit, "半身免冠工作照未上传！");
        // Each slot opens a dialog and takes item 1. It then receives two results in turn: a
        // content Uri, and an Intent carrying a 30×30 bitmap under "data". The loop waits until
        // the screen's empty view is hidden.
        int[] slots = {R.id.relatphoto, R.id.reImg1, R.id.reImg2, R.id.reImg3};
        for (int i = 0; i < slots.length; i++) {
            tap(auth.findViewById(slots[i]));
            pickItem(1);
            shadowOf(auth).receiveResult(nextStarted(auth), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
            shadowOf(auth).receiveResult(nextStarted(auth), Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
            await(() -> auth.findViewById(android.R.id.empty).getVisibility() == View.GONE);
        }
        tap(auth, R.id.txtAddress);
        // The area is typed into the EditText of the latest dialog and confirmed with btn_confirm.
        Dialog area = ShadowDialog.getLatestDialog();
        ((EditText) find(area.getWindow().getDecorView(), v -> v instanceof EditText)).setText("郑州市金水区");
        tap(area.findViewById(R.id.btn_confirm));
        put(auth, R.id.edtTrueName, "张三", R.id.edtCertificate, "410105199001011234", R.id.edtLinkMan, "李四",
                R.id.edtLinkPhone, "13800000009");
        // Submitting is refused until checkRz is ticked. Afterwards the user's identityState is
        // "1" and the Store keeps the area.
        tapFor(auth, R.id.btnSubmit, "您未勾选同意并接受！");
        tap(auth, R.id.checkRz);
        tapFor(auth, R.id.btnSubmit, "提交成功，请等待审核");
        assertEquals("1", u.identityState);
        assertEquals("郑州市金水区", store().old.identities.get(u.id).get("area"));

        tap(auth, R.id.rzxz);
        AuthenticationKnowActivity know = open(started(auth, AuthenticationKnowActivity.class));
        // The notice screen's WebView loads the URL held by MyApp.getNotice().
        assertEquals(app().getNotice(), shadowOf((WebView) know.findViewById(R.id.authknow_web)).getLastLoadedUrl());
        // opening the check again shows where the application stands
        tap(main, R.id.renzheng);
        // Once an application is stored, the main screen opens the check with aut true, and
        // opening it shows a toast about its state.
        Intent again = started(main, AuthenticationActivity.class);
        assertTrue(again.getBooleanExtra("aut", false));
        ShadowToast.reset();
        open(again);
        await(() -> "正在审核中".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void identityCheckOpensForAUserWhoSignedInAfterTheStart() {
        // The main screen is created before any user signs in, and the identity entry must still
        // open once one has.
        MainActivity main = main();
        user("小周", true);
        main.findViewById(R.id.home4).performClick();
        await(() -> main.findViewById(R.id.renzheng) != null);
        tap(main, R.id.renzheng);
        started(main, AuthenticationActivity.class);
    }

    @Test
    public void balanceTopUpAndWithdraw() {
        Store.User u = user("钱钱", true);
        Store s = store();
        // 20 credited here plus a paid top-up of 10 below, less a withdrawal of 5, gives the 25.00
        // asserted at the end.
        synchronized (s) {
            s.personal.credit(u.id, new BigDecimal("20"), "奖励");
        }
        MainActivity main = myTab();
        tap(main, R.id.linear_balance);
        BalanceActivity wallet = open(started(main, BalanceActivity.class));
        assertEquals("20.00", text(wallet, R.id.balnce));
        tap(wallet, R.id.yemx);
        // The statement list must show the credit's description as a row.
        await(() -> row(wallet, R.id.description, "奖励"));
        tap(wallet, R.id.zxcz);

        // An empty amount is refused. Recharging 10 fails at payment, yet the Store's recharges
        // map still holds an entry for the user, and the balance is unchanged.
        tapFor(wallet, R.id.btnLjcz, "请输入充值金额！");
        put(wallet, R.id.editSrcz, "10");
        tapFor(wallet, R.id.btnLjcz, "订单支付失败！");
        assertTrue(s.old.recharges.containsValue(u.id));

        tap(wallet, R.id.yetx);
        // With no paid top-up there is no account to withdraw to, so a toast says so.
        tapFor(wallet, R.id.srzfb, "您暂未有账号！");
        synchronized (s) {
            // A top-up marked paid and tied to a payer account gives the user an account to pick.
            // Its 10 also lands in the balance.
            String no = s.personal.addTopUp(u.id, new BigDecimal("10")).tradeNo;
            StandInServer.markPaid(no);
            s.personal.paidFrom(no, "qian@example.com", "钱钱");
        }
        tap(wallet, R.id.srzfb);
        pickItem(0);
        assertEquals("qian@example.com", text(wallet, R.id.srzfb));
        put(wallet, R.id.srtx, "5");
        // Withdrawing needs the SMS code, so the first try is refused. The code is sent, typed and
        // then accepted.
        tapFor(wallet, R.id.btnLjtx, "请输入短信验证码！");
        tapFor(wallet, R.id.btnyzm, "发送成功");
        put(wallet, R.id.sryzm, code(u.phone));
        tapFor(wallet, R.id.btnLjtx, "提现申请已提交");
        synchronized (s) {
            // setScale(2) gives the balance two decimals so it compares as text with "25.00".
            assertEquals("25.00", s.personal.balance(u.id).setScale(2).toPlainString());
        }
    }

    @Test
    public void couponsAndLevel() {
        user("券券", true);
        MainActivity main = myTab();
        tapText(main, "代金券");
        CouponActivity coupons = open(started(main, CouponActivity.class));
        // The wait needs both coupon rows listed at once.
        await(() -> row(coupons, R.id.coupon_name, "新人跑腿券") && row(coupons, R.id.coupon_name, "跑腿立减券"));

        tapText(main, "我的等级");
        LevelActivity level = open(started(main, LevelActivity.class));
        await(() -> "券券".equals(text(level, R.id.tv_name)));
        // A user who never applied shows R.string.wrz and a taken-order count of 0.
        assertEquals(app().getString(R.string.wrz), text(level, R.id.auth_state));
        assertEquals("接单：0", text(level, R.id.count_getorder));
    }

    @Test
    public void shareGoesToTheShareStandIn() {
        user("分分", true);
        MainActivity main = myTab();
        tapText(main, "分享有奖");
        ShareActivity share = open(started(main, ShareActivity.class));
        WebView web = share.findViewById(R.id.webView_task);
        assertEquals(app().getShare().main_url, shadowOf(web).getLastLoadedUrl());
        // The WebViewClient is called directly with a shareType=qq URL. The wechat button on
        // MyShareActivity is then tapped. Each share logs under the OnekeyShare tag, and two logs
        // must carry the share title with QQ or Wechat.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://share/?shareType=qq");
        MyShareActivity mine = host(MyShareActivity.class, new Intent());
        tap(mine, R.id.share_wechat);
        String title = app().getShare().title;
        assertEquals(2, ShadowLog.getLogsForTag("OnekeyShare").stream()
                .filter(l -> l.msg.contains("title=" + title) && (l.msg.contains("QQ") || l.msg.contains("Wechat"))).count());
    }

    @Test
    public void runnerServiceSettings() {
        Store.User u = user("跑跑", true);
        // identityState "3" is set so the service settings are accepted. The location permission
        // is granted and the GPS fix simulated before the screen opens.
        u.identityState = "3";
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(113.66);
        here.setLatitude(34.75);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // taking orders: the screen locates the runner; a range must be chosen
        ServerSetActivity set = host(ServerSetActivity.class, new Intent());
        // app().gps holds longitude then latitude, joined by a comma.
        await(() -> "113.66,34.75".equals(app().gps));
        // Submitting before a range is chosen fails.
        tapFor(byText(set, "提交"), "设置失败！");
        tap(set, R.id.relabutton);
        SeekBar bar = set.findViewById(R.id.seekbar_service);
        // setProgress alone does not call onStopTrackingTouch, so the listener is invoked by hand
        // and the looper idled. With progress 28 the Store then records "0,30" and the user's
        // serverState becomes "1".
        bar.setProgress(28);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tapFor(byText(set, "提交"), "设置成功！");
        assertEquals("0,30", store().old.distances.get(u.id));
        assertEquals("1", u.serverState);

        MainActivity main = myTab();
        // After the settings the button reads as setting service parameters, and the open button
        // on the next screen is hidden.
        assertEquals("设置服务参数", text(main, R.id.btnSetting));
        tap(main, R.id.btnSetting);
        ServerSettingActivity setting = open(started(main, ServerSettingActivity.class));
        assertEquals(View.GONE, setting.findViewById(R.id.btn_server_open).getVisibility());
        int[] cities = {R.id.tv_current_city, R.id.tv_usually_city};
        String[] names = {"郑州市", "洛阳市"};
        // Each city view starts a picker, whose result is handed back with a city name. The two
        // names end up stored as the codes 410100 and 410300.
        for (int i = 0; i < 2; i++) {
            tap(setting, cities[i]);
            shadowOf(setting).receiveResult(nextStarted(setting), Activity.RESULT_OK, new Intent().putExtra("name", names[i]));
        }
        tap(setting, R.id.tv_deliver_ways);
        // Item 0 of the delivery-ways dialog is stored as vehicle "1".
        pickItem(0);
        tapFor(setting, R.id.btn_server_set, "设置成功！");
        assertEquals("1", u.vehicle);
        assertEquals("410100", u.cityId);
        assertEquals("410300", u.serverUsuallCitys);
    }

    @Test
    public void runnerServiceSettingsSentAgainKeepTheirRange() {
        Store.User u = user("等等", true);
        // With identityState "1" the submit is refused. Setting it to "3" on the same screen lets
        // the unchanged range go through.
        u.identityState = "1";
        ServerSetActivity set = host(ServerSetActivity.class, new Intent());
        tap(set, R.id.relabutton);
        SeekBar bar = set.findViewById(R.id.seekbar_service);
        bar.setProgress(28);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tapFor(byText(set, "提交"), "设置失败！"); // not certified yet
        u.identityState = "3";
        tapFor(byText(set, "提交"), "设置成功！");
        assertEquals("0,30", store().old.distances.get(u.id));
    }

    @Test
    public void settingsAboutAndSignOut() {
        user("设设", true);
        MainActivity main = myTab();
        tapText(main, "设置");
        SettingActivity settings = open(started(main, SettingActivity.class));
        tapText(settings, "关于我们");
        AboutActivity about = open(started(settings, AboutActivity.class));
        // The about screen shows the version text, and checking for updates reports the current
        // version.
        assertEquals("版本:1.0.0", text(about, R.id.vision));
        tapFor(byText(about, "检查更新"), "已经是最新版本");
        tapText(settings, "实名制协议");
        started(settings, AuthenticationKnowActivity.class);

        // Signing out leads to LoginActivity and clears MyApp's user, UserDB and the chat user. It
        // also sets isLogin to false, and the default of true in the read means a missing key
        // would fail the check.
        tapText(settings, "退出登录");
        started(settings, LoginActivity.class);
        assertNull(app().getUser_2());
        assertNull(new UserDB(settings).getUser());
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertFalse(settings.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("isLogin", true));
    }
}
