/*
 * Handles JPush broadcasts by logging registration, custom-message and notification-arrival
 * events. When a notification is opened, getOrderInfo stores the pushed type and order id in
 * static fields. A logged-in user, as recorded under "isLogin" in the "userInfo" preferences, is
 * then sent to the order detail screen, or to the main screen when no order id came with the
 * notification. Otherwise both values are saved on MyApp and the login screen is opened.
 */
package com.fenvobex.ipaotui.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.fenvobex.ipaotui.MainActivity;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.my.LoginActivity;
import com.fenvobex.ipaotui.order.OrderDetailActivity;
import com.fenvobex.ipaotui.ui.UIHelper;

public class MyReceiver extends BroadcastReceiver{
	private static final String TAG = "MyReceiver";
	/**
	 * Static so the values outlive this receiver instance; getOrderInfo writes them and onReceive
	 * reads them afterwards.
	 */
	static String orderId = "";
	static String type = "";
	private SharedPreferences _sp;
	@Override
	public void onReceive(Context context, Intent intent) {
		_sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		System.out.println("  MyReceiver.........   ");
		Bundle bundle = intent.getExtras();
		if(JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())){
			
		     String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		     Log.d(TAG, "接收Registration Id : " + regId);
		     
		} else if(JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())){
			
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		    Log.d(TAG, "接收UnRegistration Id : " + regId);
		    
		} else if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())){
			
			 Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())){

			Log.d(TAG, "接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);

		} else if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){

			// This log runs before getOrderInfo, so it shows the order id left by the previous
			// opened notification.
			Log.d(TAG, "用户点击打开了通知,新闻id号:"+orderId);
	    	 
			//打开自定义的Activity
			getOrderInfo(bundle);
	    	 // A missing isLogin preference counts as logged out.
	    	 if(_sp.getBoolean("isLogin", false)){
	    		 if(orderId.equals("")){
	    			 Intent i = new Intent(context, MainActivity.class);
	       		     // NEW_TASK is needed because a receiver's context is not an Activity.
	       		     i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	       		     context.startActivity(i);
	    		 }else{
	    			 Intent i = new Intent(context, OrderDetailActivity.class);
	       		     i.putExtra("orderId",orderId);
	       		     i.putExtra("isFromHall",true);
	       		     i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	       		     context.startActivity(i);
	    		 }
	    	 }else{
	    		 // The pushed type and order id are kept on MyApp while the user logs in.
	    		 MyApp.getInstance().Jpushtype = type;
	    		 MyApp.getInstance().JpushorderId = orderId;
	    		 UIHelper.showToast(context,"请您先登录", 1);
	    		 Intent i = new Intent(context, LoginActivity.class);
	    		 i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		 context.startActivity(i);
	    	 }

		} else{
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
	/**
	 * Each pass reads the same JPush extra JSON, so the result matches a single read. An absent or
	 * empty bundle keeps the previous values. A bundle without the extra JSON, or a missing type or
	 * order_id, yields "".
	 */
	private static void getOrderInfo(Bundle bundle){
		if(bundle == null){
			return;
		}
	    // The key itself is unused, so each pass repeats the same read of the JPush extra.
	    for (String key : bundle.keySet()) {
	    	String result = bundle.getString("cn.jpush.android.EXTRA");
	    	// A missing extra, or one whose parse result is null, clears both fields and stops the
	    	// loop.
	    	if(result == null || JSON.parseObject(result) == null){
	    		type = "";
	    		orderId = "";
	    		return;
	    	}
			Object typeValue = JSON.parseObject(result).get("type");
			// For example, extra JSON {"type":2,"order_id":123} gives type "2" and orderId "123".
			type = typeValue != null ? typeValue.toString() : "";
			if(JSON.parseObject(result).get("order_id") != null){
				orderId = JSON.parseObject(result).get("order_id").toString();
			}else{
				orderId = "";
			}
	    }
	}
}
