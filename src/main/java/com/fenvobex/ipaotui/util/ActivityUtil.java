/*
 * Static registry of open activities, plus app-wide helpers. Activities join the activitys list
 * through AddActivity; FinishActivity closes and unregisters one, and ExitApp finishes every
 * registered one and empties the list. mSavePath is computed once, when the class is first loaded,
 * using MyApp's instance.
 */
package com.fenvobex.ipaotui.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.fenvobex.ipaotui.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面（BaseActivity在onCreate里登记），用来关闭单个页面或退出全部页面；另有版本号、
 * 是否安装某应用和下载保存目录。
 */
public class ActivityUtil {

    /** 已登记且还没有经这里关闭的页面，按打开顺序 */
    public static List<Activity> activitys = new ArrayList<Activity>();

    /** 下载的安装包、分享图片、拍照、语音等文件的保存目录（应用自己的外部文件目录） */
    public static String mSavePath = savePath();

    private static String savePath() {
        Context context = MyApp.getInstance();
        // If MyApp has no instance yet, or external storage is unavailable so getExternalFilesDir
        // returns null, the path falls back to "ipaotui" at the external storage root.
        File dir = context == null ? null : context.getExternalFilesDir(null);
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), "ipaotui");
        }
        return dir.getPath();
    }

    public static void AddActivity(Activity activity) {
        // Registering the same activity twice keeps a single entry.
        if (!activitys.contains(activity)) {
            activitys.add(activity);
        }
    }

    /**
     * 关闭一个页面并取消登记
     */
    public static void FinishActivity(Activity activity) {
        activitys.remove(activity);
        activity.finish();
    }

    /**
     * 关闭所有登记的页面。进程不在这里结束，需要时由调用方结束。
     */
    public static void ExitApp(Context context) {
        // The loop runs over a copy, so the list may change while activities are finishing without
        // breaking the loop.
        for (Activity activity : new ArrayList<Activity>(activitys)) {
            // Activities that are already finishing are skipped.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activitys.clear();
    }

    /**
     * 本应用的版本名，如"2.3.1"；读不到时返回""
     */
    public static String GetVersion() {
        Context context = MyApp.getInstance();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null, and "" is returned in that case.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 手机上是否装了包名为packageName的应用
     */
    public static boolean isInstallByRead(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            // The lookup succeeds only for an installed package; otherwise NameNotFoundException
            // makes the result false.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
