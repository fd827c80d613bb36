/*
 * Lists places of one category within a chosen radius of the user's first location fix, and
 * returns the tapped place to the calling screen as an activity result. The map's location source
 * starts a single-shot location request, and the first successful fix stores the city and
 * coordinates and starts a paged keyword search bounded by a circle. Results are appended to the
 * recycler list, and the list's paging, pull-to-refresh and radius popup all reset or advance
 * currentPage and call doSearchQueryByKey again. Tapping a place reverse-geocodes it, fills an
 * Intent with district, address, converted coordinates and city, and finishes.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.FenLeiAdapter;
import com.fenvobex.ipaotui.adapter.MapShopAdapter;
import com.fenvobex.ipaotui.bean.GVBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.LatLngUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

//周边按分类地图查找
@ContentView(R.layout.ac_mapshoplist)
public class MapShopListAc extends BaseActivity implements LocationSource,
		AMapLocationListener {
	@ViewInject(R.id.iv_back)
	ImageView iv_back;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_title02)
	TextView tv_title02;
	/**
	 * Set once by init; the map's location layer calls back into activate and deactivate on this
	 * activity.
	 */
	private AMap aMap;
	String city, district_name, adddress, township, poi, type_name;
	double mylng, mylat;

	private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
	private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
	double lat, lng;
	private GeocodeSearch geocoderSearch;
	private MapView mapView;
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Tracks whether the radius popup is open, so that the title tap can toggle it and grid taps
	 * only change the radius while it is open.
	 */
	boolean isRadiusListShown = false;
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private PoiResult poiResult; // poi返回的结果
	LatLonPoint lp;
	private List<PoiItem> poiItems;// poi数据

	/**
	 * Becomes true after the first successful fix, so later fixes neither reposition nor
	 * re-search, and activate will not start a new client.
	 */
	boolean isFirst = false;
	/**
	 * Zero-based page number sent with each search: load-more increments it, while refresh and a
	 * radius change reset it to 0.
	 */
	private int currentPage = 0;
	@ViewInject(R.id.erlv)
	EasyRecyclerView erlv;
	MapShopAdapter adapter;
	@ViewInject(R.id.ll_erlv)
	LinearLayout ll_erlv;

	/**
	 * Search radius in km, multiplied by 1000 for the search bound. It is also the base of the
	 * popup options, since popWindow reads it while it is still 3.
	 */
	int fanwei = 3;// 单位km

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive onCreate with the saved state before getMap is used in init.
		mapView.onCreate(savedInstanceState);
		geocoderSearch = new GeocodeSearch(this);
		// The intent's type_name is both the title and the POI keyword, so a missing extra leaves
		// the search with a null keyword.
		type_name = this.getIntent().getStringExtra("type_name");
		tv_title.setText(type_name);
		tv_title02.setVisibility(View.VISIBLE);
		tv_title02.setText("范围:" + fanwei + "km");
		initErlv();
		init();

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both checks run in turn: if the list is showing, the screen finishes; if the map
				// is showing, it is swapped back to the list.
				if (ll_erlv.getVisibility() == View.VISIBLE) {
					ActivityUtil.FinishActivity(mActivity);
				}
				if (mapView.getVisibility() == View.VISIBLE) {
					mapView.setVisibility(View.GONE);
					ll_erlv.setVisibility(View.VISIBLE);
				}

			}
		});
		tv_title02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isRadiusListShown) {
					// A new adapter is built on each open so the grid reflects the checked flags
					// set by the last selection.
					fenLeiAdapter = new FenLeiAdapter(mActivity, listShaiSuan);
					gv_fen_lei.setAdapter(fenLeiAdapter);
					popupWindow.showAsDropDown(tv_title02);
					isRadiusListShown = true;
				} else {
					popupWindow.dismiss();
					isRadiusListShown = false;
				}

			}
		});
		// Must run after the listeners above, since it creates popupWindow and gv_fen_lei, which
		// those click handlers dereference.
		popWindow();
	}

	PopupWindow popupWindow;

	public void popWindow() {
		popupWindow = new PopupWindow(mActivity);
		final View view = LayoutInflater.from(mActivity).inflate(
				R.layout.user_gv_fenlei, null);

		popupWindow.setContentView(view);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.lc_popupwindow_bg));
		gv_fen_lei = (GridView) view.findViewById(R.id.gv_feng_ge);

		listShaiSuan = new ArrayList<GVBean>();
		// Builds nine options, the sum fanwei + i, evaluated before string concatenation: with
		// fanwei 3 the texts run "3" to "11".
		for (int i = 0; i < 9; i++) {
			GVBean gvBean = new GVBean();
			gvBean.setTxt(fanwei + i + "");
			listShaiSuan.add(gvBean);
		}
		pppWindowSetData();
	}

	public GridView gv_fen_lei;
	FenLeiAdapter fenLeiAdapter;
	List<GVBean> listShaiSuan;

	private void pppWindowSetData() {
		gv_fen_lei.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isRadiusListShown) {
					// Parses the option text back to km, so tapping the third cell (position 2)
					// sets fanwei to 5 and the search bound to 5000 m.
					fanwei = Integer.valueOf(listShaiSuan.get(position)
							.getTxt());
					tv_title02.setText("范围:" + fanwei + "km");
					for (int i = 0; i < listShaiSuan.size(); i++) {
						if (position == i) {
							listShaiSuan.get(i).setIschecked(true);
						} else {
							listShaiSuan.get(i).setIschecked(false);
						}
					}
				}
				// The list is always cleared and searched again from page 0, even when
				// isRadiusListShown was false and the radius did not change.
				fenLeiAdapter.notifyDataSetChanged();
				popupWindow.dismiss();
				isRadiusListShown = false;
				adapter.clear();
				currentPage = 0;
				doSearchQueryByKey();
			}
		});
	}

	@Override
	public void initView() {

	}

	private void init() {
		// Guarded so the map is configured once; the location source registered here triggers
		// activate, which starts locating.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setLocationSource(this);// 设置定位监听
			aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
			aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
			// 自定义系统定位蓝点
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			// 自定义精度范围的圆形边框颜色
			myLocationStyle.strokeColor(STROKE_COLOR);
			// 自定义精度范围的圆形边框宽度
			myLocationStyle.strokeWidth(5);
			// 设置圆形的填充颜色
			myLocationStyle.radiusFillColor(FILL_COLOR);
			// 将自定义的 myLocationStyle 对象添加到地图上
			aMap.setMyLocationStyle(myLocationStyle);
			aMap.getUiSettings().setZoomControlsEnabled(false);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only the first successful fix is handled, because isFirst is set before the search and
		// blocks every later callback.
		if (mListener != null && amapLocation != null && isFirst == false) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);
				// Forwarding the fix to mListener draws the blue location dot; the camera is then
				// zoomed to level 14.
				aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
				district_name = amapLocation.getDistrict();
				lat = amapLocation.getLatitude();// 获取纬度
				lng = amapLocation.getLongitude();// 获取经度
				city = amapLocation.getCity();// 城市信息
				LatLng location = new LatLng(lat, lng);// 坐标类
				isFirst = true;

				doSearchQueryByKey();// 查询

			}
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;

		// A client is created only while none exists and no fix has been handled, so the client
		// stopped in onPause is never restarted once the first search has run.
		if (mlocationClient == null && isFirst == false) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			// 设置定位间隔,单位毫秒
			mLocationOption.setInterval(5 * 1000);
			// 设置是否只定位一次
			mLocationOption.setOnceLocation(true);
			mlocationClient.startLocation();// 启动定位
		}
	}

	@Override
	public void deactivate() {
		// Called from onPause as well as by the map, so leaving the screen always releases the
		// location client.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs these lifecycle calls forwarded to render, pause and save its state.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	private void initErlv() {
		erlv.setLayoutManager(new LinearLayoutManager(mActivity));
		adapter = new MapShopAdapter(MapShopListAc.this.mActivity);
		// Each load-more request fetches the next page of the same keyword, city and radius, and
		// its results are appended by the search callback.
		adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				currentPage++;
				doSearchQueryByKey();

			}
		});
		erlv.setAdapterWithProgress(adapter);
		adapter.setNoMore(R.layout.view_no, new RecyclerArrayAdapter.OnNoMoreListener() {

			@Override
			public void onNoMoreShow() {
				// The no-more footer stays until the user taps it.
			}

			@Override
			public void onNoMoreClick() {
				// Tapping the no-more footer re-enables loading, so the next scroll to the end
				// requests currentPage + 1 again.
				adapter.resumeMore();
			}
		});

		erlv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentPage = 0;
				adapter.clear();
				doSearchQueryByKey();
			}
		});

		adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {

				PoiItem temppoiItem = adapter.getItem(position);
				LatLng mLatlng = new LatLng(temppoiItem.getLatLonPoint()
						.getLatitude(), temppoiItem.getLatLonPoint()
						.getLongitude());

				// Coordinates are logged before reverse geocoding; the POI title and snippet
				// become the address, for example "Title(Snippet)".
				Log.e(TAG,temppoiItem.getLatLonPoint()
						.getLatitude()+"-----"+ temppoiItem.getLatLonPoint()
						.getLongitude());

				geoSearch(mLatlng, temppoiItem.getTitle() + "("
						+ temppoiItem.getSnippet() + ")");
			}
		});

	}

	/*
	 * 开始进行poi搜索
	 */
	protected void doSearchQueryByKey() {

		Log.e("city", city + "///" + type_name + "///currentPage="
				+ currentPage);
		// The query is kept in a field so onPoiSearched can reject results from an older query
		// after the radius or page has changed.
		query = new PoiSearch.Query(type_name, "", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查询页码
		// City limiting confines results to the city from the first fix. If the search runs before
		// any fix, the city is null and lat and lng are 0.
		query.setCityLimit(true);// 设置查询城市限制
		lp = new LatLonPoint(lat, lng);
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(new MyPoiSearchListener());
		// The circular bound is centered on the first fix, with the radius in metres; true asks
		// for results sorted by distance.
		poiSearch
				.setBound(new PoiSearch.SearchBound(lp, fanwei * 1000, true));// 搜索LatLonPoint为中心
																				// fanwei千米半径的内容
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	/**
	 * poi搜索结果回调
	 */
	private class MyPoiSearchListener implements PoiSearch.OnPoiSearchListener {
		@Override
		public void onPoiItemSearched(PoiItem item, int rcode) {

		}

		@Override
		public void onPoiSearched(PoiResult result, int rcode) {
			// 1000 is the success code these search callbacks compare against; any other code, or
			// an empty result, leaves the list unchanged.
			if (rcode == 1000) {
				if (result != null && result.getQuery() != null) {
					// Stale responses are dropped, so a slow page from a previous radius is not
					// mixed into the cleared list.
					if (result.getQuery().equals(query)) {// 是否是同一条
						poiResult = result;
						poiItems = poiResult.getPois();// 取得当前页的poiitem数据,页数从数字0开始

						adapter.addAll(poiItems);

					}
				}
			}

		}
	}

	private void geoSearch(final LatLng mLatlng, final String poi) {
		LatLonPoint latLonPoint = new LatLonPoint(mLatlng.latitude,
				mLatlng.longitude);
		// Reverse geocoding searches 5000 m around the tapped point, in AMap coordinates, to
		// obtain its district and township.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 5000,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
		geocoderSearch
				.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

					@Override
					public void onRegeocodeSearched(RegeocodeResult result,
							int rCode) {
						if (rCode == 1000) {
							if (result != null
									&& result.getRegeocodeAddress() != null) {

								district_name = result.getRegeocodeAddress()
										.getDistrict();
								township = result.getRegeocodeAddress()
										.getTownship();
								intent = new Intent();
								intent.putExtra("district_name", district_name
										+ "");
								intent.putExtra("address", poi);
								Log.e("原来的gps", lng + "," + lat
										+ "//district_name=" + district_name
										+ poi + township);
								// The converted string is split on the comma, with element 0 sent
								// as lng and element 1 as lat, so GDToBD's output is read as
								// "lng,lat".
								String gpsbd = LatLngUtils.GDToBD(
										mLatlng.latitude, mLatlng.longitude);
								String[] tempgpsbd = gpsbd.split(",");
								intent.putExtra("gps", gpsbd);
								intent.putExtra("lat", tempgpsbd[1]);
								intent.putExtra("lng", tempgpsbd[0]);
								intent.putExtra("city", city);
								intent.putExtra("filename", type_name);
								intent.putExtra("cityid", GetCityId2(city));
								intent.putExtra("township", township);

								// The result Intent carries everything the caller needs, and the
								// screen closes immediately, so only the first successful geocode
								// is returned.
								setResult(RESULT_OK, intent);
								ActivityUtil.FinishActivity(mActivity);

							} else {
								Toast.makeText(mActivity, "查无结果", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(mActivity, "查无结果", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

					}

				});
	}
}
