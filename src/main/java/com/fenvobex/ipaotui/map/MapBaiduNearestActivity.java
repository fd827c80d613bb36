/*
 * Shows a Baidu map with the user's own position and markers for nearby runners fetched from the
 * server, and lets the user open a runner's details, chat or place an order. Location fixes and
 * finished map moves both write a "longitude,latitude" string into strGps and start a MyAsyncTask
 * that posts it. The task merges new runners into listObjRunners by user_id and rebuilds one
 * MyOverlay over that whole list. Tapping a marker fills the top panel, and tapping elsewhere on
 * the map hides it. The is_loding flag stops map moves from starting a fetch while one is running.
 */
package com.fenvobex.ipaotui.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.fenvobex.ipaotui.common.CommonMethod;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.ui.list.ListDataItemBase;
import com.fenvobex.ipaotui.common.PhoneHelper;
import com.fenvobex.ipaotui.home.TakeBuyActivity;
import com.fenvobex.ipaotui.home.TakeSongActivity;
import com.fenvobex.ipaotui.model.ObjRunner;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.my.LevelActivity;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.HuzAlertDialog;
import com.fenvobex.ipaotui.widget.RoundImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MapBaiduNearestActivity extends Activity {

	private MyApp app;
	private RoundImageView imgPhoto;
	private TextView txtName;
	private TextView txtSM;
	private TextView txtType;
	private Button imgPhone;
	private Button xiadan;
	private RelativeLayout rela_details;
	private RatingBar ratingBar;
	private ImageView location_now;
	private LinearLayout top;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature request is rejected.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		app = (MyApp) this.getApplication();
		// The shared map manager is created and initialised once per application, before the
		// layout holding the MapView is inflated.
		if (app.bMapManager == null) {
			app.bMapManager = new BMapManager(getApplicationContext());
			app.bMapManager.init(new MyApp.MyGeneralListener());

		}
		setContentView(R.layout.activity_baidu_map);
		// initMap needs the views, and initLoacte needs _mapView from initMap to attach the
		// location overlay.
		initView();
		initMap();
		initData();
		initLoacte();
		createPaopao();
	}

	/**
	 * Leaving the screen also stops location updates so the client does not keep scanning after
	 * finish.
	 */
	public void ToBack(View v) {
		finish();
		if (_locClient != null)
			_locClient.stop();
	}

	public void initData() {
		UIHelper.setTitle(
				getResources().getString(
						R.string.fjpt), this);
	}

	private void initView() {
		top = (LinearLayout) findViewById(R.id.top);
		imgPhoto = (RoundImageView) findViewById(R.id.imgPhoto);
		txtName = (TextView) findViewById(R.id.txtName);
		txtSM = (TextView) findViewById(R.id.txtSM);
		txtType = (TextView) findViewById(R.id.txtType);
		imgPhone = (Button) findViewById(R.id.imgPhone);
		xiadan = (Button) findViewById(R.id.xiadan);
		rela_details = (RelativeLayout) findViewById(R.id.rela_details);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		location_now = (ImageView) findViewById(R.id.location_now);
		// Recentres on the last fix stored in locData and stops the location client, so updates
		// end until btnLocateClick starts it again.
		location_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				_mapController.animateTo(new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));
				isRequest = false;
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(false);
				_locClient.stop();

			}
		});
	}

	public void initMap() {
		_mapView = (MapView) findViewById(R.id.bmapView);
		_mapController = _mapView.getController();
		_mapController.enableClick(true);
		_mapController.setZoom(17);
		createPaopao();
		GeoPoint p;
		try {
			// The extra is read as "longitude,latitude": index 1 becomes the latitude and index 0
			// the longitude, each scaled by 1E6 to GeoPoint's integer micro-degrees.
			String strgps = getIntent().getStringExtra("GPS");
			p = new GeoPoint(
					(int) (Float.parseFloat(strgps.split(",")[1]) * 1E6),
					(int) (Float.parseFloat(strgps.split(",")[0]) * 1E6));

		} catch (Exception e) {
			// Used when the extra is missing or unparsable, since a null string or a bad split
			// throws into this catch.
			p = new GeoPoint(28018640, 120676100);
		}
		_mapController.setCenter(p);
		// Registers mkMapViewListener, so each finished pan reloads runners for the new map
		// centre.
		_mapView.regMapViewListener(app.bMapManager, mkMapViewListener);
	}

	public void initLoacte() {
		_locClient = new LocationClient(getApplicationContext());
		locData = new LocationData();
		_locClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 5000 ms, but the listener stops the client after the first fix or
		// any requested fix.
		option.setScanSpan(5000);
		_locClient.setLocOption(option);
		_locClient.start();
		// 定位图层初始化
		myLocationOverlay = new locationOverlay(_mapView);
		// 设置定位数据
		myLocationOverlay.setData(locData);
		// 添加定位图层
		_mapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		// 修改定位数据后刷新图层生效
		_mapView.refresh();
	}

	/**
	 * Holds the current runner overlay, which onPostExecute replaces after each fetch.
	 */
	private MyOverlay _overlay = null;

	public void clearOverlay() {
		if (_overlay != null) {
			_overlay.removeAll();
			// The overlay's _list is the activity's listObjRunners itself, so this also empties
			// the accumulated runner list.
			_overlay._list.clear();
		}
		_mapView.refresh();
	}

	public class locationOverlay extends MyLocationOverlay {

		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		/**
		 * Returning true consumes taps on the own-location marker.
		 */
		@Override
		protected boolean dispatchTap() {
			return true;
		}
	}

	/**
	 * Setting isRequest makes the next fix recentre the map and then stop the client again.
	 */
	public void btnLocateClick(View view) {
		if (_locClient == null)
			initLoacte();
		isRequest = true;
		_locClient.requestLocation();
		_locClient.start();
		_GPSintent = null;
		_mapController.setZoom(12);
		Toast.makeText(this, "正在定位……", Toast.LENGTH_SHORT).show();
	}

	private View viewCache = null;
	private PopupOverlay pop = null;// 弹出泡泡图层
	private TextView popupText = null;// 泡泡view

	MapView _mapView = null;
	private MapController _mapController = null;
	MKMapViewListener mMapListener = null;
	// 定位相关
	LocationClient _locClient;
	LocationData locData = null;
	public BDLocationListener myListener = new MyLocationListenner();
	locationOverlay myLocationOverlay = null;
	/**
	 * Set by btnLocateClick and cleared after one recentre in the location listener.
	 */
	boolean isRequest = false;
	boolean isFirstLoc = true;// 是否首次定位
	public String _userID;
	public String _GPSintent;
	private int _lastId = 0;
	/**
	 * Centre sent to the server as "longitude,latitude", overwritten by every location fix and map
	 * callback.
	 */
	private String strGps = "";
	/**
	 * True from a task's onPreExecute until its onPostExecute or a failure in getData.
	 */
	private Boolean is_loding = false;
	/**
	 * Every runner received so far, with at most one entry per user_id from merging, shared by
	 * reference with the current MyOverlay.
	 */
	private List<ObjRunner> listObjRunners = new ArrayList<ObjRunner>();

	/**
	 * Called from initMap and again from onCreate, and each call replaces viewCache, popupText and
	 * pop with new objects.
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

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			if (location != null) {
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				// Longitude comes first, the same order onMapMoveFinish uses, because getData
				// posts this string unchanged.
				strGps = locData.longitude + "," + locData.latitude;
				// This start does not check is_loding, so a fetch can begin while another is still
				// running.
				MyAsyncTask task = new MyAsyncTask();
				task.execute("");
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				myLocationOverlay.setData(locData);
				_mapView.refresh();
				// Only the first fix or one asked for by btnLocateClick moves the map, so later
				// fixes only update the marker.
				if (isRequest || isFirstLoc) {
					_mapController.animateTo(new GeoPoint(
							(int) (locData.latitude * 1e6),
							(int) (locData.longitude * 1e6)));
					isRequest = false;
					LocationClientOption option = new LocationClientOption();
					option.setOpenGps(false);
					_locClient.stop();
				}
				isFirstLoc = false;
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	/**
	 * 自定义覆盖物
	 */
	public class MyOverlay extends ItemizedOverlay<OverlayItem> {
		public List<ObjRunner> _list = new ArrayList<ObjRunner>();

		/**
		 * Builds one marker per runner in the given list, and a gps_lat or gps_lng value that does
		 * not parse as a double throws out of the constructor.
		 */
		public MyOverlay(Drawable defaultMarker, MapView mapView,
				List<ObjRunner> list) {
			super(defaultMarker, mapView);
			this._list = list;
			for (int i = 0; i < list.size(); i++) {
				// Degrees are scaled by 1E6 and truncated: a gps_lat of "28.5" becomes 28500000.
				GeoPoint pt = new GeoPoint(
						(int) (Double.parseDouble(list.get(i).gps_lat) * 1E6),
						(int) (Double.parseDouble(list.get(i).gps_lng) * 1E6));
				OverlayItem overlayitem = new OverlayItem(pt, list.get(i).nick,
						"");
				// identity_state "3" selects the zheng marker, and any other value or null selects
				// no_zheng, the same test that picks the yrz or wrz label in onTap.
				if (list.get(i).identity_state != null
						&& list.get(i).identity_state.equals("3"))
					overlayitem.setMarker(getResources().getDrawable(
							R.drawable.zheng));
				else
					overlayitem.setMarker(getResources().getDrawable(
							R.drawable.no_zheng));
				addItem(overlayitem);
			}
		}

		@Override
		public boolean onTap(final int index) {
			top.setVisibility(View.VISIBLE);
			txtType.setText(_list.get(index).cache_order_get + "单");
			imgPhoto.setTag(_list.get(index).head_pic);
			_list.get(index).setPhoto(imgPhoto,
							MapBaiduNearestActivity.this,
							_list.get(index).head_pic);
			// The xiadan dialog reads the runner back from this tag when it starts an order
			// screen.
			rela_details.setTag(_list.get(index));
			rela_details.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(MapBaiduNearestActivity.this,
							LevelActivity.class)
							.putExtra("release_id", _list.get(index).user_id));
				}
			});
			txtName.setText(_list.get(index).nick);
			if (_list.get(index).identity_state != null) {
				txtSM.setText(_list.get(index).identity_state.equals("3") ? getResources()
						.getString(R.string.yrz) : getResources().getString(
						R.string.wrz));
			} else {
				txtSM.setText(getResources().getString(R.string.wrz));
			}
			imgPhone.setTag(_list.get(index));
			imgPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (PhoneHelper.isNetworkAvailable(MapBaiduNearestActivity.this))
						CommonMethod.ChatIng(_list.get(index),
								MapBaiduNearestActivity.this);
					else
						UIHelper.showToast(MapBaiduNearestActivity.this, "请连接网络后再聊天！");
				}
			});
			xiadan.setTag(_list.get(index));
			xiadan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					HuzAlertDialog.Builder builder = new HuzAlertDialog.Builder(
							MapBaiduNearestActivity.this);
					// The chosen entry's text picks TakeBuyActivity or TakeSongActivity, each
					// given the runner from rela_details, and any other entry does nothing.
					builder.setSingleChoiceItems(R.array.act, 0,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String actStr = getResources()
											.getStringArray(R.array.act)[which];
									if (actStr.equals("代我买")) {
										startActivity(new Intent(
												MapBaiduNearestActivity.this,
												TakeBuyActivity.class).putExtra(
												"ObjRunner",
												(ObjRunner) rela_details.getTag()));
									} else if (actStr.equals("代我送")) {
										startActivity(new Intent(
												MapBaiduNearestActivity.this,
												TakeSongActivity.class).putExtra(
												"ObjRunner",
												(ObjRunner) rela_details.getTag()));
									}

								}
							});
					Dialog dialog = builder.create();
					dialog.show();
				}
			});
			// Missing scores are written back onto the runner as "0" so the parsing below never
			// sees null.
			if (_list.get(index).cache_appraise_efficiency == null) {
				_list.get(index).cache_appraise_efficiency = "0";
			}
			if (_list.get(index).cache_appraise_service == null) {
				_list.get(index).cache_appraise_service = "0";
			}
			if (_list.get(index).cache_appraise_speed == null) {
				_list.get(index).cache_appraise_speed = "0";
			}

			// An empty string counts as 0, and any other non-numeric text throws
			// NumberFormatException out of onTap.
			int eff = _list.get(index).cache_appraise_efficiency.equals("") ? 0
					: Integer
							.parseInt(_list.get(index).cache_appraise_efficiency);
			int ser = _list.get(index).cache_appraise_service.equals("") ? 0
					: Integer.parseInt(_list.get(index).cache_appraise_service);
			int spe = _list.get(index).cache_appraise_speed.equals("") ? 0
					: Integer.parseInt(_list.get(index).cache_appraise_speed);
			if (eff == 0 && ser == 0 && spe == 0) {
				ratingBar.setNumStars(0);
			} else {
				// The three scores are averaged with integer division: 5, 4 and 4 give 13 / 3 = 4
				// stars.
				ratingBar.setNumStars(Integer.parseInt(new DecimalFormat("0")
						.format((eff + ser + spe) / 3)));

			}
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			top.setVisibility(View.GONE);
			return false;
		}
	}

	@Override
	protected void onPause() {
		if (_locClient != null)
			_locClient.stop();
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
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
		if (_locClient != null)
			_locClient.stop();
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		_mapView.destroy();

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		_mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		_mapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Only onMapMoveFinish starts a fetch, and the other callbacks just refresh strGps and log it.
	 */
	MKMapViewListener mkMapViewListener = new MKMapViewListener() {
		@Override
		public void onMapMoveFinish() {
			// Converts the centre back from micro-degrees: a longitude of 120500000 becomes 120.5.
			strGps = _mapView.getMapCenter().getLongitudeE6() / 1E6 + ","
					+ _mapView.getMapCenter().getLatitudeE6() / 1E6;
			if (!is_loding) {
				MyAsyncTask task = new MyAsyncTask();
				task.execute("");
			}
		}

		/**
		 * 地图完成带动画的操作调用. 如：动画设置地图中心点.
		 */
		@Override
		public void onMapAnimationFinish() {
			strGps = _mapView.getMapCenter().getLongitudeE6() / 1E6 + ","
					+ _mapView.getMapCenter().getLatitudeE6() / 1E6;
			System.out.println("   onMapAnimationFinish=       " + strGps);
		}

		/**
		 * 地图加载完成回调函数
		 */
		@Override
		public void onMapLoadFinish() {

			strGps = _mapView.getMapCenter().getLongitudeE6() / 1E6 + ","
					+ _mapView.getMapCenter().getLatitudeE6() / 1E6;
			System.out.println("   onMapLoadFinish=       " + strGps);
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

	/**
	 * Runs one runner fetch: getData fills list off the UI thread, and onPostExecute merges it and
	 * redraws markers.
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, String> {
		private List<ObjRunner> list;
		private List<ObjRunner> known;

		@Override
		protected String doInBackground(String... arg) {
			String strData = null;
			try {
				// The argument is not used by getData, which posts strGps instead, and any failure
				// leaves strData null so onPostExecute skips the merge.
				strData = getData(arg[0]);
			} catch (Exception e) {
				is_loding = false;
			}
			return strData;
		}

		@Override
		protected void onPreExecute() {
			is_loding = true;
			// Copies listObjRunners on the UI thread so getData compares against a fixed snapshot
			// instead of the list onPostExecute changes.
			known = new ArrayList<ObjRunner>(listObjRunners);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A fetch started while another ran may bring runners that one added meanwhile, so
				// user_id is checked again here.
				if (result != null && list != null) {
					for (ObjRunner runner : list) {
						boolean added = false;
						for (ObjRunner r : listObjRunners) {
							if (r.user_id.equals(runner.user_id)) {
								added = true;
								break;
							}
						}
						if (!added)
							listObjRunners.add(runner);
					}
				}
				// The overlay is rebuilt over the whole listObjRunners, so markers from earlier
				// fetches stay.
				if (_overlay != null) {
					_overlay.removeAll();
				}
				_overlay = new MyOverlay(getResources().getDrawable(
						R.drawable.no_zheng), _mapView, listObjRunners);
				_mapView.getOverlays().add(_overlay);
				_mapView.refresh();
				is_loding = false;

			} catch (Exception e) {
				// A failure here, such as an unparsable coordinate in MyOverlay, still clears
				// is_loding so later map moves can fetch again.
				is_loding = false;
			}
		}

		/**
		 * Runs on the background thread and collects new runners in list, which onPostExecute
		 * appends to listObjRunners on the UI thread.
		 */
		private String getData(String GPS) throws Exception {
			ObjUser user = MyApp.getInstance().getUser_2();
			list = new ArrayList<ObjRunner>();
			List<ObjRunner> orderlist = new ArrayList<ObjRunner>();
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			// The session comes from MyApp's user, and last_id is sent from _lastId, which stays 0
			// in this class.
			param.add(new BasicNameValuePair("user_id", user.user_id));
			param.add(new BasicNameValuePair("user_token", user.user_token));
			param.add(new BasicNameValuePair("server_city", user.server_city));
			param.add(new BasicNameValuePair("last_id", _lastId + ""));
			param.add(new BasicNameValuePair("gps", strGps));
			ResultJSON objresult = HttpHelper.post(
					CommonString.ServerNoIdentityListUrl, param,
					MapBaiduNearestActivity.this);
			if (objresult != null) {
				// Any state other than "Success", or an empty "[]" list, leaves orderlist empty,
				// so nothing is added.
				if (objresult.State.equals("Success")) {
					JSONObject jsonobj = JSON.parseObject(objresult.data);
					String res = jsonobj.getString("list");
					if (!res.equals("[]")) {
						orderlist = JSON.parseArray(res, ObjRunner.class);
					}
				}

				ObjRunner model2 = new ObjRunner();
				// Removes every item whose user_id is in known: with known [A] and a reply of [A,
				// B, C], A is removed, the i-- revisits index 0 now holding B, and B and C remain.
				for (int i = 0; i < orderlist.size(); i++) {
					ListDataItemBase model = orderlist.get(i);
					if (known.size() != 0) {
						for (int j = 0; j < known.size(); j++) {
							if (known.get(j).user_id
									.equals(((ObjRunner) model).user_id)) {
								orderlist.remove(model);
								// stay on this index, the next item has moved into it
								i--;
								break;
							}
						}

					} else {
						model2 = (ObjRunner) model;
						list.add(model2);
					}
				}
				// With a non-empty snapshot the loop above only removes items, so the survivors
				// are copied into list here.
				if (known.size() > 0) {
					for (int i = 0; i < orderlist.size(); i++) {
						ListDataItemBase model = orderlist.get(i);
						model2 = (ObjRunner) model;
						list.add(model2);
					}
				}
			}
			System.out.println("  listObjRunners " + (known.size() + list.size()));
			// Returns "" on success so onPostExecute can tell it apart from the null of a failed
			// call.
			return "";
		}

	}

	/**
	 * Measures the view with UNSPECIFIED specs so it takes its own preferred size, lays it out at
	 * the origin and returns its freshly built drawing cache, and destroying the old cache first
	 * keeps a stale bitmap from being returned.
	 */
	public static Bitmap convertViewToBitmap(View view) {
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache(true);
	}

}
