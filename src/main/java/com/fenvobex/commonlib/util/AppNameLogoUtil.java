/*
 * Returns the host application's label, loaded through the package manager and converted to a
 * String.
 */
package com.fenvobex.commonlib.util;

import android.content.Context;

/**
 * 宿主应用的名称。
 */
public class AppNameLogoUtil {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
