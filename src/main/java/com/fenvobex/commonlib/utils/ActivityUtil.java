/*
 * Library-facing names that delegate to the app's ActivityUtil.
 */
package com.fenvobex.commonlib.utils;

import android.app.Activity;

/**
 * 库里页面用的名字，转给com.fenvobex.ipaotui.util.ActivityUtil。
 */
public class ActivityUtil {

    public static void FinishAct(Activity activity) {
        com.fenvobex.ipaotui.util.ActivityUtil.FinishActivity(activity);
    }

    /**
     * 关闭所有登记的页面并结束进程（没有登记的页面，如协议页，也随进程关闭）
     */
    public static void ExitApp() {
        // Runs before killProcess so the registered pages are finished first.
        com.fenvobex.ipaotui.util.ActivityUtil.ExitApp(null);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
