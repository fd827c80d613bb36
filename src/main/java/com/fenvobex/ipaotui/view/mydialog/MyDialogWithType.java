/*
 * A MyDialog whose window type is switched to an overlay type so it can be shown from a context
 * that has no activity window.
 */
package com.fenvobex.ipaotui.view.mydialog;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/**
 * MyDialog 显示为悬浮窗(窗口类型为系统弹窗), 可在广播接收器等没有界面的地方弹出.
 * 需要悬浮窗权限(6.0起由调用方检查 Settings.canDrawOverlays).
 */
public class MyDialogWithType extends MyDialog {

    public MyDialogWithType(Context context) {
        super(context);
        // API 26 and later use TYPE_APPLICATION_OVERLAY; earlier versions use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }
}
