/*
 * Registration screen that first asks the server to text a verification code to a phone number,
 * then submits nickname, password, phone and code to create the account. Both requests go through
 * AsyncActivity's runAsyncTask, and the _type field set in onClick picks the branch taken in
 * asyncGetData and then in onPostAsyncTask, so it must be assigned before each runAsyncTask call.
 * A successful registration stores the user in UserDB, MyApp and shared preferences, creates and
 * logs into a chat account keyed by the user id, attaches a connection listener, and finishes with
 * result code 1. After a code is sent, MyCount keeps the send button disabled for 60 seconds.
 */
package com.fenvobex.ipaotui.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.KeyEvent;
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

public class RegisterActivity extends AsyncActivity implements View.OnClickListener  {

	private SharedPreferences sp; 
	private WidgetEdit wdg1;
	private WidgetEdit wdg3;
	private WidgetEdit wdg4;
	private WidgetEditAddBtn wdg5;
	private WidgetEdit wdg6;
	/**
	 * Request mode: 0 sends the verification code, 1 registers; onClick writes it and both async
	 * callbacks read it.
	 */
	private int _type = 0;
	private InputMethodManager imm;
	private TelephonyManager telephonemanage; 
	private String _headpic;
	
	/**
	 * Only assigned when the password is non-empty; onClick tests for an empty password before
	 * calling matcher.find(), so it is set whenever find() is reached.
	 */
	private Matcher matcher;
	private String  _name;
	private String  _pwd;
	private SharedPreferences _sp;
	/**
	 * Static so a listener added by an earlier instance can be removed before a new one is added,
	 * keeping only one registered with the chat manager.
	 */
	private static MyConnectionListener _connListener;
	private MyCount myCount;

