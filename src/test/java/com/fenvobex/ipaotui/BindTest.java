/*
 * Tests binding store accounts of the "mt" and "baidu" platforms on OneKeyAc and
 * MeiTuanBaiDuBindAc, and the RunnerAc and ShopAc screens that open a companion app or offer its
 * download. Checks read the server's bindings directly from StandInServer.store().storeBindings,
 * keyed by user id and then by platform type. Bind results are handed back to OneKeyAc with
 * receiveResult, as the system would. Rows are rebuilt from the adapter on each lookup, so every
 * check sees the current data. An app counts as installed once its package is registered with
 * Robolectric's package manager.
 */
package com.fenvobex.ipaotui;

import static com.fenvobex.ipaotui.ShareTest.byText;
import static com.fenvobex.ipaotui.ShareTest.click;
import static com.fenvobex.ipaotui.ShareTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvobex.commonmall.activity.OneKeyAc;
import com.fenvobex.ipaotui.activity.MeiTuanBaiDuBindAc;
import com.fenvobex.ipaotui.activity.RunnerAc;
import com.fenvobex.ipaotui.activity.ShopAc;
import com.fenvobex.ipaotui.bean.BindInfoBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.standin.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Binding store accounts of delivery platforms, and the links to the companion apps. */
public class BindTest extends AppTestBase {

    @Test
    public void storeAccountsBindByPasswordOrPhoneCodeAndUnbind() {
        ShareTest.User a = ShareTest.signIn();
        OneKeyAc oneKey = Robolectric.buildActivity(OneKeyAc.class).setup().get();
        ListView platforms = oneKey.findViewById(R.id.lv_bind);
        await(() -> platforms.getAdapter() != null);
        // Each platform row's tv_one_meituan button starts the bind screen, with the row's
        // platform as the "type" extra.
        row(platforms, "mt").findViewById(R.id.tv_one_meituan).performClick();
        Intent toMt = shadowOf(oneKey).getNextStartedActivity();
        assertEquals("mt", toMt.getStringExtra("type"));
        MeiTuanBaiDuBindAc mt = open(toMt);
        ((EditText) mt.findViewById(R.id.et_account)).setText("jinshui_kitchen");
        ((EditText) mt.findViewById(R.id.et_pwdoryzm)).setText("shop-pass");
        click(mt.findViewById(R.id.btn_ok));
        await(mt::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(mt).getResultCode());
        assertEquals("jinshui_kitchen", bindings(a).get("mt"));

        // The list updates the row only after it is handed RESULT_OK for the intent it started.
        shadowOf(oneKey).receiveResult(toMt, Activity.RESULT_OK, new Intent());
        await(() -> text(row(platforms, "mt"), R.id.tv_meituan).equals("jinshui_kitchen"));
        // Once the row is bound, its button changes from the bind action to sending orders.
        assertEquals("一键发单", text(row(platforms, "mt"), R.id.tv_one_meituan));

        row(platforms, "baidu").findViewById(R.id.tv_one_meituan).performClick();
        Intent toBaidu = shadowOf(oneKey).getNextStartedActivity();
        MeiTuanBaiDuBindAc baidu = open(toBaidu);
        // The "baidu" screen starts in account-and-password mode with ll_yzm shown. tv_title02
        // switches it to phone and SMS code, hides ll_yzm and fills in the signed-in user's phone.
        assertEquals(View.VISIBLE, baidu.findViewById(R.id.ll_yzm).getVisibility());
        click(baidu.findViewById(R.id.tv_title02)); // bind by phone and SMS code instead
        assertEquals(View.GONE, baidu.findViewById(R.id.ll_yzm).getVisibility());
        EditText phone = baidu.findViewById(R.id.et_account);
        assertEquals(a.phone, phone.getText().toString());
        click(baidu.findViewById(R.id.tv_yzm));
        TextView resend = baidu.findViewById(R.id.tv_yzm);
        // After a code is requested, the button counts down as "重新发送(" and stays disabled
        // meanwhile.
        await(() -> resend.getText().toString().startsWith("重新发送("));
        assertFalse(resend.isEnabled());
        ((EditText) baidu.findViewById(R.id.et_pwdoryzm)).setText(StandInServer.lastCode(a.phone));
        click(baidu.findViewById(R.id.btn_ok));
        await(baidu::isFinishing);
        assertEquals(a.phone, bindings(a).get("baidu"));

        shadowOf(oneKey).receiveResult(toBaidu, Activity.RESULT_OK, new Intent());
        await(() -> text(row(platforms, "baidu"), R.id.tv_meituan).equals(a.phone));
        // The bean is taken before unbinding because the wait below watches its is_bind turn "0".
        // That works only if the adapter changes this same object.
        BindInfoBean baiduRow = bean(platforms, "baidu");
        View bound = row(platforms, "baidu");
        click(bound.findViewById(R.id.iv_pic));
        Dialog ask = ShadowDialog.getLatestDialog();
        click(byText(ask.getWindow().getDecorView(), "确定"));
        // The server's binding for "baidu" is removed, and the row goes back to offering the bind.
        await(() -> baiduRow.getIs_bind().equals("0"));
        assertNull(bindings(a).get("baidu"));
        assertEquals("去绑定", text(row(platforms, "baidu"), R.id.tv_one_meituan));
    }

