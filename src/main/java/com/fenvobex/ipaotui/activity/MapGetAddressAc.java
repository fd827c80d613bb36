/*
 * Lets the user pick an address on an AMap 2D map and returns it to the calling activity as a
 * result. A single location fix centres the map, and whenever the camera settles a reverse geocode
 * of the centre refills the nearby list. Typing in the search box runs a keyword POI search
 * limited to the current city, one second after the edit. Picking a row copies its coordinates,
 * district and township into shared fields and locks the search box; confirming packs those fields
 * into an Intent, first running a wider reverse geocode if township is still empty. Tab 0 shows
 * POI rows and tab 1 the stored search history, both in one ListView by swapping adapters, while
 * most state lives in activity fields that every callback overwrites.
 */
package com.fenvobex.ipaotui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.PoiItemAdapter;
import com.fenvobex.ipaotui.adapter.StringAdapter;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.DipPxUtil;
import com.fenvobex.ipaotui.util.LatLngUtils;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 高德定位 获取数据
 */
@ContentView(R.layout.ac_getaddressmap)
public class MapGetAddressAc extends BaseActivity implements LocationSource, AMapLocationListener {
    String TAG = "MapGetAddressAc";
    @ViewInject(R.id.tablayout)
    TabLayout tablayout;
    /**
     * Labels for the two tabs built in initData; index 0 is the nearby/POI list and index 1 the
     * search history.
     */
    String[] titles = {"附近地址  ", "搜索历史"};
    /**
     * Rebuilt together with poiItems2 on every geocode or keyword result, so tab 0 can re-attach
     * the latest list.
     */
    PoiItemAdapter poiItemAdapter;
    /**
     * Built by GetQueryHistory from the stored history and attached when tab 1 is selected.
     */
    StringAdapter stringAdapter;
    TextView tvTitleOne;
    TextView tvTitleTwo;
    ZProgressHUD pop;

    /**
     * Holds the typed keyword while unlocked, and the picked place's label once a row is chosen;
     * its enabled state follows isEnabled.
     */
    @ViewInject(R.id.et_search)
    EditText et_search;
    /**
     * Hidden until a nearby row is picked; clicking it unlocks the box for a new search.
     */
    @ViewInject(R.id.tv_search)
    TextView tv_search;
    /**
     * Confirm area, shown only while a picked address is displayed.
     */
    @ViewInject(R.id.ll_ok)
    LinearLayout ll_ok;

