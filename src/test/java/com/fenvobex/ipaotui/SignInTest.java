/*
 * Drives the sign-in screens end to end against StandInServer. Each test starts from a location
 * fix in 郑州, which the @Before step sets up, and usually creates a signed-out user whose phone
 * stays saved. It then types into fields, taps views and waits for the server's answers to show up
 * as toasts, finished activities or saved preferences. Codes are not read from the screen but
 * fetched from the server's record of the last code sent to a phone. The server's user store is
 * read under its own lock to check what a sign-in, sign-up, reset or binding wrote, and results an
 * activity hands back are fed to its caller by hand with receiveResult.
 */
package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvobex.ipaotui.activity.BindPhoneAc;
import com.fenvobex.ipaotui.activity.FindPwdAc;
import com.fenvobex.ipaotui.activity.HomeAc;
import com.fenvobex.ipaotui.activity.IPTUserLoginAc;
import com.fenvobex.ipaotui.activity.LoginAc;
import com.fenvobex.ipaotui.activity.NewBuyForMeAc;
import com.fenvobex.ipaotui.activity.RegisterAc;
import com.fenvobex.ipaotui.activity.SelectAddressAc;
import com.fenvobex.ipaotui.activity.ShuoMingAc;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.standin.StandInServer;
import com.fenvobex.standin.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Sign-in (IPTUserLoginAc, LoginAc), sign-up, forgotten password, binding a QQ/WeChat account. */
public class SignInTest extends MyTabTestBase {

    /**
     * Shared by every test in the class and only ever incremented, so each newPhone call in one
     * run gets a distinct number. Seeding from the clock makes runs started at different moments
     * unlikely to begin at the same phone.
     */
    private static int nextNewPhone = (int) (System.nanoTime() % 90000000);

    /** Where the start left the user (its location fix saves these). */
    @Before
    public void placeChosen() {
        // Runs before each test, so every test starts with the place and the device setting
        // already saved.
        placeChosenAtStart();
    }

    static void placeChosenAtStart() {
        // Saves the place of this fix, so later screens read 郑州 and 金水区 as the chosen place.
        locate(fix(34.800004, 113.660617, "郑州市", "金水区", "金水区政府"));
        SharedUtil.putString("device_system", "android");
    }

    /** A user who signed up earlier (password "123456") and is signed out now; returns the phone. */
    static String signedOutUser() {
        // Only the id and token are cleared, which signs the user out while keeping bound_phone.
        // The return value is read from bound_phone, and the sign-in screens show that phone
        // prefilled.
        signUp("老用户");
        SharedUtil.putString("userid", "");
        SharedUtil.putString("usertoken", "");
        return SharedUtil.getString("bound_phone");
    }

    /** A phone no one has signed up with. */
    static String newPhone() {
        // For nextNewPhone = 1234567: 1234567 % 100000000 is 1234567, %08d makes it "01234567",
        // and the result is the 11-digit "13701234567".
        return String.format("137%08d", nextNewPhone++ % 100000000);
    }

    /** Taps the view of the screen (spaced as the base's tap does). */
    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /**
     * Replaces the field's whole text in one step rather than typing keys; an empty string clears
     * the field, as the refusal test relies on.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks for a code for the phone typed and returns the code the phone received. */
    static String askCode(Activity a, String phone) {
        tap(a, R.id.tv_yzm);
        // The toast marks that the request has been answered, so the code read after it belongs to
        // this request.
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        return StandInServer.lastCode(phone);
    }

    static Store.User user(String phone) {
        Store s = StandInServer.store();
        // Locks the store object while reading, the same lock the binding check takes.
        synchronized (s) {
            return s.userByPhone(phone);
        }
    }

