/*
 * Settings screen: initView fills the version status, push state, cache size and new-order
 * broadcast interval labels from shared preferences and JPush, and onClick dispatches every row
 * tap. The push row either asks before stopping JPush or resumes it at once. The interval row
 * opens a radio dialog that edits the shared pushtime field and saves it only on OK. Clearing the
 * cache refreshes the size label through mCountHandler. Rows that need a login go through
 * checkLogin, and onActivityResult opens the screen first asked for after login, keyed by request
 * code 10 or 11.
 */
package com.fenvobex.ipaotui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.DataCleanManager;
import com.fenvobex.ipaotui.util.DownAppUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.UserUtil;
import com.fenvobex.ipaotui.view.dialog.TestDialog;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_setting)
public class SettingAc extends BaseActivity {

    @ViewInject(R.id.tv_push)
    TextView tv_push;
    @ViewInject(R.id.tv_version)
    TextView tv_version;
    @ViewInject(R.id.ll_test)
    LinearLayout ll_test;
    @ViewInject(R.id.tv_test)
    TextView tv_test;
    @ViewInject(R.id.img_search)
    ImageView img_search;
    @ViewInject(R.id.tv_cache)
    TextView tv_cache;
    @ViewInject(R.id.tv_pushtime)
    TextView tv_pushtime;
    String cacheSize;
    /**
     * Interval being edited, in seconds; 0 means the default single broadcast. initView, the radio
     * listener and the OK and Cancel handlers of PopPushTime all read or write it.
     */
    int pushtime=0;