    @Override
    public void initView() {
        // Copies the township stored before this screen opened to old_township; geoSearch2 later
        // overwrites it with any non-empty township it resolves.
        SharedUtil.putString("old_township", SharedUtil.getString("township"));
        pop = new ZProgressHUD(mActivity);
        tv_search.setVisibility(View.GONE);
        mapView = (MapView) findViewById(R.id.map);
        // Message 0 of handler runs initData 200 ms later, after the views are in place.
        handler.sendEmptyMessageDelayed(0, 200);
        // mutate() gives each background its own drawable state, so making it fully transparent
        // does not change other views drawn from the same resource.
        ll_bg1.getBackground().mutate().setAlpha(0);
        ll_bg2.getBackground().mutate().setAlpha(0);
        lv_near.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("tablayout", tablayout.getSelectedTabPosition() + "//");
                // Tab 0 rows index into poiItems2, the list the tab-0 adapter was built from.
                if (tablayout.getSelectedTabPosition() == 0) {
                    PoiItem bean = poiItems2.get(position);
                    lng = bean.getLatLonPoint().getLongitude();
                    lat = bean.getLatLonPoint().getLatitude();
                    district_name = bean.getAdName();
                    // businessArea was set to the POI title in the result loops, so the label
                    // reads as title(snippet).
                    et_search.setText(bean.getBusinessArea() + "(" + bean.getSnippet() + ")");
                    et_menpai.setText("");
                    et_menpai.setHint("输入门牌/楼层等");

                    // adCode was overwritten with the township of the result that produced the
                    // list, so this carries that township rather than the POI's own code.
                    township = bean.getAdCode();
                    et_search.setEnabled(false);
                    // Setting the flag after setText still blocks the search that setText queued,
                    // because that message fires 1000 ms later and doSearchQueryByKey reads the
                    // flag then.
                    isEnabled = false;
                    // Forcing isUp to true makes lvWH collapse the list to 120 dp.
                    isUp = true;
                    lvWH();
                    Log.e(TAG, "点击： city=" + city + "//district_name" + district_name + "//township=" + township);
                    tv_search.setVisibility(View.VISIBLE);
                    ll_ok.setVisibility(View.VISIBLE);
                    // Moves the camera without rebuilding the list; the listener installed there
                    // only refreshes city, district and township.
                    MoveMapCenterNO(new LatLng(lat, lng));

                }
                if (tablayout.getSelectedTabPosition() == 1) {
                    // History rows index into listHistory; isEnabled is set before setText so the
                    // delayed search for this keyword is allowed to run.
                    if (listHistory.size() > 0) {
                        keyWord = listHistory.get(position);
                        isEnabled = true;
                        et_search.setEnabled(true);
                        et_search.setText(keyWord);
                        et_menpai.setText("");
                        tv_search.setVisibility(View.GONE);
                        ll_ok.setVisibility(View.GONE);
                    }

                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit queues its own message 1, so several characters typed
                // quickly can start several searches; MyPoiSearchListener drops replies whose
                // query is not equal to the latest one.
                keyWord = et_search.getText().toString().trim();

                // Empty text, such as after the modify button clears the box, queues nothing.
                if (!"".equals(keyWord)) {


                    handler.sendEmptyMessageDelayed(1, 1000);

                }


            }
        });
        //获取控件宽、高
        lv_near.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the list is laid out; lvWH edits this same LayoutParams object and
                // reuses the saved width, so it needs this runnable to have run first.
                linearParams = (LinearLayout.LayoutParams) lv_near.getLayoutParams(); //取控件lv_near当前的布局参数
                width = linearParams.width;// 获取当前控件的宽度
                height = linearParams.height;// 获取当前控件的高度
                Log.e(TAG, width + "//" + height);
            }
        });
        //进行中心点变动后刷新界面广播
        moveChangeReceiver();
    }

    /**
     * XML布局中页面
     */
    @ViewInject(R.id.lv_near)
    ListView lv_near; // 附近地点信息
    @ViewInject(R.id.iv_up)
    ImageView iv_up;
    @ViewInject(R.id.ll_bg1)
    LinearLayout ll_bg1;
    @ViewInject(R.id.ll_bg2)
    LinearLayout ll_bg2;
    /**
     * Shared with lvWH, which changes only its height and restores the width captured after
     * layout.
     */
    LinearLayout.LayoutParams linearParams;
    int width, height;
    private MapView mapView;
    private AMap aMap;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private Marker mLocMarker;
    /**
     * ARGB colours for the location accuracy circle: stroke at alpha 180 of 255, fill at alpha 10,
     * so the area is almost transparent.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);

    /**
     * Pieces of the GDToBD string split on commas: index 0 is sent as lng and index 1 as lat.
     */
    String[] gps1 = null;
    String district_name;//所在区
    @ViewInject(R.id.et_menpai)
    EditText et_menpai;
    private GeocodeSearch geocoderSearch;//逆地理编码
    /**
     * Scratch values overwritten for each POI in the result loops; add becomes that item's
     * businessArea.
     */
    String add = "";//地址
    String menpai;//门牌号
    /**
     * The point returned on confirm; set from a picked row or from the first POI of the latest
     * result.
     */
    double lng, lat; //中心点经纬度
    /**
     * Device position from the single location fix; iv_dingwei recentres the map here.
     */
    double mylat, mylng;


    // 定位需要的声明
    boolean isFirst = false;//定位成功后将地图中心移动到定位位置（仅一次）

    //设置map生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The mapView call below needs mapView, which initView assigns, so it relies on initView
        // having already run inside super.onCreate.
        super.onCreate(savedInstanceState);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        init();//初始化AMap对象

    }

    private void init() {
        // The null check makes repeat calls do nothing; enabling the location layer makes the map
        // call activate with its listener.
        if (aMap == null) {
            aMap = mapView.getMap();
            //设置定位监听
            aMap.setLocationSource(this);
            //设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            aMap.setMyLocationEnabled(true);
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.strokeColor(STROKE_COLOR);
            // Stroke width 4 for the accuracy circle.
            myLocationStyle.strokeWidth(4);
            myLocationStyle.radiusFillColor(FILL_COLOR);
            aMap.setMyLocationStyle(myLocationStyle);
            UiSettings uiSettings = aMap.getUiSettings();

            // The built-in location button is hidden; iv_dingwei does the recentring instead.
            uiSettings.setZoomControlsEnabled(false); // 设置可视化界面的加减图标是否显示(为true显示，为false不显示)
            uiSettings.setMyLocationButtonEnabled(false);

        }
    }

    /**
     * 开始定位回调，获取定位信息
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        // Only the first successful fix is used: isFirst blocks later callbacks, while a fix with
        // a non-zero error code is ignored without setting isFirst, so a following fix can still
        // be used.
        if (mListener != null && amapLocation != null && !isFirst) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                isFirst = true;
                // Handing the fix to the map's listener draws the location layer.
                mListener.onLocationChanged(amapLocation);
                // Zooms to level 16 before recentring.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

                district_name = amapLocation.getDistrict();//获取当前  区
                mylat = amapLocation.getLatitude();//获取当前纬度
                mylng = amapLocation.getLongitude();//获取当前经度
                // city becomes the region of keyword searches, which are limited to it.
                city = amapLocation.getCity();

                // MoveMapCenter installs the listener that reverse-geocodes wherever the camera
                // settles, which fills the nearby list for this position.
                MoveMapCenter(new com.amap.api.maps2d.model.LatLng(mylat, mylng));


            }
        }
    }

    //开启地图生命周期
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops and destroys the client; activate only builds a new one while isFirst is false, so
        // after a fix no client is recreated when the screen resumes.
        deactivate();
    }

    //当activity执行onSaveInstanceState时执行
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 定位回调函数，激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Kept for onLocationChanged and cleared in deactivate.
        mListener = listener;
        // A client is built only if none exists and no fix has been taken yet.
        if (mlocationClient == null && !isFirst) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mLocationOption.setOnceLocation(true);
            // 定位间隔（毫秒）
            mLocationOption.setInterval(5000);

            // Results arrive in onLocationChanged.
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the listener first makes any late callback fail the null check in
        // onLocationChanged.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulled so activate is allowed to build a fresh client if isFirst is still false.
        mlocationClient = null;
    }


    /**
     * 展开关闭列表
     */
    boolean isUp = false;
    /**
     * Read by doSearchQueryByKey when a queued search fires; false while a picked address is
     * shown.
     */
    boolean isEnabled = true;//输入框是否可以修改

    /**
     * isUp true means the list is currently expanded. Callers set isUp first to force a state:
     * true forces a collapse, false forces an expansion.
     */
    private void lvWH() {
        if (!isUp) {
            isUp = true;
            iv_up.setImageResource(R.mipmap.icon_next_down);

            int screenheight = DipPxUtil.getScreenHeight(mActivity);
            // The expanded height is the screen height minus DipPxUtil.dp2px(182); on a 1920 px
            // screen, for example, it is 1920 minus that value.
            int hh = screenheight - DipPxUtil.dp2px(182);

            Log.e(TAG, "screenheight=" + screenheight + "//hh=" + hh);
            linearParams.height = hh;


        } else {
            isUp = false;
            iv_up.setImageResource(R.mipmap.icon_next_up);
            // Collapsed height is a fixed DipPxUtil.dp2px(120).
            linearParams.height = DipPxUtil.dp2px(120);
        }
        linearParams.width = width;
        lv_near.setLayoutParams(linearParams); //使设置好的布局参数应用到控件lv_near
    }

    /**
     * Reverse-geocodes within 50 m of the point and rebuilds the nearby list from the returned
     * POIs.
     */
    private void geoSearch(LatLng latLng) {
        if (geocoderSearch == null) {
            // Shared with geoSearch2; each call replaces its listener, so a reply is handled by
            // the listener set by the most recent call of either method.
            geocoderSearch = new GeocodeSearch(this);//逆地理编码
        }
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 50, GeocodeSearch.AMAP);//第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是AMS还是GPS
        geocoderSearch.getFromLocationAsyn(query);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Any code other than 1000 only shows a toast; the list and shared fields keep
                // their previous values.
                if (rCode == 1000) {
                    if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                        final List<PoiItem> poiItems = result.getRegeocodeAddress().getPois();
                        // An empty POI list leaves poiItems2, city, district and township
                        // unchanged.
                        if (poiItems != null && poiItems.size() > 0) {
                            poiItems2 = new ArrayList<>();
                            // city, district and township come from the address as a whole and are
                            // stamped onto every POI, so all rows share them.
                            city = result.getRegeocodeAddress().getCity();
                            district_name = result.getRegeocodeAddress().getDistrict();
                            township = result.getRegeocodeAddress().getTownship();//区域id
                            for (int i = 0; i < poiItems.size(); i++) {
                                PoiItem itemBean = poiItems.get(i);
                                add = itemBean.getTitle();
                                menpai = itemBean.getSnippet();
                                // The title stored in businessArea is what the click handler shows
                                // as the row's label.
                                itemBean.setBusinessArea(add);
                                itemBean.setAdName(district_name);
                                itemBean.setCityName(city);
                                itemBean.setAdCode(township);
                                poiItems2.add(itemBean);
                            }
                            poiItemAdapter = new PoiItemAdapter(mActivity, poiItems2);
                            lv_near.setAdapter(poiItemAdapter);
                            // Selecting tab 0 also re-attaches poiItemAdapter through the tab
                            // listener.
                            tablayout.getTabAt(0).select();

                            // The first returned POI, not the camera centre, becomes the confirm
                            // point.
                            lat = poiItems.get(0).getLatLonPoint().getLatitude();
                            lng = poiItems.get(0).getLatLonPoint().getLongitude();

                        }

                    }


                } else {
                    Toast.makeText(mActivity, "查无结果", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });

    }

    /**
     * Tab-0 rows, replaced as a whole by each geocode or keyword result together with
     * poiItemAdapter.
     */
    private List<PoiItem> poiItems2;//列表信息
    /**
     * 搜索
     */
    private String keyWord = "";//关键字
    /**
     * Empty until the first fix or geocode; used as the region of keyword searches.
     */
    private String city = "";//城市
    /**
     * Reset to 0 on every search, so only the first page is requested.
     */
    private int currentPage = 0;// 当前页面，从0开始计数


    /**
     * The latest keyword query; MyPoiSearchListener compares each reply against it.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索

    /**
     * Click handler bound by xUtils for the listed view ids.
     */
    @Event({R.id.iv_back, R.id.tv_search, R.id.tv_ok2, R.id.iv_dingwei, R.id.iv_up})//绑定点击
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ActivityUtil.FinishActivity(mActivity);
                break;
            case R.id.tv_search: //修改
                // Unlocks the box and clears both fields; clearing queues no search because the
                // keyword is empty, and isUp true makes lvWH collapse the list.
                isEnabled = true;
                isChange = false;
                et_search.setEnabled(true);
                et_menpai.setText("");
                et_search.setText("");
                tv_search.setVisibility(View.GONE);
                ll_ok.setVisibility(View.GONE);
                isUp = true;
                lvWH();
                break;
            case R.id.tv_ok2: //确定
                // An empty label means no row was picked, so nothing is returned.
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    ToastUtil.show(mActivity, "请选择一个地址");
                    return;
                }
                // Without a township, confirmation waits for geoSearch2 with num 2, whose callback
                // calls result() once city, district and township are set; if that geocode fails
                // only a toast shows.
                if (TextUtils.isEmpty(township)) {
                    geoSearch2(new LatLng(lat, lng), 2);
                    return;
                }
                result();
                break;
            case R.id.iv_dingwei: //定位
                // Collapses the list, then recentres on the device position; MoveMapCenter
                // reinstalls the geocoding listener so the list refreshes for that spot.
                isUp = true;
                lvWH();
                MoveMapCenter(new com.amap.api.maps2d.model.LatLng(mylat, mylng));
                break;
            case R.id.iv_up: //列表大小变化
                // Toggles between expanded and collapsed.
                lvWH();
                break;
        }
    }

    //返回数据

    private void result() {
        // Builds the result Intent from the shared fields and finishes the screen.
        intent = new Intent();
        intent.putExtra("district_name", district_name + "");

        // With a door number the address gets it in parentheses: label A(B) and door 3F give
        // A(B)(3F).
        if (!TextUtils.isEmpty(et_menpai.getText().toString())) {
            intent.putExtra("address", et_search.getText().toString() + "(" + et_menpai.getText().toString() + ")");
        } else {
            intent.putExtra("address", et_search.getText().toString());
        }


        Log.e("原来的gps", lng + "," + lat + "//district_name=" + district_name);

        // GDToBD returns a comma-separated pair; gps keeps the whole string while its two pieces
        // go out separately.
        String gps = LatLngUtils.GDToBD(lat, lng);
        gps1 = gps.split(",");
        intent.putExtra("gps", gps);//经度,纬度 gps
        intent.putExtra("lat", gps1[1]);//纬度
        intent.putExtra("lng", gps1[0]);//经度
        intent.putExtra("city", city);
        intent.putExtra("cityid", GetCityId2(city));
        intent.putExtra("poiname", et_search.getText().toString());//地址名称
        intent.putExtra("gate_number", et_menpai.getText().toString());//带进去的门牌号
        intent.putExtra("township", township);
        // position and filename are copied back from the launching Intent, position defaulting to
        // 0.
        intent.putExtra("position", getIntent().getIntExtra("position", 0));
        intent.putExtra("filename", getIntent().getStringExtra("filename"));
        // RESULT_OK is the only result this screen sets.
        setResult(RESULT_OK, intent);
        ActivityUtil.FinishActivity(mActivity);
    }


    /**
     * Tab 信息显示
     */
    public void initData() {
        // History is loaded before the tabs are built so tab 1 has an adapter ready.
        listHistory = new ArrayList<>();
        GetQueryHistory();

        // Tabs are added in a queued runnable, after the current pass of the UI thread.
        tablayout.post(new Runnable() {
            @Override
            public void run() {
                tablayout.setSelectedTabIndicatorColor(mActivity.getResources().getColor(R.color.malls_tab_text_selected));
                tablayout.setTabTextColors(getResources().getColor(R.color.txt777), getResources().getColor(R.color.malls_tab_text_selected));//选中前、选中后的颜色
                tablayout.addTab(tablayout.newTab().setCustomView(R.layout.tab_item_title_one));
                // The custom title view is found through the activity once addTab has attached it.
                tvTitleOne = (TextView) findViewById(R.id.tv_title_one);
                tvTitleOne.setText(titles[0]);
                tvTitleOne.setTextColor(getResources().getColor(R.color.malls_tab_text_selected));
                tvTitleOne.setTextSize(12);
                tablayout.addTab(tablayout.newTab().setCustomView(R.layout.tab_item_title_two));
                tvTitleTwo = (TextView) findViewById(R.id.tv_title_two);
                tvTitleTwo.setText(titles[1]);
                tvTitleTwo.setTextColor(getResources().getColor(R.color.txt777));
                tvTitleTwo.setTextSize(12);
                // On a switch both titles are greyed in onTabUnselected and the new one is
                // coloured in onTabSelected.
                tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {

                        switch (tab.getPosition()) {
                            case 0:
                                lv_near.setVisibility(View.VISIBLE);
                                tvTitleOne.setTextColor(getResources().getColor(R.color.malls_tab_text_selected));

                                // Null until the first result; until then the list keeps whatever
                                // adapter it had.
                                if (poiItems2 != null) {
                                    lv_near.setAdapter(poiItemAdapter);
                                }
                                break;
                            case 1:
                                lv_near.setVisibility(View.VISIBLE);
                                tvTitleTwo.setTextColor(getResources().getColor(R.color.malls_tab_text_selected));
                                // listHistory is created in initData, so stringAdapter from
                                // GetQueryHistory is attached here.
                                if (listHistory != null) {
                                    lv_near.setAdapter(stringAdapter);
                                }

                                break;
                        }

                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        tvTitleOne.setTextColor(getResources().getColor(R.color.txt777));
                        tvTitleTwo.setTextColor(getResources().getColor(R.color.txt777));
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

            }
        });


    }


    /**
     * Handles keyword-search replies: saves the keyword to history, expands the list with the POIs
     * and recentres on the first one.
     */
    private class MyPoiSearchListener implements PoiSearch.OnPoiSearchListener {

        // 返回poi搜索的结果及错误码。
        public void onPoiSearched(PoiResult result, int rcode) {

            if (rcode == 1000) {
                if (result != null && result.getQuery() != null) {// 搜索poi的结果
                    // Drops replies whose query does not equal the latest query field, since every
                    // queued search builds a new query.
                    if (result.getQuery().equals(query)) // 是否是同一条查询
                    {
                        // The box text is saved to history after any successful matching reply,
                        // even one with no POIs.
                        saveDate("" + et_search.getText().toString().trim());
                        final List<PoiItem> poiItems = result.getPois();
                        if (poiItems.size() > 0) {
                            // isUp false makes lvWH expand the list.
                            isUp = false;
                            lvWH();
                            poiItems2 = new ArrayList<>();
                            for (int i = 0; i < poiItems.size(); i++) {
                                PoiItem itemBean = poiItems.get(i);
                                add = itemBean.getTitle();
                                itemBean.setBusinessArea(add);
                                // Unlike geoSearch, the district, city and township stamped here
                                // are the values left by the last geocode, not looked up per POI.
                                itemBean.setAdName(district_name);
                                itemBean.setCityName(city);
                                itemBean.setAdCode(township);
                                poiItems2.add(itemBean);
                            }
                            poiItemAdapter = new PoiItemAdapter(mActivity, poiItems2);
                            lv_near.setAdapter(poiItemAdapter);
                            tablayout.getTabAt(0).select();

                            lat = poiItems.get(0).getLatLonPoint().getLatitude();
                            lng = poiItems.get(0).getLatLonPoint().getLongitude();
                            // Recentres without rebuilding the list, so the keyword results stay
                            // shown.
                            MoveMapCenterNO(new LatLng(lat, lng));
                        }


                    }
                }
            }


        }

        // 返回poi的详情信息结果及错误码。
        public void onPoiItemSearched(PoiItem poiItem, int rcode) {


        }
    }


    /**
     * Searches only while the box is unlocked; the history tab sets isEnabled to true before
     * filling the box so its keyword runs.
     */
    protected void doSearchQueryByKey(String keyword) {
        if (isEnabled) {

            Log.e(TAG, city + "///keyWord=" + keyword + "//isEnabled=" + isEnabled);
            currentPage = 0;// 页面从0开始计数
            query = new PoiSearch.Query(keyword, "", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
            // At most 30 POIs from page 0, limited to city by setCityLimit.
            query.setPageSize(30);// 设置每页最多返回多少条poiitem
            query.setPageNum(currentPage);// 设置查第一页
            query.setCityLimit(true);
            // A new PoiSearch per call, each with its own listener.
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(new MyPoiSearchListener());
            poiSearch.searchPOIAsyn();
        }


    }

    /**
     * Jumps without animation, then sets the camera listener so every later settle, user drags
     * included, reverse-geocodes the new centre through geoSearch; this replaces whatever listener
     * MoveMapCenterNO or MoveMapCenter2 set.
     */
    private void MoveMapCenter(LatLng latLng) {
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {//移动过程中调用
                Log.e(TAG, "正在移动");
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {//移动结束后调用
                Log.e(TAG, "cameraPosition" + cameraPosition.target.latitude + "---" + cameraPosition.target.longitude);
                geoSearch(cameraPosition.target);
            }
        });
    }

    //地图移动，不需要进行搜索
    boolean isChange = false;

    /**
     * Recentres on a picked or searched point; while the camera moves it broadcasts MoveChange,
     * and on settle runs geoSearch2 with num 1, which updates city, district and township but
     * leaves the list alone.
     */
    private void MoveMapCenterNO(LatLng latLng) {
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        ///发广播
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {//移动过程中调用
                Log.e(TAG, "正在移动2");
                // Received by MoveChangeReceiver, which swaps in MoveMapCenter2's listener so
                // later moves rebuild the list again.
                Intent intent = new Intent("MoveChange");
                sendBroadcast(intent);

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {//移动结束后调用
                // num 1 updates the fields only and does not return a result.
                geoSearch2(cameraPosition.target, 1);
            }
        });
    }


    /**
     * Held so onDestroy can unregister it.
     */
    MoveChangeReceiver move;

    /**
     * Listens for the MoveChange action sent by MoveMapCenterNO.
     */
    private void moveChangeReceiver() {
        move = new MoveChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("MoveChange");
        registerReceiver(move, filter);
    }

    public class MoveChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Restores the list-refreshing camera listener after a move made by MoveMapCenterNO.
            MoveMapCenter2();
        }
    }

    /**
     * Same listener as MoveMapCenter but without moving the camera.
     */
    private void MoveMapCenter2() {

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {//移动过程中调用
                Log.e(TAG, "正在移动3");
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {//移动结束后调用
                Log.e(TAG, "cameraPosition" + cameraPosition.target.latitude + "---" + cameraPosition.target.longitude);
                geoSearch(cameraPosition.target);
            }
        });
    }

    /**
     * Empty means unknown; confirming then resolves it through geoSearch2 before returning.
     */
    String township = "";//所在的区域id

    //通过选定的点搜索，主要用于查询某个点的区域编码
    private void geoSearch2(LatLng latLng, final int num) {
        Log.e(TAG, latLng.latitude + "----" + latLng.longitude);
        if (geocoderSearch == null) {
            geocoderSearch = new GeocodeSearch(this);//逆地理编码
        }
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Uses a 3000 m radius, wider than geoSearch's 50 m; only the address-level fields are
        // read here.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 3000, GeocodeSearch.AMAP);//第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是AMS还是GPS
        geocoderSearch.getFromLocationAsyn(query);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                if (rCode == 1000) {
                    if (result != null && result.getRegeocodeAddress() != null) {

                        city = result.getRegeocodeAddress().getCity();
                        district_name = result.getRegeocodeAddress().getDistrict();
                        township = result.getRegeocodeAddress().getTownship();//区域id
                        // Only non-empty values are saved, so old_township otherwise keeps its
                        // previous value.
                        if (!TextUtils.isEmpty(township)) {
                            SharedUtil.putString("old_township", township);
                        }
                        Log.e(TAG, "geoSearch2---city==" + city + "//district_name" + district_name + "//township=" + township);

                        // num 2 comes from the confirm button and finishes the screen; num 1 from
                        // MoveMapCenterNO only updates the fields.
                        if (num == 2) {
                            result();
                        }

                    }


                } else {
                    Toast.makeText(mActivity, "查无结果", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
    }

    /**
     * Message 0 builds the tabs; message 1 searches for whatever keyWord holds when it fires, not
     * when it was queued.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initData();
                    break;
                case 1:
                    doSearchQueryByKey(keyWord);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 查询历史记录
     */

    List<String> listHistory;

    /**
     * Reads the comma-joined history and lists it newest first, skipping empty pieces.
     */
    private void GetQueryHistory() {
        String QueryHistory = SharedUtil.getString("QueryHistory");
        // New terms are appended at the end, so reading backwards gives newest first: ",a,b,c"
        // splits to "", a, b, c and yields c, b, a.
        String[] s1 = QueryHistory.split(",");
        listHistory = new ArrayList<>();
        int size = s1.length;
        if (size > 0) {
            // More than 20 pieces keeps only the last 20: with 25 pieces, indices 24 down to 5.
            if (size > 20) {
                for (int i = size - 1; i >= size - 20; i--) {
                    if (!s1[i].equals("")) {
                        listHistory.add(s1[i]);
                    }
                }
            } else {
                for (int i = size - 1; i >= 0; i--) {
                    if (!s1[i].equals("")) {
                        listHistory.add(s1[i]);
                    }
                }
            }
            // The adapter is created only when the split produced at least one piece.
            stringAdapter = new StringAdapter(mActivity, listHistory, 1);
        }
    }

    /**
     * 将搜索成功后词汇保存至本地
     *
     * @param data
     */
    private void saveDate(String data) {
        // A term is saved only if no stored piece equals it exactly.
        boolean isNew = true;
        String str = SharedUtil.getString("QueryHistory");
        String[] s1 = str.split(",");
        for (int i = 0; i < s1.length; i++) {
            if (data.equals(s1[i])) {
                isNew = false;
            }
        }
        if (isNew) {
            // New terms go at the end of the stored string, which GetQueryHistory reads backwards.
            str = str + "," + data;
            Log.e("str---", str);
            SharedUtil.putString("QueryHistory", str);
        }


    }

    /**
     * Releases the map, the location client and the MoveChange receiver; the null check avoids
     * unregistering a receiver that was never registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            geocoderSearch = null;
        }
        if (move != null) {
            unregisterReceiver(move);
            Log.e(TAG, "销毁广播");
        }

    }


}
