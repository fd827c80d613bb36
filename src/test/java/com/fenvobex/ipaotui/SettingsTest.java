/*
 * Exercises the account and service settings screens under Robolectric. It covers signing out and
 * back in from the My tab's settings, and the push switch, announcement interval, cache clearing,
 * links and sign-out of SettingAc. It also covers changing the password, a certified runner's
 * service settings and the area list fed by a district search answer. The helpers read the
 * signed-in user's record from the store, write a cache file to clear and find views by class.
 * SignInTest.placeChosenAtStart runs before every test.
 */
package com.fenvobex.ipaotui;

import static com.fenvobex.ipaotui.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.fenvobex.ipaotui.activity.AreaAc;
import com.fenvobex.ipaotui.activity.ChangePwdAc;
import com.fenvobex.ipaotui.activity.EditAc;
import com.fenvobex.ipaotui.activity.IPTUserLoginAc;
import com.fenvobex.ipaotui.activity.LoginAc;
import com.fenvobex.ipaotui.activity.SettingAc;
import com.fenvobex.ipaotui.activity.SettingServerAc;
import com.fenvobex.ipaotui.activity.ShuoMingAc;
import com.fenvobex.ipaotui.activity.UserSettingAc;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.standin.Store;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Settings (UserSettingAc, SettingAc), change password, service settings, area pick. */
public class SettingsTest extends MyTabTestBase {

    @Before
    public void placeChosen() {
        SignInTest.placeChosenAtStart();
    }

    static Store.User me() {
        // Looks up the record of the user whose id SharedUtil holds, under the store's lock.
        // Callers then read its fields outside the lock.
        Store s = store();
        synchronized (s) {
            return s.users.get(SharedUtil.getString("userid"));
        }
    }

