/*
 * Converts between the server's second-based Unix timestamps, millisecond values and display
 * texts. Several methods build on TimeToLong, which turns a seconds string into milliseconds and
 * uses 0 for anything unparsable. GetAddTime and getDateDistance compare that value with the
 * current clock. Every format uses the device's default time zone; Locale.CHINA only sets the
 * locale.
 */
package com.fenvobex.ipaotui.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间换算。服务端的时间戳是秒；页面上的时间是"yyyy-MM-dd HH:mm"这类文字。
 */
public class DateUtils {

    /**
     * 当前时间戳（秒）
     */
    public static long getUnixStamp() {
        // Integer division drops the milliseconds, so the value is truncated, not rounded.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 当前时间，"yyyy-MM-dd HH:mm:ss"
     */
    public static String getNowTime() {
        // A new SimpleDateFormat is made on each call; one instance is not thread-safe to share.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 秒级时间戳转"yyyy-MM-dd HH:mm"；空的或不是数字的返回""
     */
    public static String TimeToData(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            return timeStampToStr(Long.parseLong(time.trim()));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * 秒级时间戳转"yyyy-MM-dd HH:mm"
     */
    public static String timeStampToStr(long time) {
        // Seconds are multiplied by 1000 because Date expects milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000));
    }

    /**
     * 秒级时间戳转毫秒；不是数字的按0算
     */
    public static long TimeToLong(String time) {
        try {
            // time must not be null, because trim() is called on it before the
            // NumberFormatException handler can help.
            return Long.parseLong(time.trim()) * 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm"开头的时间文字（可带秒）转毫秒；解析不了的返回0
     */
    public static long getdaytime(String time) {
        try {
            // parse(String) reads from the start and ignores trailing text, so "2020-01-02
            // 03:04:05" parses and its seconds are dropped.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 发布时间：一分钟内"刚刚"，一小时内"n分钟前"，一天内"n小时前"，更早的显示日期时间
     */
    public static String GetAddTime(String time) {
        // A result of 0 means the text was not a number, and then no label is produced.
        long add = TimeToLong(time);
        if (add == 0) {
            return "";
        }
        // For a timestamp 1500 s in the past, diff is 1500 and the label is "25分钟前". A timestamp
        // in the future gives a negative diff, which shows as "刚刚".
        long diff = (System.currentTimeMillis() - add) / 1000;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 86400) {
            return diff / 3600 + "小时前";
        }
        // Beyond a day the label falls back to the full date and time, built from the original
        // text.
        return TimeToData(time);
    }

    /**
     * 现在到秒级时间戳end还剩多久，如"3天5小时"、"4小时20分钟"；已经过了的前面带"-"
     */
    public static String getDateDistance(String end) {
        // An unparsable end becomes 0 ms, so diff is the whole time since 1970 as a negative
        // value.
        long diff = TimeToLong(end) - System.currentTimeMillis();
        String sign = diff < 0 ? "-" : "";
        // Remaining time is floored to whole minutes. For example, 3 days 5 h 30 min is 4650
        // minutes: days = 3 and hours = 330 / 60 = 5, giving "3天5小时".
        long minutes = Math.abs(diff) / 60000;
        long days = minutes / 1440;
        long hours = minutes % 1440 / 60;
        if (days > 0) {
            return sign + days + "天" + hours + "小时";
        }
        // Under a day, hours and the remaining minutes are shown, such as "4小时20分钟".
        return sign + hours + "小时" + minutes % 60 + "分钟";
    }
}
