/*
 * Lets the signed-in user turn a service on or off, pick a distance step from 0 to 6 on a seek
 * bar, and choose a usual city, then posts these settings to the server. setViews loads the
 * current values from MyApp's user into fields and widgets. Releasing the seek bar snaps it and
 * sends a message to the handler, which calls setColor to highlight a label and update distanceId.
 * Submitting runs the async "set" task: it posts the settings, saves isService to preferences,
 * updates UserDB and reloads MyApp's user, then onPostAsyncTask shows a toast and closes on
 * success. When MyApp has no local city object, a Baidu location client fills in GPS and city
 * details from its first fix.
 */
package com.fenvobex.ipaotui.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.fenvobex.ipaotui.CityListActivity;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.AsyncActivity;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.db.UserDB;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @see 接单设置界面
 */
public class ServerSetActivity extends AsyncActivity {

	private RelativeLayout relabutton;
	private SwitchButton button;
	private SeekBar seekBar;
	private RadioButton radioButton_p1;
	private TextView text0, text1, text2, text3, text4, text5, text6;
	private LinearLayout linearsetting;
	/**
	 * Loaded from the stored server_distance in its "0,N0" form, then replaced by the bare step
	 * digit each time setColor runs.
	 */
	private String distanceId = "0";
	/**
	 * Static handle set in onCreate; onDestroy clears it only if it still points at this instance,
	 * so a newer instance is not wiped.
	 */
	public static ServerSetActivity instant;
	/**
	 * Stored server_state, where "1" means the service is on; read by setState and by the
	 * switch-off click.
	 */
	private String state = "";
	private Message msg;
	private SharedPreferences sp;
	private String server_usuall_citys, server_city;// 常用城市、当前城市id
	private TextView x_textProvince;
	LocationClient _locClient;
	LocationClientOption option = new LocationClientOption();
	private LocationData locData = null;
	/**
	 * Stays null until the first location fix; once set, later callbacks only stop the client.
	 */
	private String _strGps = null;

