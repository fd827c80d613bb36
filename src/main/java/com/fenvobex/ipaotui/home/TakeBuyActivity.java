/*
 * Builds and submits a "buy for me" order. The user describes the goods either as typed text or as
 * a recorded voice clip, then sets a start city and address, price, deadline, pay type and an
 * optional coupon. The start address becomes a "longitude,latitude" string through a POI search in
 * the chosen city. That search is fed by the app's cached location, a one-shot location fix, or an
 * address returned by the map search screen. Submission runs in UpdatePicAsyncTask as a two-step
 * state machine driven by buy_flag: 1 uploads any voice clip and creates the order. If creation
 * succeeds and the pay type tag is not "1", the flag becomes 4 and the task runs again to pay for
 * the new order_id.
 */
package com.fenvobex.ipaotui.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatuidemo.adapter.VoicePlayClickListener;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.util.VoiceRecorder;
import com.widget.time.WheelMain;
import com.fenvobex.ipaotui.CityListActivity;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.CommonMethod;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.common.GraphyHelper;
import com.fenvobex.ipaotui.common.PhoneHelper;
import com.fenvobex.ipaotui.common.StringHelper;
import com.fenvobex.ipaotui.map.SearchMapBaiduActivity;
import com.fenvobex.ipaotui.model.ObjProvince;
import com.fenvobex.ipaotui.model.ObjRunner;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.my.CouponActivity;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.CustomButton;
import com.fenvobex.ipaotui.widget.CustomProgressDialog;
import com.fenvobex.ipaotui.widget.HuzAlertDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 帮我买
 */
public class TakeBuyActivity extends Activity implements View.OnClickListener {

	/**
	 * Created once in show() and reused for every request; it is not cancelable, so the user
	 * cannot dismiss it while a request is in flight.
	 */
	private CustomProgressDialog progressDialog_buy;
	private MyApp buy_app;
	/**
	 * Courier passed in the intent; when non-null, submit first asks for confirmation by nickname
	 * and the order carries receive_specify with this courier's user_id.
	 */
	private ObjRunner objRunner;
	private InputMethodManager imm;// 输入键盘控制器
	public RelativeLayout buy_relat_one;
	public ScrollView buy_linear_two;
	public LinearLayout buy_linear_voice, buy_linear_good;
	private ResultJSON buy_resultJSON;

	private EditText buy_good_name;// 物品名称
	private TextView buy_edtBeginAddress;// 开始地点
	private EditText buy_edtPrice;// 价格
	private EditText buy_edtRemark;// 备注
	private TextView buy_txtBeginProvince;// 开始城市选择
	/**
	 * Sent as "city" in the order; set from the app's local city, from the city picker (request
	 * 1), or from getCityId when the POI search lands in another city.
	 */
	private String buy_cityId_begin = "";// 开始城市的ID
	private String buy_city_begin_name;// 开始城市的名称
	/**
	 * Sent as "location" and handed to the map search screen as "GPS"; it stays empty until a
	 * geocode or POI search result fills it.
	 */
	private String buy_start_gps = "";
	private TextView buy_txtDjq;// 代金券
	private TextView buy_txtendTime;// 截止时间

	private TextView buy_txtTypeSelect_pay;
	public List<ObjProvince> list_pay;
	/**
	 * Comma-joined pay type names and ids built in parallel in show(), so position n in the name
	 * list matches position n in the id list.
	 */
	private String _stritem_pay = "";
	private String _stritemid_pay = "";
	private TextView buy_voice;
	private ImageView imgVoice;
	private ImageView buy_edit;

	/**
	 * Submit step: 1 creates the order, 4 pays for it; the background work and onPostExecute both
	 * branch on it.
	 */
	private int buy_flag;
	/**
	 * Coupon chosen on the coupon screen (returned with resultCode 6); empty means none, and it is
	 * sent as user_coupon_id in the pay step.
	 */
	private String buy_user_coupon_id = "";

