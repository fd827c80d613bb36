/*
 * Resets either the login password or, when started with is_forgetzf, the pay password, in two
 * steps driven by an SMS code. The field _type chooses the step: onClick sets it to 0 to request a
 * code or 1 to submit the new password, and both asyncGetData and onPostAsyncTask switch on it, so
 * it must be set before runAsyncTask. resultJSON is written by the background step and read
 * afterwards to tell success from failure, while the returned string only carries text to show.
 * After a code is sent, MyCount keeps the send button disabled for 60 seconds.
 */
package com.fenvobex.ipaotui.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.easemob.chat.EMChatManager;
import com.fenvobex.ipaotui.MainActivity;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.AsyncActivity;
import com.fenvobex.ipaotui.common.CommonString;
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

public class ForgetPwdActivity extends AsyncActivity implements
		View.OnClickListener {
	private WidgetEditAddBtn wdg1;
	private InputMethodManager imm;
	private Boolean is_forgetzf;
	/**
	 * Verification code typed by the user, captured in onClick before step 1 starts and sent with
	 * the reset request.
	 */
	private String _code="";
	/**
	 * 0 means request an SMS code, 1 means submit the new password.
	 */
	private int _type = 0;
	private Matcher matcher;
	private ResultJSON resultJSON;
	private MyCount mc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		is_forgetzf =getIntent().getBooleanExtra("is_forgetzf", false);
		if(is_forgetzf){
			setTitle(getResources().getString(R.string.forgetzfpsd));
		}else{
			setTitle(getResources().getString(R.string.forgetpwd1));
		}
		setViews();
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so its callbacks stop changing this activity's button after it is
		// destroyed.
		if (mc != null) {
			mc.cancel();
			mc = null;
		}
		super.onDestroy();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_forgetpwd;
	}

	public void setViews() {
		wdg1 = (WidgetEditAddBtn) findViewById(R.id.wdg1);
		wdg1.setInputType(InputType.TYPE_CLASS_PHONE);
		wdg1.setBtnOnClick(this);
		CustomButton btn = (CustomButton) findViewById(R.id.btnComfirm);
		btn.setOnClickListener(this);
		if(is_forgetzf){
			// In pay-password mode the phone number comes from the signed-in user instead of being
			// typed.
			wdg1.setValue(MyApp.getInstance().getUser_2().phone);
			wdg1.setEdit();
		}
	}
	public void btnNextClick(View v) {
	}
	@Override
	protected String asyncGetData(String... params) throws Exception {
		String result = "";
		switch (_type) {
		
		case 0:
			// params[0] is the trimmed phone number from onClick; this step returns the response
			// State, or an empty string when no response arrives.
			String phone = params[0].toString();
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("phone", phone));
			param.add(new BasicNameValuePair("key", "forget_password"));
			ResultJSON obj = HttpHelper.post(CommonString.CheckMSGUrl, param, this);
			if (obj != null) {
				result = obj.State;
			}
			break;
		case 1:
			if(is_forgetzf){
				ObjUser user =MyApp.getInstance().getUser_2();
				// Both branches hash the new password with MD5 before posting; the pay-password
				// branch identifies the account by user id and token, the login branch by phone
				// number.
				String password = params[1].toString();
				List<NameValuePair> parami = new ArrayList<NameValuePair>();
				parami.add(new BasicNameValuePair("user_id", user.user_id));
				parami.add(new BasicNameValuePair("user_token", user.user_token));
				parami.add(new BasicNameValuePair("password", MD5.stringToMD5(password)));
				parami.add(new BasicNameValuePair("validate_code", _code));
				
				resultJSON = HttpHelper.post(CommonString.ForgetPayPasswordUrl, parami, this);
				if (resultJSON != null) {
					// Step 1 returns the server's info message so it can be toasted whatever the
					// outcome.
					result = resultJSON.info;
				}
			}else{
				String phone1 = params[0].toString();
				String password = params[1].toString();
				List<NameValuePair> parami = new ArrayList<NameValuePair>();
				parami.add(new BasicNameValuePair("phone", phone1));
				parami.add(new BasicNameValuePair("new_password", MD5.stringToMD5(password)));
				parami.add(new BasicNameValuePair("code",_code));
				
				resultJSON = HttpHelper.post(CommonString.ForgetPasswordUrl, parami, this);
				if (resultJSON != null) {
					result = resultJSON.info;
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
			// An empty result from a missing response also lands in the failure toast.
			if (result.equals("Success")) {
				// Any running countdown is cancelled first so two timers do not both update the
				// button.
				if (mc != null) {
					mc.cancel();
				}
				// 60000 ms in total with a tick every 1000 ms, so the button counts down in whole
				// seconds before re-enabling.
				mc = new MyCount(60000, 1000);
				mc.start();
				UIHelper.showToast(this, "发送成功！");
			} else {
				UIHelper.showToast(this, "发送失败！");
			}
			break;
		case 1:
			if(is_forgetzf){
				if (resultJSON != null && resultJSON.State.equals("Success")) {
					UIHelper.showToast(this, result);
					finish();
				}else{
					UIHelper.showToast(this, result);
				}
			}else{
				if (resultJSON != null && resultJSON.State.equals("Success")) {
					UIHelper.showToast(this, result);
					try{
						// A changed login password ends the session: MainActivity's receiver is
						// unregistered if set (errors ignored), the stored user is cleared, the
						// chat SDK logs out and the login screen opens.
						if(MainActivity.instant.receiver != null){
							this.unregisterReceiver(MainActivity.instant.receiver);
							MainActivity.instant.receiver =null;
						}
					}catch(Exception e){}
					MyApp.getInstance().setUser(null);
					// 退出Ease
					EMChatManager.getInstance().logout();
					startActivity(new Intent(ForgetPwdActivity.this,
							LoginActivity.class));
					finish();
				}else{
					UIHelper.showToast(this, result);
				}
			}
			
			break;
		}
	}
	/**
	 * Countdown that keeps the send-code button disabled and shows the seconds left; it looks the
	 * button up when constructed, so it must be created after the layout is set.
	 */
	public class MyCount extends CountDownTimer {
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
			// Shows whole seconds left, e.g. 42500 ms becomes 42 followed by the sendagain text.
			btn.setText((millisUntilFinished / 1000) + getResources().getString(R.string.sendagain));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Requesting a code needs a non-empty phone number; otherwise only a toast is shown.
		case R.id.btn:
			String telnum = wdg1.getValue().toString().trim();
			if(telnum.equals("")){
				UIHelper.showToast(this, getResources().getString(R.string.telnotnull));
				break;
			}
			_type = 0;
			runAsyncTask(telnum);
			break;
		case R.id.btnComfirm:
			WidgetEdit wdg2 = (WidgetEdit) findViewById(R.id.wdg2);
			WidgetEdit wdg3 = (WidgetEdit) findViewById(R.id.wdg3);
			imm.hideSoftInputFromWindow(wdg3.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			String p = wdg3.getValue();
			Pattern idNumPattern;
			if(is_forgetzf){
				wdg3.setHit(getResources().getString(R.string.sixpsd));
				// Pay passwords must be exactly six digits, e.g. 123456.
				idNumPattern = Pattern.compile("^([0-9]{6})$");
			}else{
				// Login passwords must start with a letter followed by 5 to 15 letters, digits or
				// underscores, so 6 to 16 characters in total: a12345 passes, 123456 fails.
				idNumPattern = Pattern
						.compile("^([a-zA-Z][0-9a-zA-Z_]{5,15})$");
			}
			if ((p != null) && (!p.equals(""))) {
				matcher = idNumPattern.matcher(p);
			}
			// Checks run in order: code present, password present, password matches the pattern;
			// the first failure shows a toast and stops.
			_code = wdg2.getValue();
			if (wdg2.getValue().equals("")) {
				UIHelper.showToast(ForgetPwdActivity.this, getResources().getString(R.string.codeerror));
				break;
			}
			if (p.equals("")) {
				UIHelper.showToast(ForgetPwdActivity.this, getResources().getString(R.string.pwdnotnull));
				break;
			}
			if (!matcher.find()){
				if(is_forgetzf){
					UIHelper.showToast(ForgetPwdActivity.this, getResources().getString(R.string.sixpsd), 1);
				}else{
					UIHelper.showToast(ForgetPwdActivity.this, getResources().getString(R.string.passworde), 1);
	
				}
					break;
			}
			_type = 1;
			// Sends the phone and the raw new password; hashing happens in asyncGetData.
			runAsyncTask(wdg1.getValue(),wdg3.getValue());
			break;
		}
		
	}
}
