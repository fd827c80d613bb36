/*
 * Shows one order on an AMap 2D map and lets the user act on it according to the order's numeric
 * state. The flow starts when the map's location source gets its first good fix: onLocationChanged
 * stores my position and a converted gps string, then calls getOrderInfo. The parsed order then
 * goes through SetData into markermap and info. Most server actions (cancel, give up, ask, finish)
 * call getOrderInfo again on success, so the screen is rebuilt from the fresh bean. The shared
 * fields bean, state, type and orderType decide which buttons info shows, what onClick and
 * rightOnClick do, and what the route, navigation and detail dialogs read.
 */
package com.fenvobex.ipaotui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.RunnerAdapter;
import com.fenvobex.ipaotui.bean.MoreAddressBean;
import com.fenvobex.ipaotui.bean.OrderInfoBean;
import com.fenvobex.ipaotui.bean.RunnerBean;
import com.fenvobex.ipaotui.gaodemap.RideRouteOverlay;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.AddressUtil;
import com.fenvobex.ipaotui.util.AnimatorUtil;
import com.fenvobex.ipaotui.util.CoordinateConvert;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.DipPxUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.LatLngUtils;
import com.fenvobex.ipaotui.util.PhotoUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ShopUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.CircleImageView;
import com.fenvobex.ipaotui.view.MyRatingBar;
import com.fenvobex.ipaotui.view.ZProgressHUD;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;
import com.fenvobex.ipaotui.view.mydialog.MyEditDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_maporderdetail)
public class MapOrderDetailAc extends BaseActivity implements LocationSource, AMapLocationListener {
    /**
     * An alpha of 180 out of 255 makes the outline of the accuracy circle mostly opaque.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    /**
     * An alpha of 10 leaves the fill of the accuracy circle almost see-through.
     */
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    private AMap aMap;
    private MapView mapView;
    /**
     * Set by activate and cleared by deactivate. onLocationChanged ignores fixes while it is null,
     * so no fix is used after onPause.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * The last ride result that had at least one path. Only its first path is drawn.
     */
    private RideRouteResult mRideRouteResult;
    private RouteSearch mRouteSearch;
    /**
     * The overlay currently on the map. It is kept so that the next successful ride search can
     * remove it before drawing the new route.
     */
    private RideRouteOverlay mRideRouteOverlay;
    /**
     * Text of the confirm dialog most recently built in onClick or in the runner list's item
     * click.
     */
    String Content;
    /**
     * Reused for every confirm dialog. Each handler replaces it before showing, and each DoOk
     * callback dismisses whatever the field holds when the OK button is pressed.
     */
    MyDialog dialog;
    /**
     * Created by addPriceOrder. Handler case 500 dismisses it only once a non-empty price other
     * than "0" arrives.
     */
    MyEditDialog editdialog;
    EasyRecyclerView erlv;
    MarkerOptions startMp;
    /**
     * The order's start point after LatLngUtils.BDToGD. It places the start marker and is the
     * route start when road_type is 2.
     */
    LatLng startLatlng;
    MarkerOptions endMp;
    /**
     * Stays null when the order has no end coordinates or its end longitude is the string "0". In
     * that case, a start-to-end search (road_type 2) only shows the no-result toast.
     */
    LatLng endLatlng;
    LatLng manLatLng;
    MarkerOptions manMp;
    /**
     * Kept so that each runner-location refresh removes the previous runner marker before adding
     * the new one, leaving a single runner marker on the map.
     */
    Marker manMarker;
    double lat;
    double lng;
    LatLng latLng;
    MarkerOptions myMp;
    /**
     * Built from mylat and mylng in markermap. It is the route start when road_type is 1.
     */
    LatLng myLatlng;
    List<LatLng> latLngList;
    List<LatLonPoint> latLonPointList;
    MarkerOptions moreMp;
    /**
     * Route endpoints chosen by searchRouteResult. The asynchronous ride callback reads these
     * fields when it fires, so a newer search changes what an older pending result is drawn with.
     */
    LatLng begLat;
    LatLng endLat;
    private LatLonPoint mStartPoint;
    private LatLonPoint mEndPoint;


    String district_name;
    /**
     * My latitude from the first good fix. It is 0.0 until then, which is one reason the first
     * getOrderInfo call comes from onLocationChanged.
     */
    double mylat;
    double mylng;
    /**
     * POI name of the first fix. It titles my marker options, is the begin label for road_type 1
     * routes, and is sent as the poiname in the first navigation URI.
     */
    String poi;
    int num;
    /**
     * My first fix passed through LatLngUtils.GDToBD, as a comma-separated string. It is sent with
     * the transfer-list request, and the second navigation button splits it into two parts.
     */
    String mygps;
    /**
     * Progress HUD shown before the getOrderInfo and transferOrder requests and handed to
     * WebUtil.Post together with each request.
     */
    ZProgressHUD pop;
    /**
     * The current order as parsed by Gson. Each getOrderInfo success replaces it whole. Handlers
     * that read it depend on a first response having arrived.
     */
    OrderInfoBean bean;
    View window;
    /**
     * Built by PopTransfer together with its content view in window. The tv_zhuan click shows it
     * centred.
     */
    PopupWindow popupWindow;
    RunnerAdapter adapter;
    /**
     * End-address list for orders with several destinations. Both markermap and OrderDetail
     * reassign it from the current bean.
     */
    List<MoreAddressBean> moreAddressBeanList;
    List<RunnerBean> objRunnerList;

