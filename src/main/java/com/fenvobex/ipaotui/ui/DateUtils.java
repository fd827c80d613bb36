/*
 * Null-tolerant wrapper: a null timestamp gives an empty string; otherwise the util DateUtils
 * formatter does the work.
 */
package com.fenvobex.ipaotui.ui;

/**
 * 旧版页面用的名字，转给com.fenvobex.ipaotui.util.DateUtils。
 */
public class DateUtils {

    /**
     * 秒级时间戳转"yyyy-MM-dd HH:mm"；null返回""
     */
    public static String getTime(Long time) {
        return time == null ? "" : com.fenvobex.ipaotui.util.DateUtils.timeStampToStr(time);
    }
}
