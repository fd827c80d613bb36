/*
 * Shows a map for picking a start point and an end point, and returns them to the calling
 * activity. onCreate makes sure the shared BMapManager exists, builds the map and a marker overlay
 * in initMap, creates two MKSearch objects in initSearch, then searchButtonProcess runs a city POI
 * search for each endpoint given in the intent extras. Each search's listener adds its own marker
 * (start or end icon) to the shared overlay and keeps a reference to it in startItem or endItem.
 * If the isDrag extra is set, OnDragToutchListener lets the user drag markers. On the back key,
 * onKeyDown reverse-geocodes both markers and returns their addresses and coordinates as result
 * extras.
 */
package com.fenvobex.ipaotui.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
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
import com.baidu.platform.comapi.map.Projection;
import com.fenvobex.ipaotui.common.CommonMethod;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.ui.UIHelper;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MapBaiduActivity extends Activity  {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
	 * destroying an older instance cannot clear a newer one.
	 */
	public static MapBaiduActivity instant = null;
	private MKSearch mSearch1 = null;

	private MKSearch mSearch2 = null;

	private MKPoiInfo MKPoiInfo_start = new MKPoiInfo();
	private MKPoiInfo MKPoiInfo_end = new MKPoiInfo();
	private MyOverlay _overlay = null;



	/**
	 * True only between an ACTION_DOWN that hit a marker and the end of that gesture; MOVE and UP
	 * events move a marker only while it is set.
	 */
	private boolean dragItem = false;

	/**
	 * Marker picked by the last touch-down that hit one; it stays set after the gesture, so the
	 * next hit redraws it before switching.
	 */
	private OverlayItem currentItem;
	/**
	 * References into _overlay's item list, so a drag that moves the marker also changes what
	 * onKeyDown reports.
	 */
	private OverlayItem startItem = null, endItem = null;
	/**
	 * Screen position of the touch-down; drag distance is measured from it and it is not updated
	 * during moves.
	 */
	private float hitX, hitY;

	/**
	 * Single popup shared by both overlay classes; createPaopao builds it and viewCache/popupText
	 * supply its content.
	 */
	private PopupOverlay pop = null;
	private TextView popupText = null;
	private View viewCache = null;
	MapView _mapView = null;
	private MapController _mapController = null;


	private String s_city = "", s_searchKey = "";
	private String e_city = "", e_searchKey = "";
	double elati, elong, slong;
	private double slati;
	public String _GPSintent, _userID;
	/**
	 * 起点，终点
	 */
	private String start = "", end = "";

	private AutoCompleteTextView keyWorldsView = null;
	private ArrayAdapter<String> sugAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		instant = this;
		MyApp app = (MyApp) this.getApplication();
		// The manager lives on the application object so it can be shared across activities; it is
		// created before setContentView inflates the layout holding the MapView.
		if (app.bMapManager == null) {
			app.bMapManager = new BMapManager(getApplicationContext());
			app.bMapManager.init(new MyApp.MyGeneralListener());

		}
		setContentView(R.layout.activity_baidu_map);


		UIHelper.setTitle("地图", this);
		// Order matters: initMap creates _overlay, which the search listeners write into, and
		// initSearch creates mSearch1/mSearch2, which searchButtonProcess calls.
		initMap();
		initSearch(app.bMapManager);
		searchButtonProcess();
	}

	/**
	 * Returns RESULT_OK with no extras, unlike the back-key path in onKeyDown, which attaches the
	 * marker data.
	 */
	public void ToBack(View view)
	{
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	public void searchButtonProcess() {

		s_city = getIntent().getStringExtra("s_city");
		s_searchKey = getIntent().getStringExtra("s_searchKey");
		e_city = getIntent().getStringExtra("e_city");
		e_searchKey = getIntent().getStringExtra("e_searchKey");
		System.out.println("  s_city =   " + s_city + " e_city =    " + e_city
				+ " s_searchKey =   " + s_searchKey + "   e_searchKey =   "
				+ e_searchKey);

		// A search runs only when both its city and keyword are non-null and non-empty, so either
		// endpoint, or neither, may be searched.
		if (s_city != null && !s_city.equals("") && s_searchKey != null
				&& !s_searchKey.equals("")) {
			mSearch1.poiSearchInCity(s_city, s_searchKey);// 出发地
		}

		if (e_city != null && !e_city.equals("") && e_searchKey != null
				&& !e_searchKey.equals("")) {
			mSearch2.poiSearchInCity(e_city, e_searchKey);// 目的地
		}

	}

	public void initSearch(BMapManager bMapMan) {
		mSearch1 = new MKSearch();
		/*
		 * 参数： 1、BMapManager 2、监听类 实现 MKSearchListener 接口处理返回的消息
		 */
		mSearch1.init(bMapMan, new MKSearchListener() {

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// Results arrive through the listener, not as a return value; a non-zero error or
				// null result shows a toast and adds no marker.
				System.out.println("error ===    " + error);
				if (error != 0 || res == null) {
					Toast.makeText(MapBaiduActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
					return;
				}

				/**
				 * 当前页的poi数大于0，则采用此种策略
				 */
				if (res.getCurrentNumPois() > 0) {
					// The first POI on the page that has a coordinate becomes the start marker,
					// and the map centers on it.
					MKPoiInfo_start = CommonMethod.firstPoiWithPoint(res);
					// A POI without a coordinate cannot become a marker, so the result is treated
					// as not found.
					if (MKPoiInfo_start.pt == null) {
						Toast.makeText(MapBaiduActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
						return;
					}
					_overlay.addItem(MKPoiInfo_start,
							getResources().getDrawable(R.drawable.map_bengin));
					// addItem appends, so the last element is the marker just added; startItem
					// keeps that reference for dragging and for onKeyDown.
					startItem = _overlay.getAllItem().get(_overlay.getAllItem().size() - 1);
					_mapView.refresh();
					for (MKPoiInfo p : res.getAllPoi()) {
						if (p.pt != null) {
							_mapView.getController().animateTo(p.pt);
							break;
						}

					}
				} else if (res.getCityListNum() > 0) {
					// With no POIs on the page, the result may list cities that have matches; for
					// cities A and B the toast reads "在A,B,找到结果".
					String strInfo = "在";
					for (int i = 0; i < res.getCityListNum(); i++) {
						strInfo += res.getCityListInfo(i).city;
						strInfo += ",";
					}
					strInfo += "找到结果";
					Toast.makeText(MapBaiduActivity.this, strInfo,
							Toast.LENGTH_LONG).show();
				}
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
				if (iError != 0) {
					Toast.makeText(MapBaiduActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
							.show();
				}
			}


			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
			}

			public void onGetAddrResult(MKAddrInfo res, int error) {
			}
		});

		mSearch2 = new MKSearch();
		// Mirrors mSearch1's listener, but uses the end icon, fills MKPoiInfo_end and endItem, and
		// also toasts on a successful detail search.
		mSearch2.init(bMapMan, new MKSearchListener() {

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				System.out.println("error ===    " + error);
				if (error != 0 || res == null) {
					Toast.makeText(MapBaiduActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
					return;
				}

				/**
				 * 当前页的poi数大于0，则采用此种策略
				 */
				if (res.getCurrentNumPois() > 0) {
					MKPoiInfo_end = CommonMethod.firstPoiWithPoint(res);
					if (MKPoiInfo_end.pt == null) {
						Toast.makeText(MapBaiduActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
						return;
					}

					_overlay.addItem(MKPoiInfo_end,
							getResources().getDrawable(R.drawable.map_end));
					// Same as startItem: the just-appended item becomes the draggable end marker
					// read by onKeyDown.
					endItem = _overlay.getAllItem().get(_overlay.getAllItem().size() - 1);
					_mapView.refresh();
					boolean _flag = true;
					for (MKPoiInfo p : res.getAllPoi()) {
						if (p.pt != null && _flag == true) {
							_mapView.getController().animateTo(p.pt);
							break;
						}

					}
					for (MKPoiInfo p : res.getAllPoi()) {
						if (p.pt != null && _flag == true) {
							break;
						}

					}
				} else if (res.getCityListNum() > 0) {
					String strInfo = "在";
					for (int i = 0; i < res.getCityListNum(); i++) {
						strInfo += res.getCityListInfo(i).city;
						strInfo += ",";
					}
					strInfo += "找到结果";
					Toast.makeText(MapBaiduActivity.this, strInfo,
							Toast.LENGTH_LONG).show();
				}
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
				if (iError != 0) {
					Toast.makeText(MapBaiduActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(MapBaiduActivity.this, "成功，查看详情页面",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
			}

			public void onGetAddrResult(MKAddrInfo res, int error) {
			}
		});
	}

	public void initMap() {
		_mapView = (MapView) findViewById(R.id.bmapView);
		_mapController = _mapView.getController();


		_mapController.enableClick(true);
		_mapController.setZoom(13);
		createPaopao();

		// Fallback center used when the GPS extra is missing or cannot be parsed.
		double cLat=28.01864;// 默认中心点纬度
		double cLon=120.6761;
		GeoPoint	p;
		try {
			String strgps = getIntent().getStringExtra("GPS");
			// The GPS extra is read as "longitude,latitude" and scaled to integer microdegrees;
			// for "120.5,28.0" this gives latitudeE6 28000000 and longitudeE6 120500000. A null
			// extra, a missing comma or a bad number throws and falls into the catch.
			p = new GeoPoint((int) (Float.parseFloat(strgps.split(",")[1]) * 1E6), (int)(Float.parseFloat(strgps.split(",")[0])*1E6));
		} catch (Exception e) {
			p = new GeoPoint((int) (cLat * 1E6), (int) (cLon * 1E6));
		}
		_mapController.setCenter(p);

		// The start icon is the overlay's default marker; each added item sets its own marker in
		// MyOverlay.addItem.
		_overlay = new MyOverlay(getResources().getDrawable(R.drawable.map_bengin), _mapView);

		_mapView.getOverlays().add(_overlay);

		// Without this extra the markers can be tapped but not dragged.
		boolean isDrag = getIntent().getBooleanExtra("isDrag",false);
		// Drag
		if (isDrag)
			_mapView.setOnTouchListener(new OnDragToutchListener());

	}

	/**
	 * Reverse-geocodes the overlay item at index: E6 coordinates are divided by 1e6 (28018640
	 * becomes 28.01864), one result is requested, and its first address line is returned. Returns
	 * "" when there is no result or an IOException occurs.
	 */
	String getAddress(int index) {
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		List<Address> addressList = null;
		try {
			addressList = geocoder.getFromLocation(
					_overlay.getItem(index).getPoint().getLatitudeE6() / 1e6,
					_overlay.getItem(index).getPoint().getLongitudeE6() / 1e6,
					1);

			if (addressList.size() > 0) {
				Address address = addressList.get(0);
				System.out.println("address   "+address.getAddressLine(0));
				return address.getAddressLine(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Removes every marker and hides the popup; the map needs refresh to redraw.
	 */
	public void clearOverlay() {

		if (_overlay != null)
			_overlay.removeAll();
		if (pop != null)
			pop.hidePop();
		_mapView.refresh();
	}

	/**
	 * Inflates the popup view once; the onTap handlers reuse it and only change its text. Needs
	 * _mapView set first, since the PopupOverlay is bound to it.
	 */
	public void createPaopao() {
		viewCache = LayoutInflater.from(this).inflate(R.layout.baidu_map_top,
				null);
		popupText = (TextView) viewCache.findViewById(R.id.popupText);
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
			}
		};
		pop = new PopupOverlay(_mapView, popListener);
	}

	/**
	 * The map view is told about pause and resume alongside the activity lifecycle.
	 */
	protected void onPause() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		_mapView.onPause();
		super.onPause();
	}

	protected void onResume() {
		_mapView.onResume();
		super.onResume();
	}

	protected void onDestroy() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);

		_mapView.destroy();
		// Both searches are released here, after the map view.
		mSearch1.destory();
		mSearch2.destory();
		if (instant == this)
			instant = null;

		super.onDestroy();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		_mapView.onSaveInstanceState(outState);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		_mapView.onRestoreInstanceState(savedInstanceState);
	}

	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	 return true;
	 }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's ACTION_DOWN is handled; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			// The back key returns the marker positions as extras. The start marker and the end
			// marker are reported when present, with the address from getAddress and the
			// coordinates divided by 1E6 back to degrees.
			if (startItem != null) {
				System.out.println(" slati   "
						+ startItem.getPoint()
								.getLatitudeE6()
						/ 1E6
						+ "   slong   "
						+ startItem.getPoint()
								.getLongitudeE6() / 1E6);
				// getAddress takes an index, so the marker's current position in the overlay list
				// is looked up with indexOf.
				intent.putExtra("start", getAddress(_overlay.getAllItem().indexOf(startItem)));
				intent.putExtra("slati", startItem.getPoint()
						.getLatitudeE6() / 1E6);
				intent.putExtra("slong", startItem.getPoint()
						.getLongitudeE6() / 1E6);
			}
			if (endItem != null) {
				System.out.println("  ToBack =   "
						+ getAddress(_overlay.getAllItem().indexOf(endItem))
						+ " elati   "
						+ endItem.getPoint().getLatitudeE6()
						/ 1E6
						+ "   elong   "
						+ endItem.getPoint().getLongitudeE6()
						/ 1E6);
				intent.putExtra("end", getAddress(_overlay.getAllItem().indexOf(endItem)));
				intent.putExtra("elati", endItem.getPoint()
						.getLatitudeE6() / 1E6);
				intent.putExtra("elong", endItem.getPoint().getLongitudeE6() / 1E6);
			}
			setResult(RESULT_OK, intent);
			finish();
			// Returning true consumes the key, so the default back handling does not run after
			// finish.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 继承自ItemizedOverlay，用于管理标注
	 *
	 */

	public class MyOverlay extends ItemizedOverlay<OverlayItem> {

		public MyOverlay(Drawable mark, MapView mapView) {

			super(mark, mapView);

		}
		/**
		 * Builds an item from the POI's point and name and gives it its own marker, which
		 * overrides the overlay default.
		 */
		public void addItem(MKPoiInfo _Item, Drawable _mark) {
			GeoPoint p = _Item.pt;
			OverlayItem item = new OverlayItem(p, _Item.name, "");
			item.setMarker(_mark);
			addItem(item);
		}

		/**
		 * Tapping a marker shows its title in the shared popup at the marker, offset by 20, and
		 * pans the map to it.
		 */
		public boolean onTap(int i) {
			popupText.setText(getItem(i).getTitle());
			pop.showPopup(viewCache, getItem(i).getPoint(), 20);
			_mapController.animateTo(getItem(i).getPoint());
			return true;
		}

		/**
		 * A tap off any marker hides the popup; returning false leaves the tap unconsumed.
		 */
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			if (pop != null) {
				pop.hidePop();
			}
			return false;
		}

		/**
		 * Returns the first item, in list order, whose start-icon or end-icon bounds contain
		 * screen point (x, y), or null when none does; OnDragToutchListener uses it on touch-down.
		 */
		public OverlayItem hitOnOverlay(int x, int y) {
			Iterator<OverlayItem> it = getAllItem().iterator();
			OverlayItem item = null;
			while(it.hasNext()){
				item = it.next();
				if(hitTest(item, getResources().getDrawable(R.drawable.map_bengin), x, y) ){
					return item;
				} else if(hitTest(item, getResources().getDrawable(R.drawable.map_end), x, y)){
					return item;
				}
			}
			return null;
		}
	}

	/**
	 * Same tap and popup handling as MyOverlay, but items are built from a bare point and title
	 * rather than a POI.
	 */
	public class MyGeoCoderOverlay extends ItemizedOverlay<OverlayItem> {

		public MyGeoCoderOverlay(Drawable mark, MapView mapView) {

			super(mark, mapView);

		}

		public void addItem(GeoPoint p, String title, Drawable _mark) {
			OverlayItem item = new OverlayItem(p, title, "");
			item.setMarker(_mark);
			addItem(item);
		}

		public boolean onTap(int i) {
			popupText.setText(getItem(i).getTitle());
			pop.showPopup(viewCache, getItem(i).getPoint(), 20);
			_mapController.animateTo(getItem(i).getPoint());
			return true;
		}

		public boolean onTap(GeoPoint pt, MapView mMapView) {
			if (pop != null) {
				pop.hidePop();
			}
			return false;
		}

		public OverlayItem hitOnOverlay(int x, int y) {
			Iterator<OverlayItem> it = getAllItem().iterator();
			OverlayItem item = null;
			while(it.hasNext()){
				item = it.next();
				if(hitTest(item, getResources().getDrawable(R.drawable.map_bengin), x, y) ){
					return item;
				} else if(hitTest(item, getResources().getDrawable(R.drawable.map_bengin), x, y)){
					return item;
				}
			}
			return null;
		}
	}
	/**
	 * 可拖动
	 *
	 */
	class OnDragToutchListener implements View.OnTouchListener {
		/**
		 * Returning true consumes the event, so the view's own touch handling is skipped; this
		 * happens only for drag moves and for the final move on release.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean ret = false ;
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					OverlayItem hit = _overlay.hitOnOverlay((int)event.getX(),(int)event.getY());
					// The previous and new selections are both redrawn before currentItem is
					// reassigned.
					if(hit!=null){
						/*重绘上个点，还原原点击标注*/
						if(currentItem!=null)
							_overlay.updateItem(currentItem);

						/*重绘被选中状态的标注*/
						_overlay.updateItem(hit);
						_mapView.refresh();

						currentItem = hit;
						dragItem=true;
						hitX = event.getX();
						hitY=event.getY();
					}else{
						dragItem = false;
					}
					break;

				case MotionEvent.ACTION_MOVE:
					if(dragItem) {
						if (pop != null) {
							pop.hidePop();
						}
						float newHitX = event.getX();
						float newHitY = event.getY();
						// Moves under 10 pixels of Manhattan distance from the touch-down are
						// ignored; a move of 6 in x and 5 in y (11) relocates the marker, while 4
						// and 4 (8) does not.
						if ((Math.abs(newHitX - hitX) + Math.abs(newHitY - hitY)) > 10f) {
							// The finger's screen position is converted to a map coordinate and
							// becomes the marker's new point.
							Projection p = _mapView.getProjection();
							currentItem.setGeoPoint(p.fromPixels(
									(int) event.getX(),
									(int) event.getY()
							));
							_overlay.updateItem(currentItem);
							_mapView.refresh();
						}
						// Set even below the threshold, so once a marker is grabbed every move is
						// consumed.
						ret = true;
					}
					break;

				case MotionEvent.ACTION_UP:
					if (dragItem){
						float newHitX = event.getX();
						float newHitY = event.getY();
						// On release the marker snaps to the finger once more, but the event is
						// consumed only if the threshold was passed.
						if((Math.abs(newHitX-hitX)+Math.abs(newHitY-hitY)) > 10f){
							Projection p = _mapView.getProjection();
							currentItem.setGeoPoint(p.fromPixels(
									(int)event.getX(),
									(int)event.getY()));
							_overlay.updateItem(currentItem);
							_mapView.refresh();
							ret =  true;
						}
					}
			}
			return ret;
		}
	};
}
