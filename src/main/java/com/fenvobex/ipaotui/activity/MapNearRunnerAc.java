/*
 * Shows the runners near the user, as markers on an AMap 2D map and, when the stored "agent" value
 * is "1", also as a paged list. The list is filled by getServerList, paged through last_id. The
 * map is filled by getServerNoIdentityList, whose response replaces every runner marker through
 * addMarkersToMap. The map request goes out once at start and again after the first successful
 * location fix (gated by isFirst). It also goes out when the refresh countdown in mCountHandler
 * begins. A runner picked from a list row or from a marker's card either opens the order-type
 * dialog in SelectCamera, when "from" is "HomeAc", or is returned to the caller as a result before
 * this screen finishes.
 */
package com.fenvobex.ipaotui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.RunnerAdapter;
import com.fenvobex.ipaotui.bean.RunnerBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.AnimatorUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.LatLngUtils;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页->附近跑腿
 */
@ContentView(R.layout.ac_nearrunnermap)
public class MapNearRunnerAc extends BaseActivity implements LocationSource, AMapLocationListener, RecyclerArrayAdapter.OnLoadMoreListener {

    private AMap aMap;
    private MapView mapView;

    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private MarkerOptions markerOption;

    /**
     * Outline and fill colours of the accuracy circle drawn around the user's own location dot;
     * see init.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    @ViewInject(R.id.iv_why)
    ImageView iv_why;
    RelativeLayout rl_num;
    TextView tv_name;
    TextView tv_phone;
    TextView tv_num;
    TextView tv_jiedan;
    TextView tv_xiadan;
    ImageView iv_bike;
    ImageView iv_hour;
    ImageView iv_box;
    ImageView iv_num;
    ImageView iv_vip;
    ImageView iv_head;
    @ViewInject(R.id.ll_runner)
    LinearLayout ll_runner;
    @ViewInject(R.id.tv_update_time)
    TextView tv_update_time;//更新倒计时
    @ViewInject(R.id.iv_update)
    ImageView iv_update;//更新图标
    /**
     * Set to true by the first successful location fix. After that, onLocationChanged ignores
     * further fixes and activate no longer starts a location client.
     */
    boolean isMyLoc = false;
    double lat, mylat;
    double lng, mylng;
    boolean isFirst = false;
    RunnerBean bean;
    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;
    RunnerAdapter adapter;
    /**
     * objRunnerList holds the latest list page; objRunnerList2 holds the runners behind the
     * current map markers, which the marker click handler searches by user id.
     */
    List<RunnerBean> objRunnerList,objRunnerList2;
    List<Bitmap> listBitmap;
    String district_name;
    String address, myaddress;
    /**
     * Page counter sent to the list endpoint: onLoadMore adds one and a pull-to-refresh resets it
     * to 0.
     */
    int last_id = 0;
    float distance = 0;
    /**
     * "from" tells which screen opened this one; only "HomeAc" leads to the order-type dialog.
     * "anget" holds the stored "agent" value that decides whether the list is shown.
     */
    String from, anget;
    ZProgressHUD pop;
    @ViewInject(R.id.ll_list)
    LinearLayout ll_list;//列表布局
    @ViewInject(R.id.ll_map)
    RelativeLayout ll_map;//地图
    @ViewInject(R.id.img_search)
    ImageView img_search;//搜索图标，切换地图：列表
    List<MarkerOptions> markerOptionsList;
    LatLng mylatLng;
    /**
     * Markers currently on the map for the runners in objRunnerList2, kept so the next map
     * response can remove them.
     */
    List<Marker> runnerMarkers = new ArrayList<Marker>();

    @Override
    public void initView() {
        // The progress view must exist before getServerNoIdentityList runs at the end of this
        // method, because that request shows it.
        pop = new ZProgressHUD(mActivity);
        SetTitle("附近跑腿");
        mapView = (MapView) findViewById(R.id.map);
        from = getIntent().getStringExtra("from");
        ll_runner.setVisibility(View.GONE);
        ViewHolder();
        anget = SharedUtil.getString("agent");

        Log.e("agent", anget + "//");
        // With agent "1" the screen opens on the list, and the icon lets the user switch to the
        // map. Otherwise only the map is shown and the list adapter is never created.
        if (anget.equals("1")) {
            img_search.setImageResource(R.mipmap.near);
            img_search.setVisibility(View.VISIBLE);
            ll_list.setVisibility(View.VISIBLE);
            ll_map.setVisibility(View.GONE);
            initErlv();
        } else {
            ll_list.setVisibility(View.GONE);
            ll_map.setVisibility(View.VISIBLE);
        }
        getServerNoIdentityList();

    }

