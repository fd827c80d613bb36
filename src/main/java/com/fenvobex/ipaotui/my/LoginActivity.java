/*
 * Handles phone-and-password sign-in and tells the caller the outcome through a RESULT_LOGIN
 * result carrying an is_login flag. btnLoginClick checks and stores the trimmed inputs in _name
 * and _pwd, then calls runAsyncTask. asyncGetData reads those fields, posts them, saves the user
 * on success and returns the server State, or "" when there is no response. onPostAsyncTask
 * branches on that string and reads the same resultJSON field to show the server message. When
 * launched with isForbidenBack, a double back press logs out fully and ends the process instead of
 * returning to the caller.
 */
package com.fenvobex.ipaotui.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.fenvobex.ipaotui.ui.MD5;
import com.fenvobex.ipaotui.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends AsyncActivity {
	private String _name;
	/**
	 * Holds the trimmed plain password until asyncGetData replaces it with its MD5 digest.
	 */
	private String _pwd = "";
	private EditText edtPWD;
	private int _typeAsync = 0;
	/**
	 * Read from the launching intent, defaulting to false; when true, back needs a double press
	 * and then logs out and exits.
	 */
	private boolean isForbidenBack;
	/**
	 * Written by asyncGetData and read by onPostAsyncTask for the info toast; null when the
	 * request got no response.
	 */
	private ResultJSON resultJSON;
	/**
	 * Starting at 0 means the first back press always differs by more than 2000 ms, so it only
	 * shows the hint.
	 */
	private long exitTime = 0; // 在类成员变量中定义一个long型的变量exitTime
	private TelephonyManager telephonemanage;
	private SharedPreferences _sp;
	/**
	 * Static so a listener added by an earlier instance can be removed before a new one is added,
	 * keeping at most one registered from here.
	 */
	private static MyConnectionListener connectionListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		telephonemanage = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 手机号
		EditText text = (EditText) findViewById(R.id.edtName);
		// 密码
		edtPWD = (EditText) findViewById(R.id.edtPWD);
		// Only hides the soft keyboard on a send action or Enter; it does not start a login, and
		// returns false otherwise so other actions get default handling.
		edtPWD.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					handled = true;
				}
				return handled;
			}
		});
		isForbidenBack = getIntent().getBooleanExtra("isForbidenBack", false);
		if (isForbidenBack) {
			TextView tv = (TextView) findViewById(R.id.btnBack);
			tv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_login;
	}

	protected void startActivity(LoginActivity activity, Class<LoginActivity> class1) {

	}

	/**
	 * Register and quick login are started with request code 0; a child returning resultCode 1
	 * means it signed in, so the success is passed on to this screen's caller. requestCode is not
	 * checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			Intent intent = new Intent();
			intent.putExtra("is_login", true);
			setResult(MainActivity.RESULT_LOGIN, intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Three paths: forced double-press exit, a normal back that reports is_login false, or the
	 * default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (isForbidenBack && keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 10000 ms shows the hint and stores 10000; one at 11500 (diff
			// 1500) logs out and exits; one at 12500 (diff 2500) shows the hint again and resets
			// the timer.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.hint_exit_app), Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				isForbidenBack = false;
				_sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = _sp.edit();
				editor.putBoolean("isLogin", false);
				editor.commit();
				// Errors while unregistering MainActivity's receiver are swallowed so the rest of
				// the logout still runs.
				try {
					if (MainActivity.instant.receiver != null) {
						unregisterReceiver(MainActivity.instant.receiver);
						MainActivity.instant.receiver = null;
					}
				} catch (Exception e) {
				}
				UserDB userDB = new UserDB(LoginActivity.this);
				userDB.deleteUser();
				MyApp.getInstance().setUser(null);
				EMChatManager.getInstance().logout();

				finish();
				// Ends the whole process after finishing, not just this activity.
				System.exit(0);
				result = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			intent.putExtra("is_login", false);
			setResult(MainActivity.RESULT_LOGIN, intent);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	@Override
	protected String asyncGetData(String... params) throws Exception {
		String info = "";
		// Overwrites _pwd with its digest; btnLoginClick re-reads the field on each attempt, so a
		// retry never hashes an already hashed value.
		_pwd = MD5.stringToMD5(_pwd);
		// 设备码
		String miei = telephonemanage.getDeviceId();
		// 系统版本
		String login_system = "Android" + Build.VERSION.RELEASE;
		// 设备型号
		String device_model = Build.MODEL;
		// The phone number is sent as typed; every other value goes through
		// StringHelper.getUrlText first.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("bound_phone", _name));
		param.add(new BasicNameValuePair("password", StringHelper.getUrlText(_pwd, false)));
		param.add(new BasicNameValuePair("device_model", StringHelper.getUrlText(device_model, false)));
		param.add(new BasicNameValuePair("login_system", StringHelper.getUrlText(login_system, false)));
		param.add(new BasicNameValuePair("miei", StringHelper.getUrlText(miei, false)));
		resultJSON = HttpHelper.post(CommonString.LoginUrl, param, this);
		if (resultJSON != null) {
			// On success the login flag is saved, the user is parsed from data, and the nested
			// server and gps objects are parsed separately and attached before the user is stored
			// in memory and in UserDB.
			if (resultJSON.State.equals("Success")) {
				_sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = _sp.edit();
				editor.putBoolean("isLogin", true);
				editor.commit();
				ObjUser user = JSON.parseObject(resultJSON.data, ObjUser.class);
				ObjServer server = JSON.parseObject(JSON.parseObject(resultJSON.data).getString("server"), ObjServer.class);
				user.setServer(server);
				ObjGps gps = JSON.parseObject(JSON.parseObject(resultJSON.data).getString("gps"), ObjGps.class);
				user.setGps(gps);
				MyApp.getInstance().setUser(user);
				UserDB userDB = new UserDB(LoginActivity.this);
				userDB.setUser(user);
			}
			// The State is returned whether or not it is Success, so onPostAsyncTask can tell
			// success, a server refusal and no response ("") apart.
			info = resultJSON.State;
		}
		return info;
	}

	/**
	 * After either branch, any server info message is toasted, on success as well as on failure.
	 */
	@Override
	protected void onPostAsyncTask(String result) {
		System.out.println("  result  " + result);
		if (result.equals("")) {
			UIHelper.showToast(LoginActivity.this, getResources().getString(R.string.server_error));
		} else if (result.equals("Success")) {
			System.out.println("  result  " + result);
			Intent intent = new Intent();
			intent.putExtra("is_login", true);
			setResult(MainActivity.RESULT_LOGIN, intent);
			LoginActivity.this.finish();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edtPWD.getWindowToken(), 0);
			MyApp.getInstance().downloadChatListImg(this);
			// Signs in to the chat server with the user's id only if the helper reports no chat
			// login; on success all conversations are loaded, and errors are ignored.
			if (!DemoHXSDKHelper.getInstance().isLogined()) {
				// 调用sdk登陆方法登陆聊天服务器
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
			// Removing the previous static listener first keeps repeated logins from stacking
			// connection listeners.
			if (connectionListener != null) {
				EMChatManager.getInstance().removeConnectionListener(connectionListener);
			}
			connectionListener = new MyConnectionListener();
			EMChatManager.getInstance().addConnectionListener(connectionListener);
		}
		if (resultJSON != null) {
			UIHelper.showToast(LoginActivity.this, resultJSON.info);
		}
	}

	/**
	 * 注册按钮点击事件
	 *
	 * @param v
	 */
	public void RegisterClick(View v) {
		Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * 忘记密码点击事件
	 *
	 * @param v
	 */
	public void ForgetPwdClick(View v) {
		Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
		startActivity(intent);
	}
	/**
	 * 快捷登录
	 *
	 * @param v
	 */
	public void QuiclLoginClick(View v){
		Intent intent = new Intent(LoginActivity.this, QuickLoginActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * 返回按钮点击事件
	 *
	 * @param v
	 */
	public void BackClick(View v) {
		if (!isForbidenBack) {
			Intent intent = new Intent();
			intent.putExtra("is_login", false);
			setResult(MainActivity.RESULT_LOGIN, intent);
			finish();
		}
	}

	/**
	 * 登录按钮点击事件
	 *
	 * @param v
	 */
	public void btnLoginClick(View v) {
		// 手机号
		EditText edtTel = (EditText) findViewById(R.id.edtName);
		_name = edtTel.getText().toString().trim();
		_pwd = edtPWD.getText().toString().trim();
		if (_name.equals("") || _pwd.equals("")) {
			UIHelper.showToast(LoginActivity.this, getResources().getString(R.string.user_pwd_notnull));
			return;
		}
		runAsyncTask("");
	}

	/**
	 * Reacts only to disconnect error -1014 by clearing the user, logging out of chat, closing
	 * MainActivity and opening a new login screen; the work is posted to the UI thread because it
	 * touches views and activities.
	 */
	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// -1014: 账号在其他设备登录
					if (error == -1014) {
						UIHelper.showToast(LoginActivity.this, "当前账号已在其他设备登录，请重新登录！");
						MyApp.getInstance().setUser(null);
						EMChatManager.getInstance().logout();
						MainActivity.instant.finish();
						startActivity(new Intent(LoginActivity.this, LoginActivity.class));
					}
					if (NetUtils.hasNetwork(LoginActivity.this))
						;
				}

			});
		}

	}
}
