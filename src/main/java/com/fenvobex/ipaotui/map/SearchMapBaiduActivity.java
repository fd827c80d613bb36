/*
 * Lets the user pick an address near a map point by listing the addresses of nearby points of
 * interest. On create it builds four search objects. Each searches one keyword around a point, and
 * all four append their results to one shared list adapter. The start point comes from a "GPS"
 * extra in "longitude,latitude" form; if that extra fails, the location client runs and its first
 * fix centers the map. Once the map listener is registered, each finished map move clears the list
 * and reruns the four searches around the new center, and a tapped row or a row chosen in the
 * suggestion screen goes back to the caller as "name".
 */
package com.fenvobex.ipaotui.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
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
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.ui.UIHelper;

public class SearchMapBaiduActivity extends Activity {
	private MyApp app;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so a
	 * newer instance's reference survives an older one's teardown.
	 */
	public static SearchMapBaiduActivity instant;
	public String _userID;
	public String _GPSintent;
	private InputMethodManager inputMethodManager;
	/**
	 * All four searches share _sugAdapter, so rows appear in the order their callbacks arrive, not
	 * grouped by keyword in a fixed order.
	 */
	private MKSearch mSearch1 = null; // 搜索模块
	private MKSearch mSearch2 = null; // 搜索模块
	private MKSearch mSearch3 = null; // 搜索模块
	private MKSearch mSearch4 = null; // 搜索模块
	
