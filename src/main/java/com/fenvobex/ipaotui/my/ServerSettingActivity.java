/*
 * Edits a courier's service settings (current city, usual city, delivery vehicle, service hours
 * and incubator) and saves them to the server and the local user record. initData fills the labels
 * from the cached user in MyApp, and onClick lets the user change them through CityListActivity,
 * whose result arrives in onActivityResult, or through pick-one dialogs. The set, open and close
 * buttons turn the labels back into "0"/"1" codes and city ids, store them in the shared fields,
 * then call runAsyncTask with a mode word. asyncGetData posts those fields, and onPostAsyncTask
 * closes the screen when the result is "Success".
 */
package com.fenvobex.ipaotui.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvobex.ipaotui.CityListActivity;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.AsyncActivity;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.db.UserDB;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.CustomButton;
import com.fenvobex.ipaotui.widget.HuzAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServerSettingActivity extends AsyncActivity implements View.OnClickListener {
	
	
	private TextView tvCurrentCity;
	
	private TextView tvUsuallyCity;
	
	private TextView tvDeliverWays;
	
	private TextView tvServerTime;
	
	private TextView tvHaveHotBox;
	
	private CustomButton btnSet;
	
	private CustomButton btnOpen;
	
	private CustomButton btnClose;

	/**
	 * Comma-separated choices for the three dialogs; onClick splits each one, so the order of
	 * entries is the order shown in the dialog.
	 */
	private String deliverWays="汽车,其他";
	private String serverTime="普通,24小时";
	private String haveHotBox="有,无";
	
	/**
	 * The fields below hold the server-side codes and city ids; the button handlers fill them just
	 * before runAsyncTask, and asyncGetData reads them to build the request.
	 */
	private String server_state;//服务状态
	private String current;//当前城市
	private String usually;//常驻城市
	private String ways;//送货意向
	private String time;//服务时间
	private String has;//是否有恒温箱
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first because initData writes into the TextViews it looks up, and initView
		// needs server_state, which initData loads.
		init();
		initData();
		initView();
	}

	private void init() {
		tvCurrentCity=(TextView)findViewById(R.id.tv_current_city);
		tvUsuallyCity=(TextView)findViewById(R.id.tv_usually_city);
		tvDeliverWays=(TextView)findViewById(R.id.tv_deliver_ways);
		tvServerTime=(TextView)findViewById(R.id.tv_server_time);
		tvHaveHotBox=(TextView)findViewById(R.id.tv_have_hotbox); 
		
		btnSet=(CustomButton)findViewById(R.id.btn_server_set);
		btnOpen=(CustomButton)findViewById(R.id.btn_server_open);
		btnClose=(CustomButton)findViewById(R.id.btn_server_close);
		
		btnSet.setOnClickListener(this);
		btnOpen.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		
		tvCurrentCity.setOnClickListener(this);
		tvUsuallyCity.setOnClickListener(this);
		tvDeliverWays.setOnClickListener(this);
		tvServerTime.setOnClickListener(this);
		tvHaveHotBox.setOnClickListener(this);
	}

	/**
	 * Copies the cached user's service values into the fields and shows them as readable labels.
	 */
	private void initData() {
		server_state=MyApp.getInstance().getUser_2().server_state;
		current=MyApp.getInstance().getUser_2().server_city;
		usually=MyApp.getInstance().getUser_2().server_usuall_citys;
		// An empty usual-city value falls back to the current city, so both labels show the same
		// city; a null value stays null from the assignment above.
		if (MyApp.getInstance().getUser_2().server_usuall_citys!=null) {
			if (MyApp.getInstance().getUser_2().server_usuall_citys.equals("")) {
				usually=MyApp.getInstance().getUser_2().server_city;
			}else {
				usually=MyApp.getInstance().getUser_2().server_usuall_citys;
			}
		}	
		
		tvCurrentCity.setText(CommonString.getCityName(this,current));
		tvUsuallyCity.setText(CommonString.getCityName(this,usually));
		
		ways=MyApp.getInstance().getUser_2().vehicle;
		time=MyApp.getInstance().getUser_2().server_time;
		has=MyApp.getInstance().getUser_2().incubator;
		
		
		// Codes map to labels as null or "0" to 其他 and "1" to 汽车; any other code leaves the label
		// as the layout set it. The two checks below follow the same pattern.
		if (ways==null||ways.equals("0")) {
			tvDeliverWays.setText("其他");
		}else if (ways.equals("1")) {
			tvDeliverWays.setText("汽车");
		}
		
		if (time==null || time.equals("0") ) {
			tvServerTime.setText("普通");
		}else if (time.equals("1") ) {
			tvServerTime.setText("24小时");
		}
		
		if (has==null || has.equals("0")) {
			tvHaveHotBox.setText("无");
		}else if (has.equals("1")) {
			tvHaveHotBox.setText("有");
		}
		
	}

	/**
	 * An active service ("1") offers set and close; any other state offers only open.
	 */
	private void initView() {
		if (server_state.equals("1")) {
			btnSet.setVisibility(View.VISIBLE);
			btnClose.setVisibility(View.VISIBLE);
		}else {
			btnOpen.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_server_setting;
	}

	@Override
	protected String asyncGetData(String... params) throws Exception {
		String result="";
		MyApp app = MyApp.getInstance();
		if (params[0].equals("set")) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("user_id", app.getUser_2().user_id));
			param.add(new BasicNameValuePair("user_token", app
					.getUser_2().user_token));
			param.add(new BasicNameValuePair("server_city", current));
			param.add(new BasicNameValuePair("gps", app.gps));
			param.add(new BasicNameValuePair("server_state", this.server_state));
			param.add(new BasicNameValuePair("server_usuall_citys", usually));
			param.add(new BasicNameValuePair("vehicle", ways));
			param.add(new BasicNameValuePair("server_time", time));
			param.add(new BasicNameValuePair("incubator", has));
			
			ResultJSON res = HttpHelper.post(CommonString.UpdateServerUrl, param,
					this);
			// A null response means the post got no usable reply, and nothing is written locally
			// in that case.
			if (res != null) {
				if (res.State.equals("Success")) {
					result = "Success";
					// Only after the server accepts the change is the local record updated and the
					// cached user reloaded from it, so MyApp matches what the server stored.
					// updateServer takes its arguments in a different order from the request: user
					// id, gps, vehicle, time, incubator, state, usual city, current city.
					UserDB userDB = new UserDB(this);
					userDB.updateServer(app.getUser_2().user_id,app.gps,ways,time,has,server_state,usually,current);
					
					MyApp.getInstance().setUser(userDB.getUser());
					System.out.println("  getState  " + this.server_state);
				} else {
					result = "Error";
				}
			} else {
				result = "连接服务器失败！";
			}
		}else if (params[0].equals("open")) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("user_id", app.getUser_2().user_id));
			param.add(new BasicNameValuePair("user_token", app
					.getUser_2().user_token));
			param.add(new BasicNameValuePair("server_city", current));
			param.add(new BasicNameValuePair("gps", app.gps));
			param.add(new BasicNameValuePair("server_state", "1"));
			param.add(new BasicNameValuePair("server_usuall_citys", usually));
			param.add(new BasicNameValuePair("vehicle", ways));
			param.add(new BasicNameValuePair("server_time", time));
			param.add(new BasicNameValuePair("incubator", has));
			
			ResultJSON res = HttpHelper.post(CommonString.UpdateServerUrl, param,
					this);
			if (res != null) {
				if (res.State.equals("Success")) {
					result = "Success";
					UserDB userDB = new UserDB(this);
					// The state written locally is the literal "1", and the server_state field is
					// left unchanged, so the printed state below is still the old value.
					userDB.updateServer(app.getUser_2().user_id,app.gps,ways,time,has,"1",usually,current);
					MyApp.getInstance().setUser(userDB.getUser());
					System.out.println("  getState  " + this.server_state);
				} else {
					result = "Error";
				}
			} else {
				result = "连接服务器失败！";
			}
		}else if (params[0].equals("close")) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("user_id", app.getUser_2().user_id));
			param.add(new BasicNameValuePair("user_token", app
					.getUser_2().user_token));
			param.add(new BasicNameValuePair("server_city", current));
			param.add(new BasicNameValuePair("gps", app.gps));
			param.add(new BasicNameValuePair("server_state", "0"));
			param.add(new BasicNameValuePair("server_usuall_citys", usually));
			param.add(new BasicNameValuePair("vehicle", ways));
			param.add(new BasicNameValuePair("server_time", time));
			param.add(new BasicNameValuePair("incubator", has));
			
			ResultJSON res = HttpHelper.post(CommonString.UpdateServerUrl, param,
					this);
			if (res != null) {
				if (res.State.equals("Success")) {
					result = "Success";
					UserDB userDB =  new UserDB(this);
					userDB.updateServer(app.getUser_2().user_id,app.gps,ways,time,has,"0",usually,current);
					MyApp.getInstance().setUser(userDB.getUser());
					System.out.println("  getState  " + this.server_state);
				} else {
					result = "Error";
				}
			} else {
				result = "连接服务器失败！";
			}
		}
		
		return result;
	}

	@Override
	protected void onPostAsyncTask(String result) {
		// Only a successful save shows the toast and closes the screen; every result, success
		// included, is also passed to the base class.
		if (result.equals("Success")) {
			UIHelper.showToast(this, "设置成功！");
			finish();
		}

		super.onPostAsyncTask(result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//当前城市
		case R.id.tv_current_city:
			// Request codes 1 and 2 tell onActivityResult which label to fill with the chosen city
			// name.
			startActivityForResult(new Intent(this,
					CityListActivity.class), 1);
			break;
		//常驻城市
		case R.id.tv_usually_city:
			startActivityForResult(new Intent(this,
					CityListActivity.class), 2);
			break;
		//送货意向
		case R.id.tv_deliver_ways:
			// The dialog lists the split labels, and which is the index into that same array; for
			// example, choosing the second entry sets the label to 24小时 in the service-time
			// dialog.
			final String[] arrayWays = deliverWays.split(",");
			new HuzAlertDialog.Builder(this)
					.setTitle(
							getResources().getString(R.string.typeselect))
					.setNegativeButton(

							getResources().getString(R.string.cancel), null)
					.setItems(arrayWays, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tvDeliverWays.setText(arrayWays[which]);
							String[] arrayIds = deliverWays.split(",");
							tvDeliverWays.setTag(arrayIds[which]);
						}
					}).show();
			break;
			//服务时间
		case R.id.tv_server_time:
			final String[] arrayTime = serverTime.split(",");
			new HuzAlertDialog.Builder(this)
					.setTitle(
							getResources().getString(R.string.typeselect))
					.setNegativeButton(

							getResources().getString(R.string.cancel), null)
					.setItems(arrayTime, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tvServerTime.setText(arrayTime[which]);
							String[] arrayIds = serverTime.split(",");
							tvServerTime.setTag(arrayIds[which]);
						}
					}).show();
			break;
			//是否有恒温箱
		case R.id.tv_have_hotbox:
			final String[] arrayBox = haveHotBox.split(",");
			new HuzAlertDialog.Builder(this)
					.setTitle(
							getResources().getString(R.string.typeselect))
					.setNegativeButton(

							getResources().getString(R.string.cancel), null)
					.setItems(arrayBox, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tvHaveHotBox.setText(arrayBox[which]);
							String[] arrayIds = haveHotBox.split(",");
							tvHaveHotBox.setTag(arrayIds[which]);
						}
					}).show();
			break;
			
		case R.id.btn_server_set:
			// Only the exact label 汽车 gives "1"; any other text, including 其他, gives "0". The
			// service-time and incubator checks follow the same rule with 24小时 and 有.
			if (tvDeliverWays.getText().toString().equals("汽车")) {
				ways = "1";
			}else {
				ways = "0";
			}
			
			if (tvServerTime.getText().toString().equals("24小时")) {
				time = "1";
			}else {
				time = "0";
			}
			
			if (tvHaveHotBox.getText().toString().equals("有")) {
				has = "1";
			}else {
				has = "0";
			}
			
			// The labels hold city names, so they are turned back into ids here; these ids are
			// what gets posted and stored.
			current=CommonString.getCityId(this, tvCurrentCity.getText().toString());
			usually=CommonString.getCityId(this, tvUsuallyCity.getText().toString());
			
			runAsyncTask("set");
			
			break;
			
		case R.id.btn_server_open:
			if (tvDeliverWays.getText().toString().equals("汽车")) {
				ways = "1";
			}else {
				ways = "0";
			}
			
			if (tvServerTime.getText().toString().equals("24小时")) {
				time = "1";
			}else {
				time = "0";
			}
			
			if (tvHaveHotBox.getText().toString().equals("有")) {
				has = "1";
			}else {
				has = "0";
			}
			
			current=CommonString.getCityId(this, tvCurrentCity.getText().toString());
			usually=CommonString.getCityId(this, tvUsuallyCity.getText().toString());
			
			// Only opening the service requires both city ids to be non-empty; if either is empty,
			// a toast is shown and no request is sent.
			if (current.equals("") || usually.equals("")) {
				UIHelper.showToast(this,"城市信息不可为空！");
			}else {
				runAsyncTask("open");
			}
			
			break;
			
		case R.id.btn_server_close:
			if (tvDeliverWays.getText().toString().equals("汽车")) {
				ways = "1";
			}else {
				ways = "0";
			}
			
			if (tvServerTime.getText().toString().equals("24小时")) {
				time = "1";
			}else {
				time = "0";
			}
			
			if (tvHaveHotBox.getText().toString().equals("有")) {
				has = "1";
			}else {
				has = "0";
			}
			
			current=CommonString.getCityId(this, tvCurrentCity.getText().toString());
			usually=CommonString.getCityId(this, tvUsuallyCity.getText().toString());
			
			runAsyncTask("close");
			
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the label unchanged. The chosen city comes back as a display
		// name in the "name" extra and is turned into an id only when a button is pressed.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				tvCurrentCity.setText(data
						.getStringExtra("name"));
			} else if (requestCode == 2) {
				tvUsuallyCity.setText(data
						.getStringExtra("name"));
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
}
