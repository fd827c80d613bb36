/*
 * Registers a new account for a phone number and verification code that arrive as intent extras
 * (bound_phone and code). The user enters a nickname, a password and its confirmation. onClick
 * checks these fields and a password pattern, then asyncGetData posts the hashed password with the
 * extras and device details to the register endpoint. On success the returned user is saved as at
 * login and a chat account is created on a separate thread. onPostAsyncTask then marks the user
 * logged in, logs into chat, registers a disconnect listener and opens MainActivity.
 */
package com.fenvobex.ipaotui.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.exceptions.EaseMobException;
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
import com.fenvobex.ipaotui.widget.CustomButton;
import com.fenvobex.ipaotui.widget.WidgetEdit;
import com.fenvobex.ipaotui.widget.WidgetEditAddBtn;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QuickRegisterActivity extends AsyncActivity implements
		View.OnClickListener {
	private TelephonyManager telephonemanage;
	private SharedPreferences sp, _sp;
	private InputMethodManager imm;
	/**
	 * Set only for a non-empty password; onClick reads it only after the empty-password check has
	 * passed, so it always matches the current input.
	 */
	private Matcher matcher;
	/**
	 * Only _headpic is assigned; it carries the head picture from asyncGetData to onPostAsyncTask.
	 */
	private String _pwd, _name, _headpic;
	private WidgetEdit wdg1, wdg3, wdg4;
	/**
	 * Static, so a new registration can remove the listener a previous one added.
	 */
	private static MyConnectionListener connectionListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.quicklogin));
		telephonemanage = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setViews();
		sp = getSharedPreferences("ipaotui", MODE_PRIVATE);
		_sp = getSharedPreferences("userInfo", MODE_PRIVATE);
	}

	/**
	 * 设置页面功能控件
	 */
	public void setViews() {
		// The register layout is shared: the code-request field and the sixth field are hidden,
		// because the code already comes from the intent.
		WidgetEditAddBtn edtGetKey = (WidgetEditAddBtn) findViewById(R.id.wdg5);
		edtGetKey.setVisibility(View.GONE);
		WidgetEdit edired6 = (WidgetEdit) findViewById(R.id.wdg6);
		edired6.setVisibility(View.GONE);
		CustomButton btn = (CustomButton) findViewById(R.id.btnRegister);
		btn.setText(getResources().getString(R.string.ok));
		btn.setOnClickListener(this);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_register;
	}

	@Override
	protected String asyncGetData(String... params) throws Exception {
		// Returns "Success" on success, the server's info text on failure, and "" if the post
		// returned null; onPostAsyncTask shows any non-"Success" value as a toast.
		String result = "";
		final String uid;
		String nick = params[0].toString();
		// params[0] is the nickname and params[1] the plain password, which is MD5-hashed before
		// it is sent.
		String password = MD5.stringToMD5(params[1].toString());
		// Version and model are joined with no separator, unlike device_model, which holds the
		// model alone.
		String register_system = "Android" + Build.VERSION.RELEASE
				+ Build.MODEL;
		String device_model = Build.MODEL;
		String miei = telephonemanage.getDeviceId();

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("phone", getIntent().getStringExtra(
				"bound_phone")));
		param.add(new BasicNameValuePair("password", password));
		param.add(new BasicNameValuePair("code", getIntent().getStringExtra(
				"code")));
		param.add(new BasicNameValuePair("nick", nick));
		param.add(new BasicNameValuePair("device_model", StringHelper
				.getUrlText(device_model, false)));
		param.add(new BasicNameValuePair("register_system", StringHelper
				.getUrlText(register_system, false)));
		param.add(new BasicNameValuePair("miei", StringHelper.getUrlText(miei,
				false)));

		ResultJSON obj = HttpHelper.post(CommonString.RegisterUrl, param,
				QuickRegisterActivity.this);
		if (obj != null) {
			if (obj.State.equals("Success")) {
				ObjUser user = JSON.parseObject(obj.data, ObjUser.class);
				ObjServer server = JSON.parseObject(
						JSON.parseObject(obj.data).getString("server"),
						ObjServer.class);
				user.setServer(server);
				ObjGps gps = JSON.parseObject(
						JSON.parseObject(obj.data).getString("gps"),
						ObjGps.class);
				user.setGps(gps);
				// Copied into the final uid so the account-creation thread can capture it.
				uid = user.user_id;
				UserDB userDB = new UserDB(this);
				userDB.setUser(user);
				MyApp app = (MyApp) getApplication();
				app.setUser(user);
				SharedPreferences.Editor editor = sp.edit();
				if (user.server_state.equals("1")) {
					editor.putBoolean("isService", true);
				} else {
					editor.putBoolean("isService", false);
				}
				editor.commit();
				_headpic = user.head_pic;
				// The chat account is created on its own thread without waiting; the result is
				// returned before it finishes, and its errors are only printed.
				new Thread(new Runnable() {
					public void run() {
						try {
							System.out.println(" EMChatManager   ");
							EMChatManager.getInstance()
							.createAccountOnServer(uid, "123456");
						} catch (EaseMobException e) {
							int errorCode=e.getErrorCode();
							if(errorCode==-1001){
								System.out.println("  网络异常，请检查网络！"+"   ");
							}else if(errorCode==-1015){
								System.out.println("  用户已存在！"+"   ");
							}else if(errorCode==-1021){
								System.out.println(" 注册失败，无权限！"+"   ");
							}else{
								System.out.println(" 注册失败:    "+e.getMessage());
							}
						}
					}
				}).start();
				result = obj.State;
			}else{
				result = obj.info;
			}
		}
		return result;

	}

	@Override
	protected void onPostAsyncTask(String result) {
		// Same post-login steps as the quick-login screen, except this one then starts
		// MainActivity itself.
		if (result.equals("Success")) {
			MyApp.getInstance().downloadChatListImg(this);
			SharedPreferences.Editor editor = _sp.edit();
			editor.putString("headpic", _headpic);
			editor.putBoolean("isLogin", true);
			editor.commit();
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
			
			// The old listener is removed first, so repeated registrations keep only one
			// registered.
			if (connectionListener != null) {
				EMChatManager.getInstance().removeConnectionListener(connectionListener);
			}
			connectionListener = new MyConnectionListener();
			EMChatManager.getInstance().addConnectionListener(
					connectionListener);
			
			startActivity(new Intent(QuickRegisterActivity.this,
					MainActivity.class));
			finish();
		} else {
			UIHelper.showToast(QuickRegisterActivity.this, result);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegister:
			wdg1 = (WidgetEdit) findViewById(R.id.wdg1);
			wdg3 = (WidgetEdit) findViewById(R.id.wdg3);
			wdg4 = (WidgetEdit) findViewById(R.id.wdg4);
			imm.hideSoftInputFromWindow(wdg1.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// A password must start with a letter, followed by 5 to 15 letters, digits or
			// underscores: "a12345" (6 characters) passes, "1abcde" fails.
			Pattern idNumPattern = Pattern
					.compile("^([a-zA-Z][0-9a-zA-Z_]{5,15})$");
			if (wdg3.getValue() != null && !wdg3.getValue().equals("")) {
				matcher = idNumPattern.matcher(wdg3.getValue());
			}
			// Checks run in order: nickname, password, confirmation equal to the password, then
			// the pattern; the first failure shows its message and stops.
			if (wdg1.getValue().equals("")) {
				UIHelper.showToast(QuickRegisterActivity.this,
						getResources().getString(R.string.nicknotnull),
						Toast.LENGTH_LONG);
				break;
			}
			if (wdg3.getValue().equals("")) {
				UIHelper.showToast(QuickRegisterActivity.this,
						getResources().getString(R.string.pwdnotnull),
						Toast.LENGTH_LONG);
				break;
			}
			if (wdg4.getValue().equals("")
					|| !wdg4.getValue().equals(wdg3.getValue())) {
				UIHelper.showToast(QuickRegisterActivity.this,
						getResources().getString(R.string.qpwderror),
						Toast.LENGTH_LONG);
				break;
			}
			if (!matcher.find()) {
				UIHelper.showToast(QuickRegisterActivity.this,
						getResources().getString(R.string.passworde),
						Toast.LENGTH_LONG);
				break;
			}
			// The nickname and the unhashed password go to asyncGetData as params[0] and
			// params[1].
			runAsyncTask(wdg1.getValue(), wdg3.getValue());

			break;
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
						UIHelper.showToast(QuickRegisterActivity.this, "当前账号已在其他设备登录，请重新登录！");
						// Any exception from unregistering MainActivity's receiver is swallowed,
						// so the user is still cleared, chat is logged out and the login screen
						// opens.
						try {
							if (MainActivity.instant.receiver != null) {
								unregisterReceiver(MainActivity.instant.receiver);
								MainActivity.instant.receiver = null;
							}
						} catch (Exception e) {
						}
						MyApp.getInstance().setUser(null);
						EMChatManager.getInstance().logout();
						startActivity(new Intent(QuickRegisterActivity.this,
								LoginActivity.class));
					}
				}
			});
		}
	}
}
