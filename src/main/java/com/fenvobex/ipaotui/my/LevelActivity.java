/*
 * Shows a user's profile card: photo, nickname, order counts, verification state, level and three
 * rating bars. With the isUser extra it shows the signed-in user and saves the fetched copy
 * locally; otherwise it shows the user named by the release_id, receive_id or runner_id extra.
 * onCreate either renders the cached user at once when offline or starts runAsyncTask, whose
 * result goes through onPostAsyncTask into SetUser, which fills in defaults before binding the
 * views. A static instant field exposes the live instance.
 */
package com.fenvobex.ipaotui.my;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.AsyncActivity;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.common.PhoneHelper;
import com.fenvobex.ipaotui.db.UserDB;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.WidgetRatingBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LevelActivity extends AsyncActivity {

	private TextView tvName;// 名字
	private TextView tvCreateOrderCount;// 下单信息
	private TextView tvGetOrderCount;// 接单信息
	TextView tvAuthentication;// 认证信息
	TextView txtLevel; // 等级
	WidgetRatingBar small_ratingbar1;// 准时达
	WidgetRatingBar small_ratingbar2;// 服务态度
	WidgetRatingBar small_ratingbar3;// 跑腿效率
	private Boolean isFromContent;
	private TextView tvAuthState; // 认证状态 "已认证"
	private String release_id ="";
	private String receive_id ="";
	private String runner_id ="";
	ImageView img;
	boolean isUser;
	ObjUser _user;
	/**
	 * Points at the most recently created instance until that instance is destroyed.
	 */
	public static LevelActivity instant;
	int AllCUPNUM = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instant=this;
		initView();
		isUser=getIntent().getBooleanExtra("isUser",false);
		if(isUser){
			setTitle(getResources().getString(R.string.wddj));
		}else{
			setTitle(getResources().getString(R.string.userinfo));
		}
		isFromContent=getIntent().getBooleanExtra("isFromContent", false);
		release_id=getIntent().getStringExtra("release_id");
		receive_id=getIntent().getStringExtra("receive_id");
		runner_id=getIntent().getStringExtra("runner_id");
		// Offline, only the own profile can be shown, from the user held in MyApp; another user's
		// profile just gets a toast.
		if (!PhoneHelper.isNetworkAvailable(LevelActivity.this)) {
			if(isUser){
				SetUser(MyApp.getInstance().getUser_2());
			}else{
				UIHelper.showToast(this, "请连接网络稍后再试！");
			}
		} else {
			runAsyncTask("");
		}
		// The created-order count is shown only on the own profile.
		if(isUser==false){
			tvCreateOrderCount.setVisibility(View.GONE);
		}else{
			tvCreateOrderCount.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		img = (ImageView) findViewById(R.id.imgPhoto);
		tvAuthentication = (TextView) findViewById(R.id.renzheng);
		txtLevel = (TextView) findViewById(R.id.txtLevel);
		small_ratingbar1 = (WidgetRatingBar) findViewById(R.id.small_ratingbar);
		small_ratingbar2 = (WidgetRatingBar) findViewById(R.id.small_ratingbar2);
		small_ratingbar3 = (WidgetRatingBar) findViewById(R.id.small_ratingbar3);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvAuthState = (TextView) findViewById(R.id.auth_state);
		tvCreateOrderCount = (TextView) findViewById(R.id.count_createorder);
		tvGetOrderCount = (TextView) findViewById(R.id.count_getorder);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_level;
	}

	@Override
	protected String asyncGetData(String... params) throws Exception {
		String result;
		ObjUser user = MyApp.getInstance().getUser_2();
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("user_id", user.user_id));
		System.out.println(" user_id ===  "+user.user_id);
		param.add(new BasicNameValuePair("user_token", user.user_token));
		// The requested profile is chosen by priority: own id, then release_id, then receive_id,
		// then runner_id; if none is set, no request_user_id is sent.
		if(isUser){
			param.add(new BasicNameValuePair("request_user_id", user.user_id));
		}else{
			if(release_id!=null&&!release_id.equals("")){
				param.add(new BasicNameValuePair("request_user_id", release_id));
			}else if(receive_id!=null&&!receive_id.equals("")){
				param.add(new BasicNameValuePair("request_user_id", receive_id));
			}else if(runner_id!=null&&!runner_id.equals("")){
				param.add(new BasicNameValuePair("request_user_id",runner_id));
			}
		}
		ResultJSON obj_user_result = HttpHelper.post(CommonString.getUserInfoUrl,
				param, this);
		if (obj_user_result != null) {
			if (obj_user_result.State.equals("Success")) {
				// Only the own profile replaces the stored user, both in UserDB and in MyApp.
				_user=JSON.parseObject(obj_user_result.data, ObjUser.class);
				if (isUser) {
					UserDB userDB = new UserDB(this);
					userDB.setUser(_user);
					MyApp.getInstance().setUser(_user);
				}
				// Result values: "Sucess" on success, the server's info text on failure, and
				// "false" when no response arrives.
				result = "Sucess";
			} else {
				result = obj_user_result.info;
			}
		} else {
			result = "false";
		}
		return result;
	}

	@Override
	protected void onPostAsyncTask(String result) {
		if(isUser){
			// If the own profile cannot be fetched, the cached user is shown instead; in other
			// failure cases _user keeps what it held, null until a fetch succeeds, and SetUser
			// ignores null.
			if (result.equals("false")) {
				_user = MyApp.getInstance().getUser_2();
			}
		}
		SetUser(_user);
	}

	private void SetUser(ObjUser user) {
		if (user != null) {
			System.out.println(" user.cache_order_get  "+user.cache_order_get);
			// Missing order counts are shown as 0 rather than as empty text.
			if(user.cache_order_get==null || user.cache_order_get.equals("")){
				user.cache_order_get="0";
			}
			if(user.cache_order_create==null || user.cache_order_create.equals("")){
				user.cache_order_create="0";
			}
			System.out.println(" _user.head_pic   "+user.head_pic);
			user.setPhoto(img,LevelActivity.this,user .head_pic);
			System.out.println(" _user.identity_state  "+user.identity_state);
			Drawable drawNo=this.getResources().getDrawable(R.drawable.zheng_no);
			Drawable drawYes=this.getResources().getDrawable(R.drawable.zheng_yes);
			// setCompoundDrawables draws nothing without bounds, so each drawable is first sized
			// to its minimum width and height.
			drawNo.setBounds(0,0, drawNo.getMinimumWidth(),drawNo.getMinimumHeight());
			drawYes.setBounds(0,0, drawYes.getMinimumWidth(),drawYes.getMinimumHeight());
			if(user.identity_state!=null){
				// Only identity_state "3" counts as verified; null or any other value shows as
				// unverified.
				if(user.identity_state!=null&&user.identity_state.equals("3")){
					tvAuthState.setText(getResources().getString(R.string.yrz));
					tvAuthentication.setCompoundDrawables(drawYes, null, null, null);
				}else{
					tvAuthState.setText(getResources().getString(R.string.wrz));
					tvAuthentication.setCompoundDrawables(drawNo, null, null, null);

				}
			}else{
				tvAuthState.setText(getResources().getString(R.string.wrz));
				tvAuthentication.setCompoundDrawables(drawNo, null, null, null);

			}
			tvName.setText(user.nick);
			tvCreateOrderCount.setText("下单：" + user.cache_order_create);
			tvGetOrderCount.setText("接单：" + user.cache_order_get);
			txtLevel.setText(user.getLevelName(getResources()));
			// A rating that is null, empty or "0" is raised to "1", so every bar shows at least
			// one step; these defaults are written back into the user object.
			if (user.cache_appraise_speed == null||user.cache_appraise_speed.equals("0")||user.cache_appraise_speed.equals("")) {
				user.cache_appraise_speed = "1";
			}
			if (user.cache_appraise_service == null||user.cache_appraise_service.equals("0")||user.cache_appraise_service.equals("")) {
				user.cache_appraise_service = "1";
			}
			if (user.cache_appraise_efficiency == null||user.cache_appraise_efficiency.equals("0")||user.cache_appraise_efficiency.equals("")) {
				user.cache_appraise_efficiency = "1";
			}

			small_ratingbar1.setRating(user.cache_appraise_speed);
			small_ratingbar2.setRating(user.cache_appraise_service);
			small_ratingbar3.setRating(user.cache_appraise_efficiency);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points here, so a newer instance that already replaced it is
		// kept.
		if (instant == this) {
			instant = null;
		}
	}
}