    /** A file of the size in the app's cache folder. */
    static File cached(Activity a, int size) throws Exception {
        // The name is fixed, so each call replaces the previous file in the screen's cache folder
        // with size zero bytes. The stream is closed before the file is returned.
        File f = new File(a.getCacheDir(), "pic.tmp");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    @Test
    public void mySettingsSignOutThenASignInStartedThereClosesThem() throws Exception {
        String id = signUp("小王");
        openMyTab();
        UserSettingAc st = open(tapMyItem("设置"));
        TextView btn = st.findViewById(R.id.btn_ok);
        assertEquals("退出登录", btn.getText().toString());
        // The 4096 bytes put in the cache must be gone after clearing, and the size label must
        // drop to 0K.
        File f = cached(st, 4096);
        st.findViewById(R.id.ll_clearhuancun).performClick();
        assertFalse(f.exists());
        assertEquals("0K", ((TextView) st.findViewById(R.id.tv_cache)).getText().toString());

        // One press signs out, clearing the user id, relabels the button and starts
        // IPTUserLoginAc.
        btn.performClick();
        assertEquals("", SharedUtil.getString("userid"));
        assertEquals("登录", btn.getText().toString());
        Intent login = shadowOf(st).getNextStartedActivity();
        assertEquals(IPTUserLoginAc.class.getName(), login.getComponent().getClassName());
        IPTUserLoginAc ac = open(login);
        ac.findViewById(R.id.tv_loginway).performClick();
        // Signs back in with the 123456 set at sign-up; the same user id must come back.
        type(ac, R.id.et_pwd, "123456");
        ac.findViewById(R.id.btn_login).performClick();
        await(ac::isFinishing);
        assertEquals(id, SharedUtil.getString("userid"));
        // Handing RESULT_OK back for the sign-in request makes the settings screen finish with
        // RESULT_OK too.
        shadowOf(st).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(st.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(st).getResultCode());
    }

    @Test
    public void settingsPushIntervalCacheScreensAndSignOut() throws Exception {
        signUp("小王");
        SettingAc st = Robolectric.buildActivity(SettingAc.class).setup().get();
        TextView push = st.findViewById(R.id.tv_push);
        assertEquals("已开启", push.getText().toString());
        // Turning push off goes through a confirm dialog. Turning it back on needs none and
        // resumes at once.
        SignInTest.tap(st, R.id.ll_push);
        tapInDialog("关闭推送，会导致无法接收和打开消息\n是否确定关闭推送服务?", "确定");
        assertTrue(JPushInterface.isPushStopped(st));
        assertEquals("已关闭", push.getText().toString());
        SignInTest.tap(st, R.id.ll_push);
        assertFalse(JPushInterface.isPushStopped(st));
        assertEquals("已开启", push.getText().toString());

        // the new-order announcement interval: 5秒 is stored as 5
        SignInTest.tap(st, R.id.ll_pushtime);
        Dialog times = ShadowDialog.getLatestDialog();
        times.findViewById(R.id.rb_15).performClick();
        times.findViewById(R.id.btn_ok).performClick();
        assertEquals(5, SharedUtil.getInt("pushtime"));
        assertEquals("5秒", ((TextView) st.findViewById(R.id.tv_pushtime)).getText().toString());

        File f = cached(st, 4096);
        SignInTest.tap(st, R.id.ll_clearhuancun);
        // Idling the main looper lets the clearing's queued work run before the file and the label
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(f.exists());
        assertEquals("0K", ((TextView) st.findViewById(R.id.tv_cache)).getText().toString());

        SignInTest.tap(st, R.id.ll_changepwd);
        assertEquals(ChangePwdAc.class.getName(), shadowOf(st).getNextStartedActivity().getComponent().getClassName());
        SignInTest.tap(st, R.id.ll_yijian);
        Intent edit = shadowOf(st).getNextStartedActivity();
        assertEquals(EditAc.class.getName(), edit.getComponent().getClassName());
        // Both extras default to 0 in the check, so EditAc must get type 1 and ShuoMingAc type 4
        // explicitly.
        assertEquals(1, edit.getIntExtra("type", 0));
        SignInTest.tap(st, R.id.ll_about);
        Intent about = shadowOf(st).getNextStartedActivity();
        assertEquals(ShuoMingAc.class.getName(), about.getComponent().getClassName());
        assertEquals(4, about.getIntExtra("type", 0));

        // Signing out here clears both the user id and the token, closes SettingAc and opens
        // LoginAc.
        SignInTest.tap(st, R.id.btn_ok);
        assertEquals("", SharedUtil.getString("userid"));
        assertEquals("", SharedUtil.getString("usertoken"));
        assertTrue(st.isFinishing());
        assertEquals(LoginAc.class.getName(), shadowOf(st).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordChangedInSettingsSignsIn() {
        signUp("小王");
        String phone = SharedUtil.getString("bound_phone");
        SettingAc st = Robolectric.buildActivity(SettingAc.class).setup().get();
        SignInTest.tap(st, R.id.ll_changepwd);
        ChangePwdAc ac = open(shadowOf(st).getNextStartedActivity());
        // Worked case: old 123456, new abc1234 typed twice. Both the store and SharedUtil's pwd
        // must then hold md5 of abc1234, and the phone login call is made with that hash.
        type(ac, R.id.et_oldpwd, "123456");
        type(ac, R.id.et_pwd, "abc1234");
        type(ac, R.id.et_pwd2, "abc1234");
        SignInTest.tap(ac, R.id.btn_ok);
        await(ac::isFinishing);
        assertEquals(md5("abc1234"), me().password);
        assertEquals(md5("abc1234"), SharedUtil.getString("pwd"));
        call("Api&c=Login&a=loginWithPhone", "bound_phone", phone, "password", md5("abc1234"));
    }

    @Test
    public void serviceSettingsOfACertifiedRunnerArePosted() {
        signUp("跑男小张");
        synchronized (store()) {
            // identityState 3 is set under the store's lock. settingsRefusals shows the same
            // screen refusing a user without it.
            me().identityState = "3";
        }
        SettingServerAc ac = open(new Intent(RuntimeEnvironment.getApplication(), SettingServerAc.class)
                .putExtra("server_state", "0").putExtra("city", "郑州市").putExtra("vehicle", "电瓶车")
                .putExtra("server_time", "普通").putExtra("incubator", "无"));
        SignInTest.tap(ac, R.id.ll_peisong);
        // Each dialog is picked by row index. The vehicle row 1 shows 轿车 at once; the stored
        // values are checked after posting.
        pick(ShadowDialog.getLatestDialog(), 1);
        assertEquals("轿车", ((TextView) ac.findViewById(R.id.tv_peisong)).getText().toString());
        SignInTest.tap(ac, R.id.ll_fuwutime);
        pick(ShadowDialog.getLatestDialog(), 1);
        SignInTest.tap(ac, R.id.ll_baowenxiang);
        pick(ShadowDialog.getLatestDialog(), 0);
        SignInTest.tap(ac, R.id.ll_mycity);
        Intent cities = shadowOf(ac).getNextStartedActivity();
        assertEquals(CityListActivity.class.getName(), cities.getComponent().getClassName());
        pickCity(ac, cities, "洛阳市");
        assertEquals("洛阳市", ((TextView) ac.findViewById(R.id.tv_mycity)).getText().toString());

        SignInTest.tap(ac, R.id.btn_ok);
        await(ac::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        Store.User u = me();
        // Although the screen opened with server_state 0, the user ends with serverState 1. The
        // three picks are stored as 1 and the picked city as its id.
        assertEquals("1", u.serverState);
        assertEquals("1", u.vehicle);
        assertEquals("1", u.serverTime);
        assertEquals("1", u.incubator);
        assertEquals("410300", u.cityId);
    }

    /** Picks row i of the list dialog showing. */
    static void pick(Dialog list, int i) {
        ((ListView) first(list.getWindow().getDecorView(), ListView.class)).performItemClick(null, i, i);
    }

    /** The first view of the class under the view. */
    static android.view.View first(android.view.View v, Class<?> cls) {
        // Depth-first in child order: returns v when it is an instance of cls, otherwise the first
        // match among its children, or null when none is.
        if (cls.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View r = first(g.getChildAt(i), cls);
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void areaListTakesTheDistrictServicesAnswer() {
        AreaAc ac = open(new Intent(RuntimeEnvironment.getApplication(), AreaAc.class).putExtra("city", "郑州市"));
        assertEquals("郑州市", ((TextView) ac.findViewById(R.id.tv_title)).getText().toString());
        // the district service answers the city with its districts, on the main thread as the SDK does
        ArrayList<DistrictItem> districts = new ArrayList<>();
        for (String name : new String[]{"中原区", "二七区", "金水区"}) {
            DistrictItem d = new DistrictItem();
            d.setName(name);
            districts.add(d);
        }
        // One city with adcode 410100 holds the three districts in order; the list must show those
        // districts.
        DistrictItem city = new DistrictItem();
        city.setAdcode("410100");
        city.setName("郑州市");
        city.setSubDistrict(districts);
        DistrictResult answer = new DistrictResult(null, new ArrayList<>(List.of(city)));
        answer.setAMapException(new AMapException());
        // Called directly, on the test's main thread, as the district search would answer.
        ac.onDistrictSearched(answer);
        ListView list = ac.findViewById(R.id.lv_area);
        // A ListView makes its row views only during layout, so it is measured and laid out at
        // 1080 by 1600 first; otherwise getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        assertEquals(3, list.getChildCount());
        assertEquals("二七区", ((TextView) list.getChildAt(1).findViewById(R.id.tv_address)).getText().toString());
        // Clicking row 2 picks 金水区; the result carries the city extra and that area.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertTrue(ac.isFinishing());
        Intent picked = shadowOf(ac).getResultIntent();
        assertEquals("郑州市 金水区", picked.getStringExtra("city") + " " + picked.getStringExtra("area"));
    }

    @Test
    public void areaListOfACityTheDistrictServiceFindsNothingFor() {
        AreaAc ac = open(new Intent(RuntimeEnvironment.getApplication(), AreaAc.class).putExtra("city", "郑州市"));
        // An answer with no city leaves the list without an adapter and the screen open.
        DistrictResult none = new DistrictResult(null, new ArrayList<>());
        none.setAMapException(new AMapException());
        ac.onDistrictSearched(none);
        assertEquals(null, ((ListView) ac.findViewById(R.id.lv_area)).getAdapter());
        assertFalse(ac.isFinishing());
    }

    @Test
    public void settingsRefusals() {
        signUp("小王");
        ChangePwdAc ac = Robolectric.buildActivity(ChangePwdAc.class).setup().get();
        // Old 000000 does not match the 123456 set at sign-up, so the stored hash must stay md5 of
        // 123456.
        type(ac, R.id.et_oldpwd, "000000");
        type(ac, R.id.et_pwd, "abc1234");
        type(ac, R.id.et_pwd2, "abc1234");
        SignInTest.tap(ac, R.id.btn_ok);
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(md5("123456"), me().password);

        // the service settings are a certified runner's
        SettingServerAc server = open(new Intent(RuntimeEnvironment.getApplication(), SettingServerAc.class)
                .putExtra("server_state", "0").putExtra("city", "郑州市").putExtra("vehicle", "电瓶车")
                .putExtra("server_time", "普通").putExtra("incubator", "无"));
        // This user was never certified, so the post is refused and serverState keeps 0.
        SignInTest.tap(server, R.id.btn_ok);
        await(() -> "请先通过跑男认证".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.isFinishing());
        assertEquals("0", me().serverState);
    }
}
