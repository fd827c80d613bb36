/*
 * Settings screen whose public methods take a View so they can serve as click handlers: they open
 * the password, about and agreement screens, start an upgrade check, and log out. The check
 * reports back through this activity as its CheckListener, using the public methods at the end of
 * the class.
 */
package com.fenvobex.ipaotui.my;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.easemob.chat.EMChatManager;
import com.fenvobex.ipaotui.MainActivity;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.UpgradeActivity;
import com.fenvobex.ipaotui.UpgradeCheckTask;
import com.fenvobex.ipaotui.common.PhoneHelper;
import com.fenvobex.ipaotui.db.UserDB;
import com.fenvobex.ipaotui.my.setting.AboutActivity;
import com.fenvobex.ipaotui.my.setting.UpdatePwdActivity;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.SwitchButton;

public class SettingActivity extends Activity implements UpgradeCheckTask.CheckListener{
	private SwitchButton switchbutton;
	private SharedPreferences _sp;
	public UpgradeCheckTask _upgradeCheckTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		UIHelper.setTitle(getResources().getString(R.string.setting), this);
		
		switchbutton = (SwitchButton) findViewById(R.id.switchbutton);
		switchbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				
			}
		});
	}

	/**
	 * 修改密码
	 */
	public void ModifyPasswordClick(View v) {
		startActivity(new Intent(this, UpdatePwdActivity.class));
	}

	/**
	 * 检查更新
	 */
	public void CheckUpdateClick(View v) {
		// A new task is made on each click and registered as listener before execute, so its
		// outcome reaches this activity's callbacks.
		_upgradeCheckTask = new UpgradeCheckTask(this);
		_upgradeCheckTask.setCheckListener(this);
		_upgradeCheckTask.execute();
	}

	/**
	 * 关于
	 */
	public void AboutClick(View v) {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	/**
	 * 意见反馈
	 */
	public void FeedbackClick(View v) {

	}

	/**
	 * 实名制协议
	 */

	public void AgreementClick(View v) {
		startActivity(new Intent(this, AuthenticationKnowActivity.class));
	}

	/**
	 * 退出登录
	 */

	public void LogOutClick(View v) {
		// Logout first clears the isLogin flag so the next launch does not treat the user as
		// signed in.
		_sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = _sp.edit();
		editor.putBoolean("isLogin", false);
		editor.commit();
		// Any exception from this step is swallowed, including unregisterReceiver's failure for a
		// receiver not registered on this context, so logout still goes on to clear the user data.
		try {
			if (MainActivity.instant.receiver != null) {

				unregisterReceiver(MainActivity.instant.receiver);
				MainActivity.instant.receiver = null;
			}
		} catch (Exception e) {
 		}
		// Removes the stored user, clears the cached one and signs out of the Easemob chat session
		// before returning to the login screen.
		UserDB userDB = new UserDB(this);
		userDB.deleteUser();
		MyApp.getInstance().setUser(null);
		EMChatManager.getInstance().logout();
		finish();
		startActivity(new Intent(this, LoginActivity.class));

	}



	public void ToBack(View v) {
		finish();
	}


	public void NetWorkCheck() {
		PhoneHelper.showNetworkActivity(SettingActivity.this);
	}

	public void UpgradeCheck() {
		startActivity(new Intent(SettingActivity.this, UpgradeActivity.class));
	}

	public void CheckResult() {
		UIHelper.showToast(this, "已经是最新版本");
	}

	public void ConnectFailedResult() {
		UIHelper.showToast(this, "连接失败！");
	}

}
