/*
 * Runs as a foreground service so the system keeps its process at higher priority. onCreate calls
 * the static startForeground, which posts a notification and also starts this service with
 * startService. Binding returns null, so clients can only start it.
 */
package com.fenvobex.ipaotui.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class AssistantService extends Service {
    private static int pid = android.os.Process.myPid();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(this);
        Log.e("AssistantService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true removes the foreground notification before the service stops.
        stopForeground(true);
        stopSelf();
        Log.e("AssistantService", "onDestroy");
    }

    /**
     * 提升service的优先级
     *
     * @param service Service
     */
    public static void startForeground(Service service) {
        // Accepts any Service, so another service can raise itself the same way. It posts an empty
        // Notification under id 6666. If AssistantService is already running, the startService
        // call reaches onStartCommand rather than onCreate.
        Notification notification = new Notification();
        service.startForeground(6666, notification);
        Intent intent = new Intent(service, AssistantService.class);
        service.startService(intent);
        Log.e("AssistantService", "startForeground");
    }
}
