/*
 * Re-posts a delivery order from an ObjOrder passed in the intent. It prefills a two-panel form:
 * start and end addresses with the goods name first, then price, payment type, times and coupon,
 * and submits it to the server. Baidu POI searches on mSearch1 and mSearch2 turn the start and end
 * addresses into "longitude,latitude" strings and set isSearch1/isSearch2. Each successful search
 * calls setPrice, whose driving-route result feeds a length in km into a suggested-price request.
 * All requests share the flag field: 1 posts the order, 2 fetches the suggested price, 4 pays the
 * order, and a successful post whose pay tag is not "1" chains into 4. Requests run either through
 * runSaveAsyncTask with the inner UpdatePicAsyncTask or through runAsyncTask with asyncGetData and
 * onPostAsyncTask.
 */
package com.fenvobex.ipaotui.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.widget.time.WheelMain;
import com.fenvobex.ipaotui.CityListActivity;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.AsyncActivity;
import com.fenvobex.ipaotui.common.CommonMethod;
import com.fenvobex.ipaotui.common.CommonString;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is its own click listener; every clickable form view is routed to onClick, which
 * switches on the view id.
 */
public class ReTakeSongActivity extends AsyncActivity implements View.OnClickListener {
	private ImageView changeProvince;
	private TextView edtBeginAddress, edtEndAddress, txtBeginProvince,
			txtEndProvince, txtDjq;
	private TextView txtTypeSelect_pay, txtendTime, txtendGetTime;
	/**
	 * Created in setViews as non-cancelable; UpdatePicAsyncTask shows it for the whole request so
	 * the form cannot be changed while a request is in flight.
	 */
	private CustomProgressDialog progressDialog;
	private EditText edtPrice, edtFinishPhone, edtRemark, good_name;
	private MyApp app;
	private ImageView x_edtPrice;
	/**
	 * Form values cached as strings for the request parameters. user_coupon_id stays "" until the
	 * coupon screen returns one, and btnConfirm treats "" as no coupon.
	 */
	private String user_coupon_id = "", price = "", endtime = "", getTime = "",
			remark = "", finishPhone = "";
	/**
	 * Sent as finish_type: btnConfirm sets "0" when no finish phone is entered and "1" otherwise.
	 */
	private String finishType = "0";
	private InputMethodManager imm;
	String strendaddress = "", strbeginaddress = "";
	/**
	 * _city_begin_name and _city_end_name drive the POI and route searches. _paytype and _goodname
	 * are snapshots taken on btnNext and are read only by UpdatePicAsyncTask.
	 */
	private String _city_begin_name, _city_end_name, _paytype, _goodname;
	private ResultJSON resultJSON;
	/**
	 * City ids sent as start_city and end_city. They are filled by btnNext, by the city pickers,
	 * or when a POI turns out to lie in another city, and changeProvince swaps them.
	 */
	private String _cityId_begin = "";
	private String _cityId_end = "";
	public List<ObjProvince> list_pay;

	/**
	 * Comma-joined names and ids, each with a trailing comma. split(",") drops the trailing empty
	 * piece, so index i of the names always lines up with index i of the ids.
	 */
	private String _stritem = "", _stritemid = "";
	private String _stritem_pay = "", _stritemid_pay = "";
	/**
	 * Coordinates as "longitude,latitude" in degrees. They stay "" until a POI search, a geocode
	 * result or btnConfirm's fallback to the order fills them.
	 */
	private String _start_gps = "", _end_gps = "";
	/**
	 * mSearch1 resolves the start address and mSearch2 the end address, each with its own listener
	 * built in initSearch.
	 */
	private MKSearch mSearch1 = null;
	private MKSearch mSearch2 = null;
	LocationClient _locClient;
	/**
	 * One option object for the whole screen: setGPS turns GPS on before starting the client, and
	 * the location listener turns it off again when it stops the client.
	 */
	LocationClientOption option = new LocationClientOption();
	public BDLocationListener myListener = new MyLocationListenner();
	private LocationData locData = null;
	/**
	 * Route search used by setPrice; its results go to listener.
	 */
	MKSearch mSearch = null;
	/**
	 * POIs from the latest successful searches; setPrice uses their pt fields as the route
	 * endpoints.
	 */
	private MKPoiInfo MKPoiInfo_start = new MKPoiInfo(), MKPoiInfo_end = new MKPoiInfo();
	/**
	 * Guards runSaveAsyncTask. This field hides AsyncActivity's field of the same name, which
	 * listener reads separately through ReTakeSongActivity.super.isRunning.
	 */
	protected boolean isRunning;
	/**
	 * True until a search for that end fails. btnNext refuses to advance while either is false,
	 * and only a later successful search for the same end sets it back to true.
	 */
	private Boolean isSearch1 = true, isSearch2 = true;
	/**
	 * Selects the request in doInBackground and asyncGetData and the branch taken on completion: 1
	 * adds the order, 2 fetches the suggested price, 4 pays the order.
	 */
	private int flag;
	private String order_id;
	public LinearLayout linear_one, song_two;
	private ObjOrder objOrder;
	/**
	 * Driving distance rounded to one decimal, sent as the length parameter of the price request.
	 */
	private double length;
	/**
	 * Cached location as "longitude,latitude". null means MyApp had no location yet, so setViews
	 * starts setGPS and MyLocationListenner fills it.
	 */
	private String _strGps = null;

	/**
	 * Read from the "ObjRoute" extra. When true, the order post carries route_id "1" and
	 * receive_specify from the original order.
	 */
	private boolean isTakeWind;