    //绑定操作布局
    public void ViewHolder() {

        // Fills the runner card's views by hand; they are not injected. The marker click handler
        // writes into them.
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_xiadan = (TextView) findViewById(R.id.tv_xiadan);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_jiedan = (TextView) findViewById(R.id.tv_jiedan);
        iv_num = (ImageView) findViewById(R.id.iv_num);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_bike = (ImageView) findViewById(R.id.iv_bike);
        iv_hour = (ImageView) findViewById(R.id.iv_hour);
        iv_box = (ImageView) findViewById(R.id.iv_box);
        iv_vip = (ImageView) findViewById(R.id.iv_vip);
        rl_num = (RelativeLayout) findViewById(R.id.rl_num);

    }

    //初始化列表
    private void initErlv() {
        erlv.setLayoutManager(new LinearLayoutManager(mActivity));
        erlv.setBackgroundColor(mActivity.getResources().getColor(R.color.mygray));
        adapter = new RunnerAdapter(mActivity);
        //更多加载
        adapter.setMore(R.layout.view_more, this);
        erlv.setAdapterWithProgress(adapter);
        //无数据加载
        adapter.setNoMore(R.layout.view_no, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                // Calling resumeMore when the no-more footer shows or is tapped lets the list try
                // another page instead of staying at the end.
                adapter.resumeMore();
            }

            @Override
            public void onNoMoreClick() {
                adapter.resumeMore();
            }
        });
        //SwipeRefreshLayout刷新控件
        erlv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from page 0 and empties the adapter first, so the new first
                // page is not appended after old rows.
                last_id = 0;
                adapter.clear();
                getServerList();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                final RunnerBean objRunner = adapter.getItem(position);
                // Only a runner whose gold_online is "1" can be chosen; any other value just shows
                // a toast.
                if (objRunner.getGold_online().equals("1")) {//上班中
                    if (from.equals("HomeAc")) {
                        SelectCamera(mActivity, objRunner.getUser_id(), objRunner.getNick());
                    } else {

                        // When opened by any screen other than "HomeAc", the chosen runner's id
                        // and nick go back as the result and this screen closes.
                        intent = new Intent();
                        intent.putExtra("receive_specify", objRunner.getUser_id());
                        intent.putExtra("receive_specifyName", objRunner.getNick());
                        setResult(RESULT_OK, intent);
                        ActivityUtil.FinishActivity(mActivity);
                    }
                } else {//未开启则不跳转
                    ToastUtil.show(mActivity, "该跑腿暂未上班");
                }

            }
        });
        getServerList();
    }

    //获取跑腿数据
    private void getServerList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("gps", SharedUtil.getString("gps"));
        map.put("last_id", last_id + "");
        map.put("server_city", GetCityId());
        map.put("type", "0");
        new WebUtil().Post(null, Http.getServerList, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jObj = new JSONObject(data);
                    String list = jObj.getString("list");
                    objRunnerList = new Gson().fromJson(list, new TypeToken<List<RunnerBean>>() {
                    }.getType());
                    adapter.addAll(objRunnerList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response without a readable "list" pauses load-more, so the list stops
                    // asking for further pages.
                    adapter.pauseMore();
                }
            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }

    //获取无注册地图上的跑腿
    private void getServerNoIdentityList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("gps", SharedUtil.getString("gps"));
        map.put("last_id", "0");
        map.put("server_city", SharedUtil.getString("cityid"));
        map.put("type", "0");
        pop.show();
        new WebUtil().Post(pop, Http.getServerNoIdentityList, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jObj = new JSONObject(data);
                    String list = jObj.getString("list");
                    objRunnerList2 = new Gson().fromJson(list, new TypeToken<List<RunnerBean>>() {
                    }.getType());
                    // Each response removes the earlier runner markers, recycles their bitmaps and
                    // starts new bitmap and marker lists. The current listBitmap is recycled in onDestroy.
                    for (Marker m : runnerMarkers) {
                        m.remove();
                    }
                    runnerMarkers.clear();
                    if (listBitmap != null) {
                        for (Bitmap bm : listBitmap) {
                            bm.recycle();
                        }
                    }
                    listBitmap=new ArrayList<Bitmap>();
                    markerOptionsList=new ArrayList<MarkerOptions>();
                    // listBitmap and markerOptionsList must be created before this loop, because
                    // addMarkersToMap adds to both.
                    for (final RunnerBean bean : objRunnerList2) {
                        addMarkersToMap(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }

    //加载更多数据
    @Override
    public void onLoadMore() {
        last_id++;
        getServerList();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is found in initView, so it must already be set when this line runs. The MapView
        // must get its lifecycle calls from the activity, which is why the other lifecycle methods
        // forward to it as well.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        init();
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setLocationSource(this);// 设置定位监听
            aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            /**
             *  设置定位系统（蓝色定位小圆点）
             */
            MyLocationStyle MyLocationStyle = new MyLocationStyle();
            MyLocationStyle.strokeColor(STROKE_COLOR);
            MyLocationStyle.strokeWidth(5);
            MyLocationStyle.radiusFillColor(FILL_COLOR);
            aMap.setMyLocationStyle(MyLocationStyle);// 自定义系统定位小蓝点
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops location while paused. Because isFirst is true after the first fix, resuming does
        // not start it again.
        deactivate();//注销
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    /**
     * 定位成功后回调函数获取到地点经纬度
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        // Handles only the first fix that arrives with error code 0 while the map is listening.
        // Failed fixes are skipped, and the client keeps trying at its interval until one
        // succeeds.
        if (mListener != null && amapLocation != null && !isFirst) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                aMap.moveCamera(CameraUpdateFactory.zoomTo(14));//定位地图缩放等级
                //定位地址
                district_name = amapLocation.getDistrict();
                // The fix is stored twice, as the current point (lat, lng, address) and as the
                // user's own point (mylat, mylng, myaddress). mylatLng is what the refresh button
                // later re-centres on.
                lat = amapLocation.getLatitude();
                lng = amapLocation.getLongitude();
                mylat = amapLocation.getLatitude();
                mylng = amapLocation.getLongitude();
                address = amapLocation.getAddress();
                myaddress = amapLocation.getAddress();
                mylatLng = new LatLng(lat, lng);

                isFirst = true;
                // Runner markers are requested again now that a location is known, on top of the
                // request made in initView.
                getServerNoIdentityList();
            }
        }
    }

    /**
     * marker跳动动画
     */
    public void jumpPoint(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        final LatLng markerLatlng = marker.getPosition();
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        markerPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation(elapsed / 1000.0F);
                double lng = t * markerLatlng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
                marker.setPosition(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
            }
        });
    }

    private class MyMarkerClickListener implements AMap.OnMarkerClickListener {

        /**
         * Looks up the runner whose user id equals the marker's title (set in addMarkersToMap) and
         * fills the runner card from that runner. Returning true marks the click as handled by
         * this listener.
         */
        @Override
        public boolean onMarkerClick(Marker marker) {
            for (RunnerBean bean : objRunnerList2) {
                if(marker.getTitle().equals(bean.getUser_id())){
                    // The picked runner is kept in the activity field so that the order button's
                    // listener reads the last runner tapped at the time it is pressed.
                    MapNearRunnerAc.this.bean = bean;
                    //弹出框赋值回来
                    ll_runner.setVisibility(View.VISIBLE);
                    tv_name.setText("" + MapNearRunnerAc.this.bean.getNick());
                    tv_phone.setText("" + MapNearRunnerAc.this.bean.getPhone());
                    tv_num.setText("" + MapNearRunnerAc.this.bean.getLevel());
                    tv_jiedan.setText(MapNearRunnerAc.this.bean.getTrue_order_get()+"单");
                    Glide.with(mActivity).load(MapNearRunnerAc.this.bean.getHead_pic()).error(R.mipmap.defaut_head).into(iv_head);
                    // An empty vehicle value is treated as "0". "1" shows the car icon, "2" shows
                    // the truck icon and "0" hides the icon. Any other value leaves the icon as
                    // the previous runner left it.
                    if (TextUtils.isEmpty(MapNearRunnerAc.this.bean.getVehicle()))
                        MapNearRunnerAc.this.bean.setVehicle("0");
                    if(MapNearRunnerAc.this.bean.getVehicle().equals("1")){
                        iv_bike.setVisibility(View.VISIBLE);
                        iv_bike.setImageResource(R.mipmap.side_car);
                    }else if(MapNearRunnerAc.this.bean.getVehicle().equals("2")) {
                        iv_bike.setVisibility(View.VISIBLE);
                        iv_bike.setImageResource(R.mipmap.side_truck);
                    }
                    else if(MapNearRunnerAc.this.bean.getVehicle().equals("0")){
                        iv_bike.setVisibility(View.GONE);
                    }
                    if(MapNearRunnerAc.this.bean.getIs_gold().equals("1"))
                        iv_vip.setImageResource(R.mipmap.side_v);
                    else
                        iv_vip.setImageResource(R.mipmap.side_uv);
                    // The hour and box icons show only for the exact value "1"; empty or other
                    // values hide them.
                    if (!TextUtils.isEmpty(MapNearRunnerAc.this.bean.getServer_time()) && MapNearRunnerAc.this.bean.getServer_time().equals("1"))
                        iv_hour.setVisibility(View.VISIBLE);
                    else
                        iv_hour.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(MapNearRunnerAc.this.bean.getIncubator()) && MapNearRunnerAc.this.bean.getIncubator().equals("1"))
                        iv_box.setVisibility(View.VISIBLE);
                    else
                        iv_box.setVisibility(View.GONE);
                    tv_xiadan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same choice rule as for list rows: online runners either open the
                            // order-type dialog or are returned as the result, and offline runners
                            // only get a toast.
                            if (MapNearRunnerAc.this.bean.getGold_online().equals("1")) {//上班中
                                Log.e("userid2", MapNearRunnerAc.this.bean.getUser_id());
                                if (from.equals("HomeAc")) {
                                    SelectCamera(mActivity, MapNearRunnerAc.this.bean.getUser_id(), MapNearRunnerAc.this.bean.getNick());
                                } else {
                                    intent = new Intent();
                                    intent.putExtra("receive_specify", MapNearRunnerAc.this.bean.getUser_id());
                                    intent.putExtra("receive_specifyName", MapNearRunnerAc.this.bean.getNick());
                                    setResult(RESULT_OK, intent);
                                    ActivityUtil.FinishActivity(mActivity);
                                }
                            } else {//未开启则不跳转
                                ToastUtil.show(mActivity, "该跑腿暂未上班");
                            }
                        }
                    });
                }
            }
            return true;
        }
    }

    //选择下单类型
    public void SelectCamera(final Activity mActivity, final String userid, final String username) {
        View view = View.inflate(mActivity, R.layout.pop_select_pic, null);
        final Dialog dialog = new Dialog(mActivity, R.style.common_dialog);
        dialog.setContentView(view);
        dialog.show();
        // Tapping outside does not close the dialog; only an option or cancel closes it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // Removing the decor padding and setting MATCH_PARENT with BOTTOM gravity makes the sheet
        // span the screen width at its bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
        TextView tv_song = (TextView) view.findViewById(R.id.tv_song);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        LinearLayout ll_song= (LinearLayout) view.findViewById(R.id.ll_song);
        ll_song.setVisibility(View.VISIBLE);
        // mutate() gives each button its own drawable, so setting its alpha does not change other
        // views that share the same background resource.
        tv_camera.getBackground().mutate().setAlpha(255);
        tv_photo.getBackground().mutate().setAlpha(255);
        tv_cancel.getBackground().mutate().setAlpha(255);
        tv_camera.setText("代我买");
        tv_photo.setText("代我办");
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("userid3", userid);
                intent = new Intent(mActivity, NewBuyForMeAc.class);
                intent.putExtra("receive_specify", userid);

                intent.putExtra("receive_specifyName", username);
                // Marks a successful result before moving on to the buy screen; the other two
                // options do not set a result.
                setResult(RESULT_OK);

                startActivity(intent);
                ActivityUtil.FinishActivity(mActivity);
                dialog.dismiss();
            }
        });
        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("userid3", userid);
                intent = new Intent(mActivity, BanForMeAc.class);
                intent.putExtra("receive_specify", userid);

                intent.putExtra("receive_specifyName", username);
                startActivity(intent);
                ActivityUtil.FinishActivity(mActivity);
                dialog.dismiss();
            }
        });
        tv_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("userid3", userid);
                intent = new Intent(mActivity, SendForMeAc.class);
                intent.putExtra("receive_specify", userid);

                intent.putExtra("receive_specifyName", username);
                startActivity(intent);
                ActivityUtil.FinishActivity(mActivity);
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 在地图上添加marker
     */
    private void addMarkersToMap(RunnerBean bean) {
        String str=LatLngUtils.BDToGD(Double.valueOf(bean.getGps_lat()),Double.valueOf(bean.getGps_lng()));
        String[] gps=str.split(",");
        LatLng latLng=new LatLng(Double.valueOf(gps[0]),Double.valueOf(gps[1]));
        Bitmap bMap;
        // A gold_online value of "1" gets the working icon, and any other value gets the resting
        // icon.
        if(bean.getGold_online().equals("1")){
            bMap= BitmapFactory.decodeResource(getResources(), R.mipmap.map_work);
        }else {
            bMap= BitmapFactory.decodeResource(getResources(), R.mipmap.map_rest);
        }
        // Each decoded bitmap is kept in listBitmap so the next map response, or onDestroy, can
        // recycle it.
        listBitmap.add(bMap);
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);
        markerOption = new MarkerOptions().
                icon(des).
                title(bean.getUser_id()).
                position(latLng).
                draggable(true);
        runnerMarkers.add(aMap.addMarker(markerOption));
        markerOptionsList.add(markerOption);

        // The same kind of click listener is set again for each marker; only the one set last
        // stays on the map.
        aMap.setOnMarkerClickListener(new MyMarkerClickListener());
    }


    /**
     * 开始定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null && !isFirst) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精确模式
            mlocationClient.setLocationOption(mLocationOption);
            mLocationOption.setInterval(5000);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the listener makes any late callback fail the null check in onLocationChanged.
        // The client is stopped and destroyed, then dropped so activate could build a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Event(value = {R.id.iv_update, R.id.iv_why, R.id.img_search})
    private void onClick(View v) {
        switch (v.getId()) {
            // Refresh clears every overlay on the map and re-centres on the user's stored position
            // at zoom 14 with a plain marker. It then runs the rotation animation, handing it the
            // countdown handler.
            case R.id.iv_update:
                aMap.clear();
                if(listBitmap!=null){
                    listBitmap.clear();
                }
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(mylatLng));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(14));//定位地图缩放等级
                MarkerOptions options=new MarkerOptions().position(mylatLng);
                aMap.addMarker(options);
                AnimatorUtil.RotateAnimation(iv_update, mCountHandler);
                break;
            case R.id.iv_why:
                PopWhy();
                break;
            // Switches between map and list, and shows the icon for the view the user can switch
            // to.
            case R.id.img_search:
                //切换地图和列表
                if (ll_map.getVisibility() == View.VISIBLE) {
                    ll_map.setVisibility(View.GONE);
                    ll_list.setVisibility(View.VISIBLE);
                    img_search.setImageResource(R.mipmap.near);
                } else {
                    ll_list.setVisibility(View.GONE);
                    ll_map.setVisibility(View.VISIBLE);
                    img_search.setImageResource(R.mipmap.menu_list);
                }
                break;
        }
    }
    //说明地图上看不到跑腿的原因
    private void PopWhy() {
        String Content = "为什么在地图上看不到跑腿员？"+"\n"+
                "需满足以下几个条件(缺一不可)："+"\n"+
                "1.上班状态；"+"\n"+
                "2.金牌跑腿；"+"\n"+
                "3.服务开启；"+"\n"+
                "4.三分钟之内有上传位置."+"\n"+
                "注意:自己无法在地图上看到自己的位置";
        MyDialog dialog=new MyDialog(mContext);
        dialog.show();
        dialog.setmContent(Content);
        dialog.setmTvBtnLeftDismiss(true);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The location client may still exist if the activity is destroyed without pausing.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        // Bitmaps from the latest map response are recycled here; earlier sets were already
        // recycled when their response was replaced.
        if(listBitmap!=null){
            for(Bitmap bm:listBitmap){
                bm.recycle();
                Log.e("Bitmap","销毁");
            }
        }
    }

    /**
     * Drives the refresh cycle on the main thread. Message 0 reloads the data and starts the
     * countdown. Message 1 ticks once per second and hides the refresh icon until the countdown
     * ends.
     */
    Handler mCountHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The list is reloaded only for agent users, the only ones with a list
                    // adapter. The map markers are always reloaded.
                    if (anget.equals("1")) {
                        getServerList();
                    }
                    getServerNoIdentityList();
                    iv_update.setVisibility(View.INVISIBLE);
                    mCountHandler.sendEmptyMessage(1);
                    break;
                case 1:
                    // Countdown example: with countSeconds 30, the first tick shows "29s" and the
                    // ticks continue every second down to "0s". The tick after that resets the
                    // value to 30, hides the text and shows the refresh icon again, so a new
                    // refresh can only start after about 30 seconds.
                    if (countSeconds > 0) {
                        countSeconds--;
                        tv_update_time.setVisibility(View.VISIBLE);
                        tv_update_time.setText(countSeconds + "s");
                        iv_update.setVisibility(View.INVISIBLE);
                        mCountHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        countSeconds = 30;
                        tv_update_time.setVisibility(View.GONE);
                        iv_update.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Declared after the handler but only read inside handleMessage, which runs after
     * construction, so it always starts at 30.
     */
    int countSeconds = 30;


}
