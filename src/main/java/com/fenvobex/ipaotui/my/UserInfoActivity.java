/*
 * Shows the logged-in user's photo, nick and bound phone, and saves a new nick through
 * AsyncActivity's task flow. onClick checks the input and calls runAsyncTask, asyncGetData posts
 * to SetUserInfoUrl, and onPostAsyncTask reads the stored envelope. Only when State is "Success"
 * is the nick written into the cached user and saved with UserDB, and then the page closes.
 */
package com.fenvobex.ipaotui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.AsyncActivity;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.db.UserDB;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人资料：头像、昵称、手机号；昵称可改，保存后存进本地用户
 */
public class UserInfoActivity extends AsyncActivity implements View.OnClickListener {
	private ImageView imgPhoto;
	private EditText edtNick;
	private TextView tvPhone;
	private ObjUser user;
	/**
	 * Envelope from the last save, set in asyncGetData and read in onPostAsyncTask; null means the
	 * request failed.
	 */
	private ResultJSON objresult;
	/**
	 * The trimmed nick that was sent, kept so the success path stores the same value.
	 */
	private String _nick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("个人资料");
		user = MyApp.getInstance().getUser_2();
		imgPhoto = (ImageView) findViewById(R.id.userinfo_photo);
		edtNick = (EditText) findViewById(R.id.userinfo_nick);
		tvPhone = (TextView) findViewById(R.id.userinfo_phone);
		findViewById(R.id.userinfo_save).setOnClickListener(this);
		user.setPhoto(imgPhoto, this, user.head_pic);
		edtNick.setText(user.nick);
		tvPhone.setText(user.bound_phone);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_user_info;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.userinfo_save) {
			_nick = edtNick.getText().toString().trim();
			// Text that is empty after trimming, such as only spaces, is rejected before any
			// request is made.
			if (_nick.equals("")) {
				UIHelper.showToast(this, "请输入昵称");
			} else {
				runAsyncTask(_nick);
			}
		}
	}

	@Override
	protected String asyncGetData(String... params) throws Exception {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("user_id", user.user_id));
		param.add(new BasicNameValuePair("user_token", user.user_token));
		param.add(new BasicNameValuePair("nick", params[0]));
		objresult = HttpHelper.post(CommonString.SetUserInfoUrl, param, this);
		// The server's info text becomes the result; when there is no envelope the result is
		// empty, and onPostAsyncTask shows the server_error string instead.
		return objresult == null ? "" : objresult.info;
	}

	@Override
	protected void onPostAsyncTask(String result) {
		if (objresult == null) {
			UIHelper.showToast(this, getResources().getString(R.string.server_error));
		} else if (objresult.State.equals("Success")) {
			user.nick = _nick;
			// The changed user is also saved through UserDB, not only in the in-memory object.
			new UserDB(this).setUser(user);
			UIHelper.showToast(this, result);
			finish();
		} else {
			// Any other State shows the server's message and keeps the page open for another try.
			UIHelper.showToast(this, result);
		}
	}
}