	public BDLocationListener myListener = new MyLocationListenner();

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Only the first non-null fix is recorded; a null location before that leaves the
			// client running.
			if (_strGps == null) {
				if (location != null) {
					// Longitude comes first, for example "116.4,39.9", and this string is what
					// asyncGetData later sends as gps.
					_strGps = location.getLongitude() + ","
							+ location.getLatitude();
					MyApp.getInstance().gps = _strGps;
					MyApp.getInstance().city = location.getCity();
					MyApp.getInstance().name = location.getAddrStr();
					// After the fix is stored, a local city object may now resolve, and its id
					// becomes the server_city to submit.
					if (MyApp.getInstance().getLoaclCityObj() != null) {
						server_city = MyApp.getInstance().getLoaclCityObj().id;
					}
					// One fix is enough, so GPS is turned off and the client stopped.
					option.setOpenGps(false);
					_locClient.stop();
				}
			} else {
				option.setOpenGps(false);
				_locClient.stop();
			}

		}
	}

	/**
	 * Called from setViews only when MyApp has no local city object; results arrive in
	 * MyLocationListenner.
	 */
	public void setGPS() {
		locData = new LocationData();

		_locClient = new LocationClient(this);
		_locClient.registerLocationListener(myListener);
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 5000 ms, and this repeats until the listener stops the client.
		option.setScanSpan(5000);

		option.setAddrType("all");// 返回的定位结果包含地址信息

		_locClient.setLocOption(option);
		_locClient.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instant == this)
			instant = null;
		// Stops location updates if setGPS ever started them, so callbacks do not reach a
		// destroyed activity.
		if (_locClient != null) {
			_locClient.stop();
			_locClient = null;
		}
	}

	/**
	 * Maps message codes 0 to 6 from onStopTrackingTouch onto setColor; any other code is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				setColor(0);
				break;
			case 1:
				setColor(1);
				break;
			case 2:
				setColor(2);
				break;
			case 3:
				setColor(3);
				break;
			case 4:
				setColor(4);
				break;
			case 5:
				setColor(5);
				break;
			case 6:
				setColor(6);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Records flag as distanceId and colours text<flag> with xiadan while every other label gets
	 * service_t. For example, flag 3 gives distanceId "3" with only text3 highlighted.
	 */
	private void setColor(int flag) {
		distanceId = "" + flag;
		switch (flag) {
		case 0:
			text0.setTextColor(getResources().getColor(R.color.xiadan));
			text1.setTextColor(getResources().getColor(R.color.service_t));
			text2.setTextColor(getResources().getColor(R.color.service_t));
			text3.setTextColor(getResources().getColor(R.color.service_t));
			text4.setTextColor(getResources().getColor(R.color.service_t));
			text5.setTextColor(getResources().getColor(R.color.service_t));
			text6.setTextColor(getResources().getColor(R.color.service_t));
			break;
		case 1:
			text0.setTextColor(getResources().getColor(R.color.service_t));
			text1.setTextColor(getResources().getColor(R.color.xiadan));
			text2.setTextColor(getResources().getColor(R.color.service_t));
			text3.setTextColor(getResources().getColor(R.color.service_t));
			text4.setTextColor(getResources().getColor(R.color.service_t));
			text5.setTextColor(getResources().getColor(R.color.service_t));
			text6.setTextColor(getResources().getColor(R.color.service_t));
			break;
		case 2:
			text0.setTextColor(getResources().getColor(R.color.service_t));
			text1.setTextColor(getResources().getColor(R.color.service_t));
			text2.setTextColor(getResources().getColor(R.color.xiadan));
			text3.setTextColor(getResources().getColor(R.color.service_t));
			text4.setTextColor(getResources().getColor(R.color.service_t));
			text5.setTextColor(getResources().getColor(R.color.service_t));
			text6.setTextColor(getResources().getColor(R.color.service_t));
			break;
		case 3:
			text0.setTextColor(getResources().getColor(R.color.service_t));
			text1.setTextColor(getResources().getColor(R.color.service_t));
			text2.setTextColor(getResources().getColor(R.color.service_t));
			text3.setTextColor(getResources().getColor(R.color.xiadan));
			text4.setTextColor(getResources().getColor(R.color.service_t));
			text5.setTextColor(getResources().getColor(R.color.service_t));
			text6.setTextColor(getResources().getColor(R.color.service_t));
			break;
		case 4:
			text0.setTextColor(getResources().getColor(R.color.service_t));
			text1.setTextColor(getResources().getColor(R.color.service_t));
			text2.setTextColor(getResources().getColor(R.color.service_t));
			text3.setTextColor(getResources().getColor(R.color.service_t));
			text4.setTextColor(getResources().getColor(R.color.xiadan));
			text5.setTextColor(getResources().getColor(R.color.service_t));
			text6.setTextColor(getResources().getColor(R.color.service_t));
			break;
		case 5:
			text0.setTextColor(getResources().getColor(R.color.service_t));
			text1.setTextColor(getResources().getColor(R.color.service_t));
			text2.setTextColor(getResources().getColor(R.color.service_t));
			text3.setTextColor(getResources().getColor(R.color.service_t));
			text4.setTextColor(getResources().getColor(R.color.service_t));
			text5.setTextColor(getResources().getColor(R.color.xiadan));
			text6.setTextColor(getResources().getColor(R.color.service_t));
			break;
		case 6:
			text0.setTextColor(getResources().getColor(R.color.service_t));
			text1.setTextColor(getResources().getColor(R.color.service_t));
			text2.setTextColor(getResources().getColor(R.color.service_t));
			text3.setTextColor(getResources().getColor(R.color.service_t));
			text4.setTextColor(getResources().getColor(R.color.service_t));
			text5.setTextColor(getResources().getColor(R.color.service_t));
			text6.setTextColor(getResources().getColor(R.color.xiadan));
			break;
		// A flag outside 0–6 still changes distanceId above but leaves every colour as it was.
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.service_setting));
		instant = this;
		setViews();
		// Opened after setViews, and only read later by asyncGetData to store isService.
		sp = getSharedPreferences("ipaotui",
				android.content.Context.MODE_PRIVATE);
	}

	private SeekBar.OnSeekBarChangeListener seekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// 吸附到最近的 10 的倍数刻度
			int seekProgress = seekBar.getProgress();
			// Snaps to the nearest multiple of 10, with ties going down: 5 becomes 0, 37 becomes
			// 40 and sends code 4.
			if (seekProgress <= 5) {
				seekBar.setProgress(0);
				msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			} else if (seekProgress > 5 && seekProgress <= 15) {
				seekBar.setProgress(10);
				msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			} else if (seekProgress > 15 && seekProgress <= 25) {
				seekBar.setProgress(20);
				msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			} else if (seekProgress > 25 && seekProgress <= 35) {
				seekBar.setProgress(30);
				msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			} else if (seekProgress > 35 && seekProgress <= 45) {
				seekBar.setProgress(40);
				msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
			} else if (seekProgress > 45 && seekProgress <= 55) {
				seekBar.setProgress(50);
				msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			} else if (seekProgress > 55 && seekProgress <= 60) {
				seekBar.setProgress(60);
				msg = new Message();
				msg.what = 6;
				handler.sendMessage(msg);
			}
		}
	};

	private void setViews() {
		relabutton = (RelativeLayout) findViewById(R.id.relabutton);
		linearsetting = (LinearLayout) findViewById(R.id.linearsetting);
		seekBar = (SeekBar) findViewById(R.id.seekbar_service);
		text0 = (TextView) findViewById(R.id.text0);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);
		text6 = (TextView) findViewById(R.id.text6);
		button = (SwitchButton) findViewById(R.id.switchbutton);
		// The switch ignores direct taps; it changes only through relabutton's click handler.
		button.setClickable(false);

		x_textProvince = (TextView) findViewById(R.id.x_textProvince);

		// A known local city gives server_city at once; otherwise it stays null until the location
		// listener fills it in.
		if (MyApp.getInstance().getLoaclCityObj() != null) {
			server_city = MyApp.getInstance().getLoaclCityObj().id;
		} else {
			setGPS();
		}

		x_textProvince.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 is the one onActivityResult checks for the chosen city.
				startActivityForResult(new Intent(ServerSetActivity.this,
						CityListActivity.class), 1);
			}
		});

		seekBar.setOnSeekBarChangeListener(seekbarChangeListener);

		relabutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Turning off a service that was stored as on submits straight away; turning it on
				// only shows the settings, and they are saved through SubmitClick.
				if (button.isChecked()) {
					button.setChecked(false);
					linearsetting.setVisibility(View.INVISIBLE);
					if (state.equals("1"))
						runAsyncTask("set");// 设置接口
				} else {
					linearsetting.setVisibility(View.VISIBLE);
					button.setChecked(true);
				}
			}
		});

		// 当前配置信息
		distanceId = MyApp.getInstance().getUser_2().server_distance;
		state = MyApp.getInstance().getUser_2().server_state;
		x_textProvince.setText(CommonString.getCityName(this, MyApp
				.getInstance().getUser_2().server_usuall_citys));

		// An empty usual-city list falls back to the user's server_city; a null one leaves
		// server_usuall_citys null.
		if (MyApp.getInstance().getUser_2().server_usuall_citys != null) {
			if (MyApp.getInstance().getUser_2().server_usuall_citys.equals("")) {
				server_usuall_citys = MyApp.getInstance().getUser_2().server_city;
			} else
				server_usuall_citys = MyApp.getInstance().getUser_2().server_usuall_citys;
		}

		setState();

		// setDistance reads the character at index 2, so the stored value needs at least three
		// characters in the "0,N0" form.
		if (distanceId != null && !distanceId.equals("")) {
			setDistance();
		}

	}

	@Override
	protected String asyncGetData(String... params) throws Exception {

		String result = "";

		MyApp app = MyApp.getInstance();

		// Only the "set" key does any work; any other key returns an empty string.
		if (params[0].equals("set")) {
			// 格式为 "0," + 距离序号 + "0"
			String serverDistance = "0," + distanceId + "0";

			List<NameValuePair> param = new ArrayList<NameValuePair>();

			param.add(new BasicNameValuePair("user_id", app.getUser_2().user_id));

			System.out.println("  user_id  " + app.getUser_2().user_id);

			param.add(new BasicNameValuePair("user_token",
					app.getUser_2().user_token));

			// With distanceId "3" this sends "0,30", which setDistance later reads back as step 3.
			param.add(new BasicNameValuePair("server_distance", serverDistance));

			param.add(new BasicNameValuePair("server_city", server_city));

			param.add(new BasicNameValuePair("gps", app.gps));

			param.add(new BasicNameValuePair("server_state", getState()));

			param.add(new BasicNameValuePair("server_usuall_citys",
					server_usuall_citys));

			ResultJSON res = HttpHelper.post(CommonString.UpdateServerUrl,
					param, this);
			// A null response means the request itself failed; its message string is shown as-is
			// by onPostAsyncTask.
			if (res != null) {
				if (res.State.equals("Success")) {
					result = "Success";

					SharedPreferences.Editor editor = sp.edit();
					// isService records the switch position at the time of the request.
					if (getState().equals("1"))
						editor.putBoolean("isService", true);
					else
						editor.putBoolean("isService", false);
					editor.commit();
					System.out.println("  getState()  " + getState());
					System.out.println("  app.gps  " + app.gps);

					System.out.println("  server_usuall_citys  "
							+ server_usuall_citys);

					System.out.println("  getState  " + getState());

					// The local user record gets the same values that were posted, with an empty
					// string in the third argument.
					UserDB userDB = new UserDB(this);
					userDB.UpdateUser(app.getUser_2().user_id, app.gps, "",
							serverDistance, getState(), server_usuall_citys,
							server_city);

					// Reloads MyApp's user from the database, so the next setViews shows the saved
					// settings.
					app.setUser(userDB.getUser());

					System.out.println("  getState  "
							+ MyApp.getInstance().getUser_2().server_state);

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
	protected int getLayoutResource() {
		return R.layout.activity_server_set;
	}

	/**
	 * @see 提交请求
	 */
	public void SubmitClick(View v) {
		// distanceId is null only when the user's stored server_distance was null and no seek bar
		// release has set it since.
		if (distanceId == null) {
			UIHelper.showToast(this, "请先选择服务范围和价格范围！");
		} else {
			runAsyncTask("set");// 设置接口
		}
	}

	/**
	 * @see 服务状态:1=开通服务，0=关闭服务
	 */
	public String getState() {
		// Reads the switch itself rather than the state field, so an unsaved toggle is what gets
		// sent.
		return button.isChecked() ? "1" : "0";
	}

	@Override
	protected void onPostAsyncTask(String result) {
		// Only "Success" closes the screen; "Error" and any other message keep it open for another
		// try.
		if (result.equals("Success")) {
			UIHelper.showToast(this, "设置成功！");
			finish();
		} else if (result.equals("Error"))
			UIHelper.showToast(this, "设置失败！");
		else
			UIHelper.showToast(this, result);
	}

	/**
	 * @see 设置配送距离
	 */
	private void setDistance() {
		// Takes the digit after "0,": "0,30" gives "3", which highlights text3 and sets progress
		// 30.
		String distance = distanceId.substring(2, 3);
		int i = Integer.parseInt(distance);
		setColor(i);
		seekBar.setProgress(i * 10);
	}

	/**
	 * @see 设置服务状态
	 */
	public void setState() {
		// Any value other than "1", including an empty string, shows the service as off with the
		// settings hidden.
		if (state.equals("1")) {
			button.setChecked(true);
			linearsetting.setVisibility(View.VISIBLE);
		} else {
			button.setChecked(false);
			linearsetting.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Replaces the usual cities with the single id picked from the list and shows its name;
		// other results are ignored.
		if (resultCode == RESULT_OK && requestCode == 1) {
			server_usuall_citys = data.getStringExtra("cityId");
			x_textProvince.setText(data.getStringExtra("name"));
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
