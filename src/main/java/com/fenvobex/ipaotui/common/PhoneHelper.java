/*
 * Static wrappers over Android system services and app helpers, with no shared state between
 * calls: a connectivity check, the wireless settings page, dialling and screen width through app
 * utilities, and the external storage state.
 */
package com.fenvobex.ipaotui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import com.fenvobex.ipaotui.util.DipPxUtil;
import com.fenvobex.ipaotui.util.Http;

/**
 * 手机相关：网络状态、网络设置页、拨号、屏幕宽度、SD卡
 */
public class PhoneHelper {

	/**
	 * 当前有连上的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service is treated as offline.
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		// The network must be connected; no active network, or one that is still connecting,
		// counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 打开系统的网络设置页
	 */
	public static void showNetworkActivity(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	/**
	 * 拨号（打开拨号盘填好号码）
	 */
	public static void tel(Activity activity, String phone) {
		Http.callphone(activity, phone);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getWindowWidth(Activity activity) {
		return DipPxUtil.getScreenWidth(activity);
	}

	/**
	 * SD卡已挂载可用
	 */
	public static boolean isExternalStorageMounted() {
		// Only a read-write mount counts; MEDIA_MOUNTED_READ_ONLY and every other state return
		// false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