    /**
     * title holds the state word and title02 the order-type suffix, and info writes them joined
     * into tv_title. Neither is cleared between refreshes, so a type code or state with no match
     * keeps the earlier text.
     */
    String title = "";
    String title02 = "";
    /**
     * Type code taken from the bean. "0", "10", "5", "1" and "4" pick the title suffix and the
     * screen that the repeat-order actions open.
     */
    String orderType;
    /**
     * Read from the Intent and set to "" when absent, so later type.equals calls have a non-null
     * receiver. "yi_fa" enables the publisher's buttons; "yi_shou" makes info hide nearly every
     * action.
     */
    String type = "";//我的订单的类型
    /**
     * Intent extra sent by most order requests. hurryOrder, getUserLocation and the complaint
     * screens take the id from bean.getOrder_id() instead.
     */
    String order_id;
    ShopUtil shopUtil;
    /**
     * Numeric order state, parsed in SetData with an empty value read as 0. Both info and
     * rightOnClick branch on it.
     */
    int state;
    @ViewInject(R.id.ll_mytitle)
    RelativeLayout ll_mytitle;
    @ViewInject(R.id.ll_list)
    LinearLayout ll_list;
    @ViewInject(R.id.iv_up)
    ImageView iv_up;
    @ViewInject(R.id.iv_update)
    ImageView iv_update;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    @ViewInject(R.id.tv_cui)
    TextView tv_cui;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.img_search)
    ImageView img_search;
    @ViewInject(R.id.tv_update_time)
    TextView tv_update_time;
    @ViewInject(R.id.tv_state)
    TextView tv_state;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_title02)
    TextView tv_title02;

    @ViewInject(R.id.tv_agree_no)
    TextView tv_agree_no;
    @ViewInject(R.id.tv_agree_ok)
    TextView tv_agree_ok;
    @ViewInject(R.id.tv_giveup)
    TextView tv_giveup;
    @ViewInject(R.id.tv_zhuan)
    TextView tv_zhuan;
    @ViewInject(R.id.tv_receive_nick)
    TextView tv_receive_nick;
    @ViewInject(R.id.iv_receive_headportrait)
    CircleImageView iv_receive_headportrait;

    /**
     * Page index for the transfer list. Load-more increments it and pull-to-refresh resets it to 0
     * before fetching.
     */
    int last_id = 0;

    boolean isMyLoc = false;
    /**
     * User id of the runner picked in the transfer list. transferOrder sends it after the user
     * confirms.
     */
    String receive_id = "";
    /**
     * Labels handed to RideRouteOverlay. searchRouteResult sets both before each search, and the
     * first fix also sets beginAddress.
     */
    String beginAddress = "";
    String endAddress = "";
    /**
     * Becomes true after the first good fix. From then on, onLocationChanged ignores fixes and
     * activate no longer creates a location client.
     */
    boolean isFirst = false;
    /**
     * Seconds for the first countdown, from Http.one divided by 1000. Each countdown that runs out
     * sets it to 30 for the next one.
     */
    int countSeconds = Http.one / 1000;
    /**
     * True while a countdown runs. info then leaves the countdown views as they are, so the
     * refresh the countdown started does not hide the running timer.
     */
    boolean isUpdate = false;
    @SuppressLint("HandlerLeak")
    Handler mCountHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // isUpdate is set before getOrderInfo so that the info pass run on the response
                // keeps the countdown views. Code 1 is then sent at once to start ticking.
                case 0:
                    isUpdate = true;
                    getOrderInfo();
                    iv_update.setVisibility(View.INVISIBLE);
                    mCountHandler.sendEmptyMessage(1);
                    break;
                case 1:
                    // Each tick decrements the count and posts itself again after 1000 ms.
                    // Starting at 30, the first tick runs at once and shows 29s. The tick about 29
                    // seconds later shows 0s. The one after that brings back the refresh icon.
                    if (countSeconds > 0) {
                        countSeconds--;
                        tv_update_time.setVisibility(View.VISIBLE);
                        tv_update_time.setText(countSeconds + "s");
                        iv_update.setVisibility(View.INVISIBLE);
                        mCountHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        // Restores the idle state: the count goes back to 30, the icon is tappable
                        // again, and isUpdate is false so later info passes manage these views
                        // again.
                        countSeconds = 30;
                        tv_update_time.setVisibility(View.INVISIBLE);
                        iv_update.setVisibility(View.VISIBLE);
                        isUpdate = false;
                    }
                    break;
                // The price string comes from MyEditDialog, which was given this handler. An empty
                // price or "0" shows an error and keeps the dialog open. Otherwise PayAc opens
                // with operate add_price and request code 200, and the order is refetched without
                // waiting for the payment.
                case 500:
                    String price = (String) msg.obj;
                    if (!TextUtils.isEmpty(price) && !price.equals("0")) {
                        editdialog.dismiss();
                        Intent intent = new Intent(mActivity, PayAc.class);
                        intent.putExtra("orderInfoBean", bean);
                        intent.putExtra("operate", "add_price");
                        intent.putExtra("price_add", price);
                        intent.putExtra("order_type", 1);
                        // onActivityResult refetches only for request code 2, so the result from
                        // this code-200 screen triggers no further refresh.
                        mActivity.startActivityForResult(intent, 200);
                        getOrderInfo();
                    } else {
                        ToastUtil.ErrorOrRight(mActivity, "价格不能为空", 1);
                    }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Choice of route endpoints. 1 means from my position to the tapped marker, and 2 means from
     * the order's start to its single end. SelectCamera sets it before each search.
     */
    int road_type = 1;//线路类型

    /**
     * The MapView must receive onCreate with the saved state before init reads its map. The order
     * itself is not fetched here; it waits for the first location fix.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        shopUtil = new ShopUtil(mActivity);
        img_search.setImageResource(R.mipmap.menu_list);
        type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            type = "";
        }
        order_id = getIntent().getStringExtra("order_id");
        // init enables my-location with this class as the source, so the map calls activate, which
        // starts the location client. The first good fix then loads the order.
        init();
    }

    /**
     * pop is created here. It has to exist before any getOrderInfo or transferOrder call shows it.
     */
    @Override
    public void initView() {
        pop = new ZProgressHUD(mActivity);
    }

    private void init() {
        // The null check makes the setup run once per activity instance, even if init is called
        // again.
        if (aMap == null) {
            aMap = mapView.getMap();
            // Registering this class as the source routes map location requests to activate and
            // deactivate.
            aMap.setLocationSource(this);//设置数位置资源
            aMap.getUiSettings().setMyLocationButtonEnabled(true);//显示默认位置按钮
            aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.strokeColor(STROKE_COLOR);
            myLocationStyle.strokeWidth(5);
            myLocationStyle.radiusFillColor(FILL_COLOR);//自定义精度范围的圆形填充颜色
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏放大缩小按钮
        }
    }

    /**
     * 获取可转派的跑腿列表
     */
    private void getServerList_transfer() {
        // Requests one page of runners that the order can be transferred to, keyed by last_id and
        // my converted gps, and appends the page to the adapter. A JSON error or a failed call
        // adds nothing, so the list just stops growing.
        HashMap<String, String> lp = new HashMap<>();
        lp.put("gps", mygps);
        lp.put("last_id", last_id + "");
        new WebUtil().Post(null, Http.getServerList_transfer, lp, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    String list = object.getString("list");
                    objRunnerList = new Gson().fromJson(list, new TypeToken<List<RunnerBean>>() {
                    }.getType());
                    adapter.addAll(objRunnerList);
                    // Hides the transfer button as soon as any page comes back empty, including a
                    // later page after earlier pages had entries.
                    if (objRunnerList.size() == 0) {
                        tv_zhuan.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFail(String info, String code) {
            }
        });

    }

    /**
     * 查询订单信息
     */
    private void getOrderInfo() {
        // Refetches the whole order by order_id. The parsed bean replaces the old one and SetData
        // redraws markers, title and buttons. On failure the screen stays as it was.
        HashMap<String, String> lp = new HashMap<>();
        lp.put("order_id", order_id);
        pop.show();
        new WebUtil().Post(pop, Http.getOrderInfo, lp, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                bean = new Gson().fromJson(data, new TypeToken<OrderInfoBean>() {
                }.getType());
                SetData();
            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }

    /**
     * Runs after every successful fetch, in this order: title suffix from the type code, map
     * markers, the state number, then the button set through info.
     */
    private void SetData() {
        orderType = bean.getType();
        // The codes "0", "10", "1", "4" and "5" each map to a suffix. Any other code leaves
        // title02 with its previous text, which is empty on the first fetch.
        if (orderType.equals("0")) {
            title02 = "(送)";
        }
        if (orderType.equals("10")) {
            title02 = "(专)";
        }
        if (orderType.equals("1")) {
            title02 = "(买)";
        }
        if (orderType.equals("4")) {
            title02 = "(办)";
        }
        if (orderType.equals("5")) {
            title02 = "(顺)";
        }
        markermap();
        // An empty state becomes "0", so Integer.valueOf gets a number. State 0 matches no branch
        // in info and leaves only the defaults that info resets.
        String equals = TextUtils.isEmpty(bean.getState()) ? "0" : bean.getState();
        state = Integer.valueOf(equals);
        Log.e("state==", state + "//type=" + type + "//orderType=" + orderType);
        // The list area is only ever made visible, and only for "yi_fa"; later refreshes do not
        // hide it again.
        if (type.equals("yi_fa")) {//已发布的订单
            ll_list.setVisibility(View.VISIBLE);
        }
        info();
    }

    /**
     * First resets every action view to hidden, then shows only those that belong to the current
     * state. Because of this reset, a state change on refresh does not leave an older button
     * visible.
     */
    private void info() {
        tv_title02.setText("查看投诉");//投诉功能
        tv_state.setText("");
        tv_cui.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.GONE);
        tv_agree_no.setVisibility(View.GONE);
        tv_agree_ok.setVisibility(View.GONE);
        tv_giveup.setVisibility(View.GONE);
        tv_zhuan.setVisibility(View.GONE);
        tv_title02.setVisibility(View.GONE);
        // The countdown views are only reset when no countdown is running.
        if (!isUpdate) {
            tv_update_time.setVisibility(View.INVISIBLE);
            iv_update.setVisibility(View.INVISIBLE);
        }
        // Glide loads the receiver's avatar and falls back to the default head image when loading
        // fails.
        if (type.equals("yi_fa")) {
            Glide.with(mActivity).load(bean.getReceive_pic()).error(R.mipmap.defaut_head).into(iv_receive_headportrait);
            tv_receive_nick.setText(TextUtils.isEmpty(bean.getReceive_nick()) ? "" : bean.getReceive_nick());
        }
        Log.e("当前状态", state + "//" + bean.getGiveup());
        // State 1 offers add-price on iv_right and cancel on tv_right. rightOnClick and the
        // tv_right branch of onClick dispatch on this same state number and label.
        if (state == 1) {
            tv_state.setText("请耐心等待跑腿接单");
            iv_right.setImageResource(R.mipmap.order_add);
            iv_right.setVisibility(View.VISIBLE);
            tv_right.setText("取消");
            tv_right.setVisibility(View.VISIBLE);
            title = "已发布";
        } else if (state == 2) {
            tv_state.setText("待付款");
            iv_right.setImageResource(R.mipmap.order_pay);
            iv_right.setVisibility(View.VISIBLE);
            tv_right.setText("取消");
            tv_right.setVisibility(View.VISIBLE);
            title = "待付款";
        } else if (state == 3) {
            tv_state.setText("订单已取消");
            iv_right.setImageResource(R.mipmap.order_rebulid);
            iv_right.setVisibility(View.VISIBLE);
            title = "已取消";
        } else if (state == 4) {
            tv_state.setText("订单待取货");
            title = "待取货";
        } else if (state == 5) {
            tv_state.setText("待同意放弃");
            if (type.equals("yi_fa")) {
                if (!TextUtils.isEmpty(bean.getGiveup()) && bean.getGiveup().equals("2")) {
                    tv_agree_no.setVisibility(View.VISIBLE);
                    tv_agree_ok.setVisibility(View.VISIBLE);
                }
            }
            title = "待同意放弃";
        } else if (state == 6) {
            tv_state.setText("订单退款中");
            title = "退款中";
        } else if (state == 7) {
            tv_state.setText("订单已退款");
            if (type.equals("yi_fa")) {
                iv_right.setImageResource(R.mipmap.order_rebulid);
                iv_right.setVisibility(View.VISIBLE);
            }
            title = "已退款";
        } else if (state == 8) {
            tv_state.setText("进行中");
            if (!isUpdate) {
                iv_update.setVisibility(View.VISIBLE);
            }
            if (type.equals("yi_fa")) {
                tv_cui.setVisibility(View.VISIBLE);
                img_search.setVisibility(View.VISIBLE);
            }
            tv_giveup.setText("放弃");
            tv_giveup.setVisibility(View.VISIBLE);
            getUserLocation();
            title = "进行中";
        } else if (state == 9) {
            tv_state.setText("订单待确认");
            if (type.equals("yi_fa")) {
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText("确认完成");
                img_search.setVisibility(View.VISIBLE);
            }
            title = "待确认";
        } else if (state == 10) {
            tv_state.setText("订单待评价");
            if (type.equals("yi_fa")) {
                iv_right.setImageResource(R.mipmap.order_share);
                iv_right.setVisibility(View.VISIBLE);
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText("去评价");
                img_search.setVisibility(View.VISIBLE);
            }
            title = "待评价";
        } else if (state == 11) {
            tv_state.setText("订单已完成");
            if (type.equals("yi_fa")) {
                iv_right.setImageResource(R.mipmap.dashang2);
                iv_right.setVisibility(View.VISIBLE);
                img_search.setVisibility(View.VISIBLE);
                tv_right.setText("再来一单");
                tv_right.setVisibility(View.VISIBLE);
            }
            title = "已完成";
        }else if (state == 12) {

        }else if(state == 13) {
            tv_state.setText("订单已过期");
            iv_right.setImageResource(R.mipmap.order_rebulid);
            iv_right.setVisibility(View.VISIBLE);
            title = "已过期";
        } else if (state == 14) {
            tv_state.setText("投诉中,等待处理");
            tv_title02.setVisibility(View.VISIBLE);
            title = "投诉中";
        } else if (state == 15) {
            tv_state.setText("投诉完成");
            tv_title02.setVisibility(View.VISIBLE);
            title = "投诉完成";
        }
        // For example, state 8 with orderType "1" gives "进行中(买)".
        tv_title.setText(title + title02);
        // Applied after the state branches and overriding them for "yi_shou". Only a tv_right
        // confirm-finish label in state 8 is left visible.
        if (type.equals("yi_shou")) {
            tv_cui.setVisibility(View.GONE);
            iv_right.setVisibility(View.GONE);
            tv_right.setVisibility(View.GONE);
            tv_agree_no.setVisibility(View.GONE);
            tv_agree_ok.setVisibility(View.GONE);
            tv_giveup.setVisibility(View.GONE);
            tv_zhuan.setVisibility(View.GONE);
            tv_title02.setVisibility(View.GONE);
            if (!isUpdate) {
                tv_update_time.setVisibility(View.INVISIBLE);
                iv_update.setVisibility(View.INVISIBLE);
            }
            if (state == 8) {
                tv_right.setText("确认完成");
                tv_right.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Converts the server coordinates with LatLngUtils.BDToGD, which returns "lat,lng" here, and
     * adds a start marker plus one end marker or one marker per destination. Without start
     * coordinates no order markers are added, but the click listener is still set.
     */
    private void markermap() {
        myLatlng = new LatLng(mylat, mylng);
        myMp = new MarkerOptions().position(myLatlng).title(poi)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.dizhi));
        if (!TextUtils.isEmpty(bean.getStart_lat()) && !TextUtils.isEmpty(bean.getStart_lng())) {
            // Index 0 of the converted string is read as latitude and index 1 as longitude.
            String startgps0 = LatLngUtils.BDToGD(Double.valueOf(bean.getStart_lat()), Double.valueOf(bean.getStart_lng()));
            String[] startgpsss = startgps0.split(",");
            startLatlng = new LatLng(Double.valueOf(startgpsss[0]), Double.valueOf(startgpsss[1]));
            if (!TextUtils.isEmpty(bean.getEnd_lat()) && !TextUtils.isEmpty(bean.getEnd_lng())) {
                // An end longitude of "0" skips the end point, so endLatlng keeps whatever value
                // it already had.
                if (!bean.getEnd_lng().equals("0")) {
                    String endgps0 = LatLngUtils.BDToGD(Double.valueOf(bean.getEnd_lat()), Double.valueOf(bean.getEnd_lng()));
                    String[] endgpss = endgps0.split(",");
                    endLatlng = new LatLng(Double.valueOf(endgpss[0]), Double.valueOf(endgpss[1]));
                }
            }

            startMp = new MarkerOptions().position(startLatlng).title(bean.getStart_address())
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_start));
            aMap.addMarker(startMp);
            // An empty count is read as 0. Only a count above 1 switches to the destination list,
            // so 0 or 1 takes the single-end branch.
            String end_addr_count = TextUtils.isEmpty(bean.getEnd_addr_count()) ? "0" : bean.getEnd_addr_count();
            if (Integer.valueOf(end_addr_count) > 1) {
                //下面都是有多终点的情况
                latLngList = new ArrayList<>();
                moreAddressBeanList = bean.getEnd_addrs();
                for (int i = 0; i < moreAddressBeanList.size(); i++) {
                    // Each end_location is stored as "lng,lat", so index 1 is passed as latitude.
                    // For example, "116.40,39.90" is converted as latitude 39.90 and longitude
                    // 116.40.
                    String moregps0 = moreAddressBeanList.get(i).getEnd_location();
                    String[] moregps000 = moregps0.split(",");
                    String endgps0 = LatLngUtils.BDToGD(Double.valueOf(moregps000[1]), Double.valueOf(moregps000[0]));
                    String[] endgpss = endgps0.split(",");
                    // This local variable shadows the field, so the endLatlng field used by
                    // road_type 2 routes keeps the value computed from end_lat and end_lng.
                    LatLng endLatlng = new LatLng(Double.valueOf(endgpss[0]), Double.valueOf(endgpss[1]));
                    Log.e("moregps=", (moregps0 + "///" + endgps0));
                    moreMp = new MarkerOptions().position(endLatlng).title(moreAddressBeanList.get(i).getEnd_address())
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_end));
                    aMap.addMarker(moreMp);
                }
            } else {
                // A single-end order whose end point was skipped gets no end marker.
                if (endLatlng != null) {
                    endMp = new MarkerOptions().position(endLatlng).title(bean.getEnd_address())
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_end));
                    aMap.addMarker(endMp);
                }
            }
        }


        // A new listener replaces the previous one on each call, so taps still open one dialog.
        aMap.setOnMarkerClickListener(new MyMarkerClickListener());//设置marker的点击事件
    }

    /**
     * Returns true to consume the tap, so only the route and navigation dialog from SelectCamera
     * opens for a tapped marker.
     */
    private class MyMarkerClickListener implements AMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {
            Log.e("latlng", marker.getPosition().latitude + "---" + marker.getTitle());
            SelectCamera(marker);
            return true;
        }
    }

    /**
     * Called from info in state 8, so each refresh while in progress moves the runner marker. The
     * server gps comes as "lng,lat" and its parts are swapped before BDToGD. Parsing errors are
     * printed and the marker is left as it was.
     */
    private void getUserLocation() {//获得接单者的位置
        HashMap<String, String> lp = new HashMap<>();
        lp.put("order_id", bean.getOrder_id());
        new WebUtil().Post(null, Http.getUserLocation, lp, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    String gps = object.getString("gps");
                    String parabolagps00 = LatLngUtils.BDToGD(Double.valueOf(gps.split(",")[1]), Double.valueOf(gps.split(",")[0]));
                    String[] parabolagpss = parabolagps00.split(",");
                    manLatLng = new LatLng(Double.valueOf(parabolagpss[0]), Double.valueOf(parabolagpss[1]));
                    manMp = new MarkerOptions().position(manLatLng).title(bean.getReceive_nick())
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_work));
                    // Removes the old runner marker before adding the new one, so refreshes do not
                    // pile up markers.
                    if (manMarker != null) {
                        manMarker.remove();
                    }
                    manMarker = aMap.addMarker(manMp);
                    // Measures from my first-fix position, not from the live map dot.
                    LatLng ll = new LatLng(mylat, mylng);
                    float startdistance = AMapUtils.calculateLineDistance(manLatLng, ll);
                    // Above 1000 m the value is shown in km with three decimals. For example,
                    // 2345.6 m shows "2.346km", and 850 m shows "850.0m".
                    if (startdistance > 1000) {
                        startdistance = startdistance / 1000;
                        DecimalFormat df = new DecimalFormat("0.000");
                        String filesize = df.format(startdistance);
                        tv_state.setText("进行中(离我" + filesize + "km)");
                    } else {
                        DecimalFormat df = new DecimalFormat("0.0");
                        String filesize = df.format(startdistance);
                        tv_state.setText("进行中(离我" + filesize + "m)");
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

    /**
     * xUtils routes clicks from every listed id to this method. A view's click is handled only if
     * its id is both in this list and in the switch below.
     */
    @Event(value = {
            R.id.iv_back,
            R.id.tv_cancel,
            R.id.img_search,
            R.id.iv_update,
            R.id.ll_up,
            R.id.iv_receive_headportrait,
            R.id.iv_right,
            R.id.tv_cui,
            R.id.tv_zhuan,
            R.id.tv_agree_no,
            R.id.tv_agree_ok,
            R.id.tv_giveup,
            R.id.tv_title02,
            R.id.tv_right}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // When this is the only tracked activity, HomeAc is opened first so that leaving
                // does not close the app.
                if (ActivityUtil.activitys.size() == 1) {
                    intent = new Intent(mActivity, HomeAc.class);
                    startActivity(intent);
                }
                ActivityUtil.FinishActivity(mActivity);
                break;
            // Confirms, then calls lootOrder, which finishes this screen on success.
            case R.id.tv_cancel:
                Content = "请确认是否抢单?";
                dialog = new MyDialog(mContext);
                dialog.show();
                dialog.setmContent(Content);
                dialog.setokClick(new DoOk() {
                    @Override
                    public void doOk() {
                        dialog.dismiss();
                        lootOrder();
                    }
                });
                break;
            case R.id.ll_up:
                OrderDetail();
                break;
            case R.id.iv_update:
                // Acts only while the icon is visible, so it cannot start a second countdown while
                // one is running.
                if (iv_update.getVisibility() == View.VISIBLE) {
                    AnimatorUtil.RotateAnimation(iv_update, mCountHandler);
                }
                break;
            case R.id.iv_receive_headportrait:
                // The runner card is only offered to "yi_fa" users.
                if (type.equals("yi_fa")) {
                    RunnerDetail(bean);
                }
                break;
            case R.id.iv_right:
                rightOnClick();
                break;
            case R.id.tv_cui:
                Content = "确定要催单吗?";
                dialog = new MyDialog(mContext);
                dialog.show();
                dialog.setmContent(Content);
                dialog.setokClick(new DoOk() {
                    @Override
                    public void doOk() {
                        dialog.dismiss();
                        hurryOrder(bean.getOrder_id());
                    }
                });
                break;
            case R.id.tv_zhuan:
                popupWindow.showAtLocation(window, Gravity.CENTER, 0, 0);
                break;
            // giveupOrder sends "0" for refuse, "1" for agree and an empty string for the user's
            // own give-up request.
            case R.id.tv_agree_no:
                giveupOrder("0");
                break;
            case R.id.tv_agree_ok:
                giveupOrder("1");
                break;
            case R.id.tv_giveup:
                giveupOrder("");
                break;
            case R.id.tv_right:
                // The action follows the label that info last set, so the labels here must match
                // the labels set there.
                String finish = tv_right.getText().toString();
                if (finish.equals("取消")) {
                    Content = "请确认是否取消订单?";
                    dialog = new MyDialog(mContext);
                    dialog.show();
                    dialog.setmContent(Content);
                    dialog.setokClick(new DoOk() {
                        @Override
                        public void doOk() {
                            dialog.dismiss();
                            cancelOrder();
                        }
                    });
                } else if (finish.equals("去评价")) {
                    intent = new Intent(mActivity, NewPJRunnerAc.class);
                    intent.putExtra("role", "release");
                    intent.putExtra("bean", bean);
                    startActivityForResult(intent, 2);
                } else if (finish.equals("请求完成")) {
                    Content = "请确认是否已完成?";
                    dialog = new MyDialog(mContext);
                    dialog.show();
                    dialog.setmContent(Content);
                    dialog.setokClick(new DoOk() {
                        @Override
                        public void doOk() {
                            dialog.dismiss();
                            askOrder();
                        }
                    });
                } else if (finish.equals("确认完成")) {
                    Content = "请确认是否已完成?";
                    dialog = new MyDialog(mContext);
                    dialog.show();
                    dialog.setmContent(Content);
                    dialog.setokClick(new DoOk() {
                        @Override
                        public void doOk() {
                            dialog.dismiss();
                            finishOrder();
                        }
                    });
                } else if (finish.equals("再来一单")) {
                    // Uses the same type-to-screen mapping as rightOnClick. For example, orderType
                    // "10" opens SendForMeAc with the type as an extra. A type outside the five
                    // codes opens nothing.
                    if (type.equals("yi_fa")) {
                        intent = null;
                        if (orderType.equals("0") || orderType.equals("10") || orderType.equals("5")) {//送货上门
                            intent = new Intent(mActivity, SendForMeAc.class);
                            intent.putExtra("orderType", orderType);
                        }
                        if (orderType.equals("1")) {//买东西
                            intent = new Intent(mActivity, NewBuyForMeAc.class);
                        }
                        if (orderType.equals("4")) {//办事
                            intent = new Intent(mActivity, BanForMeAc.class);
                        }
                        if (intent != null) {
                            intent.putExtra("bean", bean);
                            startActivityForResult(intent, 1);
                        }
                    }
                }

                break;
            case R.id.tv_title02:
                // Opens the complaint view for the current order.
                intent = new Intent(mActivity, ComplaintAc.class);
                intent.putExtra("order_id", bean.getOrder_id());
                startActivity(intent);
                break;
            case R.id.img_search:
                // Opens the small menu with the call and complaint entries.
                PopKefu();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a full-screen, focusable popup that holds the runner list. Its back arrow dismisses
     * it, and dismissing restores the window alpha to 1.
     */
    private void PopTransfer() {
        window = LayoutInflater.from(mActivity).inflate(R.layout.ac_erlv, null);
        popupWindow = new PopupWindow(window, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets touches reach the popup's own views unchanged.
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.color.transparent));
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        mActivity.getWindow().setAttributes(lp);
        //消失时恢复窗口透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1f;
                mActivity.getWindow().setAttributes(lp);
            }
        });
        //查找页面控件
        LinearLayout ll_top = (LinearLayout) window.findViewById(R.id.ll_top);
        // The inflated list layout gets a grey header, and its title is set to the runner-picking
        // text below.
        ll_top.setBackgroundColor(mActivity.getResources().getColor(R.color.mygray));
        ImageView iv_back = (ImageView) window.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        erlv = (EasyRecyclerView) window.findViewById(R.id.erlv);
        tv_title.setText("选择跑腿");
        initErlv();
    }

    /**
     * 加载数据列表
     */
    private void initErlv() {
        // Wires the runner list. Load-more fetches the next page, the no-more footer resumes
        // loading when it is shown or clicked, and pull-to-refresh clears the list and starts
        // again from page 0.
        erlv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new RunnerAdapter(mActivity);
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The first load-more asks for last_id 1, the next one for 2, and so on.
                last_id++;
                getServerList_transfer();
            }
        });
        erlv.setAdapterWithProgress(adapter);
        adapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                adapter.resumeMore();
            }

            @Override
            public void onNoMoreClick() {
                adapter.resumeMore();
            }
        });
        erlv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page counter is reset and the list cleared before the fetch, so the
                // refreshed list starts at page 0.
                last_id = 0;
                adapter.clear();
                getServerList_transfer();
            }
        });
        //设置item中的点击事件
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                RunnerBean runnerBean = adapter.getItem(position);
                String receive_specifyName = runnerBean.getNick();
                // Set before the confirm dialog opens. transferOrder reads this field once the
                // user confirms.
                receive_id = runnerBean.getUser_id();
                Content = "您确定要把这个订单转派给" + "[" + receive_specifyName + "]?";
                dialog = new MyDialog(mContext);
                dialog.show();
                dialog.setmContent(Content);
                dialog.setokClick(new DoOk() {
                    @Override
                    public void doOk() {
                        dialog.dismiss();
                        transferOrder();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 with RESULT_OK refetches. The pay, evaluation and complaint screens
        // are started with that code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                getOrderInfo();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancels by order_id and refetches on success so the cancelled state redraws the buttons.
     */
    private void cancelOrder() {
        HashMap<String, String> lp = new HashMap<>();
        lp.put("order_id", order_id);
        new WebUtil().Post(null, Http.cancelOrder, lp, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                getOrderInfo();
            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }

    /**
     * On success, shows a toast and closes this screen instead of refetching.
     */
    private void transferOrder() {
        HashMap<String, String> lp = new HashMap<>();
        lp.put("order_id", order_id);
        lp.put("receive_id", receive_id);
        pop.show();
        new WebUtil().Post(pop, Http.transferOrder, lp, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "数据提交成功");
                ActivityUtil.FinishActivity(mActivity);
            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }

    /**
     * Sends the agree value with the order id, then shows a toast and refetches on success.
     */
    private void giveupOrder(String agree) {
        HashMap<String, String> lp = new HashMap<>();
        lp.put("order_id", order_id);
        lp.put("agree", agree);
        new WebUtil().Post(null, Http.giveupOrder, lp, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "数据提交成功");
                getOrderInfo();
            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }

    /**
     * Requests completion by order_id and refetches on success.
     */
    private void askOrder() {
        HashMap<String, String> lp = new HashMap<>();
        lp.put("order_id", order_id);
        new WebUtil().Post(null, Http.askOrder, lp, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                getOrderInfo();
            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }

    /**
     * Grabs the order, then shows a toast and closes this screen on success.
     */
    private void lootOrder() {
        HashMap<String, String> lp = new HashMap<>();
        lp.put("order_id", order_id);
        new WebUtil().Post(null, Http.lootOrder, lp, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "抢单成功");
                ActivityUtil.FinishActivity(mActivity);
            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }

    /**
     * The checks are separate ifs, but state holds one value, so at most one action runs per tap.
     */
    private void rightOnClick() {
        if (state == 1) {
            addPriceOrder(bean);
        }
        if (state == 2) {
            pay();
        }
        // Cancelled, refunded or expired orders can be repeated, using the same type mapping as
        // the repeat-order label. Only "yi_fa" users can do this.
        if (state == 3 || state == 7 || state == 13) {
            if (type.equals("yi_fa")) {
                this.intent = null;
                if (orderType.equals("0") || orderType.equals("10") || orderType.equals("5")) {//送货上门
                    this.intent = new Intent(mActivity, SendForMeAc.class);
                    this.intent.putExtra("orderType", orderType);
                }
                if (orderType.equals("1")) {//买东西
                    this.intent = new Intent(mActivity, NewBuyForMeAc.class);
                }
                if (orderType.equals("4")) {//办事
                    this.intent = new Intent(mActivity, BanForMeAc.class);
                }
                if (this.intent != null) {
                    this.intent.putExtra("bean", bean);
                    startActivityForResult(this.intent, 1);
                }
            }
        }
        // The shared link comes from the order bean.
        if (state == 10) {//分享
            SharedUtil sharedUtil = new SharedUtil();
            sharedUtil.FenXiang(mActivity, bean.getShare_url(), "爱跑腿红包大放送", "送货爱跑腿，去哪儿都放心，你也来下载试试吧", R.mipmap.share_redbag);
        }
        // Tipping goes through ShopUtil with the "order_detail" tag.
        if (state == 11) {//打赏
            shopUtil.addRewardOrder(bean, "order_detail");
        }
    }


    /**
     * Opens a numbers-only input dialog and gives it mCountHandler. The entered price comes back
     * as message 500.
     */
    private void addPriceOrder(OrderInfoBean bean) {
        editdialog = new MyEditDialog(mContext);
        editdialog.show();
        editdialog.setmTitle("增加订单价格");
        editdialog.setmInputType(InputType.TYPE_CLASS_NUMBER);
        editdialog.setmHandler(mCountHandler);
    }

    /**
     * Request code 2 makes a successful payment refetch the order in onActivityResult.
     */
    private void pay() {
        Intent intent = new Intent(mActivity, PayAc.class);
        intent.putExtra("orderInfoBean", bean);
        intent.putExtra("operate", "pay_order");
        intent.putExtra("price_add", "");
        intent.putExtra("order_type", 1);
        startActivityForResult(intent, 2);
    }

    /**
     * Only shows a toast on success and does not refetch.
     */
    private void hurryOrder(String orderid) {
        HashMap<String, String> lp = new HashMap<>();
        lp.put("order_id", orderid);
        new WebUtil().Post(null, Http.hurryOrder, lp, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "消息已送达，请耐心等待");
            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }

    /**
     * Sends role "release". On success it opens the evaluation screen with request code 2, so an
     * OK result there refetches the order.
     */
    private void finishOrder() {
        HashMap<String, String> lp = new HashMap<>();
        lp.put("order_id", order_id);
        lp.put("role", "release");//用户
        new WebUtil().Post(null, Http.finishOrder, lp, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                intent = new Intent(mActivity, NewPJRunnerAc.class);
                intent.putExtra("role", "release");
                intent.putExtra("bean", bean);
                startActivityForResult(intent, 2);
            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }

    /**
     * Dims the activity window to alpha 0.5 and restores it to 1 on dismiss. The 102 dp wide popup
     * is placed under the title bar and shifted right by screen width minus its own width, so its
     * right edge meets the screen edge.
     */
    private void PopKefu() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_kefu, null);
        final PopupWindow popWin = new PopupWindow(contentView, DipPxUtil.dp2px(102), DipPxUtil.dp2px(100), true);
        popWin.setTouchable(true);
        popWin.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popWin.setBackgroundDrawable(mActivity.getResources().getDrawable(R.color.transparent));
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        mActivity.getWindow().setAttributes(lp);
        //消失时恢复窗口透明度
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1f;
                mActivity.getWindow().setAttributes(lp);
            }
        });
        // For example, on a 1080 px screen where 102 dp is 306 px, the offset is 774 px.
        int width = DipPxUtil.getScreenWidth(mActivity) - DipPxUtil.dp2px(102);
        popWin.showAsDropDown(ll_mytitle, width, 0);
        TextView tv_kefu = (TextView) contentView.findViewById(R.id.tv_kefu);
        tv_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWin.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + bean.getLocalphone()));
                // The dial intent is only started if some installed app can handle it.
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    mActivity.startActivity(intent);
                }
            }
        });
        TextView tv_tousu = (TextView) contentView.findViewById(R.id.tv_tousu);
        tv_tousu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWin.dismiss();
                intent = new Intent(mActivity, TouSuAc.class);
                intent.putExtra("order_id", bean.getOrder_id());
                intent.putExtra("receiveid", bean.getReceive_id());
                startActivityForResult(intent, 2);
            }
        });
        // The complaint entry is hidden once the order is already in complaint state 14 or 15.
        if (state == 14 || state == 15) {
            tv_tousu.setVisibility(View.GONE);
        }
    }

    /**
     * 根据不同的路径计算
     */
    public void searchRouteResult(final int routeType, int mode, final Marker marker, int road_type) {
        // Picks endpoints from road_type, registers a fresh listener, then starts an asynchronous
        // query. Only routeType 2 (drive) and 4 (ride) start a query. Only ride results are acted
        // on, so a drive query draws nothing.
        if (road_type == 1) {
            beginAddress = poi;
            endAddress = marker.getTitle();
            begLat = myLatlng;
            endLat = marker.getPosition();
        }
        // Uses the single end point. When endLatlng is null, the null check below stops the
        // search.
        if (road_type == 2) {
            beginAddress = bean.getStart_address();
            endAddress = bean.getEnd_address();
            begLat = startLatlng;
            endLat = endLatlng;
        }
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult result, int errorCode) {
                // Any error code other than success is dropped without a message.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            mRideRouteResult = result;
                            RidePath ridePath = mRideRouteResult.getPaths().get(0);
                            // The overlay receives the road_type of this call together with the
                            // endpoints and labels.
                            RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(mActivity, aMap, ridePath, begLat, endLat, road_type, beginAddress, endAddress);
                            // Clears the earlier route's drawing before adding the new route,
                            // then fits the camera to it.
                            if (mRideRouteOverlay != null) {
                                mRideRouteOverlay.removeFromMap();
                            }
                            mRideRouteOverlay = rideRouteOverlay;
                            rideRouteOverlay.addToMap();
                            rideRouteOverlay.zoomToSpan();
                        } else if (result != null && result.getPaths() == null) {
                            ToastUtil.show(mActivity, "没有结果");
                        }
                    } else {
                        ToastUtil.show(mActivity, "没有结果");
                    }
                }
            }
        });
        // Checked after the listener is set. A missing endpoint shows the no-result toast and
        // sends no query.
        if (begLat == null || endLat == null) {
            ToastUtil.show(mActivity, "没有结果");
            return;
        }
        mStartPoint = new LatLonPoint(begLat.latitude, begLat.longitude);
        mEndPoint = new LatLonPoint(endLat.latitude, endLat.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        if (routeType == 2) {  // 计算驾车路线
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                    mode, null, null, "");
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步驾车路径规划查询
        }
        // SelectCamera always passes routeType 4 with mode 0, so its searches are ride queries.
        if (routeType == 4) {  // 计算骑行路线
            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo,
                    mode);// 第一个参数表示路径规划的起点和终点，第二个参数表示骑行模式。
            mRouteSearch.calculateRideRouteAsyn(query);// 异步骑行路径规划查询
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each lifecycle call forwarded to it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // deactivate stops and destroys the location client and clears mListener, so no fixes
        // arrive while the screen is paused.
        mapView.onPause();
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets MapView save its state into the same bundle that onCreate later passes back to it.
        mapView.onSaveInstanceState(outState);
    }

    //使用底部返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as iv_back and returns true to consume the key-down. Other
        // keys go to the default handling.
        boolean handle = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (ActivityUtil.activitys.size() == 1) {
                intent = new Intent(mActivity, HomeAc.class);
                startActivity(intent);
            }
            ActivityUtil.FinishActivity(mActivity);
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }


    //此方法是定位改变
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            // Only the first successful fix (error code 0) is used. It sets my position, zooms to
            // 14, stops location and triggers the first order fetch. A failed fix waits for the
            // next one.
            if (!isFirst) {
                // mListener.onLocationChanged draws my position dot. The same fix supplies mylat,
                // mylng, poi and mygps before the order is fetched.
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    mListener.onLocationChanged(amapLocation);
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                    district_name = amapLocation.getDistrict();
                    lat = amapLocation.getLatitude();
                    lng = amapLocation.getLongitude();
                    mylat = amapLocation.getLatitude();
                    mylng = amapLocation.getLongitude();
                    beginAddress = amapLocation.getPoiName();
                    poi = amapLocation.getPoiName();
                    latLng = new LatLng(lat, lng);
                    // Stored as a string so it can be sent with the transfer-list request and
                    // split for the second navigation app.
                    mygps = LatLngUtils.GDToBD(mylat, mylng);
                    isFirst = true;
                    mlocationClient.stopLocation();
                    getOrderInfo();
                }
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // A client is created only when none exists and no fix has been used yet. After
        // deactivate, a later activate with isFirst true starts nothing.
        mListener = listener;
        if (mlocationClient == null && !isFirst) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 设置定位间隔,单位毫秒
            mLocationOption.setInterval(5000);
            // Fixes repeat at that interval until the first one succeeds; onLocationChanged then
            // stops them.
            mLocationOption.setOnceLocation(false);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The client is destroyed and set to null, so a later activate would have to create a new
        // one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected void onDestroy() {
        // Pending countdown messages are removed first, so no tick touches views after the
        // activity is destroyed.
        mCountHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        mapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        // The top avatar is released only when type is not "qiangdan".
        if (type != null) {
            if (!type.equals("qiangdan")) {
                iv_receive_headportrait.destory();
            }
        }
    }


    /**
     * Opens a dialog for the tapped marker with four choices: a route from me, a route from the
     * order's start to its end, and two external navigation apps. Tapping outside does not close
     * it.
     */
    public void SelectCamera(final Marker marker) {
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window view = dialog.getWindow();
        view.setContentView(R.layout.pop_daohang);
        WindowManager.LayoutParams params = view.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        view.setAttributes(params);
        view.setWindowAnimations(R.style.mystyle);
        TextView tv_startadd = (TextView) view.findViewById(R.id.tv_startadd);
        TextView tv_gaode = (TextView) view.findViewById(R.id.tv_gaode);
        TextView tv_baidu = (TextView) view.findViewById(R.id.tv_baidu);
        TextView tv_begintoend = (TextView) view.findViewById(R.id.tv_begintoend);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // mutate gives each button its own drawable state, so setting the alpha does not change
        // other views that share the same background.
        tv_gaode.getBackground().mutate().setAlpha(255);
        tv_baidu.getBackground().mutate().setAlpha(255);
        tv_cancel.getBackground().mutate().setAlpha(255);
        tv_startadd.setText("显示路线:我的位置---" + marker.getTitle());
        tv_startadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Routes from my first-fix position to the tapped marker, as a ride query.
                road_type = 1;
                searchRouteResult(4, 0, marker, road_type);
            }
        });
        tv_begintoend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Routes from the order's start to its single end, whichever marker was tapped.
                road_type = 2;
                searchRouteResult(4, 0, marker, road_type);
            }
        });
        tv_gaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Runs only if the app with this package is installed. The marker's map
                // coordinates are converted with CoordinateConvert.GCJToWGS, put into a navigation
                // URI, and sent only to that package.
                if (ActivityUtil.isInstallByRead(mActivity, "com.autonavi.minimap")) {
                    //高德地图导航
                    double wgs[] = CoordinateConvert.GCJToWGS(marker.getPosition().latitude, marker.getPosition().longitude);
                    String dat = "androidamap://navi?sourceApplication=com.fenvobex.ipaotui&poiname="
                            + poi + "&lat=" + wgs[0] + "&lon=" + wgs[1] + "&dev=1&style=2";
                    String pkg = "com.autonavi.minimap";
                    Log.e("dat", dat);
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);//启动地图导航
                    Uri uri = Uri.parse(dat);
                    intent.setPackage(pkg);
                    intent.setData(uri);
                    startActivity(intent);
                    dialog.dismiss();
                } else {
                    ToastUtil.show(mActivity, "没有安装高德地图APP");
                }
            }
        });
        tv_baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Uses my converted first fix as the origin and the marker converted with GDToBD
                // as the destination. Each pair is written with its second part first.
                if (ActivityUtil.isInstallByRead(mActivity, "com.baidu.BaiduMap")) {
                    //百度自行车导航
                    String starts[] = mygps.split(",");
                    String ends0 = LatLngUtils.GDToBD(marker.getPosition().latitude, marker.getPosition().longitude);
                    String ends[] = ends0.split(",");
                    Intent i1 = new Intent();
                    i1.setData(Uri.parse("baidumap://map/bikenavi?origin=" + starts[1] + "," + starts[0] + "&destination=" + ends[1] + "," + ends[0]));
                    startActivity(i1);
                    dialog.dismiss();
                } else {
                    ToastUtil.show(mActivity, "没有安装百度地图APP");
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the runner's card. An empty order count or speed rating is shown as 0, and the speed
     * is parsed as a float for the rating bar. Tapping the phone dials it only when it is
     * non-empty and some app can dial.
     */
    private void RunnerDetail(final OrderInfoBean bean) {
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.pop_runner);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.mystyle);
        final CircleImageView iv_headportrait = (CircleImageView) window.findViewById(R.id.iv_headportrait);
        TextView tv_nick = (TextView) window.findViewById(R.id.tv_nick);
        TextView tv_num_dan = (TextView) window.findViewById(R.id.tv_num_dan);
        TextView tv_phone = (TextView) window.findViewById(R.id.tv_phone);
        MyRatingBar rb_speed = (MyRatingBar) window.findViewById(R.id.rb_speed);
        Button btn_ok = (Button) window.findViewById(R.id.btn_ok);
        Glide.with(mActivity).load(bean.getReceive_pic()).error(R.mipmap.defaut_head).into(iv_headportrait);
        tv_phone.setText(TextUtils.isEmpty(bean.getReceive_phone()) ? "" : bean.getReceive_phone());
        tv_nick.setText(TextUtils.isEmpty(bean.getReceive_nick()) ? "" : bean.getReceive_nick());
        String num = TextUtils.isEmpty(bean.getReceive_cache_order_get()) ? "0" : bean.getReceive_cache_order_get();
        tv_num_dan.setText(num + "单");
        String s = TextUtils.isEmpty(bean.getReceive_cache_appraise_speed()) ? "0" : bean.getReceive_cache_appraise_speed();
        Log.e("cache_appraise_speed", s);
        float speed = Float.valueOf(s);
        rb_speed.setRating(speed);

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!TextUtils.isEmpty(bean.getReceive_phone())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + bean.getReceive_phone()));
                    if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                        mActivity.startActivity(intent);
                    }
                } else {
                    ToastUtil.show(mActivity, "电话号码为空");
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The avatar is released only once the dialog is really closed.
                if (!dialog.isShowing()) {
                    iv_headportrait.destory();
                    Log.e("mBitmap", "dialog,setOnDismissListener");
                }
            }
        });
    }

    /**
     * Fills the order detail dialog from bean. Each field sits in its own NullPointerException
     * guard, so one missing value leaves that view at its layout default while the rest is still
     * filled.
     */
    public void OrderDetail() {
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.pop_orderdetail);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.mystyle);
        TextView tv_julistart = (TextView) window.findViewById(R.id.tv_julistart);
        TextView tv_juliend = (TextView) window.findViewById(R.id.tv_juliend);
        // AddressUtil.juli fills the distance to the start location, called with mode 1.
        try {
            AddressUtil.juli(tv_julistart, bean.getStart_location(), 1);

        } catch (NullPointerException e) {
        }
        try {
            AddressUtil.juli(tv_juliend, bean.getEnd_location(), 1);

        } catch (NullPointerException e) {

        }
        ImageView iv_state_bg = (ImageView) window.findViewById(R.id.iv_state_bg);
        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
        final CircleImageView iv_headportrait = (CircleImageView) window.findViewById(R.id.iv_headportrait);
        try {
            Glide.with(mActivity).load(bean.getRelease_pic()).error(R.mipmap.defaut_head).into(iv_headportrait);
        } catch (NullPointerException e) {
        }
        ImageView view = (ImageView) window.findViewById(R.id.iv_map);
        LinearLayout ll_voice = (LinearLayout) window.findViewById(R.id.ll_voice);
        TextView tv_goods = (TextView) window.findViewById(R.id.tv_goods);
        TextView tv_filename = (TextView) window.findViewById(R.id.tv_filename);
        String goodinfo = "";
        try {
            goodinfo = bean.getGood_info();
        } catch (NullPointerException e) {
        }
        try {
            // A non-empty voice id other than "0" shows the voice row, whose tap downloads the
            // recording through PhotoUtil. Every other case, including a null error, shows
            // good_info as text.
            if (!TextUtils.isEmpty(bean.getVoice_id())) {
                if (!bean.getVoice_id().equals("0")) {
                    ll_voice.setVisibility(View.VISIBLE);
                    tv_filename.setVisibility(View.GONE);
                    ll_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhotoUtil photoUtil = new PhotoUtil();
                            photoUtil.downVoice(mActivity, bean.getOrder_id());
                        }
                    });
                } else {
                    ll_voice.setVisibility(View.GONE);
                    tv_filename.setVisibility(View.VISIBLE);
                    tv_filename.setText(goodinfo + "");
                }
            } else {
                ll_voice.setVisibility(View.GONE);
                tv_filename.setVisibility(View.VISIBLE);
                tv_filename.setText(goodinfo + "");
            }
        } catch (NullPointerException e) {
            ll_voice.setVisibility(View.GONE);
            tv_filename.setVisibility(View.VISIBLE);
            tv_filename.setText(goodinfo + "");
        }

        TextView tv_nick = (TextView) window.findViewById(R.id.tv_nick);
        TextView tv_paotuifei = (TextView) window.findViewById(R.id.tv_paotuifei);
        TextView tv_goodsprice = (TextView) window.findViewById(R.id.tv_goodsprice);
        TextView tv_price = (TextView) window.findViewById(R.id.tv_price);
        try {
            tv_nick.setText("" + bean.getRelease_nick());
        } catch (NullPointerException e) {
        }
        try {
            tv_price.setText("¥\t" + bean.getPrice());
        } catch (NullPointerException e) {
        }
        // Defaults to "0" so that a missing type falls into the delivery branch below.
        String beantype = "0";
        try {
            beantype = TextUtils.isEmpty(bean.getType()) ? "0" : bean.getType();
        } catch (NullPointerException e) {
        }
        String shangpinfei = "";
        String Advance_price = "";
        String Errands_price = "";
        try {
            shangpinfei = TextUtils.isEmpty(bean.getGoods_price()) ? "0" : bean.getGoods_price();
        } catch (NullPointerException e) {
        }
        try {
            Advance_price = TextUtils.isEmpty(bean.getAdvance_price()) ? "0" : bean.getAdvance_price();
        } catch (NullPointerException e) {
        }
        try {
            Errands_price = TextUtils.isEmpty(bean.getErrands_price()) ? "0" : bean.getErrands_price();
        } catch (NullPointerException e) {
        }
        // The errands price is shown for every type, with "0" when empty.
        tv_paotuifei.setText("¥\t" + Errands_price);
        //送东西（送货上门）
        if (beantype.equals("0") || beantype.equals("3") || beantype.equals("10")) {
            if (beantype.equals("0") || beantype.equals("3")) {
                iv_state_bg.setImageResource(R.mipmap.order_detail_deliver);
            }
            if (beantype.equals("10")) {
                iv_state_bg.setImageResource(R.mipmap.order_type_zhuan2);
            }
            tv_goods.setText("代收款:");
            if (!Advance_price.equals("0") && !Advance_price.equals("0.00")) {
                tv_goodsprice.setText("¥\t" + Advance_price + "(不计入总价)");
            } else {
                tv_goodsprice.setText("¥\t" + Advance_price);
            }
        }
        //买东西
        if (beantype.equals("1")) {
            tv_goods.setText("商品价:");
            iv_state_bg.setImageResource(R.mipmap.order_detail_buy);
            tv_goodsprice.setText("¥\t" + shangpinfei);
        }
        //办事
        if (beantype.equals("4")) {
            tv_goods.setText("商品价:");
            iv_state_bg.setImageResource(R.mipmap.order_detail_transact);
            tv_goodsprice.setText("¥\t" + shangpinfei);
        }
        //顺路捎
        if (beantype.equals("5")) {
            tv_goods.setText("代收款:");
            iv_state_bg.setImageResource(R.mipmap.order_detail_take);
            if (!Advance_price.equals("0") && !Advance_price.equals("0.00")) {
                tv_goodsprice.setText("¥\t" + Advance_price + "(不计入总价)");
            } else {
                tv_goodsprice.setText("¥\t" + Advance_price);
            }
        }
        TextView tv_juli = (TextView) window.findViewById(R.id.tv_juli);
        try {
            // The length from the server is shown in km as it is, without any formatting.
            String juli = bean.getLength() + "km";
            tv_juli.setText(juli);
        } catch (NullPointerException e) {
        }
        TextView tv_time = (TextView) window.findViewById(R.id.tv_time);
        LinearLayout ll_finishtime = (LinearLayout) window.findViewById(R.id.ll_finishtime);
        TextView tv_finishtime = (TextView) window.findViewById(R.id.tv_finishtime);
        TextView tv_estimatedtime = (TextView) window.findViewById(R.id.tv_estimatedtime);
        try {
            tv_time.setText(DateUtils.GetAddTime(bean.getAdd_time()));
        } catch (NullPointerException e) {
        }
        try {
            // Estimated and finish times are only filled when present. The finish row stays hidden
            // until a finish time exists.
            if (!TextUtils.isEmpty(bean.getEstimated_finish_time())) {
                tv_estimatedtime.setText(DateUtils.TimeToData(bean.getEstimated_finish_time()));
            }
        } catch (NullPointerException e) {
        }

        try {
            if (!TextUtils.isEmpty(bean.getFinish_time())) {
                tv_finishtime.setText(DateUtils.TimeToData(bean.getFinish_time()));
                ll_finishtime.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException e) {
        }
        LinearLayout ll_proimg = (LinearLayout) window.findViewById(R.id.ll_proimg);
        TextView tv_proimg = (TextView) window.findViewById(R.id.tv_proimg);
        try {
            // The proof-image row appears when the list is non-null. Its tap closes this dialog
            // and opens the image viewer at position "0".
            if (bean.getPro_img() != null) {
                ll_proimg.setVisibility(View.VISIBLE);
                tv_proimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(mActivity, PhotoShowActivity.class);
                        intent.putStringArrayListExtra("ImgUrls", bean.getPro_img());
                        intent.putExtra("position", "0");
                        mActivity.startActivity(intent);
                    }
                });
            }
        } catch (NullPointerException e) {
        }
        TextView tv_remark = (TextView) window.findViewById(R.id.tv_remark);
        try {
            tv_remark.setText(bean.getContent());
        } catch (NullPointerException e) {
        }

        Button btn_ok = (Button) window.findViewById(R.id.btn_ok);
        btn_ok.setText("关闭");
        btn_ok.setBackgroundResource(R.drawable.qiangdan_bg);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_phone = (TextView) window.findViewById(R.id.tv_phone);
        try {
            if (!TextUtils.isEmpty(bean.getRelease_phone())) {
                tv_phone.setText("" + bean.getRelease_phone());
                tv_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Http.callphone(mActivity, bean.getRelease_phone());
                    }
                });
            }
        } catch (NullPointerException e) {
        }
        LinearLayout ll_phone1 = (LinearLayout) window.findViewById(R.id.ll_phone1);
        final TextView tv_phone1 = (TextView) window.findViewById(R.id.tv_phone1);
        TextView tv_start = (TextView) window.findViewById(R.id.tv_start);
        final TextView tv_sender_name = (TextView) window.findViewById(R.id.tv_sender_name);
        // Hidden by default and shown only when sender phones exist.
        ll_phone1.setVisibility(View.GONE);

        try {
            if (!TextUtils.isEmpty(bean.getSend_start_phones())) {
                ll_phone1.setVisibility(View.VISIBLE);
                tv_phone1.setText("" + bean.getSend_start_phones());
                tv_phone1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Http.callphone(mActivity, bean.getSend_start_phones());
                    }
                });
            }
        } catch (NullPointerException e) {
        }
        try {
            if (!TextUtils.isEmpty(bean.getSender_name())) {
                tv_sender_name.setText("" + bean.getSender_name());
            }
        } catch (NullPointerException e) {
        }
        try {
            tv_start.setText(bean.getStart_address());
        } catch (NullPointerException e) {
        }
        LinearLayout ll_phone2 = (LinearLayout) window.findViewById(R.id.ll_phone2);
        final TextView tv_phone2 = (TextView) window.findViewById(R.id.tv_phone2);
        TextView tv_end = (TextView) window.findViewById(R.id.tv_end);
        final TextView tv_consignee_name = (TextView) window.findViewById(R.id.tv_consignee_name);
        LinearLayout ll_end = (LinearLayout) window.findViewById(R.id.ll_end);
        final LinearLayout ll_moreend = (LinearLayout) window.findViewById(R.id.ll_moreend);
        // Both end sections start hidden. A count of 1 shows the single end and a count above 1
        // shows the list, so a count of 0 leaves both hidden.
        ll_end.setVisibility(View.GONE);
        ll_moreend.setVisibility(View.GONE);
        try {
            String end_addr_count = TextUtils.isEmpty(bean.getEnd_addr_count()) ? "0" : bean.getEnd_addr_count();
            int count = Integer.valueOf(end_addr_count);
            if (count == 1) {
                ll_end.setVisibility(View.VISIBLE);
            } else if (count > 1) {
                ll_moreend.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException e) {
        }
        try {
            if (!TextUtils.isEmpty(bean.getSend_finish_key_phones())) {
                tv_phone2.setText(bean.getSend_finish_key_phones());
                tv_phone2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Http.callphone(mActivity, bean.getSend_finish_key_phones());
                    }
                });
            }
        } catch (NullPointerException e) {
        }
        try {
            if (!TextUtils.isEmpty(bean.getConsignee_name())) {
                tv_consignee_name.setText("" + bean.getConsignee_name());
            }
        } catch (NullPointerException e) {
        }
        try {
            tv_end.setText(bean.getEnd_address());
        } catch (NullPointerException e) {
        }
        // Distances in this dialog use the position stored under "gdlat" and "gdlng", not the
        // first fix held in mylat and mylng.
        LatLng myLatlng = new LatLng(Double.valueOf(SharedUtil.getString("gdlat")), Double.valueOf(SharedUtil.getString("gdlng")));
        try {
            moreAddressBeanList = bean.getEnd_addrs();
            if (moreAddressBeanList != null) {
                // Adds one row per destination, numbered from 1. Each "lng,lat" location is
                // swapped and converted the same way as in markermap before its distance to me is
                // computed.
                for (int i = 0; i < moreAddressBeanList.size(); i++) {
                    View itemView = View.inflate(mActivity, R.layout.lv_moreaddressphone_item, null);
                    TextView tv_morephone = (TextView) itemView.findViewById(R.id.tv_morephone);
                    TextView tv_moreend = (TextView) itemView.findViewById(R.id.tv_moreend);
                    TextView tv_moreconsignee_name = (TextView) itemView.findViewById(R.id.tv_moreconsignee_name);
                    ll_moreend.addView(itemView);
                    final MoreAddressBean moreAddressBean = moreAddressBeanList.get(i);
                    tv_morephone.setText("" + moreAddressBean.getPhone());
                    tv_moreconsignee_name.setText((i + 1) + ":" + moreAddressBean.getName());
                    String startgps00 = moreAddressBean.getEnd_location();
                    String[] startgpsss0 = startgps00.split(",");
                    String parabolagps00 = LatLngUtils.BDToGD(Double.valueOf(startgpsss0[1]), Double.valueOf(startgpsss0[0]));
                    String[] parabolagpss = parabolagps00.split(",");
                    LatLng startLatlng = new LatLng(Double.valueOf(parabolagpss[0]), Double.valueOf(parabolagpss[1]));
                    String filesize = "离我" + distance(startLatlng, myLatlng);
                    tv_moreend.setText(moreAddressBean.getEnd_address() + "--" + filesize);
                    tv_morephone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each row's phone listener keeps its own entry through the final
                            // local variable, so every row dials its own number.
                            Http.callphone(mActivity, moreAddressBean.getPhone());
                        }
                    });
                }
            }
        } catch (NullPointerException e) {
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Releases the avatar once the dialog has really closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!dialog.isShowing()) {
                    iv_headportrait.destory();
                    Log.e("mBitmap", "dialog,setOnDismissListener");
                }
            }
        });
    }

    /**
     * Returns "未知距离" when either point is null. Otherwise distances strictly above 1000 m are
     * shown in km with three decimals and the rest in m with one decimal. For example, 1500 m
     * gives "1.500km", exactly 1000 m gives "1000.0m", and 999.94 m gives "999.9m".
     */
    private String distance(LatLng start, LatLng me) {
        String filesize = "未知距离";
        if (start != null) {
            if (me != null) {
                float startdistance = AMapUtils.calculateLineDistance(start, me);
                if (startdistance > 1000) {
                    startdistance = startdistance / 1000;
                    DecimalFormat df = new DecimalFormat("0.000");
                    filesize = df.format(startdistance) + "km";
                } else {
                    DecimalFormat df = new DecimalFormat("0.0");
                    filesize = df.format(startdistance) + "m";
                }
            }
        }
        return filesize;
    }
}
