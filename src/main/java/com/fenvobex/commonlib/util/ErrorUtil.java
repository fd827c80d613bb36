/*
 * Joins location, code and content into one error-level log line under the tag ErrorUtil; no
 * network call is made.
 */
package com.fenvobex.commonlib.util;

import android.util.Log;

/**
 * 语音合成等失败的记录（没有上报接口，写入日志）。
 */
public class ErrorUtil {

    public static void uploadError(String where, String code, String content) {
        Log.e("ErrorUtil", where + " 错误码:" + code + " 内容:" + content);
    }
}
