// Stand-in for the JPush Android client (not served by any registry): push state kept in memory; pushes reach the app as the broadcasts below.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The push service is the host: it delivers a push as a broadcast with one of the ACTION_* actions
 * and the EXTRA_* extras. This class keeps the client's own state (stopped or not).
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    /** The JSON of the push's own fields (MyReceiver also reads it by this literal name). */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static boolean pushStopped = false;

    /** Page statistics belong to the push server; the stand-in records nothing. */
    public static void onResume(Context context) {
    }

    /** Page statistics belong to the push server; the stand-in records nothing. */
    public static void onPause(Context context) {
    }

    public static synchronized void resumePush(Context context) {
        pushStopped = false;
    }

    public static synchronized void stopPush(Context context) {
        pushStopped = true;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /**
     * Which alias reaches which device is the push server's business (the host addresses its
     * broadcasts itself); the client answers the callback with code 0 on the main thread.
     */
    public static void setAliasAndTags(Context context, final String newAlias, Set<String> newTags,
                                       final TagAliasCallback callback) {
        final Set<String> kept = newTags == null ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new LinkedHashSet<>(newTags));
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, newAlias, kept);
                }
            });
        }
    }
}
