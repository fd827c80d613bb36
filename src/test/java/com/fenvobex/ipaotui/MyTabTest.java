/*
 * Tests the my tab itself. It checks that the header refreshes from the server and that each grid
 * item and head row starts its screen. It also covers editing the nickname and avatar in my info,
 * the level screen, a nickname that is too long, and a lost session. Every test first runs
 * SignInTest's start setup and reuses SettingsTest's helpers to reach the signed-in user and the
 * dialogs.
 */
package com.fenvobex.ipaotui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvobex.commonmall.activity.OneKeyAc;
import com.fenvobex.commonqiye.activity.QiYe_IndexAc;
import com.fenvobex.commonuser.activity.BlackNameAc;
import com.fenvobex.commonuser.activity.BlanceAc;
import com.fenvobex.commonuser.activity.CouponAc;
import com.fenvobex.commonuser.activity.MyYeWuYuanAc;
import com.fenvobex.commonuser.activity.PingJiaAllAc;
import com.fenvobex.ipaotui.activity.LoginAc;
import com.fenvobex.ipaotui.activity.MyFavoritesAc;
import com.fenvobex.ipaotui.activity.MyInfoAc;
import com.fenvobex.ipaotui.activity.MyLevelAc;
import com.fenvobex.ipaotui.activity.MyMessageAc;
import com.fenvobex.ipaotui.activity.SelectAddressAc;
import com.fenvobex.ipaotui.activity.ShareAc;
import com.fenvobex.ipaotui.activity.ShuoMingAc;
import com.fenvobex.ipaotui.activity.UserSettingAc;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.standin.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/** The my tab: its header and items, my info, my level. */
public class MyTabTest extends MyTabTestBase {

    @Before
    public void placeChosen() {
        SignInTest.placeChosenAtStart();
    }

    /**
     * The signed-in user's record in the server's store, found as SettingsTest finds it.
     */
    static Store.User me() {
        return SettingsTest.me();
    }

    /** Types into the input of the edit dialog showing and confirms. */
    static void editDialog(String text) {
        // Uses the dialog shown most recently, fills its first EditText, and taps the button whose
        // text is exactly "确定".
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        EditText et = (EditText) SettingsTest.first(d.getWindow().getDecorView(), EditText.class);
        et.setText(text);
        find(d.getWindow().getDecorView(), "确定").performClick();
    }