    @Test
    public void myTabItemOpensSignInWithCodeThenTheItem() {
        // The phone stays saved after sign-out, so the sign-in screen opens with it filled in.
        String phone = signedOutUser();
        openMyTab();
        Intent login = tapMyItem("地址管理");
        // While signed out, the item opens the sign-in screen first instead of address management.
        assertEquals(IPTUserLoginAc.class.getName(), login.getComponent().getClassName());
        IPTUserLoginAc ac = open(login);
        assertEquals(phone, ((TextView) ac.findViewById(R.id.et_phone)).getText().toString());
        tap(ac, R.id.tv_city);
        // Only the start is checked; the city list is never opened, so the sign-in screen stays in
        // front.
        assertEquals(CityListActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());

        // Only the code is typed; the phone comes from the prefill.
        type(ac, R.id.et_yzm, askCode(ac, phone));
        tap(ac, R.id.btn_login);
        // The server answers asynchronously, so the screen finishes some time after the tap.
        await(ac::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        Store.User u = user(phone);
        // The saved id and token must match the server's record for that phone.
        assertEquals(u.id, SharedUtil.getString("userid"));
        assertEquals(u.token, SharedUtil.getString("usertoken"));

        // The result is handed to home by hand with the intent home started. Only then does home
        // open the item that was tapped: SelectAddressAc with state 1.
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectAddressAc.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("state", 0));
    }

