/*
 * Runs the sign-in screen, which offers SMS-code login, password login and third-party login.
 * initView clears the stored user info and then builds two tabs. Choosing a tab shows either the
 * code row or the password row and sets loginway to 1 or 2. Clicks lead to getCode, sendVoiceCode,
 * login, or the third-party authorize flow. That flow fills uid and Third_type in authListener and
 * calls MatchUid, which can fall back to login(3). A successful login saves the returned user
 * data, then either opens HomeAc or returns RESULT_OK, depending on the "from" extra.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.MD5Util;
import com.fenvobex.ipaotui.util.MatchUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.UserUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Describe 登录页面
 */
@ContentView(R.layout.ac_login)
public class LoginAc extends BaseActivity {
    @ViewInject(R.id.tv_register)
    TextView tv_register;
    @ViewInject(R.id.ll_top)
    LinearLayout ll_top;
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.ll_pwd)
    LinearLayout ll_pwd;
    @ViewInject(R.id.et_pwd)
    EditText et_pwd;
    @ViewInject(R.id.iv_eyes)
    ImageView iv_eyes;
    @ViewInject(R.id.tv_forgetpwd)
    TextView tv_forgetpwd;
    @ViewInject(R.id.ll_yzm)
    LinearLayout ll_yzm;
    @ViewInject(R.id.et_yzm)
    EditText et_yzm;
    @ViewInject(R.id.tv_yzm)
    TextView tv_yzm;
    @ViewInject(R.id.tv_xieyi)
    TextView tv_xieyi;
    /**
     * Progress overlay created in initView. It is handed to each WebUtil.Post call in this class,
     * and login and MatchUid show it before posting.
     */
    ZProgressHUD pop;
    @ViewInject(R.id.tablayout)
    TabLayout tablayout;
    /**
     * Both tab title views stay null until the posted tab-setup Runnable in initData has run,
     * because they live inside the custom tab layouts.
     */
    TextView tvTitleOne;
    TextView tvTitleTwo;

    /**
     * The index in titles matches the tab position: 0 selects code login and 1 selects password
     * login.
     */
    String[] titles = new String[]{"直接登录", "密码登录"};

    @ViewInject(R.id.tv_yuyin)
    TextView tv_yuyin;

    /**
     * phone, pwd and yzm are re-read from the edit texts each time getCode, sendVoiceCode or login
     * runs, so the values are never older than the last action.
     */
    String phone;
    String pwd;
    String yzm;
    String city_id;
    String district_name;
    String gps;

    /**
     * Holds 1 for code login or 2 for password login, and only tab selection sets it. The value 3
     * only reaches login as an argument from MatchUid. The default of 1 matches the first tab,
     * which is highlighted by hand in initData.
     */
    int loginway = 1;

    boolean isshowpwd = false;

    /**
     * Seconds left before the code button can be pressed again. The handler sets it back to 60
     * when it reaches zero, so each countdown starts from 60.
     */
    int countSeconds = 60;

    /**
     * Each message with what 0 decrements the count and reposts itself after 1000 ms, so the
     * single message from startCountBack drives the whole countdown. Starting at 60, the first
     * tick shows 59. The voice-code link appears from the 31st tick, when the count is 29. The
     * 61st message finds the count at 0 and resets the button.
     */
    Handler mCountHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if (countSeconds > 0) {
                        --countSeconds;
                        tv_yzm.setText("重新发送(" + countSeconds + ")");
                        mCountHandler.sendEmptyMessageDelayed(0, 1000);
                        if (countSeconds<30){
                            tv_yuyin.setVisibility(View.VISIBLE);
                        }else {
                            tv_yuyin.setVisibility(View.GONE);
                        }
                    } else {
                        tv_yzm.setBackgroundResource(R.drawable.lc_shape_kuang_gray_btn);
                        tv_yzm.setEnabled(true);
                        countSeconds = 60;
                        tv_yzm.setText("发送");
                        tv_yuyin.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initView() {
        // pop must exist before initData, because every later request passes it to WebUtil.Post.
        pop = new ZProgressHUD(mActivity);

        UserUtil.DelUserInfo();
        initData();
    }

    String del = "false";

    public void initData() {
        //初始化登录方式选项卡
        tablayout.post(new Runnable() {
            @Override
            public void run() {
                mActivity.setTitle("");
                tablayout.setSelectedTabIndicatorColor(mActivity.getResources().getColor(R.color.malls_tab_text_selected));
                tablayout.setTabTextColors(getResources().getColor(R.color.txt777), getResources().getColor(R.color.txt333));
                // findViewById can only find tv_title_one after addTab has attached the custom
                // view, which is why the lookup follows the add. The same order applies to tab two
                // below.
                tablayout.addTab(tablayout.newTab().setCustomView(R.layout.tab_item_title_one));
                tvTitleOne = (TextView) findViewById(R.id.tv_title_one);
                tvTitleOne.setText(titles[0]);
                tvTitleOne.setTextColor(getResources().getColor(R.color.txt333));
                tablayout.addTab(tablayout.newTab().setCustomView(R.layout.tab_item_title_two));
                tvTitleTwo = (TextView) findViewById(R.id.tv_title_two);
                tvTitleTwo.setText(titles[1]);
                tvTitleTwo.setTextColor(getResources().getColor(R.color.txt777));

                // The listener is attached after both tabs are added, so the first tab's default
                // selection fires no callback. The initial colors and loginway are therefore set
                // by hand above.
                tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        switch (tab.getPosition()) {
                            case 0:
                                tvTitleOne.setTextColor(getResources().getColor(R.color.txt333));

                                ll_yzm.setVisibility(View.VISIBLE);
                                ll_pwd.setVisibility(View.GONE);

                                loginway = 1;
                                break;
                            case 1:
                                tvTitleTwo.setTextColor(getResources().getColor(R.color.txt333));

                                ll_yzm.setVisibility(View.GONE);
                                ll_pwd.setVisibility(View.VISIBLE);

                                loginway = 2;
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

                // These locals shadow the fields of the same name. A stored plain-text password
                // selects tab 1, which fires onTabSelected and switches the screen into password
                // mode with the password prefilled.
                String phone = SharedUtil.getString("bound_phone");
                String pwd = SharedUtil.getString("pwd_noMD5");
                if (!TextUtils.isEmpty(phone)){
                    et_phone.setText(phone);
                }
                if (!TextUtils.isEmpty(pwd)){
                    et_pwd.setText(pwd);
                    tablayout.getTabAt(1).select();
                }

            }
        });
    }

    /**
     * The click handler is bound by the annotation to the listed view ids, and the switch below
     * matches them by R.id. A view whose id is not in the annotation array never reaches this
     * method.
     */
    @Event(type = View.OnClickListener.class, value = {2131624108, 2131624107, 2131624125, 2131624171, 2131624126,
            2131624177, 2131624176, 2131624129, 2131624168, 2131624169})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yzm:
                getCode();
                break;
            case R.id.btn_login:
                login(loginway);
                break;
            case R.id.iv_eyes:
                // The eye icon toggles between showing the password text and masking it, and swaps
                // the icon to match.
                if (!isshowpwd) {
                    isshowpwd = true;
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_eyes.setImageResource(R.mipmap.eye_open);
                } else {
                    isshowpwd = false;
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_eyes.setImageResource(R.mipmap.eye_close);
                }
                break;
            case R.id.tv_forgetpwd:     //忘记密码
                // Opening the password-recovery screen also finishes this one, so returning from
                // it does not come back here.
                intent = new Intent(mActivity, FindPwdAc.class);
                startActivity(intent);
                ActivityUtil.FinishActivity(mActivity);
                break;
            case R.id.iv_back:
                // A "from" extra of 0, or a missing one, exits the whole app through
                // ActivityUtil.ExitApp. Any other value only finishes this activity. onKeyDown
                // applies the same rule to the hardware back key.
                int form = getIntent().getIntExtra("from", 0);
                Log.e(TAG, "from=" + form);
                if (form == 0) {
                    ActivityUtil.ExitApp(mContext);
                } else {
                    ActivityUtil.FinishActivity(mActivity);
                }
                break;
            case R.id.tv_yuyin:
                sendVoiceCode();
                break;
            case R.id.tv_xieyi:
                intent=new Intent(mActivity,ShuoMingAc.class);
                intent.putExtra("type",5);
                startActivity(intent);
                break;
            case R.id.iv_qq:
                // The authorization result arrives later in authListener. It is delivered only
                // because onActivityResult forwards activity results to UMShareAPI.
                UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.iv_weixin:
                UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, authListener);
                break;
        }
    }


    /**
     * Describe 发送语音验证码
     */
    private void sendVoiceCode() {
        // This path only checks that the phone is non-empty and does not check its format the way
        // getCode does. It shows a success toast but starts no countdown.
        phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.ErrorOrRight(mActivity, "手机号不能为空", 1);
            return;
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("key", "fast_login");
            new WebUtil().Post(pop, Http.sendVoiceCode, map, new WebUtil.MyCallback() {
                @Override
                public void onSuccess(String data) {
                    ToastUtil.ErrorOrRight(mActivity, "请接电话,记住4位数字", 2);
                }

                @Override
                public void onFail(String info, String code) {

                }
            });
        }
    }

    /**
     * Describe 获取验证码
     */
    private void getCode() {
        // The number must be non-empty and pass MatchUtil.isMobile. Only a successful send starts
        // the countdown, so a failed request leaves the button enabled.
        phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.ErrorOrRight(mActivity, "手机号不能为空", 1);
            return;
        } else if (!TextUtils.isEmpty(phone) && !MatchUtil.isMobile(phone)) {
            ToastUtil.ErrorOrRight(mActivity, "手机格式不正确", 1);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("key", "fast_login");   //快速登录注册
        map.put("phone", phone);
        new WebUtil().Post(pop, Http.checkMSG, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "发送成功");
                startCountBack();
            }

            @Override
            public void onFail(String info, String code) {

            }
        });

    }

    /**
     * Describe 倒数计时
     */
    private void startCountBack() {
        // The view changes are queued on the UI thread whichever thread runs the success callback.
        // tv_yzm is disabled here and re-enabled only by the handler's reset branch, so a second
        // tap cannot start a second chain of messages mid-countdown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_yzm.setBackgroundResource(R.drawable.lc_shape_kuang_orage_btn);
                tv_yzm.setEnabled(false);
                tv_yzm.setText(countSeconds + "");
                mCountHandler.sendEmptyMessage(0);
            }
        });

    }


    /**
     * Describe 登录 1.验证码登录  2.账号密码登录
     */
    private void login(final int loginway) {
        // All three inputs are read whatever the mode, and each mode validates only its own
        // fields. Mode 3 skips validation and relies on the uid and Third_type stored by
        // authListener. If loginway were any other value, URL would stay empty.
        String URL = "";
        phone = et_phone.getText().toString().trim();
        pwd = et_pwd.getText().toString().trim();
        yzm = et_yzm.getText().toString().trim();
        if (loginway == 1) {    //验证码登录
            if (phone.equals("")) {
                ToastUtil.ErrorOrRight(mActivity, "请输入手机号", 1);
                return;
            }else if (TextUtils.isEmpty(yzm)) {
                ToastUtil.ErrorOrRight(mActivity, "验证码不能为空", 1);
                return;
            }
            URL = Http.fastLoginWithPhone;
        } else if (loginway == 2) {             //密码登陆
            if (phone.equals("")) {
                ToastUtil.ErrorOrRight(mActivity, "请输入手机号", 1);
                return;
            } else if (pwd.equals("")) {
                ToastUtil.ErrorOrRight(mActivity, "密码不能为空", 1);
                return;
            } else if (pwd.length() < 6) {
                ToastUtil.ErrorOrRight(mActivity, "密码长度不能小于6位", 1);
                return;
            }
            URL = Http.loginWithPhone;
        }else if (loginway == 3) {            //第三方登录
            URL = Http.loginWithThrid;
        }

        // Every mode sends the same full map, so fields that do not apply to the current mode go
        // out as whatever the inputs or shared fields currently hold. uid is still "" unless a
        // third-party authorization has already completed.
        HashMap<String, String> map = new HashMap<>();
        map.put("bound_phone", phone);
        map.put("password", MD5Util.MD5encode(pwd));
        map.put("login_system", SharedUtil.getString("device_system"));
        map.put("miei", SharedUtil.getString("miei"));
        map.put("device_model", SharedUtil.getString("device_model"));
        map.put("city_id", SharedUtil.getString("city_id"));
        map.put("district_name", SharedUtil.getString("district_name"));
        map.put("gps", SharedUtil.getString("gps"));
        map.put("code", yzm);

        map.put("uid", uid);
        map.put("third_type", Third_type);
        map.put("del", "");
        // The signature is the MD5 of uid followed by DateUtils.getUnixStamp(). The timestamp is
        // computed separately as whole seconds, so 12345678 ms becomes "12345".
        signature = MD5Util.MD5encode(uid + DateUtils.getUnixStamp());
        map.put("signature", signature);
        map.put("timestamp", System.currentTimeMillis() / 1000 + "");
        pop.show();
        pop.setMessage("正在登录");
        new WebUtil().Post(pop, URL,
                map, new WebUtil.MyCallback() {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtil.show(mActivity, "登录成功");
                        // The user data is saved with flag 0 here, while MatchUid saves with flag
                        // 1.
                        new UserUtil(mActivity).SaveUserInfo(data, 0);
                        // Only password login stores credentials, both as an MD5 hash and as the
                        // plain-text copy that initData prefills next time.
                        if (loginway == 2 && !TextUtils.isEmpty(pwd)) {
                            SharedUtil.putString("pwd", MD5Util.MD5encode(pwd));
                            SharedUtil.putString("pwd_noMD5", pwd);
                        }
                        int form = getIntent().getIntExtra("from", 0);
                        Log.e(TAG, "from=" + form);
                        // With from 0 or missing, HomeAc is opened. Otherwise the caller receives
                        // RESULT_OK with an empty intent. This screen finishes in both cases.
                        if (form == 0) {
                            intent = new Intent(mActivity, HomeAc.class);
                            startActivity(intent);
                        } else {
                            intent = new Intent();
                            setResult(RESULT_OK, intent);
                        }
                        ActivityUtil.FinishActivity(mActivity);
                    }

                    @Override
                    public void onFail(String info, String code) {
                        if (info.equals("该号码未注册")) {

                        }
                        // A failed code login with server code "1111" opens RegisterAc with the
                        // typed phone and code. This screen stays open underneath.
                        if (loginway == 1 && code.equals("1111")) {     //跳转注册  重新设置用户密码
                            intent = new Intent(mActivity, RegisterAc.class);
                            intent.putExtra("phone", phone);
                            intent.putExtra("code", yzm);
                            startActivity(intent);
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result to UMShareAPI is what lets the SDK finish authorization and call
        // authListener.
        super.onActivityResult(requestCode, resultCode, data);
        //第三方授权回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Third_type and uid are written only by authListener. uid starts as "", so code and password
     * logins send an empty uid and a signature built from it.
     */
    String Third_type, uid = "";
    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // 只记录字段名，不记录授权令牌等取值
            Log.e("platform=", platform + "data=" + data.keySet());
            // Only the "uid" entry is kept. If the returned map has no such key, uid keeps its
            // previous value.
            for (String key : data.keySet()) {
                Log.e("key", key);
                if (key.equals("uid")) {
                    uid = data.get(key);
                }
            }
            // Third_type is "1" for SHARE_MEDIA.QQ and "2" for SHARE_MEDIA.WEIXIN. Any other
            // platform stores nothing and makes no request.
            if (platform.equals(SHARE_MEDIA.QQ)) {
                Log.e("QQ", "进来");
                Third_type = "1";
                MatchUid();
            } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                Log.e("WEIXIN", "进来");
                Third_type = "2";
                MatchUid();
            }

        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Authorization failures only show the throwable's message in a toast. Nothing is sent
            // to the server.
            ToastUtil.show(mActivity, "登录错误:" + t.getMessage());
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    String signature;

    @Override
    protected void onDestroy() {
        // Pending countdown messages are removed first, so the handler stops touching tv_yzm once
        // the activity is destroyed.
        mCountHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    /**
     * Posts the third-party uid to loginWithThrid. An empty success body falls back to login(3),
     * which posts to the same URL with the full login map. A non-empty body is saved with flag 1,
     * and this method itself opens no screen. Failure code "-1" opens BindPhoneAc with uid and
     * Third_type, so the user can link a phone number.
     */
    private void MatchUid() {
        HashMap<String, String> map = new HashMap<>();
        map.put("login_system", SharedUtil.getString("device_system"));
        map.put("miei", SharedUtil.getString("miei"));
        map.put("device_model", SharedUtil.getString("device_model"));
        map.put("uid", uid);
        map.put("third_type", Third_type);
        map.put("city_id", SharedUtil.getString("city_id"));
        map.put("district_name", SharedUtil.getString("district_name"));
        map.put("gps", SharedUtil.getString("gps"));
        map.put("signature", MD5Util.MD5encode(uid + DateUtils.getUnixStamp()));
        map.put("timestamp", System.currentTimeMillis() / 1000 + "");
        map.put("del", "");
        pop.show();
        pop.setMessage("正在登录");
        new WebUtil().Post(pop, Http.loginWithThrid, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                if (TextUtils.isEmpty(data)){
                    login(3);
                }else {
                    ToastUtil.show(mActivity, "登录成功");
                    new UserUtil(mActivity).SaveUserInfo(data, 1);
                }

            }

            @Override
            public void onFail(String info, String code) {
                if (code.equals("-1")) {
                    intent = new Intent(mActivity, BindPhoneAc.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("Third_type", Third_type);
                    startActivity(intent);
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses follow the same "from" rule as the back icon. Returning true consumes the
        // key, so the default finish does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            int form = getIntent().getIntExtra("from", 0);
            Log.e(TAG, "from=" + form);
            if (form == 0) {
                ActivityUtil.ExitApp(mContext);
            } else {
                ActivityUtil.FinishActivity(mActivity);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
