/*
 * One screen runs three password flows, chosen by two intent extras: changing the login password,
 * setting a pay password for the first time, or changing it. onClick checks the new password in
 * wdg2 against a pattern and against the confirmation in wdg3, then starts the async task with the
 * old value from wdg1 and the new value. asyncGetData posts MD5-hashed passwords with the user's
 * id and token and stores the reply in objresult, which onPostAsyncTask reads afterwards. On
 * success the pay flow records the set flag or just closes, while the login flow logs the user out
 * and sends them to LoginActivity.
 */
package com.fenvobex.ipaotui.my.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.fenvobex.ipaotui.MainActivity;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.AsyncActivity;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.db.UserDB;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.my.LoginActivity;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.MD5;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.CustomButton;
import com.fenvobex.ipaotui.widget.WidgetEdit;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdatePwdActivity extends AsyncActivity implements View.OnClickListener {
	/**
	 * Reply from the last post, or null when HttpHelper.post returned nothing; onPostAsyncTask
	 * depends on asyncGetData having filled it first.
	 */
	private ResultJSON objresult;
	private int _type = 0;

	private Boolean is_updatezfpsd;
	private Boolean is_set;
	private InputMethodManager imm;
	private Matcher matcher; // regrex


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Both flags default to false, so a missing extra selects the login-password flow.
		is_updatezfpsd = getIntent().getBooleanExtra("is_updatezfpsd", false); //is_updatezfpsd 是否修改支付密码
		is_set = getIntent().getBooleanExtra("is_set", false); //is_set 是否是设置密码  
		if (is_updatezfpsd == true) {
			if (is_set == true) {//设置密码
				setTitle(getResources().getString(R.string.setzfpsd));
			} else {//修改密码
				setTitle(getResources().getString(R.string.changezfpsd));
			}
		} else {//更改登录密码
			setTitle(getResources().getString(R.string.changepsd));
		}


		setViews();
	}


	@Override
	protected int getLayoutResource() {
		return R.layout.activity_updatepwd;
	}

	/**
	 * wdg1 holds the old password, wdg2 the new one and wdg3 its confirmation, as their values are
	 * used in onClick.
	 */
	WidgetEdit wdg1, wdg2,wdg3;

	public void setViews() {
		wdg1 = (WidgetEdit) findViewById(R.id.wdg1);
		wdg2 = (WidgetEdit) findViewById(R.id.wdg2);
		wdg3 = (WidgetEdit) findViewById(R.id.wdg3);

		if (is_updatezfpsd == true) {
			//支付密码
			if (is_set == true) {
				// A first-time pay password has no old one, so wdg1 is hidden; its value is still
				// passed on but replaced by an empty old_password when posting.
				wdg1.setVisibility(View.GONE);
			}

			wdg1.setHit(getResources().getString(R.string.sixpsd));
			wdg2.setHit(getResources().getString(R.string.sixpsd));
			wdg3.setHit(getResources().getString(R.string.sixpsd));

		} else {
			setTitle(getResources().getString(R.string.changepsd));
		}
		CustomButton btn = (CustomButton) findViewById(R.id.btnComfirm);
		// The activity itself handles the button, and onClick dispatches on the view id.
		btn.setOnClickListener(UpdatePwdActivity.this);
	}

	public void btnNextClick(View v) {

	}

	@Override
	protected String asyncGetData(String... params) throws Exception {
		String result = "";
		// params[0] is the old password and params[1] the new one, in the order runAsyncTask
		// receives them in onClick.
		if (is_updatezfpsd == true) {
			//更改支付密码
			String oldpwd = params[0].toString();
			String newpwd = params[1].toString();
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			if (is_set == true) {
				// Setting a pay password sends an empty old_password instead of a hash.
				param.add(new BasicNameValuePair("old_password", ""));
			} else {
				param.add(new BasicNameValuePair("old_password", MD5.stringToMD5(oldpwd)));
			}
			// Passwords leave the device only as MD5.stringToMD5 hashes, and the user is
			// identified by getUser_2's id and token.
			param.add(new BasicNameValuePair("new_password", MD5.stringToMD5(newpwd)));
			param.add(new BasicNameValuePair("user_id",
					MyApp.getInstance().getUser_2().user_id));
			param.add(new BasicNameValuePair("user_token",
					MyApp.getInstance().getUser_2().user_token));
			objresult = HttpHelper.post(
					CommonString.SetPayPasswordUrl, param,
					this);

			// The result is the server's info message, or "" when no reply came, so the toast
			// after a failed connection is empty.
			if (objresult != null) {
				result = objresult.info;
			}
		} else {
			String oldpwd = params[0].toString();
			String newpwd = params[1].toString();
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("old_password", MD5.stringToMD5(oldpwd)));
			param.add(new BasicNameValuePair("new_password", MD5.stringToMD5(newpwd)));
			param.add(new BasicNameValuePair("user_id",
					MyApp.getInstance().getUser_2().user_id));
			param.add(new BasicNameValuePair("user_token",
					MyApp.getInstance().getUser_2().user_token));
			objresult = HttpHelper.post(CommonString.SetPasswordUrl,
					 param, this);

			if (objresult != null) {
				result = objresult.info;

			}
		}

		return result;
	}

	@Override
	protected void onPostAsyncTask(String result) {
		if (is_updatezfpsd == true) {
			// Success means State equals "Success"; any other reply only shows the message and
			// leaves the screen open.
			if (objresult != null && objresult.State.equals("Success")) {
				if (is_set == true) {
					UserDB userDB = new UserDB(this);
					// For a first-time set, "1" is written through UserDB and to the in-memory
					// paypassword_set, so later screens treat the pay password as set.
					userDB.UpdateUser(MyApp.getInstance().getUser_2().user_id, "", "1");
					MyApp.getInstance().getUser_2().paypassword_set = "1";
				}
				UIHelper.showToast(this, result);
				finish();
			} else {
				UIHelper.showToast(this, result);
			}
		} else {

			if (objresult != null && objresult.State.equals("Success")) {

				UIHelper.showToast(this, result);

				// MainActivity's receiver is unregistered only if present and then cleared, so a
				// later unregister does not repeat; any exception is ignored so logout still runs.
				try {
					if (MainActivity.instant.receiver!=null) {
						unregisterReceiver(MainActivity.instant.receiver);
						MainActivity.instant.receiver = null;
					}

				}catch (Exception e){
				}
				// Clears the user, logs out of the chat service and opens LoginActivity, so the
				// user must sign in again with the new password.
				MyApp.getInstance().setUser(null);
				EMChatManager.getInstance().logout();
				this.startActivity(new Intent(this, LoginActivity.class));
				finish();

			} else {
				UIHelper.showToast(this, result);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnComfirm:
				// The value 2 is InputMethodManager.HIDE_NOT_ALWAYS.
				imm.hideSoftInputFromWindow(wdg3.getApplicationWindowToken(), 2); //隐藏软键盘
				Pattern idNumPattern;
				if (is_updatezfpsd == true) {
					// A pay password must be exactly six digits: "123456" passes and "12345a"
					// fails.
					idNumPattern = Pattern.compile("^([0-9]{6})$");
				} else {
					// A login password starts with a letter followed by 5 to 15 letters, digits or
					// underscores, 6 to 16 characters in all: "a12345" passes and "1abcde" fails.
					idNumPattern = Pattern
							.compile("^([a-zA-Z][0-9a-zA-Z_]{5,15})$");
				}

				String p = wdg2.getValue();
				if (null != p && !p.equals("")) {
					matcher = idNumPattern.matcher(p);
					// 正则匹配新密码
				}
				// Checks run in order: empty, then pattern, then confirmation mismatch. matcher is
				// assigned only for a non-empty value, so find() is reached only after it has been
				// set.
				if (p.equals("")) {
					UIHelper.showToast(UpdatePwdActivity.this,
							getResources().getString(R.string.pwdnotnull));
				} else if (!matcher.find()) {
					if (is_updatezfpsd == true) {
						UIHelper.showToast(UpdatePwdActivity.this,
								getResources().getString(R.string.sixpsd),
								Toast.LENGTH_LONG);
					} else {
						UIHelper.showToast(UpdatePwdActivity.this,
								getResources().getString(R.string.passworde),
								Toast.LENGTH_LONG);
					}
				} else if (!p.equals(wdg3.getValue())) {
					UIHelper.showToast(UpdatePwdActivity.this,
							getResources().getString(R.string.qpwderror),
							Toast.LENGTH_LONG);
				} else {
					_type = 1;
					// The old and new values are passed in the order asyncGetData reads them.
					this.runAsyncTask(wdg1.getValue(),
							wdg2.getValue());
				}

				break;
			default:
				break;
		}

	}

	/**
	 * Countdown for the button with id btn, which is looked up when the timer is built, so the
	 * layout must already be set. Each tick disables it and shows whole seconds left, so 59500 ms
	 * shows "59" followed by the sendagain text; onFinish restores the sendcode text and enables
	 * it again.
	 */
	public class MyCount extends CountDownTimer {
		CustomButton btn = (CustomButton) UpdatePwdActivity.this
				.findViewById(R.id.btn);

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn.setText(UpdatePwdActivity.this.getResources().getString(
					R.string.sendcode));
			btn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn.setEnabled(false);
			btn.setText(millisUntilFinished
					/ 1000
					+ UpdatePwdActivity.this.getResources().getString(
					R.string.sendagain));
		}
	}



}
