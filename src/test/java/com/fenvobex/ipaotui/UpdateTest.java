/*
 * Runs the app's update flow end to end under Robolectric. publish puts a version record into the
 * StandInServer store. check makes DownAppUtil ask the server and waits until "is_update" no
 * longer holds its "?" marker. The tests then read the stored flags, the notice dialog, the
 * install intent that was started and the downloaded package. fresh runs before each test, so each
 * one starts with the download folder set and no AppBean rows, which means no notice has been
 * marked read yet.
 */
package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.fenvobex.ipaotui.activity.SettingAc;
import com.fenvobex.ipaotui.bean.AppBean;
import com.fenvobex.ipaotui.common.IOHelper;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.DownAppUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.xutilsdb.DbDaoXutils3;
import com.fenvobex.standin.StandInServer;
import com.fenvobex.standin.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipFile;

/** App update: DownAppUtil against the server's check and its download; the older version's upgrade at start. */
public class UpdateTest extends AppTestBase {

    @Before
    public void fresh() {
        // a new install: the download folder as the app works it out at start, no version notices read yet
        ActivityUtil.mSavePath = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
        // The read flag of a notice lives in AppBean rows (see the isread assertion in the first
        // test), so a row left over from another test would hide the notice.
        DbDaoXutils3.getInstance().deleteAll(AppBean.class);
    }

    /** The server publishes a version of the app. */
    private static void publish(String version, String description) {
        Store s = StandInServer.store();
        // Writes to the store are made under its lock, as the WalletTest store helpers also do.
        synchronized (s) {
            // The map keys are the fields the app reads from the answer. For example, add_time
            // 20240301 shows up in the notice as 2024年03月01日, and the download_url file name
            // becomes the apk's name on disk and in the install URI.
            s.apps.put("apt", Map.<String, Object>of("vesion", version, "add_time", "20240301", "description", description,
                    "download_url", "/download/apt-" + version + ".apk"));
        }
    }

    /** Asks the server as the app does and waits for the answer to be stored. */
    private static void check(SettingAc on) {
        // "?" is a marker the check never leaves in place. The wait ends when checkUpdate
        // overwrites it: "true" when there is an update, "" when there is none. Without this
        // reset, a value left by an earlier check would end the wait at once.
        SharedUtil.putString("is_update", "?");
        new DownAppUtil(on, on.DB).checkUpdate();
        await(() -> !"?".equals(SharedUtil.getString("is_update")));
    }

    private static String text(AlertDialog d, int id) {
        // A missing id or a view that is not a TextView fails here rather than in an assertion.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String packaged(File apk) throws Exception {
        try (ZipFile zip = new ZipFile(apk)) {
            // The downloaded apk is opened as a zip and its version.properties entry is returned
            // as text. The callers check it for vesion=..., which proves the file is the published
            // build.
            return new String(zip.getInputStream(zip.getEntry("version.properties")).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void newerVersionIsNoticedOnceAndItsDownloadGoesToTheInstaller() throws Exception {
        publish("1.0.2", "修复已知问题;优化下单体验");
        // The network type is set before the check because the notice reports it (当前网络为:wifi).
        PushTest.network(ConnectivityManager.TYPE_WIFI);
        SettingAc st = Robolectric.buildActivity(SettingAc.class).setup().get();
        check(st);
        assertEquals("true", SharedUtil.getString("is_update"));
        assertEquals("1.0.2", SharedUtil.getString("appversion"));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("当前网络为:wifi", text(notice, R.id.tv_version));
        assertEquals("更新时间:2024年03月01日", text(notice, R.id.tv_time));
        // Each ";" in the published description becomes a line break in the notice.
        assertEquals("修复已知问题\n优化下单体验", text(notice, R.id.tv_description1));
        notice.findViewById(R.id.btn_login).performClick(); // later
        assertFalse(notice.isShowing());
        assertEquals("true", st.DB.selectFirst(AppBean.class, "vesion", "1.0.2").getIsread());
        check(st); // a read notice isn't shown again
        // The latest dialog is still the first one, so the second check showed nothing new: the
        // AppBean row for 1.0.2 is marked read.
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());

        SettingAc again = Robolectric.buildActivity(SettingAc.class).setup().get();
        assertEquals("有新版本,请更新", ((TextView) again.findViewById(R.id.tv_version)).getText().toString());
        tap(again.findViewById(R.id.ll_version));
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(asked != notice && asked.isShowing());
        asked.findViewById(R.id.btn_ok).performClick();
        // Once the download starts, the dialog's button row is hidden.
        assertEquals(View.GONE, asked.findViewById(R.id.ll_update).getVisibility());
        Intent install = nextStarted(again);
        assertFalse(asked.isShowing());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://me.fileprovider/files/apt-1.0.2.apk", install.getData().toString());
        assertTrue(packaged(new File(ActivityUtil.mSavePath, "apt-1.0.2.apk")).contains("vesion=1.0.2"));
    }

    @Test
    public void sameVersionIsNoUpdateAndAFarNewerOneMustBeTaken() {
        SettingAc st = Robolectric.buildActivity(SettingAc.class).setup().get();
        check(st);
        // No version is published in this test, so the check stores empty strings and opens no
        // dialog.
        assertEquals("", SharedUtil.getString("is_update"));
        assertEquals("", SharedUtil.getString("downappurl"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tap(st.findViewById(R.id.ll_version));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        publish("1.0.5", "修复支付问题"); // more than 3 above the app's 1.0.0: no "later"
        check(st);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, notice.findViewById(R.id.tv_qiangzhi).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.btn_login).getVisibility());
        // There is one row after two checks, because the check that found no update stored none.
        assertEquals(1, st.DB.selectAll(AppBean.class).size());
    }

    @Test
    public void olderVersionOffersTheUpgradeAtStartAndRefusesAPackageOfAnotherSigner() throws Exception {
        publish("1.0.2", "修复已知问题");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start-up check answers asynchronously, so the test waits for its dialog before
        // reading UpgradeCheckTask.Newversion.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("1.0.2", UpgradeCheckTask.Newversion);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UpgradeActivity up = open(nextStarted(main));
        TextView percent = up.findViewById(R.id.progress_percent);
        TextView said = up.findViewById(R.id.newFeatures);
        await(() -> said.getText().length() > 0);
        // The download reached 100% and was still refused because the package's signer differs.
        // The next assertion shows that no installer was started, while the file itself stays on
        // disk.
        assertEquals("100%", percent.getText().toString());
        assertEquals("安装包签名与当前应用不一致", said.getText().toString());
        assertNull(shadowOf(up).getNextStartedActivity());
        assertTrue(packaged(new File(IOHelper.createESDir("/ipaotui"), "ipaotui.apk")).contains("vesion=1.0.2"));
    }
}