    @Test
    public void loginAcFromHomeSignsInWithAVoiceCodeThenOpensTheErrand() {
        String phone = signedOutUser();
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        // Tapping this entry while signed out starts LoginAc, and after a successful result home
        // goes on to NewBuyForMeAc.
        tap(home, R.id.ll_daiwomai);
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginAc.class.getName(), login.getComponent().getClassName());
        LoginAc ac = open(login);
        // Runs the work LoginAc posted while being set up, before any field is typed.
        shadowOf(Looper.getMainLooper()).idle();
        type(ac, R.id.et_phone, phone);
        tap(ac, R.id.tv_yuyin);
        // The voice code answers with its own toast; the code is still taken from the server's
        // record.
        await(() -> "请接电话,记住4位数字".equals(ShadowToast.getTextOfLatestToast()));
        type(ac, R.id.et_yzm, StandInServer.lastCode(phone));
        tap(ac, R.id.btn_login);
        await(ac::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        assertEquals(user(phone).token, SharedUtil.getString("usertoken"));

        // Here an empty intent is passed back; the OK result code is what sends home on.
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertEquals(NewBuyForMeAc.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginAcPasswordTabWithShowPasswordOpensHomeWhenStartedPlainly() {
        String phone = signedOutUser();
        LoginAc ac = Robolectric.buildActivity(LoginAc.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) ac.findViewById(R.id.tablayout)).getTabAt(1).select();
        // With tab 1 selected the screen signs in by password.
        type(ac, R.id.et_phone, phone);
        type(ac, R.id.et_pwd, "123456");
        tap(ac, R.id.iv_eyes);
        // Tapping the eye shows the password as plain text, which the screen does by swapping in
        // HideReturnsTransformationMethod.
        assertTrue(((EditText) ac.findViewById(R.id.et_pwd)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        tap(ac, R.id.btn_login);
        await(ac::isFinishing);
        // Started with no caller waiting for a result, a successful sign-in opens HomeAc itself.
        assertEquals(HomeAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        assertEquals(user(phone).id, SharedUtil.getString("userid"));
        // The saved password is the MD5 hash, with the plain text kept under a second key. The
        // IPTUserLoginAc test shows that screen leaves the plain one empty.
        assertEquals(md5("123456"), SharedUtil.getString("pwd"));
        assertEquals("123456", SharedUtil.getString("pwd_noMD5"));
    }

    @Test
    public void loginAcLinksAgreementThirdPartyAndBack() {
        LoginAc ac = Robolectric.buildActivity(LoginAc.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(ac, R.id.tv_xieyi);
        Intent agreement = shadowOf(ac).getNextStartedActivity();
        assertEquals(ShuoMingAc.class.getName(), agreement.getComponent().getClassName());
        assertEquals(5, agreement.getIntExtra("type", 0));
        // the sign-in stand-in answers "cancelled": no request, no screen
        tap(ac, R.id.iv_qq);
        tap(ac, R.id.iv_weixin);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(ac).getNextStartedActivity());
        // started with no "from" (by the app's start or a session lost elsewhere): back leaves the app
        tap(ac, R.id.iv_back);
        assertTrue(ac.isFinishing());
    }

    @Test
    public void codeSignInOfANewPhoneGoesOnToSignUp() {
        // A phone the server has no user for, so the code sign-in cannot find an account.
        String phone = newPhone();
        LoginAc login = Robolectric.buildActivity(LoginAc.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        type(login, R.id.et_phone, phone);
        String code = askCode(login, phone);
        type(login, R.id.et_yzm, code);
        tap(login, R.id.btn_login);
        // Instead of finishing with a session, the screen hands the phone on to RegisterAc.
        Intent next = nextStarted(login);
        assertEquals(RegisterAc.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("phone"));

        RegisterAc reg = open(next);
        type(reg, R.id.et_nick, "新来的");
        type(reg, R.id.et_pwd, "abc123");
        type(reg, R.id.et_pwd2, "abc123");
        tap(reg, R.id.btn_login);
        await(reg::isFinishing);
        assertEquals(HomeAc.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        Store.User u = user(phone);
        // The server keeps the MD5 hash of the sign-up password, and the new account is signed in
        // at once.
        assertEquals(md5("abc123"), u.password);
        assertEquals("新来的", u.nick);
        assertEquals(u.id, SharedUtil.getString("userid"));
        assertEquals("新来的", SharedUtil.getString("nick"));
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneSignsIn() {
        String phone = signedOutUser();
        LoginAc login = Robolectric.buildActivity(LoginAc.class).setup().get();
        tap(login, R.id.tv_forgetpwd);
        // The forgotten-password link closes the sign-in screen as it opens FindPwdAc.
        assertTrue(login.isFinishing());
        FindPwdAc find = open(shadowOf(login).getNextStartedActivity());
        // The reset screen opens with the saved phone filled in.
        assertEquals(phone, ((TextView) find.findViewById(R.id.et_phone)).getText().toString());
        type(find, R.id.et_yzm, askCode(find, phone));
        type(find, R.id.et_pwd, "newpass1");
        type(find, R.id.et_pwd2, "newpass1");
        tap(find, R.id.btn_ok);
        await(find::isFinishing);
        // The reset reached the server: the user's stored hash is now that of the new password.
        assertEquals(md5("newpass1"), user(phone).password);

        // After the reset, FindPwdAc starts a fresh LoginAc.
        LoginAc again = open(shadowOf(find).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) again.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Only the password is typed, so a successful sign-in shows the phone is filled in on this
        // screen too.
        type(again, R.id.et_pwd, "newpass1");
        tap(again, R.id.btn_login);
        await(again::isFinishing);
        assertEquals(user(phone).id, SharedUtil.getString("userid"));
    }

    @Test
    public void firstQQSignInBindsAPhone() {
        String phone = newPhone();
        // A QQ sign-in whose account is not bound yet arrives here with the QQ uid and Third_type
        // "1".
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), BindPhoneAc.class)
                .putExtra("uid", "qq-uid-" + phone).putExtra("Third_type", "1");
        BindPhoneAc ac = open(bind);
        type(ac, R.id.et_phone, phone);
        type(ac, R.id.et_yzm, askCode(ac, phone));
        tap(ac, R.id.btn_login);
        await(ac::isFinishing);
        assertEquals(HomeAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        Store.User u = user(phone);
        assertEquals(u.id, SharedUtil.getString("userid"));
        Store s = StandInServer.store();
        synchronized (s) {
            // The binding key joins the type and the uid with a bar: for phone 13701234567 it is
            // "1|qq-uid-13701234567".
            assertEquals(u.id, s.thirdBindings.get("1|qq-uid-" + phone));
        }
    }

    @Test
    public void signInWithPasswordKeepsTheHashAndTheRunnerSettings() {
        String phone = signedOutUser();
        // The setting is changed on the server's record before sign-in, so the saved incubator can
        // only come from the sign-in answer.
        user(phone).incubator = "1";
        IPTUserLoginAc ac = Robolectric.buildActivity(IPTUserLoginAc.class).setup().get();
        // Switches IPTUserLoginAc from code to password sign-in; the phone is prefilled, so only
        // the password is typed.
        tap(ac, R.id.tv_loginway);
        type(ac, R.id.et_pwd, "123456");
        tap(ac, R.id.btn_login);
        await(ac::isFinishing);
        // Joining both values checks them in one assertion: the hash, a space, then "1".
        assertEquals(md5("123456") + " 1", SharedUtil.getString("pwd") + " " + SharedUtil.getString("incubator"));
        // Unlike LoginAc, this screen saves no plain-text password.
        assertEquals("", SharedUtil.getString("pwd_noMD5"));
    }

    @Test
    public void signInMistakesAreRefused() {
        String phone = signedOutUser();
        LoginAc ac = Robolectric.buildActivity(LoginAc.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // empty phone: no code is sent
        type(ac, R.id.et_phone, "");
        // An empty phone is refused on the spot, and a too-short one is refused with its own
        // toast.
        tap(ac, R.id.tv_yzm);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(ac, R.id.et_phone, "12345");
        tap(ac, R.id.tv_yzm);
        assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
        // no code typed
        type(ac, R.id.et_phone, phone);
        tap(ac, R.id.btn_login);
        // This check runs before any request, so the toast is there right after the tap.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // a wrong code: the server refuses, nothing is saved
        String code = askCode(ac, phone);
        // Picks a code sure to differ from the one sent: if the sent code is 0000 the test types
        // 1111, otherwise 0000.
        type(ac, R.id.et_yzm, code.equals("0000") ? "1111" : "0000");
        tap(ac, R.id.btn_login);
        // This refusal comes from the server, so the test waits for its toast.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // a wrong password
        ((TabLayout) ac.findViewById(R.id.tablayout)).getTabAt(1).select();
        type(ac, R.id.et_pwd, "12345");
        tap(ac, R.id.btn_login);
        // A five-character password is refused locally. A six-character wrong one goes to the
        // server and is refused there.
        assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());
        type(ac, R.id.et_pwd, "654321");
        tap(ac, R.id.btn_login);
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ac.isFinishing());
        // The id cleared at sign-out is still empty, so no failed attempt saved a session.
        assertEquals("", SharedUtil.getString("userid"));
    }

    @Test
    public void signUpAndResetPasswordRules() {
        // The code 1234 is passed in directly, never having been sent to this new phone.
        RegisterAc reg = open(new Intent(RuntimeEnvironment.getApplication(), RegisterAc.class)
                .putExtra("phone", newPhone()).putExtra("code", "1234"));
        // The local checks run in order: nickname, then the password's first character, then the
        // two passwords matching. Each refusal is read right after its tap.
        tap(reg, R.id.btn_login);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_nick, "新来的");
        type(reg, R.id.et_pwd, "123abc");
        type(reg, R.id.et_pwd2, "123abc");
        tap(reg, R.id.btn_login);
        assertEquals("密码第一个必须是英文字母", ShadowToast.getTextOfLatestToast());
        // Both now start with a letter but differ, so only the match check fails.
        type(reg, R.id.et_pwd2, "abc1234");
        type(reg, R.id.et_pwd, "abc123");
        tap(reg, R.id.btn_login);
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        // the code was never sent to this phone
        type(reg, R.id.et_pwd2, "abc123");
        tap(reg, R.id.btn_login);
        // With every field valid, the server refuses the unsent code and the screen stays open.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());

        FindPwdAc find = Robolectric.buildActivity(FindPwdAc.class).setup().get();
        type(find, R.id.et_phone, newPhone());
        tap(find, R.id.tv_yzm);
        // Asking for a reset code for an unregistered phone is refused by the server.
        await(() -> "该号码未注册".equals(ShadowToast.getTextOfLatestToast()));
        type(find, R.id.et_yzm, "1234");
        type(find, R.id.et_pwd, "newpass1");
        type(find, R.id.et_pwd2, "newpass2");
        tap(find, R.id.btn_ok);
        // Mismatched passwords are refused before any request, so this toast shows at once.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
    }
}
