/*
 * On every broadcast it receives, records the active connection type in the static nettype, or
 * shows a toast when no network is available. Then, for screen-on, screen-off and unlock actions,
 * it resumes JPush and logs whether push is stopped. The network check runs for every intent,
 * whatever its action.
 */
package com.fenvobex.ipaotui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

public class NetChangedReceiver extends BroadcastReceiver {
	/**
	 * Shared static read by other code; it is null until a broadcast arrives with an available
	 * network. It keeps its last value when the network drops or the type is neither mobile nor
	 * Wi-Fi.
	 */
	static public String nettype;// 网络类型

	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = manager.getActiveNetworkInfo();

		// A null result from getActiveNetworkInfo and an unavailable network both lead to the
		// toast.
		if (netInfo != null && netInfo.isAvailable()) { // 有网络
			int net = netInfo.getType();

			if (net == ConnectivityManager.TYPE_MOBILE) {
				nettype = "gprs";

			}
			if (net == ConnectivityManager.TYPE_WIFI) {
				nettype = "wifi";

			}
		} else {
			// 没有网络
			Toast.makeText(context, "世界上最遥远的距离就是没有网络!!!",
					Toast.LENGTH_SHORT).show();
		}

		String action = intent.getAction();

		// Each screen action resumes JPush, so push stays running whether the screen turns on,
		// turns off or is unlocked.
		if (action.equals(Intent.ACTION_SCREEN_ON)) {
			// 屏幕点亮
			JPushInterface.resumePush(context);
			Log.e("开始定位", "//推送4"+JPushInterface.isPushStopped(context));

		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			// 屏幕blank
			JPushInterface.resumePush(context);
			Log.e("开始定位", "//推送5"+JPushInterface.isPushStopped(context));

			JPushInterface.resumePush(context);

		} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
			// 屏幕解锁

			JPushInterface.resumePush(context);
			Log.e("开始定位", "//推送8"+JPushInterface.isPushStopped(context));

		}
	}


}
