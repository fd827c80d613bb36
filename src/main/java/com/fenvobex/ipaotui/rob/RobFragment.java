/*
 * Shows a paged list of open orders from the order hall endpoint and binds each order to a list
 * row. onRefresh resets the paging cursor _lastId to 0 and loads the first page, and onNext sends
 * whatever cursor asyncGetData last stored from the server's last_id. A location listener requests
 * a fresh first page when the first fix arrives, then stops the location client on later fixes.
 * objresult is shared between the background fetch and onPostAsyncTask, which shows the server's
 * message on failure. show() sends a missing user to login, reloads when the user changed, or
 * otherwise calls runAsyncTaskNotData.
 */
package com.fenvobex.ipaotui.rob;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.fenvobex.ipaotui.MainActivity;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.AsyncListFragmentPage;
import com.fenvobex.ipaotui.common.CommonMethod;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.ui.list.ListDataItemBase;
import com.fenvobex.ipaotui.model.ObjOrder;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.my.LoginActivity;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.order.OrderDetailActivity;
import com.fenvobex.ipaotui.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RobFragment extends AsyncListFragmentPage implements View.OnClickListener {
	
	/**
	 * Paging cursor sent as last_id; 0 means first page, and asyncGetData then replaces the shared
	 * hall list instead of appending to it.
	 */
	private int _lastId = 0;
	String _type = "";
	private String _address = "";
	private ResultJSON objresult;
	
	//百度定位
	LocationClient _locClient; 
    LocationData locData = null;
    LocationClientOption option = new LocationClientOption();
	/**
	 * end_city stays null until onRefresh finds a local city object, and asyncGetData sends it as
	 * is.
	 */
	private String start_city,end_city;
	
	private Intent intent;
	/**
	 * Holds "longitude,latitude" from the first fix; while empty, the listener treats the next fix
	 * as new and reloads.
	 */
	private String _strGps="";
	
	public BDLocationListener myListener = new MyLocationListenner();
	
	/**
	 * Tears down any previous client first, so repeated calls don't leave an older client still
	 * delivering fixes to the same listener; with a 5000 ms scan span fixes keep coming until the
	 * listener stops the client.
	 */
	public void setGPS(){
		
		locData = new LocationData();
		
		 //定位 _locClient
	    if (_locClient != null) {
	    	_locClient.unRegisterLocationListener(myListener);
	    	_locClient.stop();
	    }
	    _locClient = new LocationClient(getActivity());
	    _locClient.registerLocationListener(myListener);
	    
	    option.setOpenGps(true);//打开gps
	    option.setCoorType("bd09ll");     //设置坐标类型 
	    option.setScanSpan(5000);  //获取位置间隔 5秒
	    _locClient.setLocOption(option);
	    _locClient.start();   	
	}
	
	@Override
	public void addBind(ListDataItemBase item, View view) {
		
		ObjOrder obj = (ObjOrder) item;
		TextView start = (TextView)view.findViewById(R.id.start);
		TextView startTag = (TextView)view.findViewById(R.id.start_tag);
		TextView end = (TextView)view.findViewById(R.id.end);
		TextView price = (TextView)view.findViewById(R.id.price);
		TextView distance = (TextView)view.findViewById(R.id.distance);
		TextView qiangdan = (TextView)view.findViewById(R.id.qiangdan);
		TextView quhuo = (TextView)view.findViewById(R.id.quhuo);
		TextView quhuoTag = (TextView)view.findViewById(R.id.quhuo_tag);
		
		ImageView imgvType = (ImageView)view.findViewById(R.id.rob_row_type_imgv);
		ImageView imgvZDType = (ImageView)view.findViewById(R.id.rob_row_zd_imgv);
		TextView tvCreatedTime = (TextView)view.findViewById(R.id.rob_row_createtime_tv);
		
		// add_time is converted to seconds and shown relative to now.
		tvCreatedTime.setText(CommonMethod.RelativeDate(obj.getDateSecond(obj.add_time)));
		
		// For this order type the distance field shows the goods text instead of a distance; an
		// empty good_info, or a null one whose equals call throws, falls back to the voice order
		// string.
		if(obj.type != null && obj.type.equals(CommonString.TYPE)){
			distance.setText(obj.good_info);
			distance.setVisibility(View.VISIBLE);
			
			try {
				if(obj.good_info.equals("")){
					distance.setText(getResources().getString(R.string.voice_order));
				}
			} catch (Exception e) {
				distance.setText(getResources().getString(R.string.voice_order));
			}
			
			
		}else{
			// Other types show the start address and the length with a "km" suffix, e.g. length
			// 3.2 shows "3.2km".
			start.setText(obj.start_address );
			distance.setText(obj.getLength()+"km");
			distance.setVisibility(View.VISIBLE);
		}
		
		// Buy orders hide the start address and pickup-time rows; every other type shows them, and
		// each branch sets all four views because rows are reused.
		if(CommonString.DELIVER.equals(obj.type)){
			imgvType.setImageResource(R.drawable.order_type_deliver);
			startTag.setVisibility(View.VISIBLE);
			quhuoTag.setVisibility(View.VISIBLE);
			start.setVisibility(View.VISIBLE);
			quhuo.setVisibility(View.VISIBLE);
		}else if(CommonString.BUY.equals(obj.type)){
			imgvType.setImageResource(R.drawable.order_type_buy);
			startTag.setVisibility(View.GONE);
			quhuoTag.setVisibility(View.GONE);
			start.setVisibility(View.GONE);
			quhuo.setVisibility(View.GONE);
		}else if(CommonString.TAKE.equals(obj.type)){
			imgvType.setImageResource(R.drawable.order_type_take);
			startTag.setVisibility(View.VISIBLE);
			quhuoTag.setVisibility(View.VISIBLE);
			start.setVisibility(View.VISIBLE);
			quhuo.setVisibility(View.VISIBLE);
		}else{
			imgvType.setImageResource(R.drawable.order_type_other);
			startTag.setVisibility(View.VISIBLE);
			quhuoTag.setVisibility(View.VISIBLE);
			start.setVisibility(View.VISIBLE);
			quhuo.setVisibility(View.VISIBLE);
		}
		

		// Sets the designated-order icon when the order names the current user as receive_specify.
		if(obj.receive_specify .equals(MyApp.getInstance().getUser_2().user_id)){
			imgvZDType.setImageResource(R.drawable.order_zd);
		}

		end.setText(obj.end_address);
		price.setText("￥"+obj.price);
		// A null, "0" or empty pickup_time is shown as immediate.
		if(obj.pickup_time==null || obj.pickup_time.equals("0") ||obj.pickup_time.equals("")){
			quhuo.setText("立即");
		}else{
			quhuo.setText(CommonMethod.TimeToData(obj.pickup_time));
		}
		
		qiangdan.setTag(obj);
		// These five states are treated as already taken: the button is recoloured, relabelled and
		// disabled.
		if(obj.state.equals("4") || obj.state.equals("8") || obj.state.equals("9") || obj.state.equals("10") || obj.state.equals("11")) {
			qiangdan.setBackgroundColor(getResources().getColor(R.color.order_txt));
			qiangdan.setText(getResources().getString(R.string.already_rob));
			qiangdan.setEnabled(false);
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_rob;
	}
	
	@Override
	protected int getListRowResource() {
		return R.layout.listrow_fragment_rob;
	}
	
	/**
	 * Runs off the UI thread with params[0] as the last_id cursor; returns null when the POST
	 * gives no result, otherwise the parsed orders (empty on failure or an empty list).
	 */
	@Override
	protected List<ListDataItemBase> asyncGetData(String... params)
			throws Exception {
		
		List<ListDataItemBase> list=null;
		List<ObjOrder> orderlist = new ArrayList<ObjOrder>();
		
		ObjUser user = MyApp.getInstance().getUser_2();
		
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("user_id",user.user_id));
		param.add(new BasicNameValuePair("user_token",user.user_token));
		
		// Prefers the server city id and falls back to the local city object's id when it is null.
		start_city = MyApp.getInstance().getServerCityID();
		
		System.out.print("Rob-----StartCity---"+start_city);
		
		if (start_city ==null) {
			start_city = MyApp.getInstance().getLoaclCityObj().city_id;
		}
		
		System.out.print("Rob-----StartCity---getGPS"+start_city);
		
		param.add(new BasicNameValuePair("start_city",start_city));
		param.add(new BasicNameValuePair("end_city",end_city));
		
		
		param.add(new BasicNameValuePair("type",_type));
		
		param.add(new BasicNameValuePair("gps",_strGps));
		
		param.add(new BasicNameValuePair("last_id",params[0]));
		
		System.out.println("  params[0]  "+params[0] );
		
		
		String serviceUrl = CommonString.OrderHallUrl;
		
		// Kept in a field so onPostAsyncTask can read State and info after this returns.
		objresult = HttpHelper.post(serviceUrl,param,MainActivity.instant);
		if (objresult != null) {
			if (objresult.State.equals("Success")) {
				String res= JSON.parseObject(objresult.data).getString("list");
				// An empty "[]" list leaves both the shared hall list and the cursor unchanged.
				if (!res.equals("[]")) {
					orderlist = JSON.parseArray(res, ObjOrder.class);
					// First page replaces MyApp.halllist, later pages append to it; the server's
					// last_id then becomes the next cursor, e.g. "37" makes the next onNext send
					// "37".
					if(_lastId == 0){
						MyApp.getInstance().halllist = orderlist;
					}else{
						for (ObjOrder order : orderlist) {
							MyApp.getInstance().halllist.add(order);
						}
					}
					String lastId = JSON.parseObject(objresult.data).getString("last_id");
					_lastId = Integer.parseInt(lastId);
				}
			}
			
			list = new ArrayList<ListDataItemBase>();
			ObjOrder model = new ObjOrder();
			for (int i = 0; i < orderlist.size(); i++) {
				model = orderlist.get(i);
				list.add(model);
			}
		}
		return list;
	}
	
	
	private String currentId = "";
	@Override
	public void onRefresh(){	
		_lastId = 0;
		if (MyApp.getInstance().getLoaclCityObj() !=null) {
			start_city = MyApp.getInstance().getServerCityID();
			end_city = MyApp.getInstance().getServerCityID();
		}else{
			setGPS();
			start_city = MyApp.getInstance().getServerCityID();
		}
		// Recorded so show() can detect that a different user logged in.
		currentId = MyApp.getInstance().getUser_2().user_id;
		runAsyncTask(String.valueOf(_lastId));
	}
	
	@Override
	public void onNext(){
		runAsyncTask(String.valueOf(_lastId));
	}
	
	@Override
	protected void onListViewItemClicked(ListDataItemBase arg) {
		if(arg != null)
			startActivityForResult(new Intent(getActivity(),OrderDetailActivity.class).putExtra("orderId", ((ObjOrder)arg).order_id).putExtra("isFromHall", true),0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		
		default:
			break;
		}
	}

	@Override
	public void show(){
		super.show();
		if(MyApp.getInstance().getUser_2()==null){
			UIHelper.showToast(getActivity(), "请您先登录", Toast.LENGTH_LONG);
			startActivity(new Intent(getActivity(), LoginActivity.class));	
		}else if(!currentId.equals(MyApp.getInstance().getUser_2().user_id)){
			onRefresh();
			currentId = MyApp.getInstance().getUser_2().user_id;
		}else{
			runAsyncTaskNotData();
		}
	}
	
	@Override
	protected void onPostAsyncTask(List<ListDataItemBase> result) {
		super.onPostAsyncTask(result);
		if(objresult != null && objresult.State.equals("Fail") && getActivity() != null){
			UIHelper.showToast(getActivity(), objresult.info);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent intent) {
		// Code 1 with a key clears the stored GPS string, so the reload sends an empty gps and the
		// next fix triggers another reload.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				_lastId = 0;
				runAsyncTask(String.valueOf(_lastId));
			} else if (requestCode == 1) {
				String key = intent.getStringExtra("key");
				if(key != null){
					_address = key;
					_lastId = 0;
					_strGps = "";
					runAsyncTask(String.valueOf(_lastId));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onDestroy() {
		if (_locClient != null) {
			_locClient.unRegisterLocationListener(myListener);
			_locClient.stop();
		}
		super.onDestroy();
	}

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
        	// Only the first fix after _strGps is cleared is used, e.g. longitude 116.4 and
        	// latitude 39.9 give "116.4,39.9"; it is also published to MyApp.gps before the first
        	// page reloads.
        	if(_strGps.equals("")){
        		if (location == null)
        			return;
        		_strGps=location.getLongitude()+","+location.getLatitude();
        		_lastId = 0;
        		MyApp.getInstance().gps = _strGps;
        		runAsyncTask(String.valueOf(_lastId));
        	}else{
        		// Any later fix turns GPS off in the shared option and stops the client.
        		option.setOpenGps(false);//关闭gps
	        	_locClient.stop();
        	}
        }
  
        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
