/*
 * Keeps JPush resumed during the day by waking this service again through a repeating alarm.
 * onCreate schedules the alarm only when a "userid" is stored; otherwise the service stops at
 * once. Each start reads the current hour: from 7 to 22 it resumes push, otherwise it clears
 * mAlarmManager and stops. onDestroy cancels the alarm only while that field is still set.
 */
package com.fenvobex.ipaotui.jpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;

public class PushLongTimeService extends Service {
    public static String TAG = PushLongTimeService.class.getSimpleName();
    /**
     * Non-null only after service() has run in this instance and the night branch has not cleared
     * it; onDestroy uses it to decide whether to cancel.
     */
    AlarmManager mAlarmManager = null;
    PendingIntent mPendingIntent = null;
    Context mContext;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        Log.e(TAG, "onCreate");
        // No stored "userid" means no alarm is scheduled and the service ends right away.
        if (!TextUtils.isEmpty(SharedUtil.getString("userid"))) {
            service();
        } else {
            stopSelf();
        }
    }

    /**
     * 唤醒开启服务
     */
    private void service() {
        Log.e(TAG, "唤醒开启service");
        Intent intent = new Intent(getApplicationContext(),PushLongTimeService.class);
        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Uses request code 0 and an intent for the same component, so the one rebuilt in
        // onDestroy matches it and cancel removes this alarm.
        mPendingIntent = PendingIntent.getService(this,0,intent,0);
        long now = System.currentTimeMillis();
        // An RTC alarm does not wake a sleeping device. The first start is due now and later ones
        // come every Http.one milliseconds, at inexact times.
        mAlarmManager.setInexactRepeating(AlarmManager.RTC,now,Http.one,mPendingIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand///startId=" + startId);

        String time = DateUtils.getNowTime();
        // Takes characters 11 and 12 of the time string as the hour, so the text from getNowTime
        // must carry a two-digit hour at that position.
        int hour = Integer.valueOf(time.substring(11, 13));

        Log.e(TAG, "---hour=" + hour+"----time="+time);

        // Worked bounds: hour 7 and hour 22 resume push, while hours 6 and 23 take the stop
        // branch, so push is resumed from 07:00 to 22:59.
        if (hour > 6 && hour < 23) {
            String isPushStopped = SharedUtil.getString("push_close");

            Log.e(TAG, "isPushStopped=" + JPushInterface.isPushStopped(MyApp.getInstance()));
            // Resumes push on every daytime start; the logs around it record the stopped state
            // before and after.
            JPushInterface.resumePush(mContext);
            Log.e(TAG, "isPushStopped=" + JPushInterface.isPushStopped(MyApp.getInstance()));

        } else {
            // Keep the repeating alarm so the service wakes again in the morning.
            mAlarmManager = null;
            stopSelf();
        }

        // The system will not recreate the service after killing it; later starts come only from
        // the alarm.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");

        // Cancellation happens only if this instance scheduled the alarm, which is the logged-in
        // path, and did not stop for night hours.
        if (mAlarmManager != null) {
            Log.e(TAG, "onDestroy取消唤醒");
            Intent intent = new Intent(getApplicationContext(),PushLongTimeService.class);
            mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            mPendingIntent = PendingIntent.getService(this,0,intent,0);
            mAlarmManager.cancel(mPendingIntent);
        }
    }
}
