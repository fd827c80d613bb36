package com.fenvobex.ipaotui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvobex.ipaotui.MyApp;

/**
 * 用户和会话等设置，存放在应用默认的SharedPreferences里（如"userid"、"usertoken"、"city_id"）。
 * 没有存过的字符串读出""，整数读出0。
 */
public class SharedUtil {

    private static SharedPreferences getSp() {
        Context context = MyApp.getInstance();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return getSp().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }
}
