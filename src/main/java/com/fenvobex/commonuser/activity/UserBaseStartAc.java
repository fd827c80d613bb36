/*
 * Runs the launch screen. It stores device fields that later requests send, asks AMap for one
 * location fix, saves system settings into local tables and, if the subclass wants, shows a launch
 * ad with a skip countdown. Every exit path goes through go(), which calls the subclass's goToAc()
 * at most once. go() holds for the location callback only until five seconds after start. Pending
 * handler callbacks are cleared when it proceeds and again on destroy.
 */
package com.fenvobex.commonuser.activity;

import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvobex.commonlib.base.MyBaseActivity;
import com.fenvobex.commonuser.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.bean.AdvertPicBean;
import com.fenvobex.ipaotui.bean.CityBean;
import com.fenvobex.ipaotui.bean.OrderStatexBean;
import com.fenvobex.ipaotui.bean.OrderTypeBean;
import com.fenvobex.ipaotui.model.ObjCity;
import com.fenvobex.ipaotui.xutilsdb.DbDaoXutils3;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 启动页：记下本机信息（请求都会带上），高德定位一次并记下所在位置，显示启动广告（isShowAdv() 为 true 且服务器有广告图时，3 秒可跳过），
 * 定位回调后（最多等到启动后 5 秒）调用子类的 goToAc() 决定去哪里。
 */
public abstract class UserBaseStartAc extends MyBaseActivity implements AMapLocationListener {
    public TextView tv_version;
    ImageView iv_adv;
    TextView tv_skip;

    Handler handler = new Handler();
    private AMapLocationClient mlocationClient;
    /**
     * Seconds still to show on the skip button; countRunnable counts it down from 3 to 0.
     */
    int countSeconds = 3;
    /**
     * goToAc 只调用一次
     */
    boolean isGone;
    /**
     * 定位已回调（成功或失败）；没回调时 go() 等它，最多到启动后 5 秒
     */
    boolean isLocated;
    /**
     * Set only when go() had to defer for the location fix, so the location callback knows to call
     * go() itself.
     */
    boolean waitingFix;
    /**
     * Uptime in milliseconds when initView ran; uptime does not jump when the wall clock is
     * changed.
     */
    long startTime;

    Runnable goRunnable = new Runnable() {
        @Override
        public void run() {
            go();
        }
    };

    Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs once at once and then every second: starting from 3 it shows 3, 2 and 1 at 0, 1
            // and 2 seconds, then at 3 seconds it finds 0 and calls go().
            if (countSeconds > 0) {
                tv_skip.setText("跳过 " + countSeconds);
                countSeconds--;
                handler.postDelayed(this, 1000);
            } else {
                go();
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.ac_userstart;
    }

