/*
 * Shows the signed-in user's profile (photo, nickname, order counts, verification icon and a
 * service button label) and loads their balance and coupon count from the server. Views are bound
 * and filled by init only when MyApp holds a user, and onResume runs init later if that first
 * attempt was skipped. Each resume, and each result for request code 60, starts UpdatePicAsyncTask
 * unless one is already running. The task's background step writes the shared resultJSON and bill
 * fields, and its post step reads them to fill the balance views and refresh the profile.
 */
package com.fenvobex.ipaotui.my;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvobex.ipaotui.MainActivity;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.model.ObjBill;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.CustomProgressDialog;
import com.fenvobex.ipaotui.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyFragment extends Fragment {
	private RoundImageView imgPhoto;
	private TextView name, jiedan, xiadan, renzheng, yue, djq;
	private ResultJSON resultJSON;
	private ObjBill bill;
	private View _view;
	private CustomProgressDialog progressDialog;
	private ObjUser user;
	private Button btnServerSetting;
	private LinearLayout linear_balance;
	/**
	 * Set true in onPreExecute and false in onPostExecute; runSaveAsyncTask starts no new task
	 * while it is true.
	 */
	protected boolean isRunning;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		this._view = inflater.inflate(R.layout.fragment_my, container, false);
		user = MyApp.getInstance().getUser_2();
		// With no signed-in user the views stay unbound, and imgPhoto stays null until onResume
		// finds a user.
		if (user != null) {
			init();
		}
		return this._view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Needs _view inflated and user non-null, since it dereferences both.
	 */
	protected void init() {
		imgPhoto = (RoundImageView) _view.findViewById(R.id.imgPhoto);
		name = (TextView) _view.findViewById(R.id.name);
		xiadan = (TextView) _view.findViewById(R.id.xiadan);
		jiedan = (TextView) _view.findViewById(R.id.jiedan);
		renzheng = (TextView) _view.findViewById(R.id.renzheng);
		yue = (TextView) _view.findViewById(R.id.yue);
		djq = (TextView) _view.findViewById(R.id.djq);
		btnServerSetting = (Button) _view.findViewById(R.id.btnSetting);
		linear_balance = (LinearLayout) _view.findViewById(R.id.linear_balance);
		user.setPhoto(imgPhoto, getActivity(), user.head_pic);
		name.setText(user.nick);

		Drawable drawNo = getResources().getDrawable(R.drawable.zheng_no);
		Drawable drawYes = getResources().getDrawable(R.drawable.zheng_yes);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		drawNo.setBounds(0, 0, drawNo.getMinimumWidth(), drawNo.getMinimumHeight());
		drawYes.setBounds(0, 0, drawYes.getMinimumWidth(), drawYes.getMinimumHeight());
		// Only identity_state "3" shows the verified icon; null or any other value shows the
		// unverified one.
		if (user.identity_state != null) {
			if (user.identity_state != null && user.identity_state.equals("3")) {
				renzheng.setCompoundDrawables(drawYes, null, null, null);
			} else {
				renzheng.setCompoundDrawables(drawNo, null, null, null);
			}
		} else {
			renzheng.setCompoundDrawables(drawNo, null, null, null);
		}
		xiadan.setText(getActivity().getResources().getString(R.string.xiadan) + user.cache_order_create);
		jiedan.setText(getActivity().getResources().getString(R.string.jiedan) + user.cache_order_get);
		// server_state "1" selects the service-settings label, any other value the apply label;
		// the state is read from MyApp's user, not the user field.
		if (MyApp.getInstance().getUser_2().server_state.equals("1")) {
			btnServerSetting.setText(getResources().getString(R.string.service_setting));
		} else {
			btnServerSetting.setText(getResources().getString(R.string.sqcw));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		user = MyApp.getInstance().getUser_2();
		if (user != null) {
			// A null imgPhoto means init never ran, for example when the user signed in after the
			// view was created.
			if (imgPhoto == null) {
				init();
			}
			runSaveAsyncTask();
		}
	}

	/**
	 * The params are passed to execute, but doInBackground does not read them.
	 */
	protected void runSaveAsyncTask(String... params) {
		if (!this.isRunning) {
			new UpdatePicAsyncTask().execute(params);
		}
	}

	/**
	 * Only request code 60 triggers a balance refresh; other results are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 60:
			runSaveAsyncTask();
			break;
		}
	}

	private class UpdatePicAsyncTask extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			isRunning = true;

			super.onPreExecute();
		}

		/**
		 * Balance goes into both the text and the tag of linear_balance so it can be read back
		 * from the view; on a non-Success state the result string, which is the server info, is
		 * toasted.
		 */
		protected void onPostExecute(String result) {
			isRunning = false;
			if (resultJSON != null && !resultJSON.equals("")) {
				if (resultJSON.State.equals("Success")) {
					yue.setText(bill.balance);
					linear_balance.setTag(bill.balance);
					djq.setText(bill.coupon_count);
				} else {
					UIHelper.showToast(getActivity(), result);
				}

			}
			// The profile views are refreshed even when the request failed, using
			// MainActivity.instant for resources and fixed label text.
			user.setPhoto(imgPhoto, MainActivity.instant, user.head_pic);
			name.setText(user.nick);
			xiadan.setText("下单：" + user.cache_order_create);
			jiedan.setText("接单：" + user.cache_order_get);
			if (MyApp.getInstance().getUser_2().server_state.equals("1")) {
				btnServerSetting.setText("设置服务参数");
			} else {
				btnServerSetting.setText("+申请成为跑腿er");
			}
			Drawable drawNo = MainActivity.instant.getResources().getDrawable(R.drawable.zheng_no);
			Drawable drawYes = MainActivity.instant.getResources().getDrawable(R.drawable.zheng_yes);

			// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
			drawNo.setBounds(0, 0, drawNo.getMinimumWidth(), drawNo.getMinimumHeight());
			drawYes.setBounds(0, 0, drawYes.getMinimumWidth(), drawYes.getMinimumHeight());
			if (user.identity_state != null) {
				if (user.identity_state != null && user.identity_state.equals("3")) {
					renzheng.setCompoundDrawables(drawYes, null, null, null);
				} else {
					renzheng.setCompoundDrawables(drawNo, null, null, null);
				}
			} else {
				renzheng.setCompoundDrawables(drawNo, null, null, null);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			// Reloads the user if it is null, since user_id and user_token are sent with the
			// request.
			if (user == null) {
				user = MyApp.getInstance().getUser_2();
			}
			param.add(new BasicNameValuePair("user_id", user.user_id));
			param.add(new BasicNameValuePair("user_token", user.user_token));
			resultJSON = HttpHelper.post(CommonString.GetBlanceUrl, param, MainActivity.instant);
			if (resultJSON != null) {
				if (resultJSON.State.equals("Success")) {
					bill = JSON.parseObject(resultJSON.data, ObjBill.class);
				} else {
					result = resultJSON.info;
				}
			}
			return result;
		}
	}
}
