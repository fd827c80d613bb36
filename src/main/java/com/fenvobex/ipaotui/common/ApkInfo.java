/*
 * Plain holder for one package's metadata as filled by ApkHelper.getApkInfo; signature and
 * permissions can be null.
 */
package com.fenvobex.ipaotui.common;

import android.graphics.drawable.Drawable;

public class ApkInfo {

    public String   packageName;
    public int      versionCode;
    public String   versionName;
    public Drawable icon;
    public String   name;
    public String   signature;
    public String[] permissions;
}