    @Override
    public void initView() {
        SetTitle("设置");
        // Only the exact stored string "true" shows the red update notice; any other value shows
        // the current version with the up-to-date suffix.
        if(SharedUtil.getString("is_update").equals("true")){
            tv_version.setText("有新版本,请更新");
            tv_version.setTextColor(getResources().getColor(R.color.red));
        }else{
            tv_version.setText(ActivityUtil.GetVersion()+"(已是最新)");
        }
        // The label shows JPush's state when the screen opens; the ll_push handler updates it on
        // each toggle.
        if(!JPushInterface.isPushStopped(mActivity)){
            tv_push.setText("已开启");
        }else{
            tv_push.setText("已关闭");
        }
        // If getTotalCacheSize throws, the trace is printed, tv_cache keeps its layout text and
        // the screen still loads.
        try {
            cacheSize = DataCleanManager.getTotalCacheSize(mActivity);
            tv_cache.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pushtime=SharedUtil.getInt("pushtime");
        // 0 shows the default single-broadcast text; any other value, for example 5, shows "5秒".
        if(pushtime==0){
            tv_pushtime.setText("默认一次");
        }else{
            tv_pushtime.setText(pushtime+"秒");
        }
        String imei=SharedUtil.getString("miei");
        // Only when the stored "miei" value equals one of these two listed test-device values do
        // the test row and the img_search icon become visible.
        if(imei.equals("869395025837265")|| imei.equals("99000549056287")) {//测试设备
            ll_test.setVisibility(View.VISIBLE);
            img_search.setImageResource(R.mipmap.order_flush2);
            img_search.setVisibility(View.VISIBLE);
        }
    }

    @Event(type = View.OnClickListener.class,value = {R.id.btn_ok,R.id.ll_push,R.id.ll_pushtime,R.id.ll_upband,R.id.ll_apppingjia,R.id.ll_about,R.id.img_search,R.id.ll_yijian,R.id.ll_fuwuxieyi,R.id.ll_clearhuancun,R.id.ll_version,R.id.ll_changepwd,R.id.ll_test})
    private void onClick(View v) {
        switch (v.getId()) {
            // Logout order: stored user info is deleted and ExitApp runs before LoginAc is
            // started.
            case R.id.btn_ok:
                UserUtil.DelUserInfo();
                ActivityUtil.ExitApp(mActivity);
                intent=new Intent(mActivity,LoginAc.class);
                startActivity(intent);
                break;
            case R.id.img_search:
                // img_search is only made visible on the test devices; it copies the stored gps
                // string into tv_test.
                tv_test.setText(SharedUtil.getString("gps"));
                break;
            case R.id.ll_push:
                // A running push needs confirmation before stopping; a stopped push is resumed at
                // once, with the label and toast set before resumePush is called.
                if(!JPushInterface.isPushStopped(mActivity)){
                    myDialog();
                }else{
                    tv_push.setText("已开启");
                    ToastUtil.show(mActivity,"开启成功");
                    JPushInterface.resumePush(mActivity);
                }
                break;
            case R.id.ll_pushtime:
                PopPushTime();
                break;
            case R.id.ll_changepwd:
                // Without a login, checkLogin opens LoginAc with request code 10, and
                // onActivityResult opens ChangePwdAc after a successful login.
                if(checkLogin(10)){
                intent=new Intent(mActivity,ChangePwdAc.class);
                startActivity(intent);
                }
                break;

            case R.id.ll_upband:
                // Opens ChangePwdAc directly, with no checkLogin call.
                intent=new Intent(mActivity,ChangePwdAc.class);
                startActivity(intent);
                break;
            case R.id.ll_about:
                intent=new Intent(mActivity,ShuoMingAc.class);
                // ShuoMingAc is started with type 4 here and type 5 from the service-terms row.
                intent.putExtra("type",4);
                startActivity(intent);
                break;
            case R.id.ll_apppingjia:
                YingYongBao();
                break;
            case R.id.ll_yijian:
                // Request code 11 must match the case in onActivityResult, which opens EditAc with
                // type 1 after a successful login.
                if(checkLogin(11)){
                    intent=new Intent(mActivity,EditAc.class);
                    intent.putExtra("type",1);
                    startActivity(intent);
                }
                break;
            case R.id.ll_fuwuxieyi:
                intent=new Intent(mActivity,ShuoMingAc.class);
                intent.putExtra("type",5);
                startActivity(intent);
                break;
            case R.id.ll_clearhuancun:
                clear();
                break;
            case R.id.ll_version:
                // The version check is handed to DownAppUtil with the base activity's DB and num
                // 2.
                DownAppUtil downAppUtil=new DownAppUtil(mActivity,DB);
                downAppUtil.setNum(2);
                downAppUtil.getAppVersionCode();
                break;
            case R.id.ll_test:
                intent=new Intent(mActivity,TestAc.class);
                startActivity(intent);
                break;




        }
    }


    /**
     * Returns true when a userid is stored. Otherwise it starts LoginAc for a result, with request
     * code and "from" extra both set to num, and returns false so the caller opens nothing now.
     * num must have a case in onActivityResult, or nothing opens after the login.
     */
    private boolean checkLogin(int num) {
        boolean loggedIn = true;
        if (TextUtils.isEmpty(SharedUtil.getString("userid"))) {
            intent = new Intent(mActivity, LoginAc.class);
            intent.putExtra("from", num);
            startActivityForResult(intent, num);
            loggedIn = false;
        }
        return loggedIn;

    }

    private void dialog() {
        TestDialog testDialog=new TestDialog(mActivity);
        testDialog.show();
    }

    private void clear() {
        // The cache is cleared first; message 0 then makes mCountHandler read the size again and
        // show it.
        DataCleanManager.clearAllCache(mActivity);
        Toast.makeText(mActivity, "清除成功", Toast.LENGTH_SHORT).show();
        mCountHandler.sendEmptyMessage(0);
    }

    /**
     * Created with the no-argument constructor during activity construction, so it uses that
     * thread's Looper, and message 0 runs on a later pass of its loop. Other message codes are
     * ignored.
     */
    Handler mCountHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        cacheSize = DataCleanManager.getTotalCacheSize(mActivity);
                        tv_cache.setText(cacheSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Push stays on unless OK is pressed; OK dismisses the dialog, stops JPush and sets the label
     * to closed.
     */
    private void myDialog() {


        String Content="关闭推送，会导致无法接收和打开消息\n是否确定关闭推送服务?";
        final MyDialog dialog=new MyDialog(mContext);
        dialog.show();
        dialog.setmContent(Content);
        dialog.setokClick(new DoOk() {
            @Override
            public void doOk() {
                dialog.dismiss();
                JPushInterface.stopPush(mActivity);
                tv_push.setText("已关闭");
            }
        });


    }

    private void YingYongBao(){
        try{
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }catch(Exception e){
            Toast.makeText(mActivity, "您的手机没有安装Android应用宝", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    private void PopPushTime() {
        // show() comes before setContentView because AlertDialog installs its own layout the first
        // time it is shown; content set on the window afterwards replaces it.
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.pop_pushtime);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.mystyle);
        RadioGroup rg_pushtime = (RadioGroup) window.findViewById(R.id.rg_pushtime);
        // Each check updates pushtime only. OK stores it and refreshes tv_pushtime; Cancel restores
        // the stored value.
        rg_pushtime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A check only changes the field. For example, tapping rb_20 sets pushtime to 10,
                // but nothing is saved until OK.
                switch (checkedId) {
                    case R.id.rb_default :
                        pushtime=0;
                        break;
                    case R.id.rb_10:
                        pushtime=3;
                        break;
                    case R.id.rb_15:
                        pushtime=5;
                        break;
                    case R.id.rb_20:
                        pushtime=10;
                        break;
                    case R.id.rb_30:
                        pushtime=15;
                        break;
                }
            }
        });
        RadioButton rb_default = (RadioButton) window.findViewById(R.id.rb_default);
        RadioButton rb_10 = (RadioButton) window.findViewById(R.id.rb_10);
        RadioButton rb_15 = (RadioButton) window.findViewById(R.id.rb_15);
        RadioButton rb_20 = (RadioButton) window.findViewById(R.id.rb_20);
        RadioButton rb_30 = (RadioButton) window.findViewById(R.id.rb_30);
        // The listener is already attached, so this pre-check sets pushtime to the same value again. A
        // stored value outside 0, 3, 5, 10 and 15 leaves no button checked.
        if (pushtime == 0) {
            rb_default.setChecked(true);
        }
        if (pushtime == 3) {
            rb_10.setChecked(true);
        }
        if (pushtime == 5) {
            rb_15.setChecked(true);
        }
        if (pushtime == 10) {
            rb_20.setChecked(true);
        }
        if (pushtime == 15) {
            rb_30.setChecked(true);
        }

        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The value is saved before the label is refreshed, using the same 0-or-seconds
                // rule as initView.
                SharedUtil.putInt("pushtime",pushtime);

                if (pushtime == 0) {
                    tv_pushtime.setText("默认一次");
                } else {
                    tv_pushtime.setText(pushtime + "秒");
                }

            }
        });
        TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reloading from preferences throws away any radio choice made in this dialog.
                pushtime=SharedUtil.getInt("pushtime");
            }
        });
        TextView tv_tips = (TextView) window.findViewById(R.id.tv_tips);
        // The tip says the interval applies only after logging in again and only while push is on.
        tv_tips.setText("新订单播报间隔：是指爱跑腿服务器向您推送新订单的语音播报时间间隔，系统默认只播报一次，如需修改，可自行设置时间间隔，播报期间订单有可能被抢。\n注意：修改后需要重新登录APP，并且推送状态为开启时此功能才起作用！！！");
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK continues. Any other result, such as leaving LoginAc with back, opens
        // nothing, and super is called in every case.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode){
                    case 10:
                        intent=new Intent(mActivity,ChangePwdAc.class);
                        startActivity(intent);
                        break;
                    case 11:
                        intent=new Intent(mActivity,EditAc.class);
                        intent.putExtra("type",1);
                        startActivity(intent);
                        break;

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