	@Override
	protected void onDestroy() {
		// Only setGPS creates _locClient, so it is null when MyApp already had a location on
		// entry.
		if (_locClient != null) {
			_locClient.unRegisterLocationListener(myListener);
			_locClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void ToBack(View v) {
		// On the second panel, back returns to the first panel instead of closing the screen.
		if (song_two.getVisibility() == View.VISIBLE) {
			linear_one.setVisibility(View.VISIBLE);
			song_two.setVisibility(View.GONE);
		} else {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() returns null for an intent with no extras, so this line needs the intent to
		// carry at least one extra.
		isTakeWind = this.getIntent().getExtras()
				.getBoolean("ObjRoute", false);
		if (isTakeWind) {
			setTitle(getResources().getString(R.string.takewind));
		} else {
			setTitle(getResources().getString(R.string.takesong));
		}
		objOrder = (ObjOrder) this.getIntent().getSerializableExtra("ObjOrder");
		instant = this;
		app = (MyApp) this.getApplication();
		// The BMapManager lives on MyApp and is created only once. All three MKSearch instances
		// here are initialised against it.
		if (app.bMapManager == null) {
			app.bMapManager = new BMapManager(this.getApplicationContext());
			app.bMapManager.init(new MyApp.MyGeneralListener());
		}
		// initSearch must run before setViews, because setViews can start searches on mSearch1 and
		// mSearch2 right away.
		initSearch(app.bMapManager);
		mSearch = new MKSearch();
		mSearch.init(app.bMapManager, listener);
		this.setViews();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_take_song;
	}

	public void setViews() {
		progressDialog = CustomProgressDialog.createDialog(this).setMessage("");
		progressDialog.setCancelable(false);

		good_name = (EditText) findViewById(R.id.good_name);
		good_name.setText(objOrder.good_info);
		// The maximum goods-name length comes from the app settings. If that value cannot be
		// turned into an Integer, the catch falls back to a limit of 10 characters.
		try {
			good_name
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							Integer.valueOf(MyApp.getInstance()
									.getGoodsNameLength())) });
		} catch (Exception e) {
			good_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					10) });
		}

		linear_one = (LinearLayout) findViewById(R.id.linear_one);
		song_two = (LinearLayout) findViewById(R.id.song_two);
		changeProvince = (ImageView) findViewById(R.id.changeProvince);
		edtBeginAddress = (TextView) findViewById(R.id.edtBeginAddress);
		edtBeginAddress.setText(objOrder.start_address);
		edtEndAddress = (TextView) findViewById(R.id.edtEndAddress);
		edtEndAddress.setText(objOrder.end_address);
		txtBeginProvince = (TextView) findViewById(R.id.txtBeginProvince);
		txtBeginProvince.setText(CommonString.getCityName(this,
				objOrder.start_city));
		txtEndProvince = (TextView) findViewById(R.id.txtEndProvince);
		txtEndProvince.setText(CommonString.getCityName(this, objOrder.end_city));
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		txtTypeSelect_pay = (TextView) findViewById(R.id.txtTypeSelect_pay);
		txtDjq = (TextView) findViewById(R.id.txtDjq);
		txtTypeSelect_pay.setOnClickListener(this);
		txtDjq.setOnClickListener(this);

		list_pay = MyApp.getInstance().getPayTypes();
		// Only pay types whose numeric type is zero or more become choices, and parseInt throws on
		// a non-numeric type. Example: types "1", "0", "-1" named A, B, C give "A,B," and "1,0,".
		for (int i = 0; i < list_pay.size(); i++) {
			if (Integer.parseInt(list_pay.get(i).type) >= 0) {
				_stritem_pay = _stritem_pay + list_pay.get(i).name + ",";
				_stritemid_pay = _stritemid_pay + list_pay.get(i).type + ",";
			}
		}
		edtFinishPhone = (EditText) findViewById(R.id.edtFinishPhone);
		edtRemark = (EditText) findViewById(R.id.edtRemark);
		txtendTime = (TextView) findViewById(R.id.txtendTime);
		txtendGetTime = (TextView) findViewById(R.id.txtendGetTime);
		txtendTime.setText(this.setDate());
		txtendGetTime.setText("立即");
		txtendTime.setOnClickListener(this);
		txtendGetTime.setOnClickListener(this);

		txtBeginProvince.setOnClickListener(this);
		txtEndProvince.setOnClickListener(this);
		edtBeginAddress.setOnClickListener(this);
		edtEndAddress.setOnClickListener(this);
		changeProvince.setOnClickListener(this);

		CustomButton btn = (CustomButton) this.findViewById(R.id.btnConfirm);
		btn.setOnClickListener(this);
		CustomButton btnNext = (CustomButton) this.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		x_edtPrice = (ImageView) findViewById(R.id.x_edtPrice);
		edtPrice = (EditText) findViewById(R.id.edtPrice);
		// Only a positive order price is prefilled and copied into price. Double.valueOf throws if
		// the stored price is not a number. Otherwise the field stays empty until the user types,
		// picks, or the route-based suggestion fills it.
		if (objOrder.price != null && Double.valueOf(objOrder.price) > 0) {
			edtPrice.setText(objOrder.price);
			price = objOrder.price;
			x_edtPrice.setOnClickListener(this);
		} else {
			x_edtPrice.setOnClickListener(this);
		}

		finishPhone = objOrder.send_finish_key_phones;
		edtFinishPhone.setText(objOrder.send_finish_key_phones);
		remark = objOrder.content;
		edtRemark.setText(objOrder.content);
		// Order pay_type "0" maps to the second entry of the unfiltered list; "1" and any other
		// value to the first, so the tag is always set. btnNext and btnConfirm call
		// getTag().toString() on this view.
		if (objOrder.pay_type.equals("1")) {
			txtTypeSelect_pay.setText(list_pay.get(0).name);
			txtTypeSelect_pay.setTag(list_pay.get(0).type);
		} else if (objOrder.pay_type.equals("0")) {
			txtTypeSelect_pay.setText(list_pay.get(1).name);
			txtTypeSelect_pay.setTag(list_pay.get(1).type);
		} else {
			txtTypeSelect_pay.setText(list_pay.get(0).name);
			txtTypeSelect_pay.setTag(list_pay.get(0).type);
		}
		_strGps = MyApp.getInstance().gps;
		// With a cached location the order's addresses are reused and both POI searches start at
		// once. Without one, setGPS looks up the current location, and MyLocationListenner later
		// replaces the start address with it. Searches are skipped offline, which leaves isSearch1
		// and isSearch2 at true.
		if (_strGps == null) {
			this.setGPS();
		} else {
			edtBeginAddress.setText(objOrder.start_address);
			strbeginaddress = objOrder.start_address;
			strendaddress = objOrder.end_address;
			if (PhoneHelper.isNetworkAvailable(this)) {
				_city_begin_name = objOrder.start_city_name;
				mSearch1.poiSearchInCity(_city_begin_name, strbeginaddress);
				_city_end_name = objOrder.end_city_name;
				mSearch2.poiSearchInCity(_city_end_name, strendaddress);
			}
		}

	}

	protected void runSaveAsyncTask(String... params) {

		// A call made while a task is running is dropped, not queued; callers must retry if they
		// need the request.
		if (isRunning == false) {
			UpdatePicAsyncTask task = new UpdatePicAsyncTask();
			task.execute(params);
		}
	}

	/**
	 * Background task behind runSaveAsyncTask. Its requests use the snapshots taken on btnNext
	 * (_goodname, _paytype, _cityId_begin, _cityId_end) instead of reading the views.
	 */
	private class UpdatePicAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			// Set on the UI thread before the background work starts, so a second runSaveAsyncTask
			// call in between is refused.
			isRunning = true;
			if (progressDialog != null)
				progressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared before the result is handled; the flag 1 branch depends on this to start the
			// flag 4 task through runSaveAsyncTask.
			isRunning = false;
			if (progressDialog != null)
				progressDialog.dismiss();

			if (resultJSON != null) {
				// A successful post with pay tag "1" ends the screen. Any other pay type goes on
				// to pay for the new order using order_id and price.
				if (flag == 1) {
					if (resultJSON.State.equals("Success")) {
						if (txtTypeSelect_pay.getTag().toString().equals("1")) {

							System.out.println("  txtTypeSelect_pay  "
									+ txtTypeSelect_pay.getTag().toString());
							UIHelper.showToast(ReTakeSongActivity.this, result);
							finish();
						} else {
							flag = 4;
							runSaveAsyncTask();
						}
					} else {
						UIHelper.showToast(ReTakeSongActivity.this, result);
					}
				} else if (flag == 2) {
					// Shows the fetched suggestion; when the server did not return Success, price
					// still holds its previous value and that is shown.
					edtPrice.setText(price);
				} else if (flag == 4) {
					if (resultJSON.State.equals("Success")) {
						UIHelper.showToast(ReTakeSongActivity.this, result);
						finish();
					} else {
						UIHelper.showToast(ReTakeSongActivity.this, result);
					}
				}
			} else {
				// A null resultJSON means the post failed to connect, and result holds the
				// connection-failure message.
				UIHelper.showToast(ReTakeSongActivity.this, result);
			}
		}

		@Override
		protected String doInBackground(String... params) {

			// Stays "" for a flag 2 request that reached the server, since that branch sets no
			// message.
			String result = "";
			ObjUser user = MyApp.getInstance().getUser_2();
			if (flag == 1) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("user_id", user.user_id));
				param.add(new BasicNameValuePair("user_token", user.user_token));
				param.add(new BasicNameValuePair("start_city", _cityId_begin));
				param.add(new BasicNameValuePair("start_address",
						strbeginaddress));
				param.add(new BasicNameValuePair("start_location", _start_gps));
				param.add(new BasicNameValuePair("end_city", _cityId_end));
				param.add(new BasicNameValuePair("end_address", strendaddress));
				param.add(new BasicNameValuePair("end_location", _end_gps));
				param.add(new BasicNameValuePair("good_info", _goodname));
				param.add(new BasicNameValuePair("price", price));
				param.add(new BasicNameValuePair("content", remark));
				param.add(new BasicNameValuePair("deadline_time", endtime));
				param.add(new BasicNameValuePair("pay_type", _paytype));
				param.add(new BasicNameValuePair("finish_type", finishType));
				param.add(new BasicNameValuePair("send_finish_key_phones",
						finishPhone));
				param.add(new BasicNameValuePair("pickup_time", getTime));
				// Unlike asyncGetData, this path sends receive_specify for every order, empty
				// unless isTakeWind.
				if (objOrder != null) {
					if (isTakeWind) {
						param.add(new BasicNameValuePair("receive_specify",
								objOrder.receive_id));
						param.add(new BasicNameValuePair("route_id", "1"));
					} else {
						param.add(new BasicNameValuePair("receive_specify", ""));
					}
				}
				resultJSON = HttpHelper.post(CommonString.AddOrderUrl, param,
						ReTakeSongActivity.this);
				if (resultJSON != null) {
					if (resultJSON.State.equals("Success")) {
						// order_id is only taken from a Success response and is kept for the flag
						// 4 pay request.
						order_id = JSON.parseObject(resultJSON.data).getString(
								"order_id");
					}
					result = resultJSON.info;
				} else {
					result = "服务器连接失败！";
				}
			} else if (flag == 2) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("user_id", user.user_id));
				param.add(new BasicNameValuePair("user_token", user.user_token));
				param.add(new BasicNameValuePair("key", "city_id"));
				// length is appended as a double, so 12.3 is sent as "12.3".
				param.add(new BasicNameValuePair("length", length + ""));
				param.add(new BasicNameValuePair("start_city", _cityId_begin));
				param.add(new BasicNameValuePair("end_city", _cityId_end));
				resultJSON = HttpHelper.post(CommonString.GetSuggestPriceUrl,
						param, ReTakeSongActivity.this);
				if (resultJSON != null) {

					if (resultJSON.State.equals("Success")) {
						price = JSON.parseObject(resultJSON.data).getString(
								"price");
					}
				} else {
					result = "服务器连接失败！";
				}
			} else if (flag == 4) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("user_id", user.user_id));
				param.add(new BasicNameValuePair("user_token", user.user_token));
				param.add(new BasicNameValuePair("order_id", order_id));
				param.add(new BasicNameValuePair("pay_price", price));
				param.add(new BasicNameValuePair("user_coupon_id",
						user_coupon_id));
				resultJSON = HttpHelper.post(CommonString.PayOrderUrl, param,
						ReTakeSongActivity.this);

				if (resultJSON != null) {
					result = resultJSON.info;
				} else {
					result = "服务器连接失败！";
				}
			}

			return result;
		}
	}

	@Override
	protected String asyncGetData(String... params) throws Exception {

		String result = "";
		ObjUser user = MyApp.getInstance().getUser_2();

		if (flag == 1) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("user_id", user.user_id));
			param.add(new BasicNameValuePair("user_token", user.user_token));
			param.add(new BasicNameValuePair("start_city", _cityId_begin));
			param.add(new BasicNameValuePair("start_address", strbeginaddress));
			param.add(new BasicNameValuePair("start_location", _start_gps));
			param.add(new BasicNameValuePair("end_city", _cityId_end));
			param.add(new BasicNameValuePair("end_address", strendaddress));
			param.add(new BasicNameValuePair("end_location", _end_gps));
			System.out.println("   ");
			param.add(new BasicNameValuePair("good_info", good_name.getText().toString().trim()));
			param.add(new BasicNameValuePair("price", price));
			param.add(new BasicNameValuePair("content", remark));
			param.add(new BasicNameValuePair("deadline_time", endtime));
			// The tag is always set by setViews, so toString() here has a value even if the picker
			// was never opened.
			param.add(new BasicNameValuePair("pay_type", txtTypeSelect_pay.getTag().toString()));
			param.add(new BasicNameValuePair("finish_type", finishType));
			param.add(new BasicNameValuePair("send_finish_key_phones",
					finishPhone));
			param.add(new BasicNameValuePair("pickup_time", getTime));
			if (isTakeWind) {
				param.add(new BasicNameValuePair("route_id", "1"));
				param.add(new BasicNameValuePair("receive_specify",
						objOrder.receive_id));
			}
			resultJSON = HttpHelper.post(CommonString.AddOrderUrl, param, this);
			if (resultJSON != null) {
				if (resultJSON.State.equals("Success")) {
					order_id = JSON.parseObject(resultJSON.data).getString(
							"order_id");
				}
				result = resultJSON.info;
			} else {
				result = "服务器连接失败！";
			}
		} else if (flag == 2) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("user_id", user.user_id));
			param.add(new BasicNameValuePair("user_token", user.user_token));
			param.add(new BasicNameValuePair("key", "city_id"));
			param.add(new BasicNameValuePair("length", length + ""));
			// Uses the city ids stored on the original order, so a city changed on this screen
			// does not affect a price request made through this path.
			param.add(new BasicNameValuePair("start_city", objOrder.start_city));
			param.add(new BasicNameValuePair("end_city", objOrder.end_city));
			resultJSON = HttpHelper.post(CommonString.GetSuggestPriceUrl,
					param, this);
			if (resultJSON != null) {

				if (resultJSON.State.equals("Success")) {
					price = JSON.parseObject(resultJSON.data).getString("price");
				}
			} else {
				result = "服务器连接失败！";
			}
		} else if (flag == 4) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("user_id", user.user_id));
			param.add(new BasicNameValuePair("user_token", user.user_token));
			param.add(new BasicNameValuePair("order_id", order_id));
			param.add(new BasicNameValuePair("pay_price", price));
			param.add(new BasicNameValuePair("user_coupon_id", user_coupon_id));
			resultJSON = HttpHelper.post(CommonString.PayOrderUrl, param, this);
			if (resultJSON != null) {
				result = resultJSON.info;
			} else {
				result = "服务器连接失败！";
			}
		}

		return result;
	}

	@Override
	protected void onPostAsyncTask(String result) {
		if (resultJSON != null) {
			if (flag == 1) {
				if (resultJSON.State.equals("Success")) {
					if (txtTypeSelect_pay.getTag().toString().equals("1")) {
						UIHelper.showToast(ReTakeSongActivity.this, result);
						finish();
					} else {
						// flag must change before runAsyncTask, because asyncGetData reads it to
						// choose the pay request.
						flag = 4;
						runAsyncTask();
					}
				} else {
					UIHelper.showToast(ReTakeSongActivity.this, result);
				}
			} else if (flag == 2) {
				edtPrice.setText(price);
			} else if (flag == 4) {
				if (resultJSON.State.equals("Success")) {
					UIHelper.showToast(ReTakeSongActivity.this, result);
					finish();
				} else {
					UIHelper.showToast(ReTakeSongActivity.this, result);
					finish();
				}
			}
		} else {
			UIHelper.showToast(ReTakeSongActivity.this, result);
		}
	}

	// 按钮检测

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtBeginProvince:// 城市选择
			startActivityForResult(
					new Intent(ReTakeSongActivity.this, CityListActivity.class),
					1);
			break;

		case R.id.edtBeginAddress:// 地址选择
			startActivityForResult(
					new Intent(this, SearchMapBaiduActivity.class).putExtra(
							"city", _city_begin_name).putExtra("key",
							edtBeginAddress.getText().toString().trim())
							.putExtra("GPS", _start_gps), 4);
			break;

		case R.id.txtEndProvince:// 城市选择
			startActivityForResult(
					new Intent(ReTakeSongActivity.this, CityListActivity.class),
					2);
			break;

		case R.id.edtEndAddress:// 地址选择
			startActivityForResult(
					new Intent(this, SearchMapBaiduActivity.class).putExtra(
							"city", _city_end_name).putExtra("key",
							edtEndAddress.getText().toString().trim())
							.putExtra("GPS", _end_gps), 5);
			break;
		case R.id.changeProvince:// 地址箭头
			// Swaps every paired value together: ids, names, labels, address texts, cached
			// addresses and coordinates. The later order and price requests therefore keep start
			// and end consistent.
			String cityId = _cityId_begin;
			_cityId_begin = _cityId_end;
			_cityId_end = cityId;

			cityId = _city_begin_name;
			_city_begin_name = _city_end_name;
			_city_end_name = cityId;
			String city = txtBeginProvince.getText().toString().trim();

			txtBeginProvince.setText(txtEndProvince.getText().toString().trim());
			txtEndProvince.setText(city);
			String address = edtBeginAddress.getText().toString().trim();
			edtBeginAddress.setText(edtEndAddress.getText().toString().trim());
			edtEndAddress.setText(address);

			strbeginaddress = strendaddress;
			strendaddress = address;

			String gps = _start_gps;
			_start_gps = _end_gps;
			_end_gps = gps;
			break;

		case R.id.txtendGetTime:// 取货时间
			imm.hideSoftInputFromWindow(edtPrice.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// getTime seeds the picker with the pickup time last shown. While the label still
			// reads "立即", the earlier getTime value is kept.
			if (!((TextView) v).getText().toString().equals("立即")) {
				getTime = ((TextView) v).getText().toString();
			}
			UIHelper.pickDate(ReTakeSongActivity.this, getTime, true,
					new UIHelper.DateWidget() {

						@Override
						public void OnClickDateListener(
								DialogInterface dialog, int which,
								WheelMain wheelMain) {
							txtendGetTime.setText(wheelMain.getTime());
						}
					});
			break;

		case R.id.txtendTime:// 限时选择
			imm.hideSoftInputFromWindow(edtPrice.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			UIHelper.pickDate(ReTakeSongActivity.this,
					((TextView) v).getText().toString(), true,
					new UIHelper.DateWidget() {

						@Override
						public void OnClickDateListener(
								DialogInterface dialog, int which,
								WheelMain wheelMain) {
							txtendTime.setText(wheelMain.getTime());
						}
					});
			break;

		case R.id.x_edtPrice:// 下拉价格

			imm.hideSoftInputFromWindow(edtPrice.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// The fixed choices update both the visible text and the cached price.
			final String[] arrayIte = { "15", "20", "25", "30" };
			new HuzAlertDialog.Builder(ReTakeSongActivity.this)
					.setTitle(getResources().getString(R.string.priceselect))
					.setNegativeButton(getResources().getString(R.string.cancel), null)
					.setItems(arrayIte, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							edtPrice.setText(arrayIte[which]);
							price = arrayIte[which];
						}
					}).show();
			break;

		case R.id.txtTypeSelect_pay:

			imm.hideSoftInputFromWindow(edtPrice.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			final TextView txt_pay = (TextView) v;
			// which indexes both the names and the ids built in setViews, so the chosen label and
			// the tag sent as pay_type match.
			final String[] arrayItem_pay = _stritem_pay.split(",");
			new HuzAlertDialog.Builder(ReTakeSongActivity.this)
					.setTitle(getResources().getString(R.string.typeselect))
					.setNegativeButton(getResources().getString(R.string.cancel), null)
					.setItems(arrayItem_pay,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									txt_pay.setText(arrayItem_pay[which]);
									System.out.println("arrayItem_pay[which]  "
											+ arrayItem_pay[which]);
									String[] arrayIds = _stritemid_pay
											.split(",");
									System.out.println(" arrayIds[which]  "
											+ arrayIds[which]);
									txt_pay.setTag(arrayIds[which]);
								}
							}).show();
			break;
		case R.id.txtTypeSelect:// 类型选择

			imm.hideSoftInputFromWindow(edtPrice.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			final TextView txt = (TextView) v;
			final String[] arrayItem = _stritem.split(",");
			new HuzAlertDialog.Builder(ReTakeSongActivity.this)
					.setTitle(getResources().getString(R.string.typeselect))
					.setNegativeButton(getResources().getString(R.string.cancel), null)
					.setItems(arrayItem,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									txt.setText(arrayItem[which]);
									System.out.println("arrayItem[which]  "
											+ arrayItem[which]);
									String[] arrayIds = _stritemid.split(",");
									System.out.println(" arrayIds[which]  "
											+ arrayIds[which]);
									txt.setTag(arrayIds[which]);
								}
							}).show();
			break;
		case R.id.txtDjq:
			imm.hideSoftInputFromWindow(edtPrice.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			startActivityForResult(
					new Intent(this, CouponActivity.class).putExtra(
							"is_addOrder", true), 6);
			break;
		case R.id.btnConfirm:
			// Falls back to the coordinates stored on the order when no search has filled them.
			if (_start_gps.equals("")) {
				_start_gps = objOrder.start_location;
			}
			if (_end_gps.equals("")) {
				_end_gps = objOrder.end_location;
			}
			// The price is read from the text field at confirm time, so a typed value overrides
			// any picked or suggested one.
			price = edtPrice.getText().toString();
			endtime = StringHelper.getUrlText(txtendTime.getText().toString()
					.trim(), false);

			if (!txtendGetTime.getText().toString().trim().equals("立即")) {
				getTime = StringHelper.getUrlText(txtendGetTime.getText()
						.toString().trim(), false);
			}
			remark = StringHelper.getUrlText(edtRemark.getText().toString()
					.trim(), false);
			finishPhone = StringHelper.getUrlText(edtFinishPhone.getText()
					.toString().trim(), false);
			// Both times pass through getUrlText and then DataToTime before they are sent as
			// pickup_time and deadline_time.
			getTime = CommonMethod.DataToTime(getTime);
			endtime = CommonMethod.DataToTime(endtime);

			// Example: an empty finish phone sends finish_type "0", while any entered phone sends
			// "1".
			if (finishPhone.equals("")) {
				finishType = "0";
			} else {
				finishType = "1";
			}

			// Checks run in order: an empty price is refused, and a coupon combined with pay tag
			// "1" is refused. Only then does a confirmation dialog appear, whose OK starts the
			// flag 1 post through runAsyncTask.
			if (price.equals("")) {
				UIHelper.showToast(ReTakeSongActivity.this, "请填写价格!");
			} else if (!user_coupon_id.equals("")
					&& txtTypeSelect_pay.getTag().toString().equals("1")) {
				new HuzAlertDialog.Builder(ReTakeSongActivity.this)
						.setTitle("提示")
						.setPositiveButton(
								getResources().getString(R.string.ok), null)
						.setMessage("代金券不能用作现金付款下单").show();
			} else {
				new HuzAlertDialog.Builder(ReTakeSongActivity.this)
						.setTitle("提示")
						.setPositiveButton(
								getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										flag = 1;
										runAsyncTask();
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancel), null)
						.setMessage(getResources().getString(R.string.re_release))
						.show();

			}
			break;
		case R.id.buy_txtDjq:
			imm.hideSoftInputFromWindow(edtPrice.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			Intent intent = new Intent(this, CouponActivity.class);
			intent.putExtra("is_addOrder", true);
			startActivityForResult(intent, 6);
			break;
		case R.id.btnNext:// 下一步
			// Snapshots the form into fields for UpdatePicAsyncTask and resolves the city ids from
			// the displayed names with CommonString.getCityId.
			_paytype = txtTypeSelect_pay.getTag().toString();
			_goodname = good_name.getText().toString();
			_city_begin_name = txtBeginProvince.getText().toString();
			_cityId_begin = CommonString.getCityId(this, _city_begin_name);
			_city_end_name = txtEndProvince.getText().toString();
			_cityId_end = CommonString.getCityId(this, _city_end_name);
			strbeginaddress = edtBeginAddress.getText().toString();
			strendaddress = edtEndAddress.getText().toString();

			if (strbeginaddress.equals("")) {
				UIHelper.showToast(ReTakeSongActivity.this, "起点不能为空!");
			} else if (!isSearch1) {
				UIHelper.showToast(ReTakeSongActivity.this, "请重新选定起点!");
			} else if (strendaddress.equals("")) {
				UIHelper.showToast(ReTakeSongActivity.this, "终点不能为空!");
			} else if (!isSearch2) {
				UIHelper.showToast(ReTakeSongActivity.this, "请重新选定终点!");
			} else if (strbeginaddress.equals(strendaddress)
					& txtBeginProvince.getText().toString()
							.equals(txtEndProvince.getText().toString())) {

				UIHelper.showToast(ReTakeSongActivity.this,
						"起点和终点不能相同，请重新设定！");
			} else if (good_name.getText().toString().trim().equals("")) {
				UIHelper.showToast(ReTakeSongActivity.this, "物品名称未填！");
			} else {
				// The second panel appears only after every check above passes.
				linear_one.setVisibility(View.GONE);
				song_two.setVisibility(View.VISIBLE);
			}
			break;

		}

	}

	/**
	 * Builds one POI listener per address end. The two differ in the fields they write and their
	 * messages, and the end listener's geocode result also posts the order.
	 */
	@SuppressWarnings("static-access")
	public void initSearch(BMapManager bMapMan) {

		// poi 城区内检索
		mSearch1 = new MKSearch();
		mSearch1.init(bMapMan, new MKSearchListener() {
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// 错误号可参考MKEvent中的定义

				if (error != 0 || res == null) {

					isSearch1 = false;
					UIHelper.showToast(ReTakeSongActivity.this, "请重新选定起点！");
					return;
				}
				// 找到结果
				if (res.getCurrentNumPois() > 0) {

					// firstPoiWithPoint picks the POI to use; a missing pt counts as a failed
					// search for the start.
					MKPoiInfo_start = CommonMethod.firstPoiWithPoint(res);
					if (MKPoiInfo_start.pt == null) {
						isSearch1 = false;
						UIHelper.showToast(ReTakeSongActivity.this, "请重新选定起点！");
						return;
					}

					// The E6 integers are divided by 1e6. Example: longitudeE6 116404000 and
					// latitudeE6 39915000 give "116.404,39.915".
					_start_gps = MKPoiInfo_start.pt.getLongitudeE6() / 1e6
							+ "," + MKPoiInfo_start.pt.getLatitudeE6() / 1e6;
					System.out.println("  _start_gps =   " + _start_gps);

					if (_start_gps.equals("") || _start_gps == null) {
						mSearch1.poiSearchInCity(_city_begin_name,
								_city_begin_name + strbeginaddress);
					} else {

						// When the found POI lies in a different city, that city is adopted for
						// the label, the name and the id, so the posted city matches the
						// coordinates.
						if (!MKPoiInfo_start.city
								.equals(_city_begin_name)) {
							_city_begin_name = MKPoiInfo_start.city;
							txtBeginProvince.setText(_city_begin_name);
							_cityId_begin = CommonString.getCityId(
									ReTakeSongActivity.this, _city_begin_name);
						}
						System.out
								.println(" _cityId_begin  " + _cityId_begin);
						// Success restores isSearch1 and tries the route. setPrice does nothing
						// until both addresses and both city names are set.
						isSearch1 = true;
						setPrice();
					}

					for (MKPoiInfo poi : res.getAllPoi()) {
						if (poi.pt != null)
							continue;
					}
				} else if (res.getCityListNum() > 0) {
					String strInfo = "在";
					for (int i = 0; i < res.getCityListNum(); i++) {
						strInfo += res.getCityListInfo(i).city;
						strInfo += ",";
					}
					strInfo += "找到结果";

					isSearch1 = false;
					UIHelper.showToast(ReTakeSongActivity.this, "请重新选定起点！");
				}
			}

			public void onGetPoiDetailSearchResult(int type, int error) {
				if (error != 0) {
					isSearch1 = false;
					UIHelper.showToast(ReTakeSongActivity.this, "请重新选定起点！");
				}
			}

			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (error != 0) {
					String str = String.format("错误号：%d", error);

					UIHelper.showToast(ReTakeSongActivity.this, "请重新选定起点！！");
					return;
				}
				// 地址编码结果
				if (res.type == 0) {
					String strInfo = String.format("纬度：%f 经度：%f",
							res.geoPt.getLongitudeE6() / 1E6,
							res.geoPt.getLatitudeE6() / 1E6);

					// A geocode result stores the start coordinates without touching isSearch1.
					_start_gps = res.geoPt.getLongitudeE6() / 1E6 + ","
							+ res.geoPt.getLatitudeE6() / 1E6;

				}
				// 反地址编码结果
				if (res.type == 1) {

					String strInfo = res.strAddr;

				}
			}

			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {

			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			public void onGetBusDetailResult(MKBusLineResult result,
					int iError) {
			}

			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

			}
		});

		// poi 城区内检索
		mSearch2 = new MKSearch();
		mSearch2.init(bMapMan, new MKSearchListener() {
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// 错误号可参考MKEvent中的定义

				if (error != 0 || res == null) {

					isSearch2 = false;
					UIHelper.showToast(ReTakeSongActivity.this, "请重新选定终点！");
					return;
				}
				// 找到结果
				if (res.getCurrentNumPois() > 0) {

					MKPoiInfo_end = CommonMethod.firstPoiWithPoint(res);
					if (MKPoiInfo_end.pt == null) {
						isSearch2 = false;
						UIHelper.showToast(ReTakeSongActivity.this, "请重新选定终点！");
						return;
					}

					_end_gps = MKPoiInfo_end.pt.getLongitudeE6() / 1e6 + ","
							+ MKPoiInfo_end.pt.getLatitudeE6() / 1e6;
					System.out.println("  _end_gps =   " + _end_gps);
					System.out.println("    djskjdfkls    "
							+ MKPoiInfo_end.city);

					if (_end_gps.equals("") || _end_gps == null) {
						mSearch2.poiSearchInCity(_city_end_name,
								_city_end_name + strendaddress);
					} else {
						if (!MKPoiInfo_end.city
								.equals(_city_end_name)) {
							_city_end_name = MKPoiInfo_end.city;
							txtEndProvince.setText(_city_end_name);
							_cityId_end = CommonString.getCityId(
									ReTakeSongActivity.this, _city_end_name);
							System.out.println(" _cityId_end  " + _cityId_end);
						}
						System.out.println(" strendaddress  " + strendaddress);
						isSearch2 = true;
						setPrice();
					}

					for (MKPoiInfo poi : res.getAllPoi()) {
						if (poi.pt != null)
							continue;
					}
				} else if (res.getCityListNum() > 0) {
					String strInfo = "在";
					for (int i = 0; i < res.getCityListNum(); i++) {
						strInfo += res.getCityListInfo(i).city;
						strInfo += ",";
					}
					strInfo += "找到结果";

					isSearch2 = false;
					UIHelper.showToast(ReTakeSongActivity.this, "请重新选定终点！");
				}
			}

			public void onGetPoiDetailSearchResult(int type, int error) {
				if (error != 0) {
					isSearch2 = false;
					UIHelper.showToast(ReTakeSongActivity.this, "请重新选定终点！");
				}
			}

			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (error != 0) {
					String str = String.format("错误号：%d", error);

					UIHelper.showToast(ReTakeSongActivity.this, "请重新选定终点！");
					return;
				}
				// 地址编码结果
				if (res.type == 0) {
					String strInfo = String.format("纬度：%f 经度：%f",
							res.geoPt.getLongitudeE6() / 1E6,
							res.geoPt.getLatitudeE6() / 1E6);

					// Stores the end coordinates and then posts the order through runSaveAsyncTask
					// with the current field values. The post is dropped if another task is
					// running.
					_end_gps = res.geoPt.getLongitudeE6() / 1E6 + ","
							+ res.geoPt.getLatitudeE6() / 1E6;

					flag = 1;
					runSaveAsyncTask();

				}
				// 反地址编码结果
				if (res.type == 1) {

					String strInfo = res.strAddr;

				}
			}

			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {

			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			public void onGetBusDetailResult(MKBusLineResult result,
					int iError) {
			}

			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

			}
		});

	}

	private MKPlanNode stNode;
	private MKPlanNode enNode;

	/**
	 * All four conditions are evaluated because of the non-short-circuit &. The route endpoints
	 * come from MKPoiInfo_start and MKPoiInfo_end as left by the latest successful searches.
	 */
	public void setPrice() {
		if (!strbeginaddress.equals("") & !strendaddress.equals("")
				& _city_end_name != null & _city_begin_name != null) {

			System.out.println("  MKPoiInfo_start.pt  " + MKPoiInfo_start.pt);
			System.out.println("  MKPoiInfo_end.pt  " + MKPoiInfo_end.pt);

			stNode = new MKPlanNode();
			stNode.pt = MKPoiInfo_start.pt;
			enNode = new MKPlanNode();
			enNode.pt = MKPoiInfo_end.pt;

			// Asks for the distance-first driving route; the answer arrives in
			// listener.onGetDrivingRouteResult.
			mSearch.setDrivingPolicy(MKSearch.ECAR_DIS_FIRST);
			mSearch.drivingSearch(_city_begin_name, stNode, _city_end_name,
					enNode);
		}

	}

	/**
	 * Only the driving-route callback is handled; it turns the first route's distance into the
	 * flag 2 price request.
	 */
	MKSearchListener listener = new MKSearchListener() {

		public void onGetPoiResult(MKPoiResult res, int type, int error) {

		}

		public void onGetPoiDetailSearchResult(int type, int error) {

		}

		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			if (error == 0 && !isRunning && !ReTakeSongActivity.super.isRunning) {
				// flag is a shared field read by doInBackground, so it has to be set before
				// runSaveAsyncTask starts the task, and only when no task is running, so a running
				// task keeps its flag.
				flag = 2;
				// 取第一条路线的距离，换算为公里并保留一位小数
				int l = res.getPlan(0).getRoute(0).getDistance();
				// Example: a distance of 12345 gives 123.45, rounds to 123 and becomes 12.3.
				length = Math.round(l / 100.00) / 10.0;
				runSaveAsyncTask();
			}
		}

		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}

		public void onGetAddrResult(MKAddrInfo res, int error) {
		}

		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

		}

		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {

		}
	};

	/**
	 * Returns now plus the configured deadline in minutes as "yyyy-MM-dd HH:mm"; parseInt throws
	 * if the setting is not numeric. Example: a deadline of 60 at 14:05 gives 15:05 on the same
	 * day.
	 */
	String setDate() {
		System.out.println("  default_deadline   "
				+ MyApp.getInstance().getDeadline());
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.MINUTE,
				Integer.parseInt(MyApp.getInstance().getDeadline()));
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(cal.getTime());
	}

	/**
	 * Requests Baidu bd09ll coordinates with a full address every 5000 ms. The listener stops the
	 * client after the first usable fix.
	 */
	public void setGPS() {
		locData = new LocationData();
		_locClient = new LocationClient(this);
		_locClient.registerLocationListener(myListener);
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);
		option.setAddrType("all");
		_locClient.setLocOption(option);
		_locClient.start();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only the first fix taken while no location is cached is used; any later callback
			// just stops the client.
			if (_strGps == null) {
				if (location == null)
					return;

				// Stored on MyApp, so later visits to this screen find gps set and skip setGPS.
				_strGps = location.getLongitude() + ","
						+ location.getLatitude();
				MyApp.getInstance().gps = _strGps;
				MyApp.getInstance().city = location.getCity();
				MyApp.getInstance().name = location.getAddrStr();

				edtBeginAddress.setText(MyApp.getInstance().name);
				strbeginaddress = MyApp.getInstance().name;

				if (PhoneHelper.isNetworkAvailable(ReTakeSongActivity.this)) {
					// Falls back to the order's start city when no city name has been set yet.
					if (_city_begin_name == null) {
						_city_begin_name = objOrder.start_city_name;
					}
					mSearch1.poiSearchInCity(_city_begin_name,
							strbeginaddress);
				}
				option.setOpenGps(false);
				_locClient.stop();
			} else {
				option.setOpenGps(false);
				_locClient.stop();
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 2 come from the city lists, 4 and 5 from the address search; picking
		// a city only changes the id and name, and coordinates follow at the next address search.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				_cityId_begin = data.getStringExtra("cityId");
				txtBeginProvince.setText(data.getStringExtra("name"));
				_city_begin_name = data.getStringExtra("name");
			} else if (requestCode == 2) {
				_cityId_end = data.getStringExtra("cityId");
				txtEndProvince.setText(data.getStringExtra("name"));
				_city_end_name = data.getStringExtra("name");
			} else if (requestCode == 3) {

			} else if (requestCode == 4) {

				// "name" is the search keyword kept as the address, while a map pick ("is_map")
				// shows "names" instead. Re-running the POI search updates the coordinates and
				// isSearch1 for the new address.
				strbeginaddress = data.getStringExtra("name");
				if (data.getBooleanExtra("is_map", false)) {
					edtBeginAddress.setText(data.getStringExtra("names"));
				} else {
					edtBeginAddress.setText(strbeginaddress);
				}
				if (PhoneHelper.isNetworkAvailable(this)) {
					mSearch1.poiSearchInCity(_city_begin_name, strbeginaddress);
				}
			} else if (requestCode == 5) {
				strendaddress = data.getStringExtra("name");
				// "names" is shown first and then kept or replaced by "name" depending on is_map.
				edtEndAddress.setText(data.getStringExtra("names"));
				if (data.getBooleanExtra("is_map", false)) {
					edtEndAddress.setText(data.getStringExtra("names"));
				} else {
					edtEndAddress.setText(strendaddress);
				}
				if (PhoneHelper.isNetworkAvailable(this)) {
					mSearch2.poiSearchInCity(_city_end_name, strendaddress);
				}
			}
		} else if (resultCode == 6) {
			txtDjq.setText(data.getStringExtra("djq"));
			user_coupon_id = data.getStringExtra("user_coupon_id");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
