/*
 * Shows an order's start and end points as markers on a Baidu map, centred on the start point.
 * onCreate makes sure the app-wide BMapManager exists, then sets up the map, the title, a location
 * client and an own-position overlay. Location fixes and map-move events both feed strGps and
 * launch MyAsyncTask, whose onPostExecute rebuilds the marker overlay from the
 * start_lat/start_lng/end_lat/end_lng intent extras. The is_loding flag is shared by the task and
 * the map listener. The first location fix moves the map to the start point and stops the location
 * client.
 */
package com.fenvobex.ipaotui.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.model.ObjRunner;
import com.fenvobex.ipaotui.ui.UIHelper;

import java.util.List;

public class ViewMapActivity extends Activity{
	private MapView _mapView = null;
	private MapController _mapController = null;
	private PopupOverlay pop = null;
	private TextView popupText = null;
	private View viewCache = null;
	MKMapViewListener mMapListener = null;
	private MyOverlay _overlay = null;
	LocationData locData = null;
	public BDLocationListener myListener = new MyLocationListenner();
	LocationClient _locClient;
	locationOverlay myLocationOverlay = null;
	
	/**
	 * Last recorded position as "longitude,latitude" in decimal degrees, overwritten by the
	 * location listener and every map callback.
	 */
	private String strGps = "";
	/**
	 * True from a MyAsyncTask's onPreExecute until its onPostExecute ends; onMapMoveFinish starts
	 * no new task while it is set.
	 */
	private Boolean is_loding=false;
	
	public String _GPSintent;
	public String _userID;
	private MyApp app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, so it comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		app = (MyApp) this.getApplication();

		// The manager lives on the application object, so it is created and initialised once and
		// reused by later instances of this screen; this happens before the layout holding the map
		// view is inflated.
		if (app.bMapManager == null) {
			app.bMapManager = new BMapManager(this.getApplicationContext());
			app.bMapManager.init(new MyApp.MyGeneralListener());
		}