	private String _paytype;
	public List<ObjProvince> buy_list_pay;
	private View buttonPressToSpeak; // 录音按钮
	private VoiceRecorder voiceRecorder;
	private TextView recordingHint;
	private View recordingContainer;
	private ImageView micImage;
	/**
	 * Fourteen recorder frames indexed by msg.what in micImageHandler, so a message outside 0..13
	 * would throw.
	 */
	private Drawable[] micImages;
	private PowerManager.WakeLock wakeLock;
	/**
	 * True after a kept recording; it makes the order send voice_id instead of good_info, and the
	 * edit button sets it back to false.
	 */
	private Boolean is_voice = false;
	private String buy_voice_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_buy);
		UIHelper.setTitle(getResources().getString(R.string.buy), this);

		// All view lookup, location and search setup happens in show().
		show();
	}

	public void show() {
		progressDialog_buy = CustomProgressDialog.createDialog(this).setMessage("");
		progressDialog_buy.setCancelable(false);

		objRunner = (ObjRunner) getIntent().getSerializableExtra("ObjRunner");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		buy_app = (MyApp) this.getApplication();
		// The map manager lives on the application object and is created lazily once; initSearch
		// needs it before any POI search can be started below.
		if (buy_app.bMapManager == null) {
			buy_app.bMapManager = new BMapManager(getApplicationContext());
			buy_app.bMapManager.init(new MyApp.MyGeneralListener());
		}
		// This must run before the poiSearchInCity calls further down, because it is what creates
		// buy_mSearch1.
		initSearch(buy_app.bMapManager);// 百度内部搜索

		// 表情语音
		micImage = (ImageView) findViewById(R.id.mic_image);
		// The recorder posts amplitude frame indexes to micImageHandler while recording.
		voiceRecorder = new VoiceRecorder(micImageHandler);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		recordingContainer = findViewById(R.id.recording_container);
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
		buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
		buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());
		micImages = new Drawable[] { getResources().getDrawable(R.drawable.record_animate_01),
				getResources().getDrawable(R.drawable.record_animate_02),
				getResources().getDrawable(R.drawable.record_animate_03),
				getResources().getDrawable(R.drawable.record_animate_04),
				getResources().getDrawable(R.drawable.record_animate_05),
				getResources().getDrawable(R.drawable.record_animate_06),
				getResources().getDrawable(R.drawable.record_animate_07),
				getResources().getDrawable(R.drawable.record_animate_08),
				getResources().getDrawable(R.drawable.record_animate_09),
				getResources().getDrawable(R.drawable.record_animate_10),
				getResources().getDrawable(R.drawable.record_animate_11),
				getResources().getDrawable(R.drawable.record_animate_12),
				getResources().getDrawable(R.drawable.record_animate_13),
				getResources().getDrawable(R.drawable.record_animate_14) };

		buy_relat_one = (RelativeLayout) findViewById(R.id.buy_relat_one);
		buy_linear_two = (ScrollView) findViewById(R.id.buy_linear_two);
		buy_linear_voice = (LinearLayout) findViewById(R.id.buy_linear_voice);
		buy_linear_good = (LinearLayout) findViewById(R.id.buy_linear_good);
		buy_good_name = (EditText) findViewById(R.id.buy_good_name);
		// The goods name length limit comes from an app setting; if reading or parsing it throws
		// for any reason, the limit falls back to 10 characters.
		try {
			buy_good_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer
					.valueOf(MyApp.getInstance().getGoodsNameLength())) });
		} catch (Exception ex) {
			buy_good_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		}

		imgVoice = (ImageView) findViewById(R.id.imgVoice);
		buy_voice = (TextView) findViewById(R.id.buy_voice);

		buy_edit = (ImageView) findViewById(R.id.buy_edit);
		buy_edit.setOnClickListener(this);
		buy_edtBeginAddress = (TextView) findViewById(R.id.buy_edtBeginAddress);
		buy_edtBeginAddress.setOnClickListener(this);
		buy_txtBeginProvince = (TextView) findViewById(R.id.buy_txtBeginProvince);

		// With a cached fix, the cached address is shown and searched at once; without one, a
		// location client is started and its listener does the same later.
		buy_strGps = MyApp.getInstance().gps;
		if (buy_strGps == null) {
			setGPS();
		} else {
			buy_edtBeginAddress.setText(MyApp.getInstance().name);
			buy_strbeginaddress = MyApp.getInstance().name;
			if (PhoneHelper.isNetworkAvailable(this)) {
				// If the app has no local city object, buy_city_begin_name can still be null when
				// this search runs.
				if (MyApp.getInstance().getLoaclCityObj() != null)
					buy_city_begin_name = MyApp.getInstance().getLoaclCityObj().city_name;
				buy_mSearch1.poiSearchInCity(buy_city_begin_name, buy_strbeginaddress);
			}
		}

		buy_txtBeginProvince.setOnClickListener(this);
		if (MyApp.getInstance().getLoaclCityObj() != null) {
			buy_city_begin_name = MyApp.getInstance().getLoaclCityObj().city_name;
			buy_txtBeginProvince.setText(MyApp.getInstance().getLoaclCityObj().city_name);
			buy_cityId_begin = MyApp.getInstance().getLoaclCityObj().id;
		}

		buy_txtDjq = (TextView) findViewById(R.id.buy_txtDjq);
		buy_txtDjq.setOnClickListener(this);
		buy_edtRemark = (EditText) findViewById(R.id.buy_edtRemark);
		buy_txtendTime = (TextView) findViewById(R.id.buy_txtendTime);
		// The default deadline is now plus the configured number of minutes.
		buy_txtendTime.setText(setDate());
		buy_txtendTime.setOnClickListener(this);

		buy_txtTypeSelect_pay = (TextView) findViewById(R.id.buy_txtTypeSelect_pay);
		buy_txtTypeSelect_pay.setOnClickListener(this);
		list_pay = MyApp.getInstance().getPayTypes();
		// Only pay types whose numeric type is 0 or more reach the selection dialog;
		// Integer.parseInt throws on a non-numeric type.
		for (int i = 0; i < list_pay.size(); i++) {
			if (Integer.parseInt(list_pay.get(i).type) >= 0) {
				_stritem_pay += list_pay.get(i).name + ",";
				_stritemid_pay += list_pay.get(i).type + ",";
			}
		}
		// The initial pay type is the first entry of the full list, whether or not it passed the
		// filter above; its type goes into the tag, which submit reads as pay_type.
		buy_txtTypeSelect_pay.setText(list_pay.get(0).name);
		buy_txtTypeSelect_pay.setTag(list_pay.get(0).type);

		CustomButton buy_btn = (CustomButton) findViewById(R.id.buy_btnConfirm);
		buy_btn.setOnClickListener(this);
		buy_edtPrice = (EditText) findViewById(R.id.buy_edtPrice);
	}

	// 提交订单
	protected void runSaveAsyncTask(String... params) {
		// buy_isRunning is set in onPreExecute and cleared in onPostExecute, so a tap during a
		// running request starts nothing.
		if (!buy_isRunning) {
			UpdatePicAsyncTask uploadTask = new UpdatePicAsyncTask();
			uploadTask.execute(params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_edit:// 编辑
			// Switches to the text entry panel and leaves voice mode, so the next submit sends
			// good_info.
			is_voice = false;
			buy_relat_one.setVisibility(View.GONE);
			buy_linear_two.setVisibility(View.VISIBLE);
			buy_linear_voice.setVisibility(View.GONE);
			buy_linear_good.setVisibility(View.VISIBLE);
			break;
		case R.id.buy_txtBeginProvince:// 开始城市选择
			startActivityForResult(new Intent(this, CityListActivity.class), 1);
			break;

		case R.id.buy_edtBeginAddress:// 开始地点
			// Opens the map search with the current city, the shown address and the last known
			// start coordinates; the result comes back as request 4.
			startActivityForResult(
					new Intent(this, SearchMapBaiduActivity.class).putExtra("city", buy_city_begin_name)
							.putExtra("key", buy_edtBeginAddress.getText().toString().trim()).putExtra("GPS", buy_start_gps),
					4);
			break;
		case R.id.buy_txtTypeSelect_pay:// 支付类型
			imm.hideSoftInputFromWindow(buy_edit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			final TextView txt_pay = (TextView) v;

			// String.split drops trailing empty strings, so "A,B," gives ["A","B"]; the same index
			// then picks the matching id from _stritemid_pay.
			final String[] arrayItem_pay = _stritem_pay.split(",");
			new HuzAlertDialog.Builder(this).setTitle(getResources().getString(R.string.typeselect))
					.setNegativeButton(getResources().getString(R.string.cancel), null)
					.setItems(arrayItem_pay, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							txt_pay.setText(arrayItem_pay[which]);
							System.out.println("arrayItem_pay[which]  " + arrayItem_pay[which]);
							String[] arrayIds = _stritemid_pay.split(",");
							System.out.println(" arrayIds[which]  " + arrayIds[which]);
							txt_pay.setTag(arrayIds[which]);
						}
					}).show();
			break;
		case R.id.buy_txtendTime:// 截止时间选择
			imm.hideSoftInputFromWindow(buy_edit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The date picker starts from the currently shown deadline text and writes the picked
			// time back into it.
			UIHelper.pickDate(this, ((TextView) v).getText().toString(), true,
					new UIHelper.DateWidget() {

						@Override
						public void OnClickDateListener(DialogInterface dialog, int which, WheelMain wheelMain) {
							buy_txtendTime.setText(wheelMain.getTime());
						}
					});
			break;
		case R.id.buy_txtDjq:// 代金券选择
			imm.hideSoftInputFromWindow(buy_edtPrice.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// The coupon screen answers with resultCode 6, not RESULT_OK, which onActivityResult
			// handles separately.
			startActivityForResult(new Intent(this, CouponActivity.class).putExtra("is_addOrder", true), 50);
			break;

		case R.id.buy_btnConfirm:// 确认
			// The tag holds the pay type id set in show() or by the pay type dialog; the text
			// holds only its display name.
			_paytype = buy_txtTypeSelect_pay.getTag().toString();
			_goodname = buy_good_name.getText().toString();
			buy_price = buy_edtPrice.getText().toString();
			// Deadline and remark are encoded with getUrlText, and the deadline is then converted
			// by DataToTime before it is sent.
			buy_endtime = StringHelper.getUrlText(buy_txtendTime.getText().toString().trim(), false);
			buy_remark = StringHelper.getUrlText(buy_edtRemark.getText().toString().trim(), false);
			buy_endtime = CommonMethod.DataToTime(buy_endtime);
			// Price is the only field checked for emptiness at this point; an empty price shows a
			// toast and nothing is sent.
			if (buy_price.equals("")) {
				UIHelper.showToast(this, "请填写价格!");
				return;
			}
			// A chosen coupon together with pay type id "1", which this message calls cash
			// payment, is refused before any request.
			if (!buy_user_coupon_id.equals("") && buy_txtTypeSelect_pay.getTag().toString().equals("1")) {
				new HuzAlertDialog.Builder(this).setTitle("提示")
						.setPositiveButton(getResources().getString(R.string.ok), null)
						.setMessage("代金券不能用作现金付款下单").show();
				return;
			}
			// buy_flag is set to 1 right before each start, because a previous run may have left
			// it at 4.
			if (objRunner != null) {
				new HuzAlertDialog.Builder(this).setTitle("提示")
						.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								buy_flag = 1;
								runSaveAsyncTask();
							}
						}).setNegativeButton(getResources().getString(R.string.cancel), null)
						.setMessage("你确定要对" + objRunner.nick + "下单吗？").show();
			} else {
				buy_flag = 1;
				runSaveAsyncTask();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 4 answer with RESULT_OK; the coupon screen is recognised only by
		// resultCode 6.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 开始的城市
				buy_cityId_begin = data.getStringExtra("cityId");
				buy_txtBeginProvince.setText(data.getStringExtra("name"));
				buy_city_begin_name = data.getStringExtra("name");
				break;

			case 3:
				break;

			case 4:// 开始的地点
				// "name" is kept as the searchable address, while "names" is only displayed when
				// the result came from the map itself.
				buy_strbeginaddress = data.getStringExtra("name");
				if (data.getBooleanExtra("is_map", false)) {
					buy_edtBeginAddress.setText(data.getStringExtra("names"));
				} else {
					buy_edtBeginAddress.setText(buy_strbeginaddress);
				}

				// The search result then refreshes buy_start_gps and may switch the start city.
				if (PhoneHelper.isNetworkAvailable(this)) {
					buy_mSearch1.poiSearchInCity(buy_city_begin_name, buy_strbeginaddress);
				}
				break;

			default:
				break;
			}
		} else if (resultCode == 6) {
			buy_txtDjq.setText(data.getStringExtra("djq"));
			buy_user_coupon_id = data.getStringExtra("user_coupon_id");
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	LocationClient buy_locClient;
	private LocationData buy_locData = null;
	LocationClientOption buy_option = new LocationClientOption();
	String buy_strendaddress = "";
	String buy_strbeginaddress = "";
	private String buy_strGps = null;
	public BDLocationListener buy_myListener = new MyLocationListenner();

	/**
	 * Requests bd09ll coordinates with full address text every 5000 ms; the listener stops the
	 * client after the first usable fix.
	 */
	public void setGPS() {
		buy_locData = new LocationData();
		// 定位初始化
		buy_locClient = new LocationClient(this);
		buy_locClient.registerLocationListener(buy_myListener);

		buy_option.setOpenGps(true);
		buy_option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02
		buy_option.setScanSpan(5000);
		buy_option.setAddrType("all"); // 返回的详细地址信息
		buy_locClient.setLocOption(buy_option);
		buy_locClient.start();
	}

	/**
	 * 监听函数，有更新位置的时候，格式化成字符串，输出到屏幕中
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only the first non-null fix is used, and it is stored on the app so later screens
			// can skip locating; a null fix leaves the client running to try again.
			if (buy_strGps == null) {
				if (location != null) {
					// Longitude first, then latitude, the same order as buy_start_gps.
					buy_strGps = (location.getLongitude()) + "," + (location.getLatitude());
					MyApp.getInstance().gps = buy_strGps;
					MyApp.getInstance().city = location.getCity();
					MyApp.getInstance().name = location.getAddrStr();
					buy_edtBeginAddress.setText(MyApp.getInstance().name);
					buy_strbeginaddress = MyApp.getInstance().name;
					if (PhoneHelper.isNetworkAvailable(TakeBuyActivity.this)) {
						buy_mSearch1.poiSearchInCity(buy_city_begin_name, buy_strbeginaddress);
					}
					buy_option.setOpenGps(false);
					buy_locClient.stop();
				}
			} else {
				buy_option.setOpenGps(false);
				buy_locClient.stop();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Example: a deadline setting of "30" at 14:50 gives today's date with "15:20"; a non-numeric
	 * setting makes parseInt throw.
	 */
	String setDate() {
		Calendar Cal = Calendar.getInstance();
		Date date = new Date();
		Cal.setTime(date);
		Cal.add(Calendar.MINUTE, Integer.parseInt(MyApp.getInstance().getDeadline()));

		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(Cal.getTime());
	}

	MKSearch buy_mSearch = null;
	private String buy_price = "";
	private String buy_endtime = "";
	private String buy_remark = "";
	private String buy_order_id;

	/**
	 * Of all the listener callbacks, only the address, POI and POI detail results change any state
	 * here.
	 */
	public void initSearch(BMapManager bMapMan) {
		buy_mSearch1 = new MKSearch();
		buy_mSearch1.init(bMapMan, new MKSearchListener() {
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// On a geocode error a toast asks for a new start point, and buy_start_gps is left
				// unchanged.
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					UIHelper.showToast(TakeBuyActivity.this, "请重新选定起点！！");
					return;
				}
				// Type 0 is a forward geocode, address to point, and it overwrites buy_start_gps
				// in "longitude,latitude" form.
				if (res.type == 0) {// 地理编码：通过地址检索坐标点
					String strInfo = String.format("纬度：%f 经度：%f", res.geoPt.getLongitudeE6() / 1e6,
							res.geoPt.getLatitudeE6() / 1e6);
					buy_start_gps = res.geoPt.getLongitudeE6() / 1e6 + "," + res.geoPt.getLatitudeE6() / 1e6;
				}

				if (res.type == 1) {// 反地理编码：通过坐标点检索详细地址及周边poi
					String strInfo = res.strAddr;
				}
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {

				// buy_isSearch1 records whether the last search produced a usable start point.
				if (error != 0 || res == null) {
					buy_isSearch1 = false;
					UIHelper.showToast(TakeBuyActivity.this, "请重新选定起点！");
					return;
				}

				// Only the first POI with coordinates is used. E6 coordinates are divided by 1e6, so
				// 120123456 becomes 120.123456, giving "longitude,latitude".
				if (res.getCurrentNumPois() > 0) {// 起始点
					// firstPoiWithPoint picks the POI, and a null pt is treated the same as an
					// empty result.
					buy_MKPoiInfo_start = CommonMethod.firstPoiWithPoint(res);
					if (buy_MKPoiInfo_start.pt == null) {
						buy_isSearch1 = false;
						UIHelper.showToast(TakeBuyActivity.this, "请重新选定起点！");
						return;
					}
					buy_start_gps = buy_MKPoiInfo_start.pt.getLongitudeE6() / 1e6 + ","
							+ buy_MKPoiInfo_start.pt.getLatitudeE6() / 1e6;
					System.out.println("  _start_gps =   " + buy_start_gps);
					if (!buy_start_gps.equals("") && buy_start_gps != null) {
						// If the POI lies in a different city than the chosen one, that city is
						// adopted and its id is looked up by name; for example, choosing city A
						// and finding the POI in B switches both the label and the id to B.
						if (!buy_MKPoiInfo_start.city.equals(buy_city_begin_name)) {
							buy_city_begin_name = buy_MKPoiInfo_start.city;
							buy_txtBeginProvince.setText(buy_city_begin_name);
							buy_cityId_begin = CommonString.getCityId(TakeBuyActivity.this, buy_city_begin_name);
						}
						System.out.println(" _cityId_begin  " + buy_cityId_begin);
						buy_isSearch1 = true;
					} else {
						buy_mSearch1.poiSearchInCity(buy_city_begin_name, buy_city_begin_name + buy_strbeginaddress);
					}
					for (MKPoiInfo info1 : res.getAllPoi()) {
						if (info1.pt == null) {
							continue;
						}
					}
					return;
				}

				// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
				if (res.getCityListNum() > 0) {
					String strInfo = "在";
					for (int i = 0; i < res.getCityListNum(); i++) {
						strInfo += res.getCityListInfo(i).city;
						strInfo += ",";
					}
					strInfo += "找到结果";
					buy_isSearch1 = false;
					UIHelper.showToast(TakeBuyActivity.this, "请重新选定起点！");
				}
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {

			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
				// POI detail errors reset buy_isSearch1 and ask for a new start point.
				if (error != 0) {
					buy_isSearch1 = false;
					UIHelper.showToast(TakeBuyActivity.this, "请重新选定起点！");
				}
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {

			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {

			}
		});
	}

	private MKSearch buy_mSearch1 = null; // 搜索
	private MKPoiInfo buy_MKPoiInfo_start = new MKPoiInfo();
	private Boolean buy_isSearch1 = true;

	@Override
	protected void onDestroy() {
		// buy_locClient exists only if setGPS ran, hence the null check.
		if (buy_locClient != null) {
			buy_locClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen releases the wake lock, stops any playing voice and discards an
		// unfinished recording; errors from the recorder are ignored.
		if (wakeLock.isHeld())
			wakeLock.release();
		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
			// 停止语音播放
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}

		try {
			// 停止录音
			if (voiceRecorder.isRecording()) {
				voiceRecorder.discardRecording();
				recordingContainer.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Created during field initialisation on the UI thread, so frame updates run on the main
	 * looper.
	 */
	private Handler micImageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// 切换msg切换图片
			micImage.setImageDrawable(micImages[msg.what]);
		}
	};

	/**
	 * Press-to-speak gesture: pressing starts recording, dragging above the button (y < 0)
	 * switches the hint to release-to-cancel, releasing there discards, releasing elsewhere keeps
	 * the clip, and any other action discards.
	 */
	class PressToSpeakListen implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning false here means the view gets no further events for this gesture.
				if (!CommonUtils.isExitsSdcard()) {
					Toast.makeText(TakeBuyActivity.this, "发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
					return false;
				}

				try {
					v.setPressed(true);
					wakeLock.acquire();
					if (VoicePlayClickListener.isPlaying)
						VoicePlayClickListener.currentPlayListener.stopPlayVoice();
					recordingContainer.setVisibility(View.VISIBLE);
					recordingHint.setText(getString(R.string.move_up_to_cancel));
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
					voiceRecorder.startRecording(null, null, TakeBuyActivity.this);
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
					v.setPressed(false);
					if (wakeLock.isHeld())
						wakeLock.release();
					if (voiceRecorder != null)
						voiceRecorder.discardRecording();
					recordingContainer.setVisibility(View.INVISIBLE);
					Toast.makeText(TakeBuyActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
					return false;
				}

				break;
			case MotionEvent.ACTION_MOVE: {
				if (event.getY() < 0) {
					recordingHint.setText(getString(R.string.release_to_cancel));
					recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
				} else {
					recordingHint.setText(getString(R.string.move_up_to_cancel));
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
				}
				result = true;
				break;
			}
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				recordingContainer.setVisibility(View.INVISIBLE);
				if (wakeLock.isHeld())
					wakeLock.release();
				// A negative y means the finger is above the top edge of the button.
				if (event.getY() < 0) {
					// discard the recorded audio.
					voiceRecorder.discardRecording();

				} else {
					// stop recording and show the voice entry
					try {
						// A positive length, shown in seconds, keeps the clip; -1011 means no
						// recording permission, and any other value is treated as too short.
						int length = voiceRecorder.stopRecoding();
						if (length > 0) {
							// Switches to the second panel with the voice row instead of the goods
							// name field.
							is_voice = true;
							buy_relat_one.setVisibility(View.GONE);
							buy_linear_two.setVisibility(View.VISIBLE);
							buy_linear_voice.setVisibility(View.VISIBLE);
							buy_linear_good.setVisibility(View.GONE);
							VoiceMessageBody body = new VoiceMessageBody(new File(voiceRecorder.getVoiceFilePath()),
									length);
							buy_voice.setText(body.getLength() + "秒");
							// Tapping the voice row plays the clip through VoicePlayListener.
							buy_linear_voice.setOnClickListener(new VoicePlayListener(body, imgVoice, TakeBuyActivity.this));
							System.out.println("  getVoiceFilePath  " + voiceRecorder.getVoiceFilePath());
						} else if (length == -1011) {// 无录音权限
							Toast.makeText(TakeBuyActivity.this, "无录音权限", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(TakeBuyActivity.this, "录音时间太短", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(TakeBuyActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
					}
				}
				result = true;
				break;
			// Covers ACTION_CANCEL and other actions by dropping the recording as if cancelled.
			default:
				v.setPressed(false);
				if (wakeLock.isHeld())
					wakeLock.release();
				recordingContainer.setVisibility(View.INVISIBLE);
				if (voiceRecorder != null)
					voiceRecorder.discardRecording();
				break;
			}
			return result;
		}
	}

	/**
	 * Runs the create and pay requests off the UI thread; the returned string is the message later
	 * shown to the user.
	 */
	private class UpdatePicAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			buy_isRunning = true;
			if (progressDialog_buy != null) {
				progressDialog_buy.show();
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			buy_isRunning = false;
			if (progressDialog_buy != null) {
				progressDialog_buy.dismiss();
			}

			// A null buy_resultJSON means no server response or a failed voice upload, so only the
			// message is shown.
			if (buy_resultJSON != null) {
				if (buy_flag == 1) {
					if (buy_resultJSON.State.equals("Success")) {// 成功
						// Pay type "1" ends after creation; any other type chains into the pay
						// step, and buy_isRunning is already false here, so the guard lets it
						// start.
						if (buy_txtTypeSelect_pay.getTag().toString().equals("1")) {
							UIHelper.showToast(TakeBuyActivity.this, result);
							finish();
						} else {
							buy_flag = 4;
							runSaveAsyncTask();
						}
					} else {
						UIHelper.showToast(TakeBuyActivity.this, result);
					}
				} else if (buy_flag == 4) {
					if (buy_resultJSON.State.equals("Success")) {// 成功
						UIHelper.showToast(TakeBuyActivity.this, result);
						finish();
					} else {
						UIHelper.showToast(TakeBuyActivity.this, result);
					}
				}
			} else {
				UIHelper.showToast(TakeBuyActivity.this, result);
			}

		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			ObjUser user = MyApp.getInstance().getUser_2();
			if (buy_flag == 1) {// 生成订单
				if (is_voice) {// 录音上传
					// The voice file is uploaded before the order so its returned id can be sent
					// as voice_id. If the upload gives no Success, the order is not sent and the
					// message is shown instead.
					if (voiceRecorder.getVoiceFilePath() != null) {
						Map<String, String> param12 = new HashMap<String, String>();
						param12.put("user_id", user.user_id);
						param12.put("user_token", user.user_token);
						param12.put("type", "3");

						Map<String[], byte[]> files = new HashMap<String[], byte[]>();
						// The key pairs the form field name "voice" with a generated file name for
						// the uploaded bytes.
						String fileKey[] = { "voice", GraphyHelper.getVideoFileName() };

						files.put(fileKey, GraphyHelper.getBytes(voiceRecorder.getVoiceFilePath()));
						String res = HttpHelper.postFile(CommonString.UploadVoiceUrl, param12, files, TakeBuyActivity.this);

						System.out.println(" res =  " + res);
						ResultJSON objr = JSON.parseObject(res, ResultJSON.class);

						if (objr != null) {
							if (objr.State.equals("Success")) {
								buy_voice_id = JSON.parseObject(objr.data).getString("id");
							} else {
								String info = objr.info;
								buy_resultJSON = null;
								return info;
							}
						} else {
							buy_resultJSON = null;
							return "服务器连接失败！";
						}
					}
				}

				// Order fields are sent as form pairs; address is the searchable name and location
				// is the coordinates from the last POI search.
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("user_id", user.user_id));
				param.add(new BasicNameValuePair("user_token", user.user_token));
				if (is_voice) {
					System.out.println("  buy_voice_id = " + buy_voice_id);
					param.add(new BasicNameValuePair("voice_id", buy_voice_id));
				} else {
					param.add(new BasicNameValuePair("good_info", _goodname));
				}

				param.add(new BasicNameValuePair("city", buy_cityId_begin));
				param.add(new BasicNameValuePair("address", buy_strbeginaddress));
				param.add(new BasicNameValuePair("location", buy_start_gps));
				param.add(new BasicNameValuePair("content", buy_remark));
				param.add(new BasicNameValuePair("deadline_time", buy_endtime));
				if (objRunner != null) {// 指定配送员就传值
					param.add(new BasicNameValuePair("receive_specify", objRunner.user_id));
				}
				param.add(new BasicNameValuePair("pay_type", _paytype));

				param.add(new BasicNameValuePair("price", buy_price));
				buy_resultJSON = HttpHelper.post(CommonString.AddOrder_BuyUrl, param, TakeBuyActivity.this);
				if (buy_resultJSON != null) {
					if (buy_resultJSON.State.equals("Success")) {
						// The order_id is kept for the pay step that follows when buy_flag becomes
						// 4.
						buy_order_id = JSON.parseObject(buy_resultJSON.data).getString("order_id");
					}
					result = buy_resultJSON.info;
				} else {
					result = "服务器连接失败！";
				}

			} else if (buy_flag == 4) {// 支付订单
				// Payment sends the entered price as pay_price together with the coupon id, which
				// may be empty.
				List<NameValuePair> param4 = new ArrayList<NameValuePair>();
				param4.add(new BasicNameValuePair("user_id", user.user_id));
				param4.add(new BasicNameValuePair("user_token", user.user_token));
				param4.add(new BasicNameValuePair("order_id", buy_order_id));
				param4.add(new BasicNameValuePair("pay_price", buy_price));
				param4.add(new BasicNameValuePair("user_coupon_id", buy_user_coupon_id));
				buy_resultJSON = HttpHelper.post(CommonString.PayOrderUrl, param4, TakeBuyActivity.this);
				if (buy_resultJSON != null) {
					result = buy_resultJSON.info;
				} else {
					result = "服务器连接失败！";
				}
			}
			return result;
		}
	}

	protected boolean buy_isRunning;
	private String _goodname;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first returns from the second panel to the first one and only finishes the activity
		// from the first panel; either way the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (buy_linear_two.getVisibility() == View.VISIBLE) {
				buy_relat_one.setVisibility(View.VISIBLE);
				buy_linear_two.setVisibility(View.GONE);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Same behaviour as the back key; its (View) signature fits a layout click handler.
	 */
	public void ToBack(View v) {
		if (buy_linear_two.getVisibility() == View.VISIBLE) {
			buy_relat_one.setVisibility(View.VISIBLE);
			buy_linear_two.setVisibility(View.GONE);
		} else {
			finish();
		}
	}
}
