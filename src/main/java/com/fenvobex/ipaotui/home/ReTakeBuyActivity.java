/*
 * Lets a user re-publish a buy order from an ObjOrder passed in the launching intent: the form is
 * prefilled from that order, the start point is resolved to a "longitude,latitude" string through
 * Baidu location and POI search, and the goods can be given as text or as a voice clip (the
 * order's existing clip, downloaded, or a new recording). Confirming runs UpdatePicAsyncTask with
 * buy_flag 1, which uploads any new voice clip and posts the order. Unless the pay type tag is
 * "1", onPostExecute then sets buy_flag to 4 and reruns the task to post the payment with the
 * returned order id. The fields buy_flag, buy_resultJSON, buy_order_id and buy_start_gps carry
 * state between the UI thread, the search callbacks and the task.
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
import com.alibaba.fastjson.JSONObject;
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
import com.fenvobex.ipaotui.common.AsyncActivity;
import com.fenvobex.ipaotui.common.CommonMethod;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.common.GraphyHelper;
import com.fenvobex.ipaotui.common.PhoneHelper;
import com.fenvobex.ipaotui.common.StringHelper;
import com.fenvobex.ipaotui.map.SearchMapBaiduActivity;
import com.fenvobex.ipaotui.model.ObjOrder;
import com.fenvobex.ipaotui.model.ObjProvince;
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
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReTakeBuyActivity extends AsyncActivity implements View.OnClickListener {
	private CustomProgressDialog progressDialog_buy;
	private MyApp buy_app;
	private LinearLayout buy_linear_voice,buy_linear_good;
	public List<ObjProvince> buy_list_pay;
	private ObjOrder objOrder;
	private TextView buy_txtBeginProvince,buy_voice;
	private TextView buy_txtDjq, buy_txtTypeSelect_pay,buy_txtendTime;
	private ImageView imgVoice,buy_edit;
	private EditText buy_edtPrice, buy_edtRemark,buy_good_name;
	private TextView buy_edtBeginAddress;
	/**
	 * _stritem_pay and _stritemid_pay hold pay-type names and types joined in the same order with
	 * trailing commas, so an index picked in the names list finds its type at the same index in
	 * the ids list.
	 */
	private String buy_cityId_begin = "", _stritem_pay = "", _stritemid_pay = "";
	/**
	 * buy_start_gps is the "longitude,latitude" string sent as the order location; only the POI
	 * and geocode callbacks fill it, so it stays empty until a search succeeds.
	 */
	private String buy_start_gps = "", buy_user_coupon_id = "",_paytype,_goodname;
	private MKSearch buy_mSearch1 = null;// 搜素模块，也可去掉地图模块独立使用
	private LocationData buy_locData = null;
	private String buy_city_begin_name;
	public RelativeLayout buy_relat_one;
	public ScrollView buy_linear_two;
	LocationClient buy_locClient;
	LocationClientOption buy_option = new LocationClientOption();
	String buy_strendaddress = "", buy_strbeginaddress = "";
	private String buy_strGps = null;
	public BDLocationListener buy_myListener = new MyLocationListenner();
	MKSearch buy_mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	private String buy_price = "", buy_endtime = "", buy_remark = "";
	private ResultJSON buy_resultJSON;
	/**
	 * Selects the request that UpdatePicAsyncTask makes: 1 posts the order and 4 posts the
	 * payment; both doInBackground and onPostExecute branch on it.
	 */
	private int buy_flag;
	// 订单id
	private String buy_order_id;
	// 判断是否正在请求服务器
	protected boolean buy_isRunning;
	private MKPoiInfo buy_MKPoiInfo_start = new MKPoiInfo();
	/**
	 * is_voice decides whether the order is sent with voice_id or good_info; it is set by an
	 * existing order voice id or a successful recording and cleared by the edit button.
	 */
	private Boolean buy_isSearch1 = true,is_voice=false;
	public LinearLayout linear_one,song_two;
	private InputMethodManager imm;
	private View buttonPressToSpeak;
	private ImageView micImage;
	private Drawable[] micImages;
	private View recordingContainer;
	private TextView recordingHint;
	private VoiceRecorder voiceRecorder;
	private PowerManager.WakeLock wakeLock;
	private File file;
	/**
	 * Receives the id returned by a voice upload; when it stays empty, the order's own voice_id is
	 * sent instead.
	 */
	private String buy_voice_id="";
	/**
	 * Back goes from the second panel to the first when the second is visible, and finishes the
	 * activity otherwise.
	 */
	@Override
	public void ToBack(View v)
	{
		if(song_two.getVisibility() == View.VISIBLE){
			linear_one.setVisibility(View.VISIBLE);
			song_two.setVisibility(View.GONE);		
		}else{
			this.finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.takebuy));
		System.out.print("---------------activity启动");
		// show() reads objOrder fields without a null check, so the launching intent must carry an
		// "ObjOrder" extra.
		objOrder = (ObjOrder) getIntent().getSerializableExtra("ObjOrder");
		// instant is set to this activity so the voice download thread and the handler can use it
		// as their Context.
		instant = this;
		show();
	}

	@Override
	protected int getLayoutResource()
	{
		return R.layout.activity_take_buy;
	}
	
	public void show()
	{
		// The dialog can't be cancelled; it stays up from onPreExecute to onPostExecute of each
		// save task.
		progressDialog_buy = CustomProgressDialog.createDialog(this).setMessage(
				"");
		progressDialog_buy.setCancelable(false);
		linear_one = (LinearLayout) findViewById(R.id.linear_one);
		song_two = (LinearLayout) findViewById(R.id.song_two);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		buy_app = (MyApp) getApplication();
		// The map manager is created once and kept on the application object so later screens
		// reuse it; initSearch below needs it.
		if (buy_app.bMapManager == null) {
			buy_app.bMapManager = new BMapManager(getApplicationContext());
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			buy_app.bMapManager.init(new MyApp.MyGeneralListener());
		}
		// Must run before the address branch below, which calls poiSearchInCity on buy_mSearch1.
		initSearch(buy_app.bMapManager);// 搜索回调函数
		//声音
		micImage = (ImageView) findViewById(R.id.mic_image);
		// The recorder posts messages to micImageHandler whose what value indexes the 14-frame
		// micImages array.
		voiceRecorder = new VoiceRecorder(micImageHandler);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		recordingContainer = findViewById(R.id.recording_container);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on while recording; it is acquired on press and released on release, on
		// cancel and in onPause.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
		buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
		buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());
		micImages = new Drawable[] { getResources().getDrawable(R.drawable.record_animate_01),
				getResources().getDrawable(R.drawable.record_animate_02), getResources().getDrawable(R.drawable.record_animate_03),
				getResources().getDrawable(R.drawable.record_animate_04), getResources().getDrawable(R.drawable.record_animate_05),
				getResources().getDrawable(R.drawable.record_animate_06), getResources().getDrawable(R.drawable.record_animate_07),
				getResources().getDrawable(R.drawable.record_animate_08), getResources().getDrawable(R.drawable.record_animate_09),
				getResources().getDrawable(R.drawable.record_animate_10), getResources().getDrawable(R.drawable.record_animate_11),
				getResources().getDrawable(R.drawable.record_animate_12), getResources().getDrawable(R.drawable.record_animate_13),
				getResources().getDrawable(R.drawable.record_animate_14), };
		//赋值
		buy_relat_one = (RelativeLayout) findViewById(R.id.buy_relat_one);
		buy_linear_two = (ScrollView) findViewById(R.id.buy_linear_two);
		buy_linear_voice = (LinearLayout) findViewById(R.id.buy_linear_voice);
		buy_linear_good = (LinearLayout) findViewById(R.id.buy_linear_good);
		buy_good_name = (EditText) findViewById(R.id.buy_good_name);
		// 设置输入内容的长度
		try {
		// The limit comes from the app's configured string; "20" allows 20 characters, while a
		// non-numeric value throws and falls back to 10.
		buy_good_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.valueOf(MyApp.getInstance().getGoodsNameLength())) });
		} catch (Exception e) {
			buy_good_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		}
		imgVoice = (ImageView) findViewById(R.id.imgVoice);
		buy_voice = (TextView) findViewById(R.id.buy_voice);
		buy_edit = (ImageView) findViewById(R.id.buy_edit);
		buy_edit.setOnClickListener(this);
		buy_edtBeginAddress = (TextView) findViewById(R.id.buy_edtBeginAddress);
		buy_edtBeginAddress.setText((objOrder.start_address));
		buy_edtBeginAddress.setOnClickListener(this);
		buy_txtBeginProvince = (TextView) findViewById(R.id.buy_txtBeginProvince);
		buy_txtBeginProvince.setText((objOrder.start_city));
		buy_strGps = MyApp.getInstance().gps;
		// With no cached position, setGPS starts the location client, whose listener fills the
		// address; otherwise the order's address is searched right away to compute buy_start_gps.
		if (buy_strGps == null) {
			setGPS();
		} else {
			buy_edtBeginAddress.setText((objOrder.start_address));
			buy_strbeginaddress = objOrder.start_address;
			if (PhoneHelper.isNetworkAvailable(this)) {
				buy_city_begin_name = objOrder.start_city_name;
				buy_mSearch1.poiSearchInCity(buy_city_begin_name,
						buy_strbeginaddress);
			}
		}
		buy_txtBeginProvince.setOnClickListener(this);
		// When a local city object exists, the begin city name and its id are taken from the order
		// instead of the location result.
		if (MyApp.getInstance().getLoaclCityObj() != null) {
			buy_city_begin_name = objOrder.start_city_name;
			buy_txtBeginProvince.setText((objOrder.start_city_name));
			buy_cityId_begin = CommonString.getCityId(this,
					objOrder.start_city_name);
		}
		
		
		buy_txtDjq = (TextView) findViewById(R.id.buy_txtDjq);
		buy_txtDjq.setOnClickListener(this);

		buy_edtRemark = (EditText) findViewById(R.id.buy_edtRemark);

		buy_txtendTime = (TextView) findViewById(R.id.buy_txtendTime);
		// The default deadline is the current time plus the configured number of minutes; see
		// setDate.
		buy_txtendTime.setText((setDate()));
		buy_txtendTime.setOnClickListener(this);

		buy_txtTypeSelect_pay = (TextView) findViewById(R.id.buy_txtTypeSelect_pay);
		buy_txtTypeSelect_pay.setOnClickListener(this);
		buy_list_pay = MyApp.getInstance().getPayTypes();
		// Only entries whose type parses to 0 or more are offered; a non-numeric type makes
		// parseInt throw.
		for (int i = 0; i < buy_list_pay.size(); i++) {
			if (Integer.parseInt(buy_list_pay.get(i).type) >= 0) {
				_stritem_pay += buy_list_pay.get(i).name + ",";
				_stritemid_pay += buy_list_pay.get(i).type + ",";
			}
		}
		// The initial selection is the list's first entry, and its type is kept in the view's tag,
		// which confirm reads as _paytype.
		buy_txtTypeSelect_pay.setText(buy_list_pay.get(0).name);
		buy_txtTypeSelect_pay.setTag(buy_list_pay.get(0).type);
		
		CustomButton buy_btn = (CustomButton) findViewById(R.id.buy_btnConfirm);
		buy_btn.setOnClickListener(this);

		buy_edtPrice = (EditText) findViewById(R.id.buy_edtPrice);
		buy_price = objOrder.price;
		buy_edtPrice.setText((buy_price));
		buy_remark = objOrder.content;
		buy_edtRemark.setText((objOrder.content));
		// 如果为语音下的单子，则显示则2个
		if(objOrder.voice_id==null || objOrder.voice_id.equals("")){
			buy_linear_voice.setVisibility(View.GONE);
		}else{
			buy_linear_voice.setVisibility(View.VISIBLE);
			imgVoice.setOnClickListener(this);
			is_voice=true;

			// The download runs only for a voice id that is neither empty nor "0"; with "0" the
			// panel is still shown and is_voice stays true.
			if(objOrder.voice_id!=null&&!objOrder.voice_id.equals("")&&!objOrder.voice_id.equals("0")){
				// Network I/O runs off the UI thread, and the result goes to handler as what 0
				// (file ready) or 1 (failure), so views are touched only on the UI thread.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
				    		//加载网络数据
							ObjUser _user = MyApp.getInstance().getUser_2();
							List<NameValuePair> param = new ArrayList<NameValuePair>();
							param.add(new BasicNameValuePair("user_id", _user.user_id));
							param.add(new BasicNameValuePair("user_token", _user.user_token));
							param.add(new BasicNameValuePair("order_id", objOrder.order_id));
				    		file = HttpHelper.loadVioceFromUrl(CommonString.GetVoiceUrl,param,instant);
				    		if(null!=file){
				    			handler.sendEmptyMessage(0);
				    		}else{
				    			handler.sendEmptyMessage(1);
				    		}
						}
						catch (Exception e)
						{
							e.toString();
							handler.sendEmptyMessage(1);
						}
					}
				}).start();
			}
		}
	}
	
	@Override
	protected String asyncGetData(final String... params) throws Exception
	{
		// Returns no data; order submission goes through runSaveAsyncTask and UpdatePicAsyncTask.
		return null;
	}
	
	protected void runSaveAsyncTask(final String... params)
	{
		// buy_isRunning is set in onPreExecute, which runs inside execute, so a second tap before
		// completion is ignored.
		if (!buy_isRunning)
		{
			UpdatePicAsyncTask task = new UpdatePicAsyncTask();
			task.execute(params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_edit:
			// Switches the form to text goods mode, so the next submission sends good_info instead
			// of voice_id.
			is_voice=false;
			buy_relat_one.setVisibility(View.GONE);
			buy_linear_two.setVisibility(View.VISIBLE);
			buy_linear_voice.setVisibility(View.GONE);
			buy_linear_good.setVisibility(View.VISIBLE);
			break;
		case R.id.buy_txtBeginProvince:
			startActivityForResult(
					new Intent(this, CityListActivity.class), 1);
			break;
		case R.id.buy_edtBeginAddress:
			startActivityForResult(
					new Intent(this, SearchMapBaiduActivity.class)
							.putExtra("city", buy_city_begin_name)
							.putExtra("key",
									buy_edtBeginAddress.getText().toString()
											.trim())
							.putExtra("GPS", buy_start_gps), 4);
			break;
		case R.id.buy_txtTypeSelect_pay:
			// The lists are rebuilt on each tap so the dialog reflects the current pay types; for
			// types [1, -1, 2] named A, B, C this gives "A,C," and "1,2,", which split to two
			// items each.
			imm.hideSoftInputFromWindow(buy_edit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			_stritem_pay = "";
			_stritemid_pay = "";
			for (int i = 0; i < buy_list_pay.size(); i++) {
				if (Integer.parseInt(buy_list_pay.get(i).type) >= 0) {
					_stritem_pay += buy_list_pay.get(i).name + ",";
					_stritemid_pay += buy_list_pay.get(i).type + ",";
				}
			}
			final TextView txt_pay = (TextView) v;
			final String arrayItem_pay[] = _stritem_pay.split(",");
			new HuzAlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.typeselect))
					.setNegativeButton(getResources().getString(R.string.cancel), null)
					.setItems(arrayItem_pay, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							txt_pay.setText(arrayItem_pay[which]);
							System.out.println("arrayItem_pay[which]  "
									+ arrayItem_pay[which]);
							// The picked index is applied to the id list, which was filled in step
							// with the name list, and the id goes into the tag for submission.
							final String arrayIds[] = _stritemid_pay
									.split(",");
							System.out.println(" arrayIds[which]  "
									+ arrayIds[which]);
							txt_pay.setTag(arrayIds[which]);// 给值显示出来
						}
					}).show();
			break;
		case R.id.buy_txtendTime:
			imm.hideSoftInputFromWindow(buy_edit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The current text seeds the picker, and the chosen time replaces it.
			UIHelper.pickDate(this, ((TextView) v).getText().toString(), true,
					new UIHelper.DateWidget() {
						@Override
						public void OnClickDateListener(
								DialogInterface dialog, int id,
								WheelMain wheelMain) {
							buy_txtendTime
									.setText((wheelMain.getTime()));
						}
					});
			break;
		case R.id.buy_txtDjq:
			imm.hideSoftInputFromWindow(buy_edtPrice.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Uses request code 6; CouponActivity's reply is matched on result code 6 in
			// onActivityResult.
			startActivityForResult(
					new Intent(this, CouponActivity.class).putExtra(
							"is_addOrder", true), 6);
			break;
		case R.id.buy_btnConfirm:
			// The tag set by the default selection or the pay dialog is the pay type sent to the
			// server.
			_paytype = buy_txtTypeSelect_pay.getTag().toString();
			_goodname = buy_good_name.getText().toString();
			buy_price = buy_edtPrice.getText().toString();
			// The deadline text goes through StringHelper.getUrlText and then
			// CommonMethod.DataToTime before it is sent as deadline_time.
			buy_endtime = StringHelper.getUrlText(buy_txtendTime
					.getText().toString().trim(), false);
			buy_remark = StringHelper
					.getUrlText(buy_edtRemark.getText().toString().trim(),
							false);
			buy_endtime = CommonMethod.DataToTime(buy_endtime);

			// Price is the only field checked for emptiness here; address, goods and GPS are sent
			// as they stand.
			if (buy_price.equals("")) {
				UIHelper.showToast(this, "请填写价格!");
				return;
			}
			
			// A coupon can't be combined with pay type "1"; pay type "1" also skips the pay
			// request after the order is added.
			if (!buy_user_coupon_id.equals("")
					&& buy_txtTypeSelect_pay.getTag().toString()
							.equals("1")) {
				new HuzAlertDialog.Builder(this)
				.setTitle("提示")
				.setPositiveButton(getResources().getString(R.string.ok), null)
				.setMessage("代金券不能用作现金付款下单")
				.show();
				return;
			}
			// With an order present, a confirmation dialog gates submission, and the task starts
			// only from its OK button.
			if (objOrder != null) {
				new HuzAlertDialog.Builder(this)
						.setTitle("提示")
						.setPositiveButton(
								getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										buy_flag = 1;
										runSaveAsyncTask();
									}
								}).setNegativeButton(getResources().getString(R.string.cancel), null)
						.setMessage("确定发布？").show();
			} else {
				buy_flag = 1;
				runSaveAsyncTask();
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Request 1 returns a chosen city; its id is used for the order's city and its name
			// for later POI searches.
			if (requestCode == 1)// 出发地
			{
				buy_cityId_begin = data.getStringExtra("cityId");
				buy_txtBeginProvince.setText(data.getStringExtra("name"));
				buy_city_begin_name = data.getStringExtra("name");

			} else if (requestCode == 4)// 出发地详细信息的界面
			{
				// Request 4 returns the address used for the order and the search; when the pick
				// came from the map, the field shows the separate "names" value.
				buy_strbeginaddress = data.getStringExtra("name");
				if (data.getBooleanExtra("is_map", false)) {
					buy_edtBeginAddress.setText((data.getStringExtra("names")));

				} else {
					buy_edtBeginAddress.setText((buy_strbeginaddress));
				}
				// The address is searched again so that buy_start_gps follows the newly chosen
				// address.
				if (PhoneHelper.isNetworkAvailable(this)) {
					buy_mSearch1.poiSearchInCity(buy_city_begin_name,
							buy_strbeginaddress);
				}
			}
		} else if (resultCode == 6) {
			buy_txtDjq.setText(data.getStringExtra("djq"));
			buy_user_coupon_id = data.getStringExtra("user_coupon_id");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 设置gps坐标
	 */
	public void setGPS() {
		// The client asks for bd09ll coordinates every 5000 ms; MyLocationListenner stops it after
		// the first usable fix.
		buy_locData = new LocationData();
		buy_locClient = new LocationClient(this);
		buy_locClient.registerLocationListener(buy_myListener);
		// 地图初始化
		buy_option.setOpenGps(true);
		buy_option.setCoorType("bd09ll"); // 设置坐标类型
		buy_option.setScanSpan(5000);
		buy_option.setAddrType("all");
		buy_locClient.setLocOption(buy_option);
		buy_locClient.start();
	}

	/**
	 * Returns now plus the configured deadline minutes as "yyyy-MM-dd HH:mm"; for example, 10:15
	 * with deadline "30" gives 10:45 on the same day, and a non-numeric deadline throws.
	 */
	String setDate() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.MINUTE, Integer.parseInt(MyApp.getInstance()
				.getDeadline()));// +n分钟
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(cal.getTime());
	}

	public void initSearch(BMapManager bMapMan) {
		buy_mSearch1 = new MKSearch();
		// Only the POI and address callbacks act; the route, bus, suggestion and share callbacks
		// are left empty.
		buy_mSearch1.init(bMapMan, new MKSearchListener() {
			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
				if (iError != 0) {
					buy_isSearch1 = false;
				}
			}

			// Takes the first POI with a point and writes its E6 coordinates as decimals; for
			// example, longitude 116404000 and latitude 39915000 give "116.404,39.915".
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// 错误号可参考MKEvent中的定义
				if (error == 0 && res != null) {
					// if enter this location, search start's gps
					if (res.getCurrentNumPois() > 0) {// this
														// location,search
														// first result,
														// it is start
														// location
						buy_MKPoiInfo_start = CommonMethod.firstPoiWithPoint(res);
						// A result whose chosen POI has no point leaves buy_start_gps as it was.
						if (buy_MKPoiInfo_start.pt == null) {
							buy_isSearch1 = false;
							return;
						}
						buy_start_gps = buy_MKPoiInfo_start.pt.getLongitudeE6()
								/ 1e6 + ","
								+ buy_MKPoiInfo_start.pt.getLatitudeE6() / 1e6;
						System.out.println("  _start_gps =   " + buy_start_gps);
						if (buy_start_gps.equals("")
								|| buy_start_gps == null) {
							buy_mSearch1.poiSearchInCity(buy_city_begin_name,
									buy_city_begin_name
											+ buy_strbeginaddress);
						} else {
							// When the POI lies in another city, the city label, name and id are
							// replaced by that city so the order's city matches its location.
							if (!buy_MKPoiInfo_start.city.equals(buy_city_begin_name)) {
								buy_city_begin_name = buy_MKPoiInfo_start.city;
								buy_txtBeginProvince
										.setText(buy_city_begin_name);
								buy_cityId_begin = CommonString.getCityId(
										ReTakeBuyActivity.this,
										buy_city_begin_name);
							}
							System.out.println(" _cityId_begin  "
									+ buy_cityId_begin);
							buy_isSearch1 = true;
						}
						// 遍历所有POI，找到第一个有坐标的POI
						for (MKPoiInfo info : res.getAllPoi()) {
							if (info.pt == null)
								continue;
						}
					} else if (res.getCityListNum() > 0) {// change the current city
						String strInfo = "在";
						for (int i = 0; i < res.getCityListNum(); i++) {
							strInfo += res.getCityListInfo(i).city;
							strInfo += ",";
						}
						strInfo += "找到结果";
						buy_isSearch1 = false;
						UIHelper.showToast(ReTakeBuyActivity.this, "请重新选定起点！");
					}
				} else {
					buy_isSearch1 = false;
				}
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

			// A geocode result also sets buy_start_gps, in the same "longitude,latitude" format as
			// the POI result.
			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (error != 0) {
					@SuppressWarnings("unused")
					String str = String.format("错误号：%d", error);
					
					UIHelper.showToast(ReTakeBuyActivity.this, "请重新选定起点！！");
					return;
				} else {
					if (res.type == MKAddrInfo.MK_GEOCODE) {
						@SuppressWarnings("unused")
						String strInfo = String.format("纬度：%f 经度：%f",
								res.geoPt.getLongitudeE6() / 1e6,
								res.geoPt.getLatitudeE6() / 1e6);
						buy_start_gps = res.geoPt.getLongitudeE6() / 1e6 + ","
								+ res.geoPt.getLatitudeE6() / 1e6;
					}
					// 地址编码:经纬度->地址

					if (res.type == MKAddrInfo.MK_REVERSEGEOCODE) {
						@SuppressWarnings("unused")
						String strInfo = res.strAddr;
					}
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
			}

		});
	}
	
	/**
	 * Runs the two-step submission: buy_flag 1 adds the order, and on success with a pay type
	 * other than "1" it reruns itself with flag 4 to pay.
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
			// The running flag is cleared before the chained runSaveAsyncTask call below;
			// otherwise the pay request would be skipped.
			buy_isRunning = false;
			if (progressDialog_buy != null) {
				progressDialog_buy.dismiss();
			}
			// A null buy_resultJSON means the request failed, and result then holds the
			// connection-failure message shown in the toast.
			if (buy_resultJSON != null) {
				if (buy_flag == 1) {
					if (buy_resultJSON.State.equals("Success")) {
						// Pay type "1" ends after the order is added; any other type goes on to
						// the pay request.
						if (buy_txtTypeSelect_pay.getTag().toString().equals("1")) {
							UIHelper.showToast(ReTakeBuyActivity.this, result);
							ReTakeBuyActivity.this.finish();
						} else {
							buy_flag = 4;
							runSaveAsyncTask();
						}
					} else {
						UIHelper.showToast(ReTakeBuyActivity.this, result);
					}
				} else if (buy_flag == 4) {
					if (buy_resultJSON.State.equals("Success")) {
						UIHelper.showToast(ReTakeBuyActivity.this, result);
						ReTakeBuyActivity.this.finish();
					} else {
						UIHelper.showToast(ReTakeBuyActivity.this, result);
					}
				}
			} else {
				UIHelper.showToast(ReTakeBuyActivity.this, result);
			}
		}

		@Override
		protected String doInBackground(String... params)
		{
			String result = "";
			ObjUser _user = MyApp.getInstance().getUser_2();
			// 第一次请求
			if (buy_flag == 1) {
				//1 如果为语音，上传语音
				if(is_voice&&voiceRecorder.getVoiceFilePath()!=null){
					Map<String, String> param_pic = new HashMap<String, String>();
					param_pic.put("user_id", _user.user_id);
					param_pic.put("user_token", _user.user_token);
					param_pic.put("type", "3");
					Map<String[], byte[]> files = new HashMap<String[], byte[]>();
					String[] voiceKey = new String[] { "voice", GraphyHelper.getVideoFileName() };
					files.put(voiceKey, GraphyHelper.getBytes(voiceRecorder.getVoiceFilePath()));
					String res = HttpHelper.postFile(
							CommonString.UploadVoiceUrl,
							param_pic, files, ReTakeBuyActivity.this);
					System.out.println( " res =  "+res);
					// A failed upload stores its response in buy_resultJSON and returns its info,
					// so onPostExecute shows the server's message and no order is posted.
					ResultJSON objr = JSON.parseObject(res, ResultJSON.class);
					if (objr != null) {
						if (objr.State.equals("Success")) {
							JSONObject json = JSON.parseObject(objr.data);
							// The id from the upload response replaces the order's old voice id in
							// the add request.
							buy_voice_id = json.getString("id");
						} else {
							result = objr.info;
							buy_resultJSON = objr;
							return result;
						}
					} else {
						buy_resultJSON = null;
						return "服务器连接失败！";
					}
				}
				//不管有无语音，都执行下面代码
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("user_id", _user.user_id));
				param.add(new BasicNameValuePair("user_token", _user.user_token));
				// Voice orders send the uploaded voice_id, or else objOrder's, in place of good_info.
				if(is_voice){
					String voice_urlid =buy_voice_id;
					buy_voice_id = voice_urlid.equals("") ? objOrder.voice_id : voice_urlid;
					System.out.println( "  buy_voice_id = "+buy_voice_id);
					param.add(new BasicNameValuePair("voice_id", buy_voice_id));
				}else{
					param.add(new BasicNameValuePair("good_info", _goodname));
				}
				param.add(new BasicNameValuePair("city", buy_cityId_begin));
				param.add(new BasicNameValuePair("address", buy_strbeginaddress));
				param.add(new BasicNameValuePair("location", buy_start_gps));
				param.add(new BasicNameValuePair("content", buy_remark));
				param.add(new BasicNameValuePair("deadline_time", buy_endtime));
				// objOrder is always set on this screen, so receive_specify is always sent empty.
				if (objOrder != null) {
					param.add(new BasicNameValuePair("receive_specify", ""));
				}
				param.add(new BasicNameValuePair("pay_type",
						_paytype));
				param.add(new BasicNameValuePair("price", buy_price));
				// On success the new order id is kept for the flag 4 pay request; in both outcomes
				// the server's info becomes the toast text.
				buy_resultJSON = HttpHelper.post(CommonString.AddOrder_BuyUrl,
						param, ReTakeBuyActivity.this);
				if (buy_resultJSON != null) {
					if (buy_resultJSON.State.equals("Success")) {
						JSONObject json = JSON.parseObject(buy_resultJSON.data);
						buy_order_id = json.getString("order_id");
					}
					result = buy_resultJSON.info;
				} else {
					result = "服务器连接失败！";
				}
			} else if (buy_flag == 4)// 第二次请求
			{
				// The pay request sends the order id, price and coupon id, where the coupon id is
				// empty when none was picked.
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("user_id", _user.user_id));
				param.add(new BasicNameValuePair("user_token", _user.user_token));
				param.add(new BasicNameValuePair("order_id", buy_order_id));
				param.add(new BasicNameValuePair("pay_price", buy_price));
				param.add(new BasicNameValuePair("user_coupon_id",
						buy_user_coupon_id));
				buy_resultJSON = HttpHelper.post(CommonString.PayOrderUrl, param,
						ReTakeBuyActivity.this);
				if (buy_resultJSON != null) {
					result = buy_resultJSON.info;
				} else {
					result = "服务器连接失败！";
				}
			}
			return result;
		}
	}
	
	// 定位SDK监听函数
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (buy_strGps == null) {
				if (location != null) {
					// The cached string uses the same "longitude,latitude" order as buy_start_gps.
					buy_strGps = location.getLongitude() + ","
							+ location.getLatitude();
					MyApp.getInstance().gps = buy_strGps;
					MyApp.getInstance().city = location.getCity();
					MyApp.getInstance().name = location.getAddrStr();
					buy_edtBeginAddress.setText(((MyApp.getInstance().name)));
					buy_strbeginaddress = MyApp.getInstance().name;
					if (PhoneHelper
							.isNetworkAvailable(ReTakeBuyActivity.this)) {
						buy_mSearch1.poiSearchInCity(buy_city_begin_name,
								buy_strbeginaddress);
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
		public void onReceivePoi(BDLocation arg0) {
		}

	}
	
	//声音数据显示并下载
	 private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	  switch (msg.what) {
	            case 0:
	            	//播放声音
	            	VoiceMessageBody voiceBody = new VoiceMessageBody(file, 0);
	    			buy_linear_voice.setOnClickListener(new VoicePlayListener(voiceBody,imgVoice,instant));
	                break;
	            case 1:
	            	UIHelper.showToast(instant,"下载语音失败");
	                break;
        	  }
            super.handleMessage(msg);
        }
	 };
	 
	 /**
	  * The recorder sends frame indexes, and each one must be 0 to 13 to match micImages.
	  */
	 private Handler micImageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 切换msg切换图片
				micImage.setImageDrawable(micImages[msg.what]);
			}
		};
	 // 按住说话listener
		class PressToSpeakListen implements View.OnTouchListener {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				boolean handled = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Recording needs external storage, so without it the touch is refused and
					// nothing starts.
					if (!CommonUtils.isExitsSdcard()) {
						Toast.makeText(ReTakeBuyActivity.this, "发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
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
						// If starting fails, the catch below undoes the pressed state, wake lock,
						// recorder and overlay so no partial recording is left.
						voiceRecorder.startRecording(null, null, ReTakeBuyActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
						v.setPressed(false);
						if (wakeLock.isHeld())
							wakeLock.release();
						if (voiceRecorder != null)
							voiceRecorder.discardRecording();
						recordingContainer.setVisibility(View.INVISIBLE);
						Toast.makeText(ReTakeBuyActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
						return false;
					}

					return true;
				case MotionEvent.ACTION_MOVE: {
					if (event.getY() < 0) {
						recordingHint.setText(getString(R.string.release_to_cancel));
						recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
					} else {
						recordingHint.setText(getString(R.string.move_up_to_cancel));
						recordingHint.setBackgroundColor(Color.TRANSPARENT);
					}
					return true;
				}
				case MotionEvent.ACTION_UP:
					v.setPressed(false);
					recordingContainer.setVisibility(View.INVISIBLE);
					if (wakeLock.isHeld())
						wakeLock.release();
					if (event.getY() < 0) {
						// discard the recorded audio.
						voiceRecorder.discardRecording();

					} else {
						// stop recording and show the voice
						try {
							// A positive length means a usable clip; -1011 is reported as missing
							// record permission, and any other value is treated as too short.
							int length = voiceRecorder.stopRecoding();
							if (length > 0) {
								// A new recording replaces any goods text, and its file path makes
								// doInBackground upload it on submit.
								is_voice=true;
								buy_relat_one.setVisibility(View.GONE);
								buy_linear_two.setVisibility(View.VISIBLE);
								buy_linear_voice.setVisibility(View.VISIBLE);
								buy_linear_good.setVisibility(View.GONE);
								
								VoiceMessageBody voiceBody = new VoiceMessageBody(new File(voiceRecorder.getVoiceFilePath()), length);
								buy_voice.setText(voiceBody.getLength()+"秒");
								buy_linear_voice.setOnClickListener(new VoicePlayListener(voiceBody,imgVoice,ReTakeBuyActivity.this));
								System.out.println("  getVoiceFilePath  "+voiceRecorder.getVoiceFilePath() );
							} else if (length == -1011) {
								// 无录音权限
								Toast.makeText(ReTakeBuyActivity.this, "无录音权限", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ReTakeBuyActivity.this, "录音时间太短", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ReTakeBuyActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
						}

					}
					return true;
				// Other actions, such as a cancel, discard the recording and release the wake lock
				// like a cancelled release.
				default:
					recordingContainer.setVisibility(View.INVISIBLE);
					if (wakeLock.isHeld())
						wakeLock.release();
					if (voiceRecorder != null)
						voiceRecorder.discardRecording();
					return false;
				}
			}
		}

		@Override
		protected void onDestroy() {
			// Stops location updates if setGPS started the client.
			if (buy_locClient != null) {
				buy_locClient.stop();
			}
			super.onDestroy();
		}

		@Override
		public void onPause() {
			super.onPause();
			// Leaving the screen releases the wake lock, stops playback and discards an unfinished
			// recording so none continues in the background.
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
	
}
