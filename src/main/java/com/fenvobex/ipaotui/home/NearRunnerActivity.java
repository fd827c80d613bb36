/*
 * Shows a list of nearby runners, filtered by distance and price, which the server sends one page
 * at a time using a last_id cursor. onCreate takes the cached position from MyApp if there is one
 * and fetches right away; otherwise it starts the Baidu location client, and the listener fetches
 * once it gets a fix. asyncGetData builds the POST from the filter fields, the user's credentials,
 * the position and _lastId, then moves _lastId forward from the reply. addBind fills each row and
 * routes its buttons to onClick. The two tab buttons open overlay panels of filter buttons, and
 * picking a filter resets the cursor and reloads.
 */
package com.fenvobex.ipaotui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.AsyncListActivityPage;
import com.fenvobex.ipaotui.common.AsyncListAdapter;
import com.fenvobex.ipaotui.common.CommonMethod;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.common.GraphyHelper;
import com.fenvobex.ipaotui.ui.list.ListDataItemBase;
import com.fenvobex.ipaotui.common.PhoneHelper;
import com.fenvobex.ipaotui.map.MapBaiduNearestActivity;
import com.fenvobex.ipaotui.model.ObjProvince;
import com.fenvobex.ipaotui.model.ObjRunner;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.my.LevelActivity;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.CustomButton;
import com.fenvobex.ipaotui.widget.HuzAlertDialog;
import com.fenvobex.ipaotui.widget.RoundImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NearRunnerActivity extends AsyncListActivityPage implements View.OnClickListener {

	//fields
	LocationClient _locClient;
	private RadioButton _rtn1,_rtn2;
	private View _view1, _view2;
	/**
	 * Paging cursor sent as last_id. It takes the server's last_id after each non-empty page, and
	 * onRefresh, a filter choice and onActivityResult set it back to 0.
	 */
	private int _lastId = 0;
	/**
	 * Sent as server_distance until a distance option is picked; createLly's click handler then
	 * replaces it with that button's tag.
	 */
	private String _distance = "0,10"; //距离
	/**
	 * Sent as server_price; replaced by the tag of the chosen price option.
	 */
	private String _price = "";		   //币
	/**
	 * Position as "longitude,latitude", taken from MyApp.gps or from the first fix in
	 * MyLocationListenner; asyncGetData sends it as gps.
	 */
	private String _strGps;
	/**
	 * Every radio button created for the distance panel, kept so a click can uncheck all its
	 * siblings before checking itself.
	 */
	private List<RadioButton> _radiolist1=new ArrayList<RadioButton>();
	/**
	 * Every radio button created for the price panel, used the same way as _radiolist1.
	 */
	private List<RadioButton> _radiolist2=new ArrayList<RadioButton>();
	/**
	 * Static handle to the live instance, set in onCreate; onDestroy clears it only when it still
	 * points to this instance, so a newer instance keeps its handle.
	 */
	public static NearRunnerActivity instant;
	/**
	 * Reassigned on every addBind call, so it holds the bar of the row bound most recently.
	 */
	private RatingBar ratingBar;
	private List<ObjProvince> list=new ArrayList<ObjProvince>();
	private List<ObjProvince> list2=new ArrayList<ObjProvince>();
	private ObjUser user;
	boolean[] selected = {false, false, false};

	/**
	 * option and myListener are field initializers, so both exist before onCreate calls this. The
	 * client asks for bd09ll coordinates with GPS every 5000 ms until the listener stops it.
	 */
	public void setGPS(){
		locData = new LocationData();
		_locClient = new LocationClient(this);
		_locClient.registerLocationListener(myListener);
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);
		_locClient.setLocOption(option);
		_locClient.start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instant == this) {
			instant = null;
		}
		if (_locClient != null) {
			_locClient.stop();
			_locClient = null;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.setTitle(getResources().getString(R.string.fjpt),this);	//设置标题
		UIHelper.setHeadImgBtn(this,R.drawable.near , new View.OnClickListener() {
			
			public void onClick(View v) {
				startActivity(new Intent(NearRunnerActivity.this, MapBaiduNearestActivity.class));
			}
		});	
		
		// asyncGetData reads user_id, user_token and server_city from this user, so it must be set
		// before any fetch starts.
		user = MyApp.getInstance().getUser_2();
		instant=this;
		// Finds and wires the tab buttons; onClick and setRadioStyle dereference them.
		setViews();
		_lastId = 0;

		_strGps = MyApp.getInstance().gps;
		// A position is requested only when no earlier screen has cached one; the list is then
		// fetched once the fix arrives.
		if(_strGps==null)
			setGPS();
		else if (PhoneHelper.isNetworkAvailable(NearRunnerActivity.this))
			runAsyncTask(String.valueOf(_lastId));
	}
	List<ListDataItemBase> listDataItemBases;

	/**
	 * Copies the users into a new list, removes the footer views, replaces newsList's contents and
	 * installs a fresh adapter. A null list leaves the screen unchanged.
	 */
	private void setList(List<ObjUser> list) {
		if (list != null) {
			listDataItemBases = new ArrayList<ListDataItemBase>();
			ObjUser modelItems = new ObjUser();
			for (int i = 0; i < list.size(); i++) {
				ObjUser model = list.get(i);
				listDataItemBases.add(model);
			}

			removeFooterView(nodataView);
			removeFooterView(moreView);
			newsList.clear();
			newsList.addAll(listDataItemBases);
			setListAdapter(new AsyncListAdapter(this, newsList, getListRowResource(), this));
			
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_near_list;
	}

	@Override
	protected int getListRowResource() {
		return R.layout.listrow_nearrun_item;
	}

	@Override
	protected List<ListDataItemBase> asyncGetData(String... params)
			throws Exception {
		List<ObjRunner> orderlist = new ArrayList<ObjRunner>();
		String res = "";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("user_id", user.user_id));
		param.add(new BasicNameValuePair("user_token", user.user_token));
		param.add(new BasicNameValuePair("server_distance", _distance));
		param.add(new BasicNameValuePair("server_price", _price));
		param.add(new BasicNameValuePair("server_city", user.server_city));
		// Without a cached position at startup, the first request waits for the fix from setGPS.
		param.add(new BasicNameValuePair("gps", _strGps));
		param.add(new BasicNameValuePair("last_id", _lastId + ""));// 为0时重新刷新
		ResultJSON objresult = HttpHelper.nearPost(CommonString.ServerListUrl, param, this);
		if(objresult!=null){
			if (objresult.State.equals("Success")) {
				res = JSON.parseObject(objresult.data).getString("list");
				if (!res.equals("[]")) {
					orderlist = JSON.parseArray(res, ObjRunner.class);
					// Integer.parseInt throws NumberFormatException if last_id is missing or not
					// numeric; the exception leaves through the method's throws clause.
					_lastId = Integer.parseInt(JSON.parseObject(objresult.data).getString("last_id"));
				}
			}
			List<ListDataItemBase> list = new ArrayList<ListDataItemBase>();
			ObjRunner modelItems = new ObjRunner();
			for (int i = 0; i < orderlist.size(); i++) {
				ObjRunner model = orderlist.get(i);
				list.add(model);
			}
			return list;
		}
		else
			return null;
	}
	
	/**
	 * Opens the runner's LevelActivity page, the same target as a click on rela_details.
	 */
	protected void onListViewItemClicked(ListDataItemBase item) {
		ObjRunner obj = (ObjRunner) item;
		startActivity(new Intent(this, LevelActivity.class).putExtra("receive_id", obj.user_id).putExtra("isFromContent", true));
	}
	/**
	 * Binds one ObjRunner to its row. The runner is stored as the tag of rela_details, imgPhone
	 * and xiadan so onClick can get it back from the clicked view.
	 */
	public void addBind(ListDataItemBase item, View view) {
		ObjRunner obj = (ObjRunner) item;
		RoundImageView imgPhoto = (RoundImageView) view.findViewById(R.id.imgPhoto);
		TextView txtName = (TextView) view.findViewById(R.id.txtName);
		TextView view1= (TextView) view.findViewById(R.id.txtSM);
		TextView txtType = (TextView) view.findViewById(R.id.txtType);
		txtType.setText("已接"+obj.cache_order_get+"单");
		CustomButton imgPhone = (CustomButton) view.findViewById(R.id.imgPhone);
		CustomButton xiadan = (CustomButton) view.findViewById(R.id.xiadan);
		imgPhoto.setTag(obj.head_pic);
		obj.setPhoto(imgPhoto, this, obj.head_pic);

		RelativeLayout rela_details=(RelativeLayout)view.findViewById(R.id.rela_details);
		rela_details.setTag(obj);
		rela_details.setOnClickListener(this);

		txtName.setText(obj.nick);
		// Each flag shows its icon only when it equals "1", and the GONE branch is set explicitly
		// so the icon follows the current runner alone.
		if(obj.server_type!=null&&obj.server_type.equals("1")){
			((ImageView)view.findViewById(R.id.hourse)).setVisibility(View.VISIBLE);
		}else{
			((ImageView)view.findViewById(R.id.hourse)).setVisibility(View.GONE);
		}
		if(obj.server_time!=null&&obj.server_time.equals("1")){
			((ImageView)view.findViewById(R.id.hours24)).setVisibility(View.VISIBLE);
		}else{
			((ImageView)view.findViewById(R.id.hours24)).setVisibility(View.GONE);
		}
		if(obj.vehicle!=null&&obj.vehicle.equals("1")){
			((ImageView)view.findViewById(R.id.car)).setVisibility(View.VISIBLE);
		}else{
			((ImageView)view.findViewById(R.id.car)).setVisibility(View.GONE);
		}
		// An identity_state of "3" picks the zheng_yes icon; any other value, null included, picks
		// zheng_no.
		if(obj.identity_state!=null&&obj.identity_state.equals("3")){
			((ImageView)view.findViewById(R.id.imgIcon)).setImageResource(R.drawable.zheng_yes);
		}else{
			((ImageView)view.findViewById(R.id.imgIcon)).setImageResource(R.drawable.zheng_no);
		}

		imgPhone.setTag(obj);
		imgPhone.setOnClickListener(this);
		//下单功能
		xiadan.setTag(obj);
		xiadan.setOnClickListener(this);

		// The user's own entry gets its chat and order buttons disabled.
		if (obj.user_id.equals(MyApp.getInstance().getUser_2().user_id)) {
			imgPhone.setEnabled(false);
			xiadan.setEnabled(false);
        }

		ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
		
		// Missing ratings default to "0" so the parseInt calls below don't throw on null.
		if(obj.cache_appraise_efficiency==null)
			obj.cache_appraise_efficiency="0";
		if(obj.cache_appraise_service==null)
			obj.cache_appraise_service="0";
		if(obj.cache_appraise_speed==null)
			obj.cache_appraise_speed="0";
		
		int eff = Integer.parseInt(obj.cache_appraise_efficiency);
		int ser = Integer.parseInt(obj.cache_appraise_service);
		int spe = Integer.parseInt(obj.cache_appraise_speed);
		// With no ratings at all the row still shows one star and the label "1". Otherwise the
		// average uses integer division before DecimalFormat sees it: 5, 4 and 4 give 13/3 = 4, so
		// 4 stars and "4".
		if (eff == 0 && ser == 0 && spe == 0) {
			ratingBar.setNumStars(1);
			((TextView) view.findViewById(R.id.starLevel)).setText("1");
		} else {
			ratingBar.setNumStars(Integer.parseInt(new DecimalFormat("0").format((eff + ser + spe) / 3)));
			((TextView) view.findViewById(R.id.starLevel)).setText("" + Integer.parseInt(new DecimalFormat("0").format((eff + ser + spe) / 3)));
		}
	}

	/**
	 * Reloads from the first page; unlike onNext it doesn't check the network first.
	 */
	public void onRefresh() {
		_lastId = 0;
		runAsyncTask(String.valueOf(_lastId));
	}

	/**
	 * Asks for the page after the current cursor, or shows a toast when no network is available.
	 */
	public void onNext() {
		if (PhoneHelper.isNetworkAvailable(NearRunnerActivity.this))
			runAsyncTask(String.valueOf(_lastId));
		else
			UIHelper.showToast(NearRunnerActivity.this, "请连接网络后重试！");
	}

	@Override
	protected void onPostAsyncTask(List<ListDataItemBase> result) {
		super.onPostAsyncTask(result);
	}
	
	public void onSearchClick(View v) {

	}

	//用户坐标
    LocationData locData = null;
    LocationClientOption option = new LocationClientOption();
    //分类tab 
	public void setViews() {
		_rtn1 = (RadioButton) findViewById(R.id.rtn1);
		_rtn2 = (RadioButton) findViewById(R.id.rtn2);
		_rtn1.setOnClickListener(this);
		_rtn2.setOnClickListener(this);
	}

	/**
	 * Dispatches by view id: the two filter tabs, the order dialog, the details row and the chat
	 * button.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
	
		// The distance panel is built on the first click only and shown again on later clicks.
		// hideviews runs first so only one panel is visible at a time.
		case R.id.rtn1:
			setRadioStyle((RadioButton) v);
			((RadioButton) v).setTextColor(getResources().getColor(R.color.red));
			hideviews();
			if (_view1 == null) {
				LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				_view1 = inflater2.inflate(R.layout.popwidow_content, null);
				//设置lly布局位置
				LinearLayout lly = (LinearLayout) _view1.findViewById(R.id.lly);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				View vhead = findViewById(R.id.llyhead);
				// The header's bottom edge at the time of the click becomes the top margin, so the
				// options sit just below the header.
				int topcm2 = vhead.getBottom();
				params1.setMargins(0, topcm2, 0, 0);
				lly.setLayoutParams(params1);
				//填入距离
                list=MyApp.getInstance().getDistance();
				// 生成动态单选按钮并设置位置
				createLly(list, lly, _radiolist1, "distance");
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				addContentView(_view1, params);

			} else {
				_view1.setVisibility(View.VISIBLE);
			}
			break;
		// Same as the distance tab, but the panel is filled from MyApp's price options and writes
		// _price.
		case R.id.rtn2:
			setRadioStyle((RadioButton) v);
			((RadioButton) v).setTextColor(getResources().getColor(R.color.red));
			hideviews();
			if (_view2 == null) {
				LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				_view2 = inflater2.inflate(R.layout.popwidow_content, null);
				//设置lly布局位置
				LinearLayout lly = (LinearLayout) _view2.findViewById(R.id.lly);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				View vhead = findViewById(R.id.llyhead);
				int topcm2 = vhead.getBottom();
				params1.setMargins(0, topcm2, 0, 0);
				lly.setLayoutParams(params1);
             
				//填入币
				list2=MyApp.getInstance().getPrice();
				createLly(list2, lly, _radiolist2, "price");
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				addContentView(_view2, params);

			} else {
				_view2.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.xiadan:
			// Single-choice dialog with item 0 preselected. Only items whose text matches one of
			// the two compared labels open TakeBuyActivity or TakeSongActivity with the tagged
			// runner and dismiss the dialog; other items leave it open.
			HuzAlertDialog.Builder builder=new HuzAlertDialog.Builder(this);
			builder.setSingleChoiceItems(R.array.act, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String actStr = NearRunnerActivity.this.getResources().getStringArray(R.array.act)[which];
					if ( actStr.equals("代我买") ) {
						startActivity(new Intent(NearRunnerActivity.this,TakeBuyActivity.class).putExtra("ObjRunner", (ObjRunner)v.getTag()));
						dialog.dismiss();
					}else if ( actStr.equals("代我送") ){
						startActivity(new Intent(NearRunnerActivity.this,TakeSongActivity.class).putExtra("ObjRunner", (ObjRunner)v.getTag()));
						dialog.dismiss();
					}
				}
			});
			Dialog dialog=builder.create();
			dialog.show();
			break;
		case R.id.rela_details:
			ObjRunner objRunner= (ObjRunner)v.getTag();
			startActivity(new Intent(this, LevelActivity.class).putExtra("receive_id", objRunner.user_id).putExtra("isFromContent",true));
			
			break;
			
		// Copies head_pic into receive_pic before the chat starts, and only runs when a network is
		// available.
		case R.id.imgPhone:
			if (PhoneHelper.isNetworkAvailable(NearRunnerActivity.this)) {
				ObjRunner runner = (ObjRunner)(v.getTag());
				runner.receive_pic = runner.head_pic;
				CommonMethod.ChatIng(runner, NearRunnerActivity.this);
			} else {
				UIHelper.showToast(NearRunnerActivity.this, "请连接网络后再聊天！");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Resets both tabs to the normal color and unchecked, then marks v if it is given. Clear
	 * passes null to leave both tabs unselected.
	 */
	public void setRadioStyle(RadioButton v) {
		_rtn1.setTextColor(getResources().getColor(R.color.txt_color));
		_rtn2.setTextColor(getResources().getColor(R.color.txt_color));
	
		_rtn1.setChecked(false);
		_rtn2.setChecked(false);
		if (v != null) {
			v.setTextColor(getResources().getColor(R.color.red));
			v.setChecked(true);
		}
 
	}

	/**
	 * Hides any open filter panel and clears the tab selection through Clear.
	 */
	public void OnHideView(View v) {
		Clear();
	}

	/**
	 * Gets the position updates requested by setGPS.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The first valid fix is cached in MyApp, so later instances of this activity skip
			// setGPS, and the list is fetched with it. The client is stopped after a fix in either
			// branch, which ends the 5000 ms periodic updates.
			if (_strGps == null) {
				// A null location is ignored and the client keeps running, so the next 5000 ms
				// scan tries again.
				if (location != null) {
					// Longitude comes first, matching the cached MyApp.gps format that
					// asyncGetData sends.
					_strGps = location.getLongitude() + "," + location.getLatitude();
					MyApp.getInstance().gps = _strGps;
					MyApp.getInstance().city = location.getCity();
					MyApp.getInstance().name = location.getAddrStr();
					option.setOpenGps(false);
					_locClient.stop();
					if (PhoneHelper.isNetworkAvailable(NearRunnerActivity.this))
						runAsyncTask(String.valueOf(_lastId));
				}
			}else{
				option.setOpenGps(false);
				_locClient.stop();
			}

		}
	}
	
	public BDLocationListener myListener = new MyLocationListenner();
	
	//隐藏
	public void Clear() {
		hideviews();
        setRadioStyle(null);
	}

	private void hideviews() {
		if (_view1 != null)
			_view1.setVisibility(View.GONE);

		if (_view2 != null)
			_view2.setVisibility(View.GONE);     
	}


	public void imgMapClick(View view){
		startActivity(new Intent(this, MapBaiduNearestActivity.class).putExtra("type", "order"));
	}

	/**
	 * Makes one button per option, with the option's name as text and its type as tag; that tag
	 * becomes _distance or _price when the button is clicked. The first button starts checked. A
	 * click unchecks every button in radiolist, checks the clicked one, saves its tag, resets the
	 * cursor, reloads and closes the panel.
	 */
	public void createLly(List<ObjProvince> list,LinearLayout lly,final List<RadioButton> radiolist,final String type ){
		int i=0;
		for(;i<list.size();i++){
            RadioButton rbt1=(RadioButton)((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.order_radiostyle, null);
            rbt1.setText(list.get(i).name);
            rbt1.setTag(list.get(i).type);
            if(i==0){
                rbt1.setChecked(true);
                rbt1.setTextColor(getResources().getColor(R.color.white));
               
            }
            rbt1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(((RadioButton)v).isChecked()){
						for(int j=0;j<radiolist.size();j++){
							radiolist.get(j).setChecked(false);
							radiolist.get(j).setTextColor(getResources().getColor(R.color.txt_color));
						}
						((RadioButton)v).setChecked(true);
						((RadioButton)v).setTextColor(getResources().getColor(R.color.white));
						if(type.equals("distance"))
							_distance=v.getTag().toString();
						else
							_price=v.getTag().toString();
						_lastId = 0;
						if (PhoneHelper.isNetworkAvailable(NearRunnerActivity.this))
							runAsyncTask(String.valueOf(_lastId));
						Clear();
					}
					
					
				
				}
			});
            // (window width − 20 dp) / 4 makes each button wide enough for four to fit on one row.
            double width=(PhoneHelper.getWindowWidth(this)-GraphyHelper.convertDip2Pixels(this,20))/4.0;
            rbt1.setLayoutParams(new LayoutParams((int)width, LayoutParams.WRAP_CONTENT));
            radiolist.add(rbt1);
		}
		// Rows are filled four at a time: 10 options give ceil(2.5) = 3 rows, taking subLists 0–4,
		// 4–8 and 8–10, and the last row is clipped to the list size.
		int line=(int)Math.ceil(list.size()/4.0);
		for(i=0;i<line;i++){
		  LinearLayout lly1=new LinearLayout(this);
		  lly1.setPadding(0, GraphyHelper.convertDip2Pixels(this,6), 0, 0);
		  createRadio2(radiolist.subList(i*4, i*4+4>radiolist.size()?radiolist.size():i*4+4),lly1);
		  lly.addView(lly1);
		}
	}
	
	/**
	 * Adds each button in order to the given row layout.
	 */
	public void createRadio2(List<RadioButton> list, LinearLayout lly) {
		for (int i = 0; i < list.size(); i++) {
			lly.addView(list.get(i));
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with request code 0 reloads the list from the first page.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				_lastId = 0;
				runAsyncTask(String.valueOf(_lastId));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	private class ChoiceOnClickListener implements
			DialogInterface.OnClickListener {
		private int which = 0;

		public void onClick(DialogInterface dialogInterface, int which) {
		}

		public int getWhich() {
			return which;
		}
	}

	/**
	 * Backing list for the adapter that setList installs; setList clears it before refilling it.
	 */
	private ArrayList<ListDataItemBase> newsList = new ArrayList<ListDataItemBase>();
}