		setContentView(R.layout.activity_baidu_map);
		// initMap needs the view found by setContentView, and initLoacte needs _mapView from
		// initMap, so this order must be kept; createPaopao replaces the popup that initMap
		// already built.
		initView();
		initMap();
		initData();
		initLoacte();
		createPaopao();

	}
	// 初始化控件
	private void initView() {
		location_now = (ImageView) findViewById(R.id.location_now);
		// Set so that a location fix arriving before any click still takes the "move and stop"
		// branch in MyLocationListenner.
		isRequest = true;
		location_now.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Uses the latest fix held in locData, in degrees times 1e6 (30.5 becomes
				// 30500000); locData is created in initLoacte during onCreate, before a click can
				// arrive.
				_mapController.animateTo(new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));
				isRequest = false;
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(false);
				// Stopping the client ends further fixes, so the map no longer follows the device
				// after this click.
				_locClient.stop();
			}
		});
	}

	public void initData() {
		UIHelper.setTitle(
				this.getResources().getString(R.string.view_by_map), this);
	}

	private void initMap() {
		_mapView = (MapView) findViewById(R.id.bmapView);
		_mapController = _mapView.getController();
		_mapController.enableClick(true);
		_mapController.setZoom(14);
		createPaopao();
		GeoPoint p ;
		// Missing extras, a null string or an unparsable number all throw, and any of them drops
		// to the fixed fallback centre below.
		try{
			String start_lat=this.getIntent().getExtras().getString("start_lat");
			String start_lng=this.getIntent().getExtras().getString("start_lng");
			p = new GeoPoint((int) (Float.parseFloat(start_lat) * 1E6),(int) (Float.parseFloat(start_lng) * 1E6));
		}catch(Exception e){
			p = new GeoPoint(28018640, 120676100);
		}
		_mapController.setCenter(p);
		// mkMapViewListener is a field initializer, so it already exists when onCreate reaches
		// this line.
		_mapView.regMapViewListener(app.bMapManager, mkMapViewListener);
		
	}
	/**
	 * Inflates the popup layout and builds a PopupOverlay on _mapView; every call replaces
	 * viewCache, popupText and pop, and the click listener ignores the index.
	 */
	public void createPaopao() {
		viewCache = LayoutInflater.from(this).inflate(
				R.layout.baidu_map_top, null);
		popupText = (TextView) viewCache.findViewById(R.id.popupText);
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
			}
		};
		pop = new PopupOverlay(_mapView, popListener);
	}
	
	/**
	 * Runs nothing off the main thread: doInBackground only hands its first argument back, and
	 * onPostExecute redraws the start/end marker overlay.
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, String> {
		private List<ObjRunner> list;
		@Override
		protected void onPreExecute() {
			is_loding = true;
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				// Clears the items from the overlay built by an earlier run before a new one is
				// added.
				if (_overlay != null) {
					_overlay.removeAll();
				}
				_overlay = new MyOverlay(getResources().getDrawable(
						R.drawable.map_bengin), _mapView);
				_mapView.getOverlays().add(_overlay);
				_mapView.refresh();
				is_loding = false;
			}catch(Exception e){
				is_loding = false;
			}
		}

		@Override
		protected String doInBackground(String... arg) {
			return arg[0];
		}
	}

	/**
	 * Reads both endpoints from the intent extras, converts degrees to microdegrees (Double value
	 * times 1E6), and adds the start item first and the end item second, so they hold indexes 0
	 * and 1.
	 */
	public class MyOverlay extends ItemizedOverlay<OverlayItem> {
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
			Intent intent = ViewMapActivity.this.getIntent();
			GeoPoint p = new GeoPoint((int) (Double.parseDouble(intent.getExtras().getString("start_lat")) * 1E6),(int) (Double.parseDouble(intent.getExtras().getString("start_lng")) * 1E6));
			OverlayItem item = new OverlayItem(p, "start", "");
			item.setMarker(getResources().getDrawable(R.drawable.map_bengin));
			
			GeoPoint p2 = new GeoPoint((int) (Double.parseDouble(intent.getExtras().getString("end_lat")) * 1E6),(int) (Double.parseDouble(intent.getExtras().getString("end_lng")) * 1E6));
			OverlayItem item2 = new OverlayItem(p2, "end", "");
			item2.setMarker(getResources().getDrawable(R.drawable.map_end));
			addItem(item);
			addItem(item2);
		}
	}
	
	// 百度地图定位
	public class locationOverlay extends MyLocationOverlay {
		public locationOverlay(MapView mapView) {
			super(mapView);
		}
		protected boolean dispatchTap() {
			return true;
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, so locData keeps its previous values.
			if (location == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			strGps=locData.longitude+ "," + locData.latitude;
			// Every accepted fix starts a redraw task, whatever the is_loding flag says.
			MyAsyncTask run = new MyAsyncTask();
			run.execute(new String[] { strGps });
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			myLocationOverlay.setData(locData);
			_mapView.refresh();
			
			// isFirstLoc is true on the first fix, so the first fix always takes this branch: it
			// animates to the start point from the extras, ignoring parse failures, and stops the
			// client. Later fixes only arrive if the client is started again.
			if(isRequest || isFirstLoc){
				try{
					_mapController.animateTo(new GeoPoint(
							(int) (Double.valueOf(getIntent().getExtras().getString("start_lat")) * 1e6),
							(int) (Double.valueOf(getIntent().getExtras().getString("start_lng")) * 1e6)));
				}catch(Exception e){
				}
				isRequest = false;
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(false);
				_locClient.stop();
			}
			isFirstLoc = false;
	}
		
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	MKMapViewListener mkMapViewListener = new MKMapViewListener() {
		@Override
		public void onMapMoveFinish() {
			// Converts the microdegree centre to degrees, longitude first; 116400000 / 1E6 gives
			// 116.4.
			strGps = _mapView.getMapCenter().getLongitudeE6() / 1E6 + ","
					+ _mapView.getMapCenter().getLatitudeE6() / 1E6;
			
			// Skips the redraw while an earlier task has not finished. The "" argument is returned
			// by doInBackground and never read.
			if (!is_loding) {
				MyAsyncTask run = new MyAsyncTask();
				run.execute(new String[] { "" });
			}
		}
		
		@Override
		public void onMapLoadFinish() {
			strGps = _mapView.getMapCenter().getLongitudeE6() / 1E6 + ","
					+ _mapView.getMapCenter().getLatitudeE6() / 1E6;
			System.out.println("   onMapLoadFinish=       " + strGps);
		}

		@Override
		public void onMapAnimationFinish() {
			strGps = _mapView.getMapCenter().getLongitudeE6() / 1E6 + ","
					+ _mapView.getMapCenter().getLatitudeE6() / 1E6;
			System.out.println("   onMapAnimationFinish=       " + strGps);
		}

		@Override
		public void onGetCurrentMap(Bitmap arg0) {
			strGps = _mapView.getMapCenter().getLongitudeE6() / 1E6 + ","
					+ _mapView.getMapCenter().getLatitudeE6() / 1E6;
			System.out.println("   onGetCurrentMap=       " + strGps);
		}

		@Override
		public void onClickMapPoi(MapPoi arg0) {
			strGps = _mapView.getMapCenter().getLongitudeE6() / 1E6 + ","
					+ _mapView.getMapCenter().getLatitudeE6() / 1E6;
			System.out.println("   onClickMapPoi=       " + strGps);
		}

	};

	public void initLoacte() {
		_locClient = new LocationClient(getApplicationContext());
		// locData must exist before start() can deliver fixes and before it is handed to the
		// overlay, because the listener writes into this same object.
		locData = new LocationData();
		_locClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll asks for latitude/longitude in Baidu's own coordinate system, the same kind of
		// values the map's GeoPoints hold.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 5000 ms, until the first fix stops the client.
		option.setScanSpan(5000);
		_locClient.setLocOption(option);
		_locClient.start();

		myLocationOverlay = new locationOverlay(_mapView);
		myLocationOverlay.setData(locData);
		_mapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();

		_mapView.refresh();
	}

	/**
	 * Closes this screen; the View argument is not used.
	 */
	public void ToBack(View v){
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Unregisters and stops the location client before the map view is destroyed, so no fix
		// reaches a destroyed map.
		if (_locClient != null) {
			_locClient.unRegisterLocationListener(myListener);
			_locClient.stop();
		}
		if (_mapView != null) {
			_mapView.destroy();
		}
		super.onDestroy();
	}
	/**
	 * Set true in initView and cleared after a click or a fix; a fix while it is true recentres
	 * the map and stops the client.
	 */
	boolean isRequest = false;
	boolean isFirstLoc = true;// 是否首次定位
	private int _lastId=0;
	private ImageView location_now;
}
