/*
 * Common setup for the app's screens. onCreate fixes the window flags and portrait orientation,
 * injects the xUtils layout and views, registers the activity with ActivityUtil and opens the
 * database helper. It also registers a receiver for connectivity, screen and JPush connection
 * broadcasts, then calls the subclass's initView. The receiver is unregistered in onDestroy. The
 * back key and the title-bar back icon both finish through ActivityUtil, and helper methods map
 * city names to ids through CityBean rows.
 */
package com.fenvobex.ipaotui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.CityBean;
import com.fenvobex.ipaotui.receiver.NetChangedReceiver;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.xutilsdb.DbDaoXutils3;

import org.xutils.x;

public abstract class BaseActivity extends AppCompatActivity {
    public Activity mActivity;
    public Context mContext;
    /**
     * Shared Intent slot that subclasses reassign before starting other activities.
     */
    public Intent intent;// Intent(this,A.class)
    public DbDaoXutils3 DB; // 数据库操作类
    String TAG = "";
    public NetChangedReceiver receiver = new NetChangedReceiver(); // 广播接收器(动态)
    public IntentFilter filter = new IntentFilter(); // 网络连接状态的广播变化的意图过滤器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕一直打开
        super.onCreate(savedInstanceState);
        // This must run before the content view is set, which here happens inside the xUtils
        // inject call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除title
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 锁定竖屏
        mActivity = this;
        mContext = this;
        TAG = mActivity.getLocalClassName();
        // Sets the layout from @ContentView and fills @ViewInject fields and @Event handlers, so
        // the views are ready by the time initView runs.
        x.view().inject(mActivity);
        ActivityUtil.AddActivity(mActivity);
        DB = DbDaoXutils3.getInstance();

        // 注册网络连接状态的广播
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.intent.action.SCREEN_ON");// 开屏
        filter.addAction("android.intent.action.SCREEN_OFF");// 锁屏
        filter.addAction("android.intent.action.USER_PRESENT");// 解锁
        filter.addAction(JPushInterface.ACTION_CONNECTION_CHANGE); // 极光推送的广播连接状态变化
        registerReceiver(receiver, filter);

        // Called last so subclasses can use the injected views, mActivity and DB.
        initView();
    }

    public abstract void initView();

    /**
     * Looks up the city stored under "city" and caches its id under "cityid"; when no row matches,
     * it returns an empty string and leaves the cache alone.
     */
    public String GetCityId() {
        String city_id="";
        CityBean bean = DB.selectFirst(CityBean.class,"city_name",SharedUtil.getString("city"));
        if (bean!=null){
            SharedUtil.putString("cityid",bean.getCity_id());
            city_id = bean.getCity_id();
        }
        return city_id;
    }

    /**
     * Same lookup for a given name, without touching SharedUtil.
     */
    public String GetCityId2(String cityname) {
        String city_id="";
        CityBean bean = DB.selectFirst(CityBean.class,"city_name",cityname);
        if (bean!=null){
            city_id = bean.getCity_id();
        }
        return city_id;
    }

    public String GetCityName(String cityid) {
        String cityname="";
        CityBean bean = DB.selectFirst(CityBean.class,"city_id",cityid);
        if (bean!=null){
            cityname = bean.getCity_name();
        }
        return cityname;
    }

    public void SetTitle(String title) {
        // The layout must contain tv_title and iv_back; ll_top is optional.
        TextView tv_title = (TextView) mActivity.findViewById(R.id.tv_title);
        tv_title.setText(title);
        ImageView iv_back =  (ImageView) mActivity.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.FinishActivity(mActivity);
            }
        });
        // 顶部栏背景设为不透明
        LinearLayout ll_top = (LinearLayout) mActivity.findViewById(R.id.ll_top);
        if (ll_top != null) {
            // mutate gives this view its own drawable state, so the alpha change does not reach
            // other views sharing the same background.
            ll_top.getBackground().mutate().setAlpha(255);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver); // 删除网络变化的监听
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isSave;
        // A back key-down is consumed and finishes through ActivityUtil rather than the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ActivityUtil.FinishActivity(mActivity);
            isSave = true;
        } else {
            isSave = super.onKeyDown(keyCode, event);
        }
        return isSave;
    }
}
