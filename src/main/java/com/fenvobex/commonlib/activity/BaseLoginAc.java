/*
 * Login screen base with three modes. The phone plus code mode and the phone plus password mode
 * are picked by tv_loginway; the third-party mode is entered only from the share SDK's auth
 * callback. login validates the fields for the chosen mode and posts one form of the same keys for
 * every mode through WebUtil, with the loading box pop. On success the user info is saved and then
 * dowork runs. Failure codes send the user to goToRegister or to BindPhoneAc. initView leaves the
 * third-party row and the company entry hidden and calls initAc last, so subclasses adjust an
 * already wired page.
 */
package com.fenvobex.commonlib.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fenvobex.commonlib.R;
import com.fenvobex.commonlib.base.MyBaseActivity;
import com.fenvobex.commonqiye.activity.QiYe_RegisterAc;
import com.fenvobex.ipaotui.activity.BindPhoneAc;
import com.fenvobex.ipaotui.activity.FindPwdAc;
import com.fenvobex.ipaotui.activity.ShuoMingAc;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.MD5Util;
import com.fenvobex.ipaotui.util.SendCodeUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.UserUtil;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页：手机号+验证码（1）或手机号+密码（2）登录，第三方授权后登录（3）。
 * 成功后保存登录信息并调用 dowork()；第三方登录一行 ll_third 和企业入口 ll_qiye 默认隐藏，由子类在 initAc() 里打开。
 */
public abstract class BaseLoginAc extends MyBaseActivity implements View.OnClickListener {
    /**
     * These are public so subclasses can make them visible in initAc.
     */
    public LinearLayout ll_third;
    public LinearLayout ll_qiye;
    EditText et_phone;
    LinearLayout ll_yzm;
    EditText et_yzm;
    TextView tv_yzm;
    LinearLayout ll_pwd;
    EditText et_pwd;
    TextView tv_loginway;
    TextView tv_city;

    String phone;
    String pwd;
    String yzm;
    /**
     * 1 验证码登录 2 密码登录 3 第三方登录
     */
    int loginway = 1;
    /**
     * This is "1" after QQ authorization and "2" after any other platform. Together with uid it
     * stays empty until the auth callback fills it.
     */
    String Third_type = "";
    String uid = "";

    /**
     * This drives the code button tv_yzm with the label "发送". It is stopped in onDestroy.
     */
    SendCodeUtil sendCode;

    @Override
    public int getLayout() {
        return R.layout.ac_baselogin;
    }

    @Override
    public void initView() {
        SetTitle("登录");
        ll_third = (LinearLayout) findViewById(R.id.ll_third);
        ll_qiye = (LinearLayout) findViewById(R.id.ll_qiye);
        et_phone = (EditText) findViewById(R.id.et_phone);
        ll_yzm = (LinearLayout) findViewById(R.id.ll_yzm);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        tv_yzm = (TextView) findViewById(R.id.tv_yzm);
        ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_loginway = (TextView) findViewById(R.id.tv_loginway);
        tv_city = (TextView) findViewById(R.id.tv_city);
        sendCode = new SendCodeUtil(mActivity, tv_yzm, "发送");
        int[] ids = {R.id.tv_yzm, R.id.btn_login, R.id.tv_loginway, R.id.tv_forgetpwd, R.id.tv_xieyi,
                R.id.tv_city, R.id.ll_qiye, R.id.iv_qq, R.id.iv_weixin};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // Both rows are hidden before initAc runs, so a subclass's setVisibility(VISIBLE) there
        // wins.
        ll_third.setVisibility(View.GONE);
        ll_qiye.setVisibility(View.GONE);
        setLoginWay(1);
        String bound_phone = SharedUtil.getString("bound_phone");
        if (!TextUtils.isEmpty(bound_phone)) {
            et_phone.setText(bound_phone);
        }
        // initAc runs last, after views, listeners, the default mode and the saved phone are in
        // place.
        initAc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The city label is refreshed on every resume, so a city chosen through chooseCity shows
        // when the user comes back. With no saved district, it shows "选择城市".
        String district_name = SharedUtil.getString("district_name");
        tv_city.setText(TextUtils.isEmpty(district_name) ? "选择城市" : district_name);
    }

    /**
     * 打开页面时调用，子类在这里调整页面
     */
    public abstract void initAc();

    /**
     * 验证码登录时服务器答复该号码需要注册（code 1111）
     */
    public abstract void goToRegister();

    /**
     * 登录成功、登录信息已保存后调用
     */
    public abstract void dowork();