    @Test
    public void headerShowsTheServersUserAndItemsOpenTheirScreens() {
        signUp("小王");
        synchronized (store()) {
            me().nick = "王师傅"; // changed on another device since this one signed in
        }
        openMyTab();
        TextView nick = my.getView().findViewById(R.id.tv_nick);
        // The header shows the server's nick, not the one saved at sign-up, once the tab's request
        // answers.
        await(() -> nick.getText().toString().equals("王师傅"));
        assertEquals(SharedUtil.getString("bound_phone"), ((TextView) my.getView().findViewById(R.id.tv_phone)).getText().toString());
        // The refreshed nick is also written into the saved settings.
        assertEquals("王师傅", SharedUtil.getString("nick"));

        Object[][] items = {{"地址管理", SelectAddressAc.class}, {"一键发单", OneKeyAc.class}, {"店铺收藏", MyFavoritesAc.class},
                {"我的评价", PingJiaAllAc.class}, {"分享有奖", ShareAc.class}, {"企业用户", QiYe_IndexAc.class},
                {"推广详情", MyYeWuYuanAc.class}, {"骑手黑名单", BlackNameAc.class}, {"设置", UserSettingAc.class}};
        for (Object[] item : items) {
            // The label is the failure message, so a mismatch names the item that started the
            // wrong screen.
            assertEquals((String) item[0], ((Class<?>) item[1]).getName(), tapMyItem((String) item[0]).getComponent().getClassName());
        }
        // This item dials the number instead of starting a screen.
        Intent dial = tapMyItem("加盟热线");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        int[] rows = {R.id.ll_myinfo, R.id.ll_message, R.id.ll_daijinquan, R.id.ll_blance};
        Class<?>[] screens = {MyInfoAc.class, MyMessageAc.class, CouponAc.class, BlanceAc.class};
        String[] opened = new String[rows.length];
        String[] expected = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            opened[i] = tapMyRow(rows[i]).getComponent().getClassName();
            expected[i] = screens[i].getName();
        }
        // The four head rows are compared as arrays, so one failure shows every screen they
        // started.
        assertArrayEquals(expected, opened);
    }

    @Test
    public void myInfoSavesANewNicknameAndAvatar() {
        signUp("小王");
        openMyTab();
        MyInfoAc info = open(tapMyRow(R.id.ll_myinfo));
        TextView nick = info.findViewById(R.id.tv_nick);
        assertEquals("小王", nick.getText().toString());
        // Tapping ll_city opens the edit dialog for the nickname.
        SignInTest.tap(info, R.id.ll_city);
        editDialog("跑腿小李");
        // The new nickname shows at once, before anything has been saved.
        assertEquals("跑腿小李", nick.getText().toString());

        // a picture from the album
        SignInTest.tap(info, R.id.iv_headportrait);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the chooser picks from the album, which starts ACTION_PICK.
        shadowOf(choose).clickOnItem(1);
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The bytes include the user id, so the upload can be found among all stored pictures.
        byte[] bytes = ("picture of " + SharedUtil.getString("userid")).getBytes(StandardCharsets.UTF_8);
        // Registers the picture's content so the app can read it through the content resolver.
        shadowOf(info.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(bytes));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        // tv_title02 saves both changes; the screen finishes once the server has answered.
        SignInTest.tap(info, R.id.tv_title02);
        await(info::isFinishing);
        Store.User u = me();
        assertEquals("跑腿小李", u.nick);
        assertEquals("跑腿小李", SharedUtil.getString("nick"));
        String uploaded = null;
        synchronized (store()) {
            for (java.util.Map.Entry<String, com.fenvobex.standin.Request.Upload> e : store().pictures.entrySet()) {
                if (java.util.Arrays.equals(bytes, e.getValue().bytes)) uploaded = e.getKey();
            }
        }
        // The avatar path ends with the key under which the server stored these exact bytes.
        assertTrue(u.headPic.endsWith("/Uploads/Pic/" + uploaded + ".jpg"));
    }

    @Test
    public void myLevelShowsTheRecordTheServerKeeps() {
        signUp("小王");
        synchronized (store()) {
            me().ordersGot = 25;
        }
        openMyTab();
        // The test waits until the my tab has saved the server's count as "jiedan", so the level
        // screen built next can show 25.
        await(() -> "25".equals(SharedUtil.getString("jiedan")));
        MyLevelAc level = Robolectric.buildActivity(MyLevelAc.class).setup().get();
        assertEquals("小王", ((TextView) level.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("接单:\t25", ((TextView) level.findViewById(R.id.tv_jiedan)).getText().toString());
        // With 25 orders taken, the level is expected to read "LV见习新秀".
        assertEquals("LV见习新秀", ((TextView) level.findViewById(R.id.tv_level)).getText().toString());
        SignInTest.tap(level, R.id.img_search);
        Intent help = shadowOf(level).getNextStartedActivity();
        assertEquals(ShuoMingAc.class.getName(), help.getComponent().getClassName());
        // The help screen is started with type 6.
        assertEquals(6, help.getIntExtra("type", 0));
    }

    @Test
    public void aTooLongNicknameIsRefusedAndALostSessionAsksSignIn() {
        signUp("小王");
        MyInfoAc info = Robolectric.buildActivity(MyInfoAc.class).setup().get();
        SignInTest.tap(info, R.id.ll_city);
        // Twenty-one characters, one over the limit that the toast states.
        editDialog("一二三四五六七八九十一二三四五六七八九十一");
        SignInTest.tap(info, R.id.tv_title02);
        await(() -> "昵称不能超过20个字".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open and the server's nick is unchanged.
        assertFalse(info.isFinishing());
        assertEquals("小王", me().nick);

        // signed in on another device since: the my tab's request sends this one to sign-in
        synchronized (store()) {
            // A new server-side sign-in for this user, after which the saved session no longer
            // works.
            store().signIn(me());
        }
        openMyTab();
        // A one-slot array lets the lambda keep the intent it found.
        Intent[] login = new Intent[1];
        await(() -> (login[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LoginAc.class.getName(), login[0].getComponent().getClassName());
    }
}
