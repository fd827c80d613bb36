/*
 * Checks how the app reacts to broadcasts and intents from the push client, the host and the user.
 * These cover push arrivals, openings and connection changes, network and unlock events, the
 * keep-alive and assistant services, the push click screen and the older receiver. Tests build
 * push intents with pushed and deliver them through send, which idles the main looper so the
 * receivers have run. They then read the screens started since the last check through started and
 * of, or search a dialog's views with byText. The shared application is taken fresh and
 * PushReceiver's static dialog is cleared before each test.
 */
package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvobex.ipaotui.activity.HomeAc;
import com.fenvobex.ipaotui.activity.MapOrderDetailAc;
import com.fenvobex.ipaotui.activity.SettingAc;
import com.fenvobex.ipaotui.activity.UMPushAc;
import com.fenvobex.ipaotui.activity.YouHuiQuanAc;
import com.fenvobex.ipaotui.jpush.MyReceiver;
import com.fenvobex.ipaotui.jpush.PushLongTimeService;
import com.fenvobex.ipaotui.jpush.PushReceiver;
import com.fenvobex.ipaotui.my.LoginActivity;
import com.fenvobex.ipaotui.order.OrderDetailActivity;
import com.fenvobex.ipaotui.receiver.NetChangedReceiver;
import com.fenvobex.ipaotui.service.AssistantService;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

/** Push messages, the services, the network receiver, push clicks, announcements. */
public class PushTest extends AppTestBase {

    /**
     * The application under test, set before each test and used for started screens, services,
     * preferences and push state.
     */
    private Application app;

    @Before
    public void fresh() {
        app = RuntimeEnvironment.getApplication();
        // myDialog is static, so without this a dialog left by an earlier test would break the
        // assertNull checks.
        PushReceiver.myDialog = null; // each test is a new process
    }

    /** The push client's broadcast with its extras, as the host delivers it. */
    private void push(String action, String extra, String alert) {
        send(pushed(action, extra, alert));
    }

