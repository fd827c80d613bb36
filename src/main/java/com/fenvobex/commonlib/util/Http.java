/*
 * Holds a global mall switch and a check on the host package name.
 */
package com.fenvobex.commonlib.util;

import com.fenvobex.ipaotui.MyApp;

/**
 * 库里的开关。接口地址都在com.fenvobex.ipaotui.util.Http。
 */
public class Http {

    /** 是否开通商城，启动时按服务端配置设置 */
    public static boolean isOpenMall = false;

    /**
     * 宿主是不是跑腿用户端（包名最后一段为"ipaotui"）；这个库也给其他应用用
     */
    public static boolean isIPTUser() {
        String packageName = MyApp.getInstance().getPackageName();
        // Compares only the text after the last dot, e.g. "a.b.ipaotui" gives true. A name without
        // dots is compared whole, since lastIndexOf returns -1.
        return packageName.substring(packageName.lastIndexOf(".") + 1).equals("ipaotui");
    }
}
