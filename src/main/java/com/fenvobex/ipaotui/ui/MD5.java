/*
 * Thin static alias that passes straight through to MD5Util.MD5encode.
 */
package com.fenvobex.ipaotui.ui;

import com.fenvobex.ipaotui.util.MD5Util;

/**
 * 旧版页面用的名字，转给MD5Util。
 */
public class MD5 {

    public static String stringToMD5(String source) {
        return MD5Util.MD5encode(source);
    }
}
