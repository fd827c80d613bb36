/*
 * Form screen for publishing a route: start and end cities, addresses, departure and arrival
 * times, transport mode, price, remark and an optional re-send deadline. Each typed or picked
 * address is resolved to coordinates by a Baidu POI search: mSearch1 serves the start and mSearch2
 * the end, and their callbacks fill the gps strings, may replace the city and set the isSearch
 * flags. The confirm button validates the shared fields, then runAsyncTask calls asyncGetData to
 * post everything, and onPostAsyncTask closes the screen when the server reports success. onCreate
 * must create the map manager and both searchers before setViews, because setViews may start a
 * start-address search at once.
 */
package com.fenvobex.ipaotui.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.fenvobex.ipaotui.map.MapBaiduActivity;
import com.fenvobex.ipaotui.map.SearchMapBaiduActivity;
import com.fenvobex.ipaotui.model.ObjProvince;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.CustomButton;
import com.fenvobex.ipaotui.widget.HuzAlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddRouteActivity extends AsyncActivity implements View.OnClickListener{
	private MyApp app;
	
	private CheckBox checkReSend;
	
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy only while it
	 * still points here, so a newer instance is not cleared when an older one is destroyed.
	 */
	public static AddRouteActivity instant;
	
	//行程信息
	private TextView txtBeginProvince,txtEndProvince;//省份
	private TextView edtBeginAddress,edtEndAddress;//地址
	private EditText edtRemark,edtPrice;//备注，价格
	private TextView startTime,endTime,txtReSend;//开始时间，结束时间
	/**
	 * The _pay pair are parallel comma-joined name and type lists built in one loop in setViews,
	 * so index i of each split refers to the same transport entry; the trailing comma adds no
	 * empty item because String.split drops trailing empty strings ("a,b," gives two items).
	 */
	private String _cityId_begin = "",_cityId_end = "",_stritem = "",_stritemid = "",_stritem_pay = "",_stritemid_pay = "";//省份id,交通工具
	/**
	 * Coordinates as "longitude,latitude" in degrees, written only by the search callbacks; they
	 * stay empty until a search succeeds and are then posted as they are.
	 */
	private String _start_gps = "",_end_gps ="";//经纬度
	//提交
	private ResultJSON resultJSON;
	private String  order_id;
	
	private ImageView changeProvince;
	private InputMethodManager imm;
	
	//百度
	
    private String _city_begin_name,_city_end_name;
    /**
     * Start-point searcher; its listener writes only start fields (_start_gps, _city_begin_name,
     * _cityId_begin, isSearch1), while mSearch2 does the same for the end.
     */
    private MKSearch mSearch1 = null;// 搜索模块
    private MKSearch mSearch2 = null; 
    private MKPlanNode stNode;
    private MKPlanNode enNode;
	// 定位相关
	LocationClient _locClient;
	private LocationData locData = null;// 定位数据
	LocationClientOption option = new LocationClientOption();
	String strendaddress = "";
    String strbeginaddress  = "";
    /**
     * Local copy of the app-wide fix; null means no fix yet, and once it is set the location
     * listener ignores further fixes and only stops the client.
     */
    private String _strGps = null;
    public BDLocationListener myListener = new MyLocationListenner();
    private double length;//两点间距离
    public List<ObjProvince> list_jt;
    
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_route_add;
	}
	
	/**
	 * 开启GPS
	 */
	public void setGPS(){
		locData = new LocationData();
		_locClient = new LocationClient(this);
		_locClient.registerLocationListener(myListener); 
	    option.setOpenGps(true);// 打开gps
	    option.setCoorType("bd09ll");     // 设置坐标类型bd09ll
	    option.setScanSpan(5000);
	    option.setAddrType("all");
	    _locClient.setLocOption(option);
	    _locClient.start();
	    
	}
	
	/**
	 * On the first non-null fix it stores gps, city and address in MyApp, shows the address as the
	 * start, and runs a start POI search so the start coordinates come from the search rather than
	 * from this fix.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location leaves the client running, so the next 5 s scan can retry; once
			// _strGps holds a value every later callback just switches GPS off and stops.
			if(_strGps == null){
				if (location != null) {
					_strGps = location.getLongitude()+","+location.getLatitude();
					MyApp.getInstance().gps = _strGps;
					MyApp.getInstance().city = location.getCity();
					MyApp.getInstance().name = location.getAddrStr();
					
					edtBeginAddress.setText(MyApp.getInstance().name);
					strbeginaddress = MyApp.getInstance().name;
					
					if (PhoneHelper.isNetworkAvailable(AddRouteActivity.this)) {
						mSearch1.poiSearchInCity(_city_begin_name,
								strbeginaddress);
						
					}
				
					 option.setOpenGps(false);
				     _locClient.stop();
				} 
			}else{
				  option.setOpenGps(false);
				  _locClient.stop();
			}
	
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instant == this) {
			instant = null;
		}
		if (_locClient != null) {
			_locClient.stop();
			 _locClient =null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setTitle(getResources().getString(R.string.addroute));
		instant = this;
		app = (MyApp) this.getApplication();
		// The map manager is created once and kept on the application object; MKSearch.init in
		// initSearch needs it, so it must exist before initSearch runs.
		if (app.bMapManager == null) {
	        app.bMapManager = new BMapManager(getApplicationContext());
	        app.bMapManager.init(new MyApp.MyGeneralListener());
	    }
		initSearch(app.bMapManager);
		setViews();
		
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 start city and 2 end city from CityListActivity, 3 the map screen
		// (nothing is read back), 4 start address and 5 end address from the search screen.
		// Picking a city changes only its id and name, not the address or gps.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {// 省份一
				_cityId_begin = data.getStringExtra("cityId");
				txtBeginProvince.setText(data.getStringExtra("name"));
				
				_city_begin_name = data.getStringExtra("name");
				
			} else if (requestCode == 2) {// 省份二
				_cityId_end = data.getStringExtra("cityId");
				txtEndProvince.setText(data.getStringExtra("name"));
				
				_city_end_name = data.getStringExtra("name");
				
			} else if (requestCode == 3) {
			
			} else if (requestCode == 4) {
				
				strbeginaddress = data.getStringExtra("name");
				
				// For a dragged map marker the label shows "names" while "name" is what gets
				// searched and submitted; otherwise "name" serves both, and the POI search then
				// rebuilds the start coordinates and may replace the start city.
				if(data.getBooleanExtra("is_map", false)){ //百度地图拖拽标记
					edtBeginAddress.setText(data.getStringExtra("names"));
				}else{
					edtBeginAddress.setText(strbeginaddress);
				}
				
				if (PhoneHelper.isNetworkAvailable(this)) {
					mSearch1.poiSearchInCity(_city_begin_name,
							strbeginaddress);
				}
		
			} else if (requestCode == 5) {
				
				strendaddress = data.getStringExtra("name");
				// Set first from "names", then overwritten by whichever branch below applies.
				edtEndAddress.setText(data.getStringExtra("names"));
				
				if(data.getBooleanExtra("is_map", false)){ //百度地图拖拽标记
					edtEndAddress.setText(data.getStringExtra("names"));
				}else{
					edtEndAddress.setText(strendaddress);
				}
				if (PhoneHelper.isNetworkAvailable(this)) {
					mSearch2.poiSearchInCity(_city_end_name,
							strendaddress);
				}
		
			} 
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void setViews() {
		edtPrice = (EditText) findViewById(R.id.edtPrice);//支付给代跑人的价格
		txtJiaotong = (TextView) findViewById(R.id.txtJiaotong);
		txtJiaotong.setOnClickListener(this);
		
		// Only transport entries whose type parses to 0 or more go into the picker; parseInt
		// throws on a non-numeric type, and an empty list throws at get(0).
		list_jt = MyApp.getInstance().getTransportation(); 
			for(int i = 0;i< list_jt.size();i++){
				if(Integer.parseInt(list_jt.get(i).type) >= 0){
						_stritem_pay += list_jt.get(i).name+",";
						_stritemid_pay += list_jt.get(i).type+",";	
				}
			}
		// The initial label and tag are taken from the first entry of the full list; the tag is
		// what asyncGetData sends as transportation.
		txtJiaotong.setText(list_jt.get(0).name);
		txtJiaotong.setTag(list_jt.get(0).type);
		
		changeProvince = (ImageView) findViewById(R.id.changeProvince);
		
		//地址信息
		edtBeginAddress = (TextView) findViewById(R.id.edtBeginAddress);//起点详细地址
		
		changeProvince.setOnClickListener(this);
		
		edtEndAddress = (TextView) findViewById(R.id.edtEndAddress);//终点详细地址
		
		txtBeginProvince = (TextView) findViewById(R.id.txtBeginProvince);
		txtEndProvince = (TextView) findViewById(R.id.txtEndProvince);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// With a cached fix no location client is started; the cached address becomes the start
		// and is searched at once in the local city, if one is known.
		_strGps = MyApp.getInstance().gps;
		if (_strGps == null) {
			this.setGPS();
		}else{
			edtBeginAddress.setText(MyApp.getInstance().name);
			strbeginaddress = MyApp.getInstance().name;
			
			if (PhoneHelper.isNetworkAvailable(this)) {
				if (MyApp.getInstance().getLoaclCityObj() != null)
					_city_begin_name = MyApp.getInstance().getLoaclCityObj().city_name;
				mSearch1.poiSearchInCity(_city_begin_name,
						strbeginaddress);
				
			}
		}
		
		edtRemark = (EditText) findViewById(R.id.edtRemark);//备注
		
		endTime = (TextView) findViewById(R.id.endTime);//到达时间
		startTime = (TextView) findViewById(R.id.startTime);//出发时间
		
		startTime.setText("");
		endTime.setText("");
		startTime.setOnClickListener(this);
		endTime.setOnClickListener(this);
		
		txtBeginProvince.setOnClickListener(this);
		
		// Start and end both default to the local city, with the end id copied from the start id,
		// so a same-city route needs only the end address.
		if(MyApp.getInstance().getLoaclCityObj() != null){
			_city_begin_name = MyApp.getInstance().getLoaclCityObj().city_name;
			txtBeginProvince.setText(MyApp.getInstance().getLoaclCityObj().city_name);
			_cityId_begin = MyApp.getInstance().getLoaclCityObj().id;
		}
		
		txtEndProvince.setOnClickListener(this);
		
		if(MyApp.getInstance().getLoaclCityObj() != null){
			_city_end_name = MyApp.getInstance().getLoaclCityObj().city_name;
			txtEndProvince.setText(_city_end_name);
			_cityId_end =_cityId_begin;
		}
		
		CustomButton btn = (CustomButton) findViewById(R.id.btnConfirm);
		btn.setOnClickListener(this);
		
		txtReSend = (TextView) findViewById(R.id.txtReSend);//复选框选中时需要展现的内容
		checkReSend = (CheckBox) findViewById(R.id.checkReSend);//复选框
		txtReSend.setOnClickListener(this);
		// Checking the box opens a confirm dialog: confirm sets isReSend to "1", while cancel
		// unchecks the box, which fires this listener again down the unchecked path and sets "0".
		// Until confirm is pressed the flag stays "0".
		checkReSend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (checkReSend.isChecked()) {
					new HuzAlertDialog.Builder(AddRouteActivity.this)
					.setTitle(getResources().getString(R.string.re_send))
					.setNegativeButton(getResources().getString(R.string.cancel), 
					new DialogInterface.OnClickListener() {
									
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
									
											checkReSend.setChecked(false);			
											isReSend = "0";
										}
									}).setPositiveButton(getResources().getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										
											isReSend = "1";
										}
										}).show();
				}else{
					
					isReSend = "0";
				}
						
			}
		});	
		
	}
	
	/**
	 * "0" or "1", sent as publish_type and also choosing which time goes into start_time_end.
	 */
	private String isReSend = "0";//复选框选中状态
	@Override
	protected String asyncGetData(String... params) throws Exception {
		
		ObjUser user = MyApp.getInstance().getUser_2();
		
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("user_id", user.user_id));
		param.add(new BasicNameValuePair("user_token", user.user_token));
		param.add(new BasicNameValuePair("start_city", _cityId_begin));
		param.add(new BasicNameValuePair("start_address", strbeginaddress));
		param.add(new BasicNameValuePair("start_gps", _start_gps));
		param.add(new BasicNameValuePair("end_city", _cityId_end));
		param.add(new BasicNameValuePair("end_address", strendaddress));
		param.add(new BasicNameValuePair("end_gps", _end_gps));
		param.add(new BasicNameValuePair("remark", remark));
		param.add(new BasicNameValuePair("start_time", starttime));
		param.add(new BasicNameValuePair("end_time", endtime));
		param.add(new BasicNameValuePair("transportation", txtJiaotong.getTag().toString()));
		param.add(new BasicNameValuePair("price", edtPrice.getText().toString().trim()));
		param.add(new BasicNameValuePair("publish_type", isReSend));
		
		// With re-send on, start_time_end is the txtReSend pick converted the same way as the
		// other times; otherwise it repeats the arrival time.
		if(isReSend.equals("1")){
			param.add(new BasicNameValuePair("start_time_end", CommonMethod.DataConvertToTimes(txtReSend.getText().toString())));
		}else{
			param.add(new BasicNameValuePair("start_time_end", endtime));
		}
		
		// Kept in a field so onPostAsyncTask can tell a failed connection (null) from a server
		// reply.
		resultJSON = HttpHelper.post(CommonString.SetUserRouteUrl, param, this);
		
		String result = resultJSON != null ? resultJSON.info
				: "服务器连接失败！";
		return result;
	}

	@Override
	protected void onPostAsyncTask(String result) {
		// Only State "Success" closes the screen, returning result code 1; any other reply or a
		// null result only shows the message, and the form stays as it was.
		if (resultJSON != null) {
			if (resultJSON.State.equals("Success")) {
				UIHelper.showToast(this, result);
				
				Intent intent = new Intent(AddRouteActivity.this, TakeWindActivity.class);
				setResult(1, intent);
				finish();
			} else {
				UIHelper.showToast(this, result);
			}
		} else {
			UIHelper.showToast(this, result);
		}
	}

	/**
	 * Opens the city list with request code 1, which onActivityResult treats as the start city;
	 * the method below uses code 2 for the end.
	 */
	public void OnBeginProvinceSelectClick(View v) {//启用去选择城市
		Intent intent = new Intent(this, CityListActivity.class);
		startActivityForResult(intent, 1);
	}

	public void OnEndProvinceSelectClick(View v) {
		Intent intent = new Intent(this, CityListActivity.class);
		startActivityForResult(intent, 2);
	}
	
	private String endtime = "",starttime = "",remark = "";
	private TextView txtJiaotong;
	
	private MKPoiInfo MKPoiInfo_start = new MKPoiInfo();//要传的起点经纬度
	
	private MKPoiInfo MKPoiInfo_end = new MKPoiInfo();//要传的终点经纬度
	
	/**
	 * Both flags start true, so confirm can proceed before any search has answered; a failed
	 * callback sets a flag false and a successful one sets it true again.
	 */
	private Boolean isSearch1 = true;//起点检索是否成功
	private Boolean isSearch2 = true;//终点检索是否成功
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtBeginProvince:
			Intent intent = new Intent(this, CityListActivity.class);
			startActivityForResult(intent, 1);
			break;
			
		case R.id.txtEndProvince:
			Intent intent2 = new Intent(AddRouteActivity.this, CityListActivity.class);
			startActivityForResult(intent2, 2);
			break;
			
		// The swap covers city ids, city names, labels, visible addresses, submitted addresses and
		// gps strings together. strAddr holds the old start text and saddress the old submitted
		// start address before they are overwritten.
		case R.id.changeProvince:
			
            String strCityId = _cityId_begin;
            _cityId_begin = _cityId_end;
            _cityId_end = strCityId;
            
            String strCityName = _city_begin_name;
            _city_begin_name = _city_end_name;
            _city_end_name = strCityName;

            String strProName = txtBeginProvince.getText().toString().trim();
            txtBeginProvince.setText(txtEndProvince.getText().toString().trim());
            txtEndProvince.setText(strProName);

            String strAddr = edtBeginAddress.getText().toString().trim();
            edtBeginAddress.setText(edtEndAddress.getText().toString().trim());
            edtEndAddress.setText(strAddr);
            
            String saddress = strbeginaddress != null ? strbeginaddress : strAddr;
            strbeginaddress = strendaddress;
            strendaddress = saddress;

			// The gps strings move with the addresses, so no new search is needed after a swap;
			// the isSearch flags are not swapped.
			String strGps = _start_gps;
			_start_gps = _end_gps;
			_end_gps = strGps;
			break;
			
		case R.id.btnConfirm:
			
			// The displayed times and the remark go through getUrlText, then DataConvertToTimes
			// turns the times into numbers that are compared as ints below.
			String getStartTime = StringHelper.getUrlText(startTime.getText().toString().trim(), false);
			String getEndTime = StringHelper.getUrlText(endTime.getText().toString().trim(), false);
			remark = StringHelper.getUrlText(edtRemark.getText().toString().trim(), false);

			starttime = CommonMethod.DataConvertToTimes(getStartTime);
			endtime = CommonMethod.DataConvertToTimes(getEndTime);
			
			// Checks run in order and only the first failure is shown: start address, start
			// search, end address, end search, identical endpoints, identical times, then start
			// after end. Only when all pass does runAsyncTask post the form.
			if(strbeginaddress == null){
				
				UIHelper.showToast(this, "起点不能为空!");
				
			}else if(!isSearch1){
				
				UIHelper.showToast(this, "请重新选定起点!");
				
			}else if(strendaddress.equals("")){
				
				UIHelper.showToast(this, "终点不能为空!");
				
			}else if(!isSearch2){
				
				UIHelper.showToast(this, "请重新选定终点!");
				
			}else if(strbeginaddress.equals(strendaddress) & txtBeginProvince.getText().toString().equals(txtEndProvince.getText().toString())){
				
				UIHelper.showToast(this, "起点和终点不能相同，请重新设定！");
			
			}else if(getStartTime.equals(getEndTime)){
				
				UIHelper.showToast(this, "出发时间和到达时间不能一样，请重新设定！");
				
			}else if(Integer.parseInt(starttime) > Integer.parseInt(endtime)){
				
				UIHelper.showToast(this, "出发时间不能大于到达时间，请重新设定！");
				
			}else{
				
				runAsyncTask();
				
			}
			break;
			
		case R.id.imgBtn:
			{
				// These locals shadow the fields of the same names; the map screen gets the
				// visible texts, and its result under code 3 is ignored.
				String strbeginaddress = edtBeginAddress.getText().toString().trim();
				String strendaddress = edtEndAddress.getText().toString().trim();
				startActivityForResult(new Intent(this, MapBaiduActivity.class).putExtra("s_city", _city_begin_name).putExtra("e_city", _city_end_name).putExtra("s_searchKey", strbeginaddress).putExtra("e_searchKey", strendaddress).putExtra("isDrag", true), 3);
			}
			break;
		case R.id.startTime:
			// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, which hides the keyboard unless the
			// user opened it explicitly.
			imm.hideSoftInputFromWindow(edtBeginAddress.getApplicationWindowToken(), 2);
			UIHelper.pickDate(this, ((TextView)v).getText().toString(), true, new UIHelper.DateWidget() {
				
				@Override
				public void OnClickDateListener(DialogInterface dialog, int which,
						WheelMain wheelMain) {
					startTime.setText(wheelMain.getTime());//开始时间
				}
			});
			break;
			
		case R.id.endTime:
			imm.hideSoftInputFromWindow(edtBeginAddress.getApplicationWindowToken(), 2);
			UIHelper.pickDate(this, ((TextView)v).getText().toString(), true, new UIHelper.DateWidget() {
								
				@Override
				public void OnClickDateListener(DialogInterface dialog, int which,
						WheelMain wheelMain) {
					endTime.setText(wheelMain.getTime());//结束时间
					// The arrival pick is copied into the re-send field, so the re-send deadline
					// defaults to the arrival time until it is changed.
					txtReSend.setText(wheelMain.getTime());//复选框选中时显示的内容
				}
			});
			break;
		case R.id.txtJiaotong:
			imm.hideSoftInputFromWindow(edtRemark.getApplicationWindowToken(), 2);
			final TextView txt_pay = (TextView) v;
			// The tapped index which selects the same position in the name and id splits, so the
			// label and the tag stay paired.
			final String[] arrayItem_pay = _stritem_pay.split(",");
			new HuzAlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.typeselect))
			.setNegativeButton(getResources().getString(R.string.cancel), null).setItems(arrayItem_pay,  
			new DialogInterface.OnClickListener() {	
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					txt_pay.setText(arrayItem_pay[which]);
					final String[] arrayIds = _stritemid_pay.split(",");
					txt_pay.setTag(arrayIds[which]);
						
				}
					}).show();
			break;
		case R.id.txtReSend:
			imm.hideSoftInputFromWindow(edtBeginAddress.getApplicationWindowToken(), 2);
			UIHelper.pickDate(this, ((TextView)v).getText().toString(), true, new UIHelper.DateWidget() {
								
				@Override
				public void OnClickDateListener(DialogInterface dialog, int which,
						WheelMain wheelMain) {
					txtReSend.setText(wheelMain.getTime());
				}
			});
			break;			
		default:
			break;
		}
	}

	/**
	 * Opens the search screen with the start city, the current text and the current coordinates;
	 * its answer comes back under request code 4.
	 */
	public void edtSearchKeyClick(View v) {//起点查询

		Intent intent = new Intent(this, SearchMapBaiduActivity.class);
		intent.putExtra("city", _city_begin_name);
		intent.putExtra("key", edtBeginAddress.getText().toString().trim());
		intent.putExtra("GPS", _start_gps);
		startActivityForResult(intent, 4);
	}
	
	public void edtEndAddressSearchKeyClick(View v){//终点查询
		Intent intent = new Intent(this, SearchMapBaiduActivity.class);
		intent.putExtra("city", _city_end_name);
		intent.putExtra("key", edtEndAddress.getText().toString().trim());
		intent.putExtra("GPS", _end_gps);
		startActivityForResult(intent, 5);
	}
	
	/**
	 * Both searchers share the map manager and are built the same way; each listener writes only
	 * its own endpoint's fields, so the start and end searches can run at the same time without
	 * mixing results.
	 */
	public void initSearch(BMapManager bMapMan){
		// 初始化搜索模块，注册事件监听
        mSearch1 = new MKSearch();
        mSearch1.init(bMapMan, new MKSearchListener(){

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				
				// A geocode result sets the start gps by dividing the E6 ints by 1e6; for example
				// 116404000 and 39915000 give "116.404,39.915".
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					UIHelper.showToast(AddRouteActivity.this, "请重新选定起点！！");
					return;
				}else{
					if (res.type == MKAddrInfo.MK_GEOCODE) {
						//地理坐标编码
						String strInfo = String.format("纬度：%f 经度：%f", 
								res.geoPt.getLongitudeE6()/1e6, res.geoPt.getLatitudeE6()/1e6);
						_start_gps = (res.geoPt.getLongitudeE6()/1e6)+","+(res.geoPt.getLatitudeE6()/1e6);
					}
					if (res.type == MKAddrInfo.MK_REVERSEGEOCODE) {
						//反地理编码
						String strInfo = res.strAddr;
					}
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
				
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
				// A failed detail search marks the start unresolved, which blocks confirm until a
				// later search succeeds.
				if (iError != 0) {
					isSearch1 = false; 
					UIHelper.showToast(AddRouteActivity.this, "请重新选定起点！");
					
				}
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int arg1, int error) {
				// 错误号可参考MKEvent中的定义
				if (error != 0 || res == null) {
					isSearch1 = false;
					UIHelper.showToast(AddRouteActivity.this, "请重新选定起点！");
					
					return;
				} else
				if (res.getCurrentNumPois() > 0) {
					// firstPoiWithPoint may return a POI without a point, which is treated like a
					// failed search.
					MKPoiInfo_start = CommonMethod.firstPoiWithPoint(res);
					if (MKPoiInfo_start.pt == null) {
						isSearch1 = false;
						UIHelper.showToast(AddRouteActivity.this, "请重新选定起点！");
						return;
					}
					 
			
					_start_gps = (MKPoiInfo_start.pt.getLongitudeE6()/1e6)+","+(MKPoiInfo_start.pt.getLatitudeE6()/1e6);
					System.out.println("  _start_gps =   "+_start_gps);
				
					
					if(!_start_gps.equals("") & _start_gps !=null){
						// When the matched POI lies in another city, the start city name, label
						// and id follow it, so the submitted start_city matches the coordinates.
						if(!MKPoiInfo_start.city.equals(_city_begin_name)){
							_city_begin_name = MKPoiInfo_start.city;
							txtBeginProvince.setText(_city_begin_name);
							_cityId_begin = CommonString.getCityId(AddRouteActivity.this, _city_begin_name);
						}
						System.out.println(" _cityId_begin  "+_cityId_begin);
						isSearch1 = true;
						
					}else{
						mSearch1.poiSearchInCity(_city_begin_name,
								_city_begin_name + strbeginaddress);
					}
						// 遍历poi，找到第一个带坐标的poi
					for (MKPoiInfo poi : res.getAllPoi()) {
						
						if (poi.pt != null) {
							break;
						}
					}  
				} else if (res.getCityListNum() > 0) {
						// 当在设置的城市中未找到结果，但在其他城市找到结果时，回调建议检索城市列表
						String strInfo = "在";
						for (int i = 0; i < res.getCityListNum(); i++) {
							strInfo += res.getCityListInfo(i).city;
							strInfo += ",";
						}
						strInfo += "找到结果";
						
						isSearch1 = false;
						UIHelper.showToast(AddRouteActivity.this, "请重新选定起点！");
					}
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res,
					int arg1) {
				
			}
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				
			}
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				
			}
			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
				
			}
        	
        });
        
        // End-point searcher, built the same way as mSearch1 but writing _end_gps, _city_end_name,
        // _cityId_end, txtEndProvince and isSearch2.
        mSearch2 = new MKSearch();
        mSearch2.init(bMapMan, new MKSearchListener(){

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					UIHelper.showToast(AddRouteActivity.this, "请重新选定终点！");
					return;
				}else{
					if (res.type == MKAddrInfo.MK_GEOCODE) {
						//地理坐标编码
						String strInfo = String.format("纬度：%f 经度：%f", 
								res.geoPt.getLongitudeE6()/1e6, res.geoPt.getLatitudeE6()/1e6);
						// Same E6-to-degrees conversion as the start listener, stored as the end
						// coordinates.
						_end_gps = (res.geoPt.getLongitudeE6()/1e6)+","+(res.geoPt.getLatitudeE6()/1e6);
					}
					if (res.type == MKAddrInfo.MK_REVERSEGEOCODE) {
						//反地理编码
						String strInfo = res.strAddr;
					}
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
				
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
				if (iError != 0) {
					isSearch2 = false; 
					UIHelper.showToast(AddRouteActivity.this, "请重新选定终点！");
					
				}
			}
			@Override
			public void onGetPoiResult(MKPoiResult res, int arg1, int error) {
				// 错误号可参考MKEvent中的定义
				if (error != 0 || res == null) {
					isSearch2 = false;
					UIHelper.showToast(AddRouteActivity.this, "请重新选定终点！");
					return;
				} else
				if (res.getCurrentNumPois() > 0) {
					MKPoiInfo_end = CommonMethod.firstPoiWithPoint(res);
					if (MKPoiInfo_end.pt == null) {
						isSearch2 = false;
						UIHelper.showToast(AddRouteActivity.this, "请重新选定终点！");
						return;
					}
					_end_gps = (MKPoiInfo_end.pt.getLongitudeE6()/1e6)+","+(MKPoiInfo_end.pt.getLatitudeE6()/1e6);
					
					System.out.println("  _end_gps =   "+_end_gps);
										
				
					System.out.println("    djskjdfkls    "+MKPoiInfo_end.city);
					
					if(!_end_gps.equals("") & _end_gps !=null){
						
						// The end city name, label and id follow the matched POI when it lies in
						// another city.
						if(!MKPoiInfo_end.city.equals(_city_end_name)){
							_city_end_name = MKPoiInfo_end.city;
							txtEndProvince.setText(_city_end_name);
							_cityId_end = CommonString.getCityId(AddRouteActivity.this, _city_end_name);
							System.out.println(" _cityId_end  "+_cityId_end);
						}
						System.out.println(" strendaddress  "+strendaddress);
						isSearch2 = true;
						
					}else{
						mSearch2.poiSearchInCity(_city_end_name,
								_city_end_name + strendaddress);
					}
						// 遍历poi，找到第一个带坐标的poi
					for (MKPoiInfo poi : res.getAllPoi()) {
						
						if (poi.pt != null) {
							break;
						}
					}  
				} else if (res.getCityListNum() > 0) {
						// 当在设置的城市中未找到结果，但在其他城市找到结果时，回调建议检索城市列表
						String strInfo = "在";
						for (int i = 0; i < res.getCityListNum(); i++) {
							strInfo += res.getCityListInfo(i).city;
							strInfo += ",";
						}
						strInfo += "找到结果";
						
						isSearch2 = false;
						UIHelper.showToast(AddRouteActivity.this, "请重新选定终点！");
					}
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res,
					int arg1) {
				
			}
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				
			}
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				
			}
			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
				
			}
        	
        });
	}
	
	/**
	 * Returns the current time plus the app's deadline in minutes as "yyyy-MM-dd HH:mm"; a
	 * deadline of "30" at 23:50 gives 00:20 on the next day, and a non-numeric deadline throws.
	 */
	String setDate(){
		Calendar cal = Calendar.getInstance(); 
		cal.setTime(new Date());
		cal.add(Calendar.MINUTE,Integer.parseInt(MyApp.getInstance().getDeadline()));
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		return dateFormat.format(cal.getTime());
	}
	
}