    @Test
    public void bindingMistakesAreRefused() {
        ShareTest.User a = ShareTest.signIn();
        Intent toBaidu = new Intent(RuntimeEnvironment.getApplication(), MeiTuanBaiDuBindAc.class).putExtra("type", "baidu");
        MeiTuanBaiDuBindAc baidu = open(toBaidu);
        click(baidu.findViewById(R.id.btn_ok));
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) baidu.findViewById(R.id.et_account)).setText("baidu_shop");
        click(baidu.findViewById(R.id.btn_ok));
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        click(baidu.findViewById(R.id.tv_title02));
        EditText phone = baidu.findViewById(R.id.et_account);
        phone.setText("");
        click(baidu.findViewById(R.id.tv_yzm));
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        phone.setText("1380000");
        click(baidu.findViewById(R.id.tv_yzm));
        assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
        phone.setText(a.phone);
        ((EditText) baidu.findViewById(R.id.et_pwdoryzm)).setText("0000");
        // Here the refusal comes from the server, so the toast arrives asynchronously and is
        // awaited.
        click(baidu.findViewById(R.id.btn_ok)); // no code was sent: the server refuses it
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(baidu.isFinishing());
        assertTrue(bindings(a).isEmpty());
    }

    @Test
    public void runnerAppOpensWhenInstalledElseDownloadsAfterTheDialog() {
        ShareTest.User a = ShareTest.signIn();
        // the download folder, as the app works it out when it starts (each test has its own files)
        ActivityUtil.mSavePath = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
        RunnerAc runner = Robolectric.buildActivity(RunnerAc.class).setup().get();
        assertEquals("下载跑男版", text(runner.getWindow().getDecorView(), R.id.tv_download));
        click(runner.findViewById(R.id.tv_download));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(byText(ask.getWindow().getDecorView(), "店铺认证需要在爱跑腿跑男版完成，您还没有安装跑男版，是否需要下载安装？") != null);
        click(byText(ask.getWindow().getDecorView(), "确定"));
        Dialog download = ShadowDialog.getLatestDialog();
        assertEquals("爱跑腿跑男版下载", text(download.getWindow().getDecorView(), R.id.tv_title));
        // the download server is out of reach here: the failure is told, and no installer is asked for
        await(() -> !download.isShowing());
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // A failed download starts no installer screen.
        assertNull(shadowOf(runner).getNextStartedActivity());

        // Once the runner package is registered, the same button opens its start screen and passes
        // the user's id as "userid".
        install("com.fenvobex.ipaotuirunner");
        RunnerAc again = Robolectric.buildActivity(RunnerAc.class).setup().get();
        assertEquals("打开跑男版", text(again.getWindow().getDecorView(), R.id.tv_download));
        click(again.findViewById(R.id.tv_download));
        Intent open = shadowOf(again).getNextStartedActivity();
        assertEquals("com.fenvobex.ipaotuirunner.activity.StartUpActivity", open.getComponent().getClassName());
        assertEquals(a.id, open.getStringExtra("userid"));
    }

    @Test
    public void shopAppOpensWhenInstalledElseOffersTheDownload() {
        ShopAc shop = Robolectric.buildActivity(ShopAc.class).setup().get();
        assertEquals("下载商家版", text(shop.getWindow().getDecorView(), R.id.tv_download));
        // ll_tip2 is checked only before the shop package is installed.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.ll_tip2).getVisibility());
        click(shop.findViewById(R.id.tv_download));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(byText(ask.getWindow().getDecorView(), "店铺认证需要在快达商家端完成，您还没有安装商家端，是否需要下载安装？") != null);

        // After install, the button opens an activity of the shop package, not the download
        // dialog.
        install("com.fenvobex.ipaotuishopnew");
        ShopAc again = Robolectric.buildActivity(ShopAc.class).setup().get();
        assertEquals("打开商家版", text(again.getWindow().getDecorView(), R.id.tv_download));
        click(again.findViewById(R.id.tv_download));
        assertEquals("com.fenvobex.ipaotuishopnew", shadowOf(again).getNextStartedActivity().getComponent().getPackageName());
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, String> bindings(ShareTest.User u) {
        // computeIfAbsent stores an empty map for a user with no bindings, so lookups and isEmpty
        // work for anyone, at the cost of adding an entry to the store.
        return StandInServer.store().storeBindings.computeIfAbsent(u.id, k -> new HashMap<>());
    }

    private static BindInfoBean bean(ListView list, String type) {
        // Linear scan of the adapter's items by type. A missing platform fails the test rather
        // than returning null.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            BindInfoBean b = (BindInfoBean) list.getAdapter().getItem(i);
            if (b.getType().equals(type)) return b;
        }
        throw new AssertionError("no platform " + type);
    }

    /** The platform's row as the list's adapter draws it now. */
    private static View row(ListView list, String type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((BindInfoBean) list.getAdapter().getItem(i)).getType().equals(type)) {
                // A null convertView makes the adapter build a fresh row from the current item, so
                // the texts reflect the latest data, not a view drawn earlier.
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no platform " + type);
    }

    private static void install(String pkg) {
        // Only the package name is set on the registered PackageInfo.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
