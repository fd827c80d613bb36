/*
 * Logs a user in with a phone number and a verification code, in two steps that share one async
 * pipeline. The send-code button posts the phone to the code endpoint and starts a 60-second
 * countdown. The confirm button posts the phone, the code and device details to the fast-login
 * endpoint. The _type field chooses which request asyncGetData builds and how onPostAsyncTask
 * handles the answer. On success the user is stored in the app, the local database and two
 * preference files, the chat service is logged in and a disconnect listener is registered; a reply
 * with code 1111 hands the phone and code to QuickRegisterActivity instead.
 */
package com.fenvobex.ipaotui.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.util.NetUtils;
import com.fenvobex.ipaotui.MainActivity;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.AsyncActivity;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.common.StringHelper;
import com.fenvobex.ipaotui.db.UserDB;
import com.fenvobex.ipaotui.model.ObjGps;
import com.fenvobex.ipaotui.model.ObjServer;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.CustomButton;
import com.fenvobex.ipaotui.widget.WidgetEdit;
import com.fenvobex.ipaotui.widget.WidgetEditAddBtn;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QuickLoginActivity extends AsyncActivity implements
		View.OnClickListener {
	/**
	 * Server reply of the last login request (mode 1), written by asyncGetData and read again by
	 * onPostAsyncTask; null there means the post returned nothing.
	 */
	private ResultJSON resultJSON;
	/**
	 * sp ("ipaotui") receives the isService flag; _sp ("userInfo") receives headpic and isLogin,
	 * and the disconnect listener resets isLogin in it.
	 */
	private SharedPreferences sp, _sp;
	private WidgetEditAddBtn wdg1;
	private InputMethodManager imm;
	private TelephonyManager telephonemanage;
	/**
	 * Verification code copied from the second field on confirm; it is sent with the login and
	 * forwarded to the register screen.
	 */
	private String _code = "";
	/**
	 * Head picture of the logged-in user, set in asyncGetData so onPostAsyncTask can write it to
	 * _sp.
	 */
	private String _headpic;
	/**
	 * 0 = request a code, 1 = log in; both async methods switch on it, so onClick must set it
	 * before calling runAsyncTask.
	 */
	private int _type = 0;
	private MyCount myCount;
	/**
	 * Static, so it outlives this activity and lets a later login remove the listener an earlier
	 * one added.
	 */
	private static MyConnectionListener connectionListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("ipaotui", MODE_PRIVATE);
		_sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		telephonemanage = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		setTitle(getResources().getString(R.string.quicklogin));
		setViews();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_quicklogin;
	}

	@Override
	protected void onDestroy() {
		// Cancelled here so the timer stops changing the send button once the activity is gone.
		if (myCount != null) {
			myCount.cancel();
			myCount = null;
		}
		super.onDestroy();
	}

	/**
	 * 设置页面功能控件
	 */
	public void setViews() {
		wdg1 = (WidgetEditAddBtn) findViewById(R.id.wdg1);
		wdg1.setInputType(InputType.TYPE_CLASS_PHONE);
		wdg1.setBtnOnClick(this);
		CustomButton btn = (CustomButton) findViewById(R.id.btnComfirm);
		btn.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the press (ACTION_DOWN) finishes with RESULT_CANCELED, so the caller can tell a
			// back-out from the RESULT_FIRST_USER set on success.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				setResult(RESULT_CANCELED);
				this.finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	public void btnNextClick(View v) {

	}

	@Override
	protected String asyncGetData(String... params) throws Exception {
		String result = "";
		// Mode 0 returns the reply State, or "" when the post returns null; onPostAsyncTask treats
		// anything but "Success" as a failure.
		switch (_type) {
		case 0:
			String phone = params[0].toString();
			List<NameValuePair> paramCode = new ArrayList<NameValuePair>();
			paramCode.add(new BasicNameValuePair("phone", phone));
			// The key value tells the code endpoint which purpose the code is requested for.
			paramCode.add(new BasicNameValuePair("key", "fast_login"));
			ResultJSON obj = HttpHelper.post(CommonString.CheckMSGUrl,
					paramCode, this);
			if (obj != null) {
				result = obj.State;
			}
			break;
		case 1:
			String miei = telephonemanage.getDeviceId();
			String login_system = "Android" + Build.VERSION.RELEASE;
			String device_model = Build.MODEL;

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("bound_phone", params[0].toString()));
			param.add(new BasicNameValuePair("code", _code));
			param.add(new BasicNameValuePair("device_model", StringHelper
					.getUrlText(device_model, false)));
			param.add(new BasicNameValuePair("login_system", StringHelper
					.getUrlText(login_system, false)));
			param.add(new BasicNameValuePair("miei", StringHelper.getUrlText(
					miei, false)));
			resultJSON = HttpHelper.post(CommonString.FastLoginWithPhoneUrl,
					param, QuickLoginActivity.this);
			if (resultJSON != null) {
				// The data JSON is parsed three times: once as the user, then its "server" and
				// "gps" members separately, which are attached to that user.
				if (resultJSON.State.equals("Success")) {
					ObjUser user = JSON.parseObject(resultJSON.data,
							ObjUser.class);
					ObjServer server = JSON.parseObject(
							JSON.parseObject(resultJSON.data).getString(
									"server"), ObjServer.class);
					user.setServer(server);
					ObjGps gps = JSON.parseObject(JSON.parseObject(
							resultJSON.data).getString("gps"), ObjGps.class);
					user.setGps(gps);
					MyApp.getInstance().setUser(user);
					UserDB userDB = new UserDB(this);
					userDB.setUser(user);
					SharedPreferences.Editor editor = sp.edit();
					// isService is true only when server_state is exactly "1".
					if (user.server_state.equals("1")) {
						editor.putBoolean("isService", true);
					} else {
						editor.putBoolean("isService", false);
					}
					editor.commit();
					_headpic = user.head_pic;
				}
				result = resultJSON.State;
			}
			break;
		}
		return result;
	}

	@Override
	protected void onPostAsyncTask(String result) {
		switch (_type) {
		case 0:
			// Any earlier countdown is cancelled first, so pressing send again restarts the wait
			// instead of running two timers on one button.
			if (result.equals("Success")) {
				if (myCount != null) {
					myCount.cancel();
				}
				myCount = new MyCount(60000, 1000);
				myCount.start();
				UIHelper.showToast(QuickLoginActivity.this, "发送成功！");
			} else {
				UIHelper.showToast(QuickLoginActivity.this, "发送失败！");
			}
			break;
		case 1:
			// The string result is not used in this mode; the decision rests on the stored
			// resultJSON.
			if (resultJSON == null) {
				UIHelper.showToast(QuickLoginActivity.this, "登录失败！");
				break;
			}
			if (resultJSON.State.equals("Success")) {
				UIHelper.showToast(QuickLoginActivity.this, resultJSON.info);
				MyApp.getInstance().downloadChatListImg(this);
				SharedPreferences.Editor editor = _sp.edit();
				editor.putString("headpic", _headpic);
				editor.putBoolean("isLogin", true);
				editor.commit();
				// Chat login happens only when the helper reports no session; it uses the stored
				// user's id, and a success loads all conversations.
				if(!DemoHXSDKHelper.getInstance().isLogined()){
					EMChatManager.getInstance().login(MyApp.getInstance().getUser_2().user_id, "123456", new EMCallBack() {
												
												@Override
												public void onSuccess() {
													EMChatManager.getInstance().loadAllConversations();
												}
												
												@Override
												public void onProgress(int progress, String status) {
												}
												
												@Override
												public void onError(int code, String message) {
												}
											});
				}
				
				// The old listener is removed before the new one is added, so repeated logins
				// leave only one registered.
				if (connectionListener != null) {
					EMChatManager.getInstance().removeConnectionListener(connectionListener);
				}
				connectionListener = new MyConnectionListener();
				EMChatManager.getInstance().addConnectionListener(connectionListener);
				
				setResult(RESULT_FIRST_USER);
				finish();
			} else {
				// Code 1111 opens QuickRegisterActivity with the phone and code; any other failure
				// just shows the server's info text.
				if(resultJSON.code.equals("1111")){
					startActivity(new Intent(this, QuickRegisterActivity.class).putExtra("bound_phone", wdg1.getValue())
							.putExtra("code", _code));
				}else{
					UIHelper.showToast(QuickLoginActivity.this, resultJSON.info);
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			// The phone is trimmed before the empty check, so a field of spaces counts as empty.
			String telnum = wdg1.getValue().toString().trim();
			if (telnum.equals("")) {
				UIHelper.showToast(QuickLoginActivity.this, getResources()
						.getString(R.string.telnotnull));
				break;
			}
			_type = 0;
			runAsyncTask(telnum);
			break;
		case R.id.btnComfirm:
			WidgetEdit wdg2 = (WidgetEdit) findViewById(R.id.wdg2);
			imm.hideSoftInputFromWindow(wdg2.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// _code is taken before the empty check; on empty input no request is sent, so the
			// stale value is never posted.
			_code = wdg2.getValue();

			if (wdg2.getValue().equals("")) {
				UIHelper.showToast(QuickLoginActivity.this, getResources()
						.getString(R.string.codeerror));
				break;
			}
			_type = 1;

			// The phone is read again from the field here, untrimmed, unlike the trimmed value
			// used for the code request.
			runAsyncTask(wdg1.getValue());

			break;
		}
	}

	/**
	 * Countdown that keeps the send-code button disabled and shows the seconds left until the
	 * timer ends.
	 */
	public class MyCount extends CountDownTimer {
		/**
		 * Looked up once per timer, when the MyCount is constructed.
		 */
		CustomButton btn = (CustomButton) findViewById(R.id.btn);

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn.setText(getResources().getString(R.string.sendcode));
			btn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn.setEnabled(false);
			// Seconds are whole-number divided: 59400 ms left shows 59 followed by the sendagain
			// text.
			btn.setText(millisUntilFinished / 1000
					+ getResources().getString(R.string.sendagain));
		}
	}

	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {

		}

		@Override
		public void onDisconnected(int error) {
			// Copied to a final local so the Runnable posted to the UI thread can read it.
			final int _error = error;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// account logged in on another device
					if (_error == -1014) {

						// Clears isLogin first, so the app treats the user as logged out.
						SharedPreferences.Editor edt = _sp.edit();
						edt.putBoolean("isLogin", false);
						edt.commit();
						UIHelper.showToast(QuickLoginActivity.this, "当前账号已在其他设备登录，请重新登录！");
						// Any exception from unregistering MainActivity's receiver is swallowed,
						// so the logout steps after it still run.
						try {
							if (MainActivity.instant.receiver != null) {
								unregisterReceiver(
										MainActivity.instant.receiver);
								MainActivity.instant.receiver = null;
							}
						} catch (Exception e) {
						}
						MyApp.getInstance().setUser(null);
						EMChatManager.getInstance().logout();
						MainActivity.instant.finish();
						startActivity(new Intent(QuickLoginActivity.this,
								LoginActivity.class));
					}
					if (NetUtils.hasNetwork(QuickLoginActivity.this)) {

					}

				}

			});
		}

	}
}