	@Override
	protected void onDestroy() {
		// Stops the countdown so onTick/onFinish no longer update the button after the activity is
		// destroyed.
		if (myCount != null) {
			myCount.cancel();
			myCount = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.register));
		telephonemanage = (TelephonyManager) getSystemService("phone");
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
		setViews();
		// Two preference files are used: "ipaotui" holds the isService flag, "userInfo" holds
		// headpic and isLogin.
		sp = getSharedPreferences("ipaotui", Context.MODE_PRIVATE);
		_sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_register;
	}

	public void setViews(){
		WidgetEditAddBtn edtGetKey = (WidgetEditAddBtn) findViewById(R.id.wdg5);
		edtGetKey.setInputType(InputType.TYPE_CLASS_PHONE);
		edtGetKey.setBtnOnClick(this);
		
		CustomButton btn = (CustomButton)findViewById(R.id.btnRegister);
		btn.setOnClickListener(this);
	}


	@Override   
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) { 
        	// Back cancels registration and reports RESULT_CANCELED to the caller.
        	setResult(RESULT_CANCELED);
        	this.finish();
            return true;   
	    }
	    else {           
	    	return super.onKeyDown(keyCode, event);
	    } 
	}    

	@Override
	protected String asyncGetData(String... params) throws Exception { //nick, 电话号码, 密码, 电话号码, 验证码
		// Returns "Success", the server's info message on failure, or "" when HttpHelper.post
		// returns null.
		String result = "";
		switch (_type) {
		case 0:
			// For the send-code request onClick passes only the trimmed phone number.
			String tel = params[0].toString();
			List<NameValuePair> paramCode = new ArrayList<NameValuePair>();

			paramCode.add(new BasicNameValuePair("phone", tel));
			paramCode.add(new BasicNameValuePair("key", "register"));

			ResultJSON checkResult = HttpHelper.post(CommonString.CheckMSGUrl, paramCode,
					this);
			if (checkResult != null) {

				if (checkResult.State.equals("Success")) {
					result = checkResult.State;
				} else {
					result = checkResult.info;
				}
			}
			break;
		case 1:
			String nick = params[0].toString();
			// Register path: onClick passes five values with the phone at both index 1 and 3;
			// index 1 is not read, and the password is MD5-hashed before sending.
			String password = MD5.stringToMD5(params[2].toString()) ;
			String phone = params[3].toString();
			String code = params[4].toString();
			// Concatenated without separators, e.g. "Android" + release + model.
			String register_system= "Android"+Build.VERSION.RELEASE + Build.MODEL;
			String device_model = Build.MODEL;
			String miei = telephonemanage.getDeviceId();
			
			List<NameValuePair> param = new ArrayList<NameValuePair>();

			param.add(new BasicNameValuePair("phone", phone));
			param.add(new BasicNameValuePair("password", password));
			param.add(new BasicNameValuePair("code", code));
			param.add(new BasicNameValuePair("nick", nick));
			param.add(new BasicNameValuePair("device_model", StringHelper.getUrlText(device_model,false)));
			param.add(new BasicNameValuePair("register_system", StringHelper.getUrlText(register_system,false)));
			param.add(new BasicNameValuePair("miei",  StringHelper.getUrlText(miei,false)));

			ResultJSON registerResult = HttpHelper.post(CommonString.RegisterUrl, param,
					this);
			if (registerResult != null) {

				if (registerResult.State.equals("Success")) {
					
					// The data string is parsed three times: whole into ObjUser, then its nested
					// "server" and "gps" objects separately, which are attached to the user.
					ObjUser user = JSON.parseObject(registerResult.data,
									ObjUser.class);
					ObjServer server = JSON.parseObject(JSON.parseObject(
							registerResult.data).getString("server"),
							ObjServer.class);
					System.out.println("server.state   " + server.server_state);
					user.setServer(server);
					ObjGps gps = JSON.parseObject(JSON.parseObject(
							registerResult.data).getString("gps"),
							ObjGps.class);
					user.setGps(gps);
					
					final String uid = user.user_id;
					
					System.out.println("user.state   " + user.server_state);
					UserDB userDB = new UserDB(this);
					userDB.setUser(user);
					MyApp app = (MyApp) getApplication();
					app.setUser(user);
					
					//设置全局变量		
					Editor editor = sp.edit();
					// Only a server_state of "1" sets isService true; any other value stores
					// false.
					if(user.server_state.equals("1"))
					{
						editor.putBoolean("isService", true);
					}
					else
					{
						editor.putBoolean("isService", false);
					}
					editor.commit();
					
					_headpic = user.head_pic;
					_name = nick;
					// Holds the MD5 hash, not the typed password.
					_pwd = password;
					
					// The chat account is created on a background thread with the user id as name
					// and the fixed password "123456", which onPostAsyncTask also uses to log in;
					// asyncGetData returns without waiting for it.
					new Thread(new Runnable() {
						public void run() {
							try {
								System.out.println(" EMChatManager   ");
								// 创建一个服务器端账户方法, 第一个参数是账户名, 第二个参数是密码
								EMChatManager.getInstance().createAccountOnServer(uid, "123456");
							} catch (final EaseMobException e) {
								// Failures here are only printed, including the
								// already-existing-user code, so registration still reports
								// success.
								int errorCode=e.getErrorCode();
								if(errorCode==-1001){
									System.out.println("  网络异常，请检查网络！   ");;
								}else if(errorCode==-1015){
									System.out.println("  用户已存在！   ");
								}else if(errorCode==-1021){
									System.out.println(" 注册失败，无权限！   ");
								}else{
									System.out.println(" 注册失败:    "+e.getMessage());
								}
							}

						}
					}).start();
					
					
					
					result = registerResult.State;
				} else {
					result = registerResult.info;
				}
			}
			break;

		}
		return result;
	}

	@Override
	protected void onPostAsyncTask(String result) {
		switch (_type) {
		case 0:
			System.out.println(" result  " + result);
			// Any other result, the server's info text, is shown as a toast.
			if (result.equals("Success")) {
				// CountDownTimer 即能够 倒计时和计时 MyCount
				// 实例化CountDownTimer 60 * 1000, 1000 表示起始值是60s,每次减去1s
				if (myCount != null) {
					// Cancels a running countdown so two timers never drive the button at once
					// when the code is re-requested.
					myCount.cancel();
				}
				// 60000 ms total with 1000 ms ticks: onTick fires about once a second, showing
				// roughly 59, 58, ... down to onFinish.
				myCount = new MyCount(60 * 1000, 1000);
				myCount.start();
				UIHelper.showToast(this, "验证码已发送！",Toast.LENGTH_LONG);
			} else {
				UIHelper.showToast(this, result,Toast.LENGTH_LONG);
			}
			break;
		case 1:
			if(result.equals("Success"))//注册成功
			{
				MyApp.getInstance().downloadChatListImg(this);
				
				Editor editor = _sp.edit();
				editor.putString("headpic", _headpic);
				editor.putBoolean("isLogin", true);
				editor.commit();
				
				// Logs in only if not already logged in, using the user id that asyncGetData
				// stored through app.setUser.
				if (!DemoHXSDKHelper.getInstance().isLogined()) {
					EMChatManager.getInstance()
					.login(MyApp.getInstance().getUser_2().user_id, "123456",
							new EMCallBack() {// 回调
								@Override
								public void onSuccess() {
									EMChatManager.getInstance()
											.loadAllConversations();

								}

								@Override
								public void onProgress(int progress, String status) {

								}

								@Override
								public void onError(final int code,
										final String message) {
								}
							});



				}
				// Replaces any previous listener so disconnect events are handled once.
				if (_connListener != null) {
					EMChatManager.getInstance().removeConnectionListener(_connListener);
				}
				_connListener = new MyConnectionListener();
				EMChatManager.getInstance().addConnectionListener(_connListener);
				// Result code 1 tells the caller that registration succeeded.
				setResult(1);
				this.finish();
			}
			else
			{
				UIHelper.showToast(this,result);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnRegister:
			wdg1 = (WidgetEdit) findViewById(R.id.wdg1);
			wdg3 = (WidgetEdit) findViewById(R.id.wdg3);
			wdg4 = (WidgetEdit) findViewById(R.id.wdg4);
			wdg5 = (WidgetEditAddBtn) findViewById(R.id.wdg5);
			wdg6 = (WidgetEdit) findViewById(R.id.wdg6);
			
			// Hides the soft keyboard before validation toasts appear.
			imm.hideSoftInputFromWindow( wdg6.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			// A letter followed by 5 to 15 letters, digits or underscores, so 6 to 16 characters;
			// "a12345" passes, "123456" fails.
			Pattern p1 = Pattern
					.compile("^([a-zA-Z][0-9a-zA-Z_]{5,15})$");
			if (wdg3.getValue() != null && !wdg3.getValue().equals("")) {
				matcher = p1.matcher(wdg3.getValue());
			}
			// Checks run in order: nickname, phone, code, password, confirmation equal to
			// password, password pattern; the first failure shows its toast and stops.
			if (wdg1.getValue().equals("")) {
				UIHelper.showToast(this,getResources().getString(R.string.nicknotnull),Toast.LENGTH_LONG);
				
			} else if (wdg5.getValue().equals("")) {
				UIHelper.showToast(this,getResources().getString(R.string.telnotnull),Toast.LENGTH_LONG);
			}else if (wdg6.getValue().equals("")) {
				UIHelper.showToast(this,getResources().getString(R.string.codeerror),Toast.LENGTH_LONG);
			}
			else if (wdg3.getValue().equals("")) {
				UIHelper.showToast(this,getResources().getString(R.string.pwdnotnull),Toast.LENGTH_LONG);
			}
			 else if (wdg4.getValue().equals("") || !wdg4.getValue().equals(wdg3.getValue())) {
				UIHelper.showToast(this,getResources().getString(R.string.qpwderror),Toast.LENGTH_LONG);
			} else if (!matcher.find()) {
				UIHelper.showToast(this,getResources().getString(R.string.passworde),Toast.LENGTH_LONG);
			} else {
				_type = 1;
				// Phone is passed twice so indices 1 and 3 both hold it, matching the layout
				// asyncGetData reads.
				runAsyncTask(wdg1.getValue(),  wdg5.getValue(),  wdg3.getValue(),
						wdg5.getValue(), wdg6.getValue());
			}
			break;
		case R.id.btn:// 点击发送按钮
			// 首先获取用户输入的手机号码，请求发送验证码
			WidgetEditAddBtn edtGetKey = (WidgetEditAddBtn) findViewById(R.id.wdg5);
			// Only this send-code path trims the phone; the register path sends it untrimmed.
			String telnum = edtGetKey.getValue().toString().trim();
			// 判断手机号码是否为空
			if (telnum.equals("")) {
				UIHelper.showToast(this, getResources().getString(R.string.telnotnull));
			} else {
				_type = 0;
				runAsyncTask(telnum);
			}
			break;
		}
	}

	/**
	 * Countdown that disables the send-code button and shows the seconds left until it may be
	 * pressed again.
	 */
	public class MyCount extends CountDownTimer {

		/**
		 * Looked up when the timer is constructed, which happens after the layout is set.
		 */
		CustomButton btn = (CustomButton) findViewById(R.id.btn);

		/**
		 * 
		 * @param millisInFuture
		 *            表示以毫秒为单位倒计时的总数比如60 * 1000表示一分钟
		 * @param countDownInterval
		 *            表示 间隔 多少毫秒 调用一次 onTick 方法 比如 1000 表示每一秒调用一次onTick
		 * 
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 如果计时器正常结束 --执行此代码
			btn.setText(getResources().getString(R.string.sendcode));
			// Re-enables sending once the 60 seconds have elapsed.
			btn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn.setEnabled(false);
			// For example 45000 ms left gives "45" followed by the sendagain text.
			btn.setText(millisUntilFinished / 1000 +  getResources().getString(R.string.sendagain));
		}

	}

	/**
	 * 监听连接状态变化
	 */
	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {

		}

		/**
		 * Disconnect callbacks are moved onto the UI thread because they show toasts and start
		 * activities.
		 */
		@Override
		public void onDisconnected(final int error) {
			RegisterActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					// 帐号在其他设备登录
					if (error == -1014) {
						// Error -1014 handling: drop MainActivity's receiver, clear the user in
						// MyApp, log out of chat and open LoginActivity.
						UIHelper.showToast(RegisterActivity.this, "当前账号已在其他设备登录，请重新登录！");
						// Unregistering may throw if the receiver is not registered here; any
						// exception is ignored so logout still proceeds.
						try {
							if(MainActivity.instant.receiver != null){
								unregisterReceiver(MainActivity.instant.receiver);
								MainActivity.instant.receiver = null; 
							}
						}
						catch(Exception ex)
						{ 
						}

						MyApp.getInstance().setUser(null);
						EMChatManager.getInstance().logout();
						startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
					}
				}
			});
		}
	}

	protected void startActivity(LoginActivity loginActivity, Class<LoginActivity> class1) {
	}

	public void RegisterClick(View view) {
	}

	public void ForgetPwdClick(View view) {
	}

	public void QuiclLoginClick(View view) {
	}
	
	/**
	 * Leaves the screen reporting RESULT_LOGIN with is_login set to false.
	 */
	public void BackClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("is_login", false);
		this.setResult(MainActivity.RESULT_LOGIN, intent);
		this.finish();
	}

	
}