    /**
     * 点击城市时调用，由子类打开城市列表
     */
    protected abstract void chooseCity();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_yzm) {
            getCode();
        } else if (id == R.id.btn_login) {
            // The button only sends mode 1 or 2. Mode 3 is reached only through authListener.
            login(loginway);
        } else if (id == R.id.tv_loginway) {
            // This flips between modes; for example, loginway 2 becomes 1, which shows the code
            // row and hides the password row.
            setLoginWay(loginway == 1 ? 2 : 1);
        } else if (id == R.id.tv_forgetpwd) {
            intent = new Intent(mActivity, FindPwdAc.class);
            startActivity(intent);
        } else if (id == R.id.tv_xieyi) {
            intent = new Intent(mActivity, ShuoMingAc.class);
            intent.putExtra("type", 5);
            startActivity(intent);
        } else if (id == R.id.tv_city) {
            chooseCity();
        } else if (id == R.id.ll_qiye) {
            intent = new Intent(mActivity, QiYe_RegisterAc.class);
            startActivity(intent);
        } else if (id == R.id.iv_qq) {
            // The result of getPlatformInfo comes back through authListener. onActivityResult must
            // forward to UMShareAPI for it to arrive.
            UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.QQ, authListener);
        } else if (id == R.id.iv_weixin) {
            UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, authListener);
        }
    }

    /**
     * 切换验证码登录（1）和密码登录（2）
     */
    private void setLoginWay(int way) {
        loginway = way;
        ll_yzm.setVisibility(way == 1 ? View.VISIBLE : View.GONE);
        ll_pwd.setVisibility(way == 2 ? View.VISIBLE : View.GONE);
        tv_loginway.setText(way == 1 ? "密码登录" : "验证码登录");
    }

    /**
     * 发送登录验证码
     */
    private void getCode() {
        phone = et_phone.getText().toString().trim();
        // The trimmed phone is also kept in the field. The code is requested with the "fast_login"
        // type, and pop is passed in.
        sendCode.send(pop, phone, "fast_login");
    }

    /**
     * 登录 1.验证码登录 2.账号密码登录 3.第三方登录
     */
    private void login(final int way) {
        String URL;
        // All three inputs are read in every mode. Mode 3 skips validation entirely.
        phone = et_phone.getText().toString().trim();
        pwd = et_pwd.getText().toString().trim();
        yzm = et_yzm.getText().toString().trim();
        if (way == 1) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.ErrorOrRight(mActivity, "请输入手机号", 1);
                return;
            } else if (TextUtils.isEmpty(yzm)) {
                ToastUtil.ErrorOrRight(mActivity, "验证码不能为空", 1);
                return;
            }
            URL = Http.fastLoginWithPhone;
        } else if (way == 2) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.ErrorOrRight(mActivity, "请输入手机号", 1);
                return;
            } else if (TextUtils.isEmpty(pwd)) {
                ToastUtil.ErrorOrRight(mActivity, "密码不能为空", 1);
                return;
            } else if (pwd.length() < 6) {
                ToastUtil.ErrorOrRight(mActivity, "密码长度不能小于6位", 1);
                return;
            }
            URL = Http.loginWithPhone;
        } else {
            URL = Http.loginWithThrid;
        }

        // Every mode sends the same keys. Fields that the chosen mode does not use still go along
        // with whatever they hold.
        HashMap<String, String> map = new HashMap<>();
        map.put("bound_phone", phone);
        // The password is sent as its MD5 hash and never as typed.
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
        // The signature is the MD5 of uid followed by DateUtils' stamp. timestamp is the current
        // milliseconds divided by 1000, truncated to whole seconds.
        map.put("signature", MD5Util.MD5encode(uid + DateUtils.getUnixStamp()));
        map.put("timestamp", System.currentTimeMillis() / 1000 + "");
        // pop is shown before the request and handed to WebUtil.Post, which closes it when the
        // request ends.
        pop.show();
        pop.setMessage("正在登录");
        new WebUtil().Post(pop, URL, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "登录成功");
                // User info is saved before dowork, so dowork already sees the stored login.
                new UserUtil(mActivity).SaveUserInfo(data, 0);
                if (way == 2) {
                    // Only password login stores the hashed password.
                    SharedUtil.putString("pwd", MD5Util.MD5encode(pwd));
                    // The plain password isn't kept; one remembered from an earlier login is dropped.
                    SharedUtil.putString("pwd_noMD5", "");
                }
                dowork();
            }

            @Override
            public void onFail(String info, String code) {
                // Code "1111" matters only in code-login mode. A failure code not matched here has
                // no handling in this method.
                if (way == 1 && code.equals("1111")) {
                    goToRegister();
                } else if (way == 3 && code.equals("-1")) {
                    // 第三方账号还没绑定手机号
                    intent = new Intent(mActivity, BindPhoneAc.class);
                    // The third-party identity travels on to the binding page, because the server
                    // has not linked it to a phone yet.
                    intent.putExtra("uid", uid);
                    intent.putExtra("Third_type", Third_type);
                    startActivity(intent);
                }
            }
        });
    }

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A missing "uid" becomes "" instead of null before it is put into the form.
            uid = data.get("uid") == null ? "" : data.get("uid");
            Third_type = platform.equals(SHARE_MEDIA.QQ) ? "1" : "2";
            login(3);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtil.show(mActivity, "登录错误:" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 第三方授权回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The code timer is stopped and the share SDK released before super.onDestroy.
        sendCode.stop();
        UMShareAPI.get(this).release();
        super.onDestroy();
    }
}