    private static Intent pushed(String action, String extra, String alert) {
        // The title is always set. The extras and the alert are added only when given, so a test
        // can send a push that lacks either one.
        Intent i = new Intent(action).putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "爱跑腿");
        if (extra != null) i.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        if (alert != null) i.putExtra(JPushInterface.EXTRA_ALERT, alert);
        return i;
    }

    static void send(Intent i) {
        // Idling the main looper after the broadcast lets the receivers and whatever they post run
        // before the caller asserts.
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screens started since the last call. */
    private List<Intent> started() {
        List<Intent> all = new ArrayList<>();
        // Drains the application's queue of started screens, so each call returns only those
        // started since the previous call.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) all.add(i);
        return all;
    }

    private static Intent of(List<Intent> started, Class<?> cls) {
        // Intents without a component, such as the overlay-permission request, are skipped.
        // Returns the first match, or null when no started screen is of that class.
        for (Intent i : started) if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        return null;
    }

    static TextView byText(View v, String text) {
        // Depth-first in child order: returns v itself when its text matches exactly, otherwise
        // the first match among its children, or null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
            TextView t = byText(((ViewGroup) v).getChildAt(k), text);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void arrivingOrderPushIsAnnouncedAndItsDialogOpensTheOrder() {
        SharedUtil.putString("userid", "7");
        String order = "{\"order_id\":\"88\",\"type\":\"askOrderOK\"}";
        // Without overlay permission the push only toasts and asks for the permission page for
        // this package. The same push is then sent again with permission granted.
        ShadowSettings.setCanDrawOverlays(false);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, order, "订单状态有更新");
        assertTrue(ShadowToast.showedToast("没有悬浮窗权限!!!"));
        Intent ask = started().get(0);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals("package:com.fenvobex.ipaotui", ask.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, order, "订单状态有更新");
        Dialog d = PushReceiver.myDialog;
        assertTrue(d.isShowing());
        View root = d.getWindow().getDecorView();
        assertNotNull(byText(root, "跑腿师傅订单已送达，请求确认"));
        // The one toast counted is the permission toast from the first push; the second push added
        // none.
        assertEquals(1, ShadowToast.shownToastCount()); // the announcement went through: no error toast
        byText(root, "订单详情").performClick();
        assertFalse(d.isShowing());
        Intent detail = of(started(), MapOrderDetailAc.class);
        assertEquals("88", detail.getStringExtra("order_id"));
        // The detail screen receives the push's order id 88 and the type yi_fa.
        assertEquals("yi_fa", detail.getStringExtra("type"));
    }

    @Test
    public void pushRulesGiveUpTextNoTextAndSignedOut() {
        ShadowSettings.setCanDrawOverlays(true);
        // With no user id stored, the push is answered with a signed-out toast and no dialog is
        // made.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"order_id\":\"9\",\"type\":\"give_receive\"}", "x");
        assertEquals("还没登录!!!", ShadowToast.getTextOfLatestToast());
        assertNull(PushReceiver.myDialog);

        SharedUtil.putString("userid", "7");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"order_id\":\"9\",\"type\":\"give_receive\"}", "x");
        assertNotNull(byText(PushReceiver.myDialog.getWindow().getDecorView(), "跑腿师傅请求放弃订单，请及时处理"));
        // a push without a text: the announcement fails and says so, the dialog still shows
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"order_id\":\"9\",\"type\":\"lootOrderOK\"}", null);
        assertTrue(ShadowToast.showedToast("语音合成失败,错误码: 1"));
        assertTrue(PushReceiver.myDialog.isShowing());
    }

    @Test
    public void openedCouponNoticeOpensOnlyTheCoupons() {
        SharedUtil.putString("userid", "7");
        // An opened coupon notice with an empty order id must start exactly one screen, the coupon
        // list, and show no dialog.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"order_id\":\"\",\"type\":\"coupon_notice\"}", "您有代金券即将过期");
        List<Intent> opened = started();
        assertEquals(1, opened.size());
        assertNotNull(of(opened, YouHuiQuanAc.class));
        assertNull(PushReceiver.myDialog);
    }

    @Test
    public void lostPushConnectionStartsTheKeepAliveService() {
        SharedUtil.putString("userid", "7");
        // A connected change toasts and stores push_close as 1. A lost connection empties it and
        // starts PushLongTimeService.
        send(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
        assertEquals("爱跑腿用户端推送已连接", ShadowToast.getTextOfLatestToast());
        assertEquals("1", SharedUtil.getString("push_close"));

        send(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false));
        assertEquals("", SharedUtil.getString("push_close"));
        Intent svc = shadowOf(app).getNextStartedService();
        assertEquals(PushLongTimeService.class.getName(), svc.getComponent().getClassName());

        JPushInterface.stopPush(app);
        // Push is stopped first, so the service's start shows whether it resumes push or stops
        // itself. It schedules a repeating alarm of Http.one that restarts the service.
        ServiceController<PushLongTimeService> c = Robolectric.buildService(PushLongTimeService.class, svc).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(Http.one, alarm.interval);
        assertEquals(PushLongTimeService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Day means hours 7 to 22. At 23:10 or 6:30 it is night, push stays stopped and the
        // service stops itself. The branch checked depends on the clock when the test runs.
        int hour = LocalTime.now().getHour();
        boolean day = hour > 6 && hour < 23; // push is resumed by day, the service stops itself at night
        assertEquals(!day, JPushInterface.isPushStopped(app));
        assertEquals(!day, shadowOf(c.get()).isStoppedBySelf());
        c.destroy();
        // stopped by day, the alarm is cancelled; stopped for the night, it wakes the service again in the morning
        ShadowAlarmManager.ScheduledAlarm left = alarms.peekNextScheduledAlarm();
        assertEquals(!day, left != null);

        // With the user id emptied, the service stops itself on create and leaves the alarm found
        // above as it was.
        SharedUtil.putString("userid", "");
        PushLongTimeService signedOut = Robolectric.buildService(PushLongTimeService.class).create().get();
        assertTrue(shadowOf(signedOut).isStoppedBySelf());
        assertSame(left, alarms.peekNextScheduledAlarm());
        // Undoes the stopPush above.
        JPushInterface.resumePush(app);
    }

    @Test
    public void assistantServiceRunsInTheForeground() {
        // Creating the service puts it in the foreground with notification id 6666 and starts
        // AssistantService. Destroying it must stop the foreground.
        ServiceController<AssistantService> c = Robolectric.buildService(AssistantService.class).create();
        assertEquals(6666, shadowOf(c.get()).getLastForegroundNotificationId());
        assertEquals(AssistantService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        c.destroy();
        assertTrue(shadowOf(c.get()).isForegroundStopped());
    }

    /** The host changes the network (a type, or none) and says so. */
    static void network(Integer type) {
        // A null type leaves no active network. Any other type becomes a connected network of that
        // type, announced by the connectivity broadcast.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type == null
                ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void networkChangesSetTheTypeAndUnlockResumesPush() {
        // Wi-Fi sets wifi and mobile sets gprs. Losing the network toasts and keeps the last type,
        // gprs.
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals("wifi", NetChangedReceiver.nettype);
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals("gprs", NetChangedReceiver.nettype);
        network(null);
        assertEquals("世界上最遥远的距离就是没有网络!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("gprs", NetChangedReceiver.nettype);

        JPushInterface.stopPush(app);
        // Unlocking the device must resume a stopped push.
        send(new Intent(Intent.ACTION_USER_PRESENT));
        assertFalse(JPushInterface.isPushStopped(app));

        // an open screen listens too, until it closes
        ActivityController<SettingAc> screen = Robolectric.buildActivity(SettingAc.class).setup();
        Intent screenOn = new Intent(Intent.ACTION_SCREEN_ON);
        // SettingAc's receiver must be registered for screen-on while the screen lives and be gone
        // once it is destroyed.
        assertTrue(shadowOf(app).getReceiversForIntent(screenOn).contains(screen.get().receiver));
        screen.destroy();
        assertFalse(shadowOf(app).getReceiversForIntent(screenOn).contains(screen.get().receiver));
    }

    @Test
    public void pushClickOpensHomeWithThePushExtras() {
        // UMPushAc finishes at once and forwards its type extra to HomeAc with
        // FLAG_ACTIVITY_CLEAR_TOP set.
        UMPushAc click = Robolectric.buildActivity(UMPushAc.class, new Intent(app, UMPushAc.class).putExtra("type", "coupon_notice")).setup().get();
        assertTrue(click.isFinishing());
        Intent home = shadowOf(click).getNextStartedActivity();
        assertEquals(HomeAc.class.getName(), home.getComponent().getClassName());
        assertEquals("coupon_notice", home.getStringExtra("type"));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void olderReceiverOpensTheOrderOrAsksToSignIn() {
        // the older version's receiver takes no push of the client: its host sends to it by name
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).commit();
        send(pushed(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"order_id\":\"66\",\"type\":\"lootOrderOK\"}", "订单已被抢")
                .setClass(app, MyReceiver.class));
        Intent detail = of(started(), OrderDetailActivity.class);
        // Signed in, the order opens as OrderDetailActivity with orderId 66 and isFromHall true.
        assertEquals("66", detail.getStringExtra("orderId"));
        assertTrue(detail.getBooleanExtra("isFromHall", false));

        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("isLogin", false).commit();
        send(pushed(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"order_id\":\"67\",\"type\":\"lootOrderOK\"}", "订单已被抢")
                .setClass(app, MyReceiver.class));
        // Signed out, it asks to sign in and keeps order 67 and its type on MyApp for after the
        // sign-in.
        assertNotNull(of(started(), LoginActivity.class));
        assertTrue(ShadowToast.showedToast("请您先登录"));
        assertEquals("67", MyApp.getInstance().JpushorderId);
        assertEquals("lootOrderOK", MyApp.getInstance().Jpushtype);
    }

    @Test
    public void olderReceiverOpensAPushWithoutTypeOrExtras() {
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).commit();
        // A push with an order id but no type still opens that order.
        send(pushed(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"order_id\":\"68\"}", "订单状态有更新")
                .setClass(app, MyReceiver.class));
        assertEquals("68", of(started(), OrderDetailActivity.class).getStringExtra("orderId"));
        // a push without extras names no order: the main screen opens
        send(pushed(JPushInterface.ACTION_NOTIFICATION_OPENED, null, "爱跑腿有新活动").setClass(app, MyReceiver.class));
        assertNotNull(of(started(), MainActivity.class));
    }
}
