/*
 * Reads an installed package's metadata through PackageManager into an ApkInfo, and starts system
 * actions: installing an APK file, broadcasting a launcher-shortcut request, and launching
 * activities by action or by explicit component. A static initializer fills apkInfo for the app's
 * own package when the class is first loaded, so MyApp.getInstance() must already return a context
 * by then. All other methods are static and keep no state.
 */
package com.fenvobex.ipaotui.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;

import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;

import java.io.File;

public class ApkHelper {

    /**
     * Stays null if the lookup in getApkInfo fails.
     */
    public static ApkInfo apkInfo = null;

    static {
        if (apkInfo == null) {
            apkInfo = getApkInfo(ApkHelper.getPackageName(MyApp.getInstance()));
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns null if the package is not installed or any lookup throws. Otherwise every field
     * is filled in, except signature when it cannot be read.
     */
    public static ApkInfo getApkInfo(String packageName) {
        ApkInfo apkInfo = null;
        PackageInfo packageInfo = null;

        try {
            Context context = MyApp.getInstance();
            PackageManager pm = context.getPackageManager();
            // Both flags are needed, or signatures and requestedPermissions come back unpopulated.
            packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS);
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);

            apkInfo = new ApkInfo();
            apkInfo.packageName = packageName;
            apkInfo.versionCode = packageInfo.versionCode;
            apkInfo.versionName = packageInfo.versionName;
            apkInfo.icon = applicationInfo.loadIcon(pm);
            apkInfo.name = applicationInfo.loadLabel(pm).toString();
            apkInfo.permissions = packageInfo.requestedPermissions;
        } catch (Exception e) {
            return null;
        }

        // This runs in its own try, so a failure to read the signature still returns the fields
        // filled above.
        try {
            // Only the first signing certificate is kept, in its character-string form.
            if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                apkInfo.signature = packageInfo.signatures[0].toCharsString();
            }
        } catch (Exception e) {

        }

        return apkInfo;
    }

    public static void installAPK(Context context, String fileNameFullPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(fileNameFullPath));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void addToDesktop(Class<?> entryClass) {
        Context context = MyApp.getInstance();

        // The shortcut opens entryClass as a MAIN/LAUNCHER entry.
        Intent intent = new Intent(context, entryClass);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // This is a broadcast, so nothing here confirms that a launcher created the shortcut.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 是否允许重复创建
        shortcut.putExtra("duplicate", false);
        // 设置名字
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        // 快捷图片
        Parcelable iconRes = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        // 设置入口
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        // 发送广播
        context.sendBroadcast(shortcut);
    }

    /**
     * Starts whichever activity resolves the implicit action. startActivity throws
     * ActivityNotFoundException when none matches.
     */
    public static void startApk(Context context, String actionName) {
        Intent intent = new Intent();
        intent.setAction(actionName);
        context.startActivity(intent);
    }

    /**
     * Explicit launch of a named activity in another package, with the MAIN action.
     */
    public static void startApk(Context context, String packageName, String activityFullName) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName(packageName, activityFullName);
        intent.setComponent(comp);
        intent.setAction("android.intent.action.MAIN");
        context.startActivity(intent);
    }

}
