/*
 * Keeps the search history as one string under a fixed key in a private preferences file. writeLog
 * reads the current value, appends with ";" and commits. clearLog removes the key, so readLog
 * falls back to "".
 */
package com.fenvobex.ipaotui.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvobex.ipaotui.MyApp;

/**
 * 搜索历史：存成一个以";"隔开的字符串，新的在后
 */
public class HistroyLog {

	private static final String KEY = "search_history";

	private static SharedPreferences prefs() {
		return MyApp.getInstance().getSharedPreferences("histroy_log", Context.MODE_PRIVATE);
	}

	/**
	 * 全部历史；没有时返回""
	 */
	public static String readLog() {
		return prefs().getString(KEY, "");
	}

	/**
	 * 记下一条，放在最后
	 */
	public static void writeLog(String info) {
		String old = readLog();
		// Duplicates are kept, so writing "a" twice gives "a;a", and an entry that itself contains
		// ";" reads back as two entries.
		prefs().edit().putString(KEY, old.length() == 0 ? info : old + ";" + info).commit();
	}

	public static void clearLog() {
		prefs().edit().remove(KEY).commit();
	}
}