	MapView _mapView = null;
	private ImageView location_now;
	public String _city = "";
	private ArrayAdapter<String> _sugAdapter = null;
	/**
	 * Stays null unless initLoacte ran, which happens only when the GPS extra could not be used;
	 * the location button returns early on null.
	 */
	LocationData locData = null;
	public BDLocationListener myListener = new MyLocationListenner();
	private MapController _mapController = null;
	/**
	 * Lets only the first fix animate the map and stop the location client.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private String strGps="";
	private PopupOverlay      pop  = null;//弹出泡泡图层
	private TextView  popupText = null;//泡泡view
	private View viewCache = null;
	LocationClient _locClient;
	private MapBaiduNearestActivity.MyOverlay      _overlay= null;//定位图层
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		instant = this;
		app = (MyApp) this.getApplication();
		// The map manager is shared through the application and created once, before the layout
		// that holds the map view is inflated.
		if (app.bMapManager == null) {
			app.bMapManager = new BMapManager(getApplicationContext());
			app.bMapManager.init(new MyApp.MyGeneralListener());
		}
		setContentView(R.layout.activity_baidu_map_search);
		 
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		UIHelper.setTitle("查询",this);
		// 初始化搜索模块，注册事件监听
		initSearch(app.bMapManager);
		_city = getIntent().getStringExtra("city");
		initView();
		initMap();

		_sugAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line);
		ListView listview = (ListView) findViewById(android.R.id.list);
		listview.setAdapter(_sugAdapter);
		// A tapped row returns its address text as "name" with RESULT_OK and closes this screen.
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int position,
					long id) {
				hideSoftKeyboard();
				Intent intent = new Intent();
				intent.putExtra("name", _sugAdapter.getItem(position));
				setResult(RESULT_OK, intent);
				finish();
			}

		});
	}
	
	/**
	 * The location button recenters on the last fix, in degrees scaled by 1e6 to integer
	 * microdegrees (39.915 becomes 39915000), and then stops the location client.
	 */
	private void initView(){
		location_now = (ImageView) findViewById(R.id.location_now);
		location_now.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// 未启动定位时没有定位数据
				if (locData == null)
					return;
				 _mapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6), 
						(int) (locData.longitude *  1e6))); 
				 LocationClientOption option = new LocationClientOption();
				option.setOpenGps(false);
				_locClient.stop();
			}
		});
	}
	
	 
	/**
	 * Zoom 14 is set before centering; the map listener is registered only when the GPS extra
	 * parses.
	 */
	public void initMap(){
		_mapView = (MapView) findViewById(R.id.bmapView);
		_mapController = _mapView.getController();
		_mapController.enableClick(true);
		_mapController.setZoom(14);
		try {
			 String strgps=getIntent().getStringExtra("GPS");
			        // The extra is "longitude,latitude", so index 1 is latitude: "116.40,39.91"
			        // gives GeoPoint(39910000, 116400000).
			        GeoPoint p = new GeoPoint((int)(Float.parseFloat(strgps.split(",")[1])* 1e6), (int)(Float.parseFloat(strgps.split(",")[0]) * 1e6));
			        if (p != null) {
				// One nearby search per keyword, each with radius 500, run before the map is
				// centered; the results arrive through the listeners set up in initSearch.
				mSearch1.poiSearchNearBy("公司", p, 500);
				mSearch2.poiSearchNearBy("小区", p, 500);
				mSearch3.poiSearchNearBy("酒店", p, 500);
				mSearch4.poiSearchNearBy("店面", p, 500);
				}
					//设置地图中心点 		  
			        _mapController.setCenter(p);	
			        _mapView.regMapViewListener(app.bMapManager, mkMapViewListener);
		} catch (Exception e) {
			initLoacte();
		}
	}
	
	 /**
	  * Creates locData first, so the listener and the location button have somewhere to store and
	  * read the fix.
	  */
	 public void initLoacte(){
			_locClient = new LocationClient(getApplicationContext() );
			locData = new LocationData();
			_locClient.registerLocationListener( myListener );
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			// Baidu's bd09ll coordinates match the map's own system, so fixes can be placed on the
			// map without conversion.
			option.setCoorType("bd09ll"); // 设置坐标类型
			// A fix is requested every 5000 ms until the client is stopped, which the first fix
			// does through isFirstLoc.
			option.setScanSpan(5000);
			_locClient.setLocOption(option);
			_locClient.start();
			_mapView.refresh();
	 }
	
	/**
	 * Hides the keyboard through the decor view's window token, then finishes without setting a
	 * result, so the caller receives RESULT_CANCELED.
	 */
	public void ToBack(View v){
		 View view = this.getWindow().peekDecorView();
		 if (view != null) {
			 InputMethodManager inputmanger = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
			 inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		 }
		 finish();
	}
	/**
	 * Opens the suggestion screen with request code 1, passing through this screen's "city" and
	 * "key" extras; its answer is handled in onActivityResult.
	 */
	public void onConfirmClick(View v) {
		 startActivityForResult(new Intent(this,
				    MapSuggestionActivity.class).putExtra("city",
					getIntent().getStringExtra("city")).putExtra("key",
					getIntent().getStringExtra("key")), 1);
	}
	
	/**
	 * Does nothing when the window's soft input is already in the hidden state or when no view has
	 * focus, since a window token is needed.
	 */
	void hideSoftKeyboard() {
		if(getWindow().getAttributes().softInputMode != 
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if(getCurrentFocus()!=null)
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * The four listeners are identical; only the POI result and POI detail callbacks do any work,
	 * and the rest are empty.
	 */
	public void initSearch(BMapManager bMapMan) {
		mSearch1 = new MKSearch();
		mSearch2 = new MKSearch();
		mSearch3 = new MKSearch();
		mSearch4 = new MKSearch();
		mSearch1.init(bMapMan, new MKSearchListener() {

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// Null results or a null POI list are ignored. Points without an address are
				// skipped, and the rest are appended without dedupe, so one address can show
				// twice.
				if (res != null && res.getAllPoi() != null) {
					for( MKPoiInfo mkPoiInfo : res.getAllPoi() ) {
						if(mkPoiInfo.address != null) {
							_sugAdapter.add( mkPoiInfo.address );
						}
					}
					// A single notify after the loop redraws the list once per result set.
					_sugAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
				// A nonzero error code means the detail lookup failed; zero shows the success
				// toast.
				if (error != 0) {
					Toast.makeText(SearchMapBaiduActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SearchMapBaiduActivity.this, "成功，查看详情页面",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult result, int iError) {}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {}

		});
		mSearch2.init(bMapMan, new MKSearchListener() {

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				if (res != null && res.getAllPoi() != null) {
					for( MKPoiInfo mkPoiInfo : res.getAllPoi() ) {
						if(mkPoiInfo.address != null) {
							_sugAdapter.add( mkPoiInfo.address );
						}
					}
					_sugAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
				if (error != 0) {
					Toast.makeText(SearchMapBaiduActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SearchMapBaiduActivity.this, "成功，查看详情页面",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult result, int iError) {}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {}

		});
		mSearch3.init(bMapMan, new MKSearchListener() {

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				if (res != null && res.getAllPoi() != null) {
					for( MKPoiInfo mkPoiInfo : res.getAllPoi() ) {
						if(mkPoiInfo.address != null) {
							_sugAdapter.add( mkPoiInfo.address );
						}
					}
					_sugAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
				if (error != 0) {
					Toast.makeText(SearchMapBaiduActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SearchMapBaiduActivity.this, "成功，查看详情页面",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult result, int iError) {}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {}

		});
		mSearch4.init(bMapMan, new MKSearchListener() {

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				if (res != null && res.getAllPoi() != null) {
					for( MKPoiInfo mkPoiInfo : res.getAllPoi() ) {
						if(mkPoiInfo.address != null) {
							_sugAdapter.add( mkPoiInfo.address );
						}
					}
					_sugAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
				if (error != 0) {
					Toast.makeText(SearchMapBaiduActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SearchMapBaiduActivity.this, "成功，查看详情页面",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult result, int iError) {}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {}

		});
		// Each result page holds at most five entries, so the first pages of one round of four
		// searches add at most twenty rows.
		mSearch1.setPoiPageCapacity(5);
		mSearch2.setPoiPageCapacity(5);
		mSearch3.setPoiPageCapacity(5);
		mSearch4.setPoiPageCapacity(5);
	}



	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * The fix is copied into locData, the list is cleared, and the map is recentered before
		 * the four searches run around the new point.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is dropped and locData keeps its old values.
			if (location == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			strGps = locData.longitude+","+locData.latitude;
			// Clearing before the new searches keeps rows for the old point from mixing with the
			// new ones.
			_sugAdapter.clear();
			// 定位精度
			locData.accuracy = location.getRadius();
			// 方向信息
			locData.direction = location.getDerect();
			try {
				GeoPoint p = new GeoPoint((int) (locData.latitude * 1e6), 
						(int) (locData.longitude *  1e6));
				if (p != null) {
					// Only the first fix animates there and stops the client, so no later fixes
					// follow unless the client is started again.
					if (isFirstLoc) {
				        _mapController.animateTo(p);
				        LocationClientOption option = new LocationClientOption();
						option.setOpenGps(false);
						_locClient.stop();
					}
					isFirstLoc = false;
					 //设置地图中心点 		  
			        _mapController.setCenter(p);	
			        // Registered on every handled fix, so later map moves also trigger searches.
			        _mapView.regMapViewListener(app.bMapManager, mkMapViewListener);
					mSearch1.poiSearchNearBy("公司", p, 500);
					mSearch2.poiSearchNearBy("小区", p, 500);
					mSearch3.poiSearchNearBy("酒店", p, 500);
					mSearch4.poiSearchNearBy("店面", p, 500);
				}
				} catch (Exception e) {
					// Any failure while centering or searching is only printed; the fix stays
					// stored in locData.
					System.out.println("  Exception  ");
				}
			}
		

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
 
	@Override
	protected void onPause() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		// The map view is paused before the superclass, and onResume resumes it before the
		// superclass.
		_mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		_mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// _locClient exists only if initLoacte ran, so the null check covers the path where the
		// GPS extra parsed.
		if (_locClient != null) {
			_locClient.unRegisterLocationListener(myListener);
			_locClient.stop();
		}
		if (instant == this)
			instant = null;
		_mapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Only an OK answer to request code 1 is forwarded: "name" and "names" are copied, "is_map" is
	 * set to true, and this screen closes. Other results leave it open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Intent intent = new Intent();
				
				intent.putExtra("name", data.getStringExtra("name"));
				intent.putExtra("names", data.getStringExtra("names"));
				intent.putExtra("is_map", true);
				System.out.println("    "+data.getStringExtra("name"));
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 地图事件监听
	 */
	MKMapViewListener mkMapViewListener = new MKMapViewListener() {

		@Override
		public void onMapMoveFinish() {
			//在此处理地图移动完成回调
		    _sugAdapter.clear();
			if(_mapView==null)
				return ;
			// The map center is already in microdegrees, so no 1e6 scaling is needed, unlike the
			// fixes from the location client.
			GeoPoint poi = new GeoPoint( _mapView.getMapCenter().getLatitudeE6(), _mapView.getMapCenter().getLongitudeE6()  );
			if ( poi != null ){
				mSearch1.poiSearchNearBy("公司", poi, 500);
				mSearch2.poiSearchNearBy("小区", poi, 500);
				mSearch3.poiSearchNearBy("酒店", poi, 500);
				mSearch4.poiSearchNearBy("店面", poi, 500);
			}
		}
		
		@Override
		public void onClickMapPoi(MapPoi mapPoiInfo) {
			
		}
	
		@Override
		public void onMapLoadFinish() {
			
		}
		
		@Override
		public void onMapAnimationFinish() {
			
		}

		@Override
		public void onGetCurrentMap(Bitmap b) {
			
		}
	};
}