    @Override
    public void initView() {
        tv_version = (TextView) findViewById(R.id.tv_version);
        iv_adv = (ImageView) findViewById(R.id.iv_adv);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A skip still passes through go(), so it can be held until the fix arrives or
                // five seconds have passed.
                go();
            }
        });
        startTime = SystemClock.uptimeMillis();
        saveDeviceInfo();
        startLocation();
        getSystemInfo();
        initViewSub();
        if (isShowAdv()) {
            // 网络出错时 WebUtil 不回调，等 5 秒仍没有广告就往下走
            handler.postDelayed(goRunnable, 5000);
            getAdv();
        } else {
            // Without ads the first exit attempt is at one second, and go() may still hold it for
            // the fix up to the five-second limit.
            handler.postDelayed(goRunnable, 1000);
        }
    }

    /**
     * 设置页面后调用
     */
    public abstract void initViewSub();

    /**
     * 启动页结束时调用，由子类打开下一页
     */
    public abstract void goToAc();

    /**
     * 是否显示启动广告
     */
    public abstract boolean isShowAdv();

    /**
     * 登录、注册和每个请求带上的本机信息
     */
    private void saveDeviceInfo() {
        SharedUtil.putString("device_system", "android");
        SharedUtil.putString("device_model", Build.MODEL);
        SharedUtil.putString("app_v", ActivityUtil.GetVersion());
        String miei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can come back null, and an empty string is stored in that case.
        SharedUtil.putString("miei", miei == null ? "" : miei);
    }

    /**
     * 高德定位一次（参数同 MapGetAddressAc），结果由 onLocationChanged 存下
     */
    private void startLocation() {
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        // 定位间隔（毫秒）
        mLocationOption.setInterval(5000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * 定位成功时存下所在位置：经纬度、地点（POI 名，没有时用街道）、城市、区，城市id 按城市名从本地城市表查
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 means success. On failure nothing is stored and earlier values remain, but
        // isLocated is still set so the launch is not held.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            SharedUtil.putString("gdlat", String.valueOf(amapLocation.getLatitude()));
            SharedUtil.putString("gdlng", String.valueOf(amapLocation.getLongitude()));
            SharedUtil.putString("lat", String.valueOf(amapLocation.getLatitude()));
            SharedUtil.putString("lng", String.valueOf(amapLocation.getLongitude()));
            SharedUtil.putString("poi", TextUtils.isEmpty(amapLocation.getPoiName()) ? amapLocation.getStreet() : amapLocation.getPoiName());
            SharedUtil.putString("city", amapLocation.getCity());
            SharedUtil.putString("district_name", amapLocation.getDistrict());
            // city_id is only overwritten when the local city table has a row with exactly this
            // city name; getSystemInfo fills that table when its reply arrives, so a match depends
            // on what is stored at this moment.
            CityBean bean = DbDaoXutils3.getInstance().selectFirst(CityBean.class, "city_name", amapLocation.getCity());
            if (bean != null) {
                SharedUtil.putString("city_id", bean.getCity_id());
            }
        }
        isLocated = true;
        // Without a deferred go() the pending timer or countdown still drives the exit.
        if (waitingFix) {
            go();
        }
    }

    /**
     * 系统信息：城市列表存入本地城市表（各页按城市名/城市id查），城市选择页用 MyApp 的城市列表；订单类型、状态存入本地表
     */
    private void getSystemInfo() {
        new WebUtil().Post(null, Http.getSystemInfo, new HashMap<String, String>(), new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                MyApp.getInstance().setSystemInfo(data);
                // The reply is parsed with fastjson: lbs.city holds the city array, read once into
                // the app's city list and once into CityBean rows saved or updated one by one.
                String city = JSON.parseObject(data).getJSONObject("lbs").getString("city");
                MyApp.getInstance().setCityLists(JSON.parseArray(city, ObjCity.class));
                for (CityBean bean : JSON.parseArray(city, CityBean.class)) {
                    DbDaoXutils3.getInstance().saveOrUpdate(bean);
                }
                // 订单列表（OrderFM）按类型、按状态筛选用的两张表
                JSONObject order = JSON.parseObject(data).getJSONObject("order");
                for (OrderTypeBean bean : JSON.parseArray(order.getString("order_type"), OrderTypeBean.class)) {
                    DbDaoXutils3.getInstance().saveOrUpdate(bean);
                }
                for (OrderStatexBean bean : JSON.parseArray(order.getString("order_statex"), OrderStatexBean.class)) {
                    DbDaoXutils3.getInstance().saveOrUpdate(bean);
                }
            }

            @Override
            public void onFail(String meg, String code) {
            }
        });
    }

    /**
     * 取当前城市的启动广告；没有广告或请求失败时直接往下走
     */
    private void getAdv() {
        HashMap<String, String> map = new HashMap<>();
        // These values are read when the request is built; a fix that arrives afterwards does not
        // change this request.
        map.put("city_id", SharedUtil.getString("city_id"));
        map.put("district_name", SharedUtil.getString("district_name"));
        new WebUtil().Post(null, Http.getFirstAdvertInfo, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // If the launch has already moved on, for example through the five-second
                // fallback, a late ad is ignored.
                if (isGone) {
                    return;
                }
                List<AdvertPicBean> list = null;
                try {
                    list = new Gson().fromJson(data, new TypeToken<List<AdvertPicBean>>() {
                    }.getType());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // Only the first ad is used; a missing list, an empty list or an empty image URL
                // counts as no ad and exits at once, still subject to the location wait.
                if (list == null || list.isEmpty() || TextUtils.isEmpty(list.get(0).getAdverticonurl())) {
                    go();
                    return;
                }
                // The fallback exit is cancelled so the ad stays up for the countdown rather than
                // closing at five seconds.
                handler.removeCallbacks(goRunnable);
                iv_adv.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(list.get(0).getAdverticonurl()).into(iv_adv);
                tv_skip.setVisibility(View.VISIBLE);
                handler.post(countRunnable);
            }

            @Override
            public void onFail(String info, String code) {
                go();
            }
        });
    }

    private void go() {
        if (isGone || isFinishing()) {
            return;
        }
        // Time left until five seconds after start, e.g. a call at 1200 ms gives left = 3800, so
        // goRunnable is reposted for 3800 ms unless the fix comes first; from 5000 ms on left is
        // zero or below and there is no wait.
        long left = startTime + 5000 - SystemClock.uptimeMillis();
        if (!isLocated && left > 0) {
            waitingFix = true;
            handler.postDelayed(goRunnable, left);
            return;
        }
        // Set before the hand-off so any later timer, ad reply or skip tap stops at a guard;
        // clearing every callback also stops the countdown and the fallback timer.
        isGone = true;
        handler.removeCallbacksAndMessages(null);
        goToAc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 停止并释放定位，同 MapGetAddressAc
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
