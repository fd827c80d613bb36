/*
 * Binds a phone number to a first-time QQ or WeChat login. The uid and third-party type come in
 * through the intent. The user requests an SMS code, then submits the phone number and code
 * together with device and location details from shared preferences. On success, UserUtil stores
 * the returned user data to complete the login.
 */
package com.fenvobex.ipaotui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.MD5Util;
import com.fenvobex.ipaotui.util.SendCodeUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.UserUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Describe 第三方(QQ/微信)首次登录绑定手机: 传入 uid、Third_type, 手机收验证码后绑定并登录进首页
 */
@ContentView(R.layout.ac_bindthirdphone)
public class BindPhoneAc extends BaseActivity {

    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.et_yzm)
    EditText et_yzm;
    @ViewInject(R.id.tv_yzm)
    TextView tv_yzm;

    /**
     * Taken from the intent in initView and sent with the binding request.
     */
    String uid = "";
    String Third_type = "";
    String phone;
    ZProgressHUD pop;
    SendCodeUtil sendCode;

    @Override
    public void initView() {
        pop = new ZProgressHUD(this);
        sendCode = new SendCodeUtil(mActivity, tv_yzm, "重新获取验证码");
        SetTitle("绑定手机");
        uid = getIntent().getStringExtra("uid");
        Third_type = getIntent().getStringExtra("Third_type");
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_yzm, R.id.btn_login})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_yzm:
                getCode();
                break;
            case R.id.btn_login:
                bindPhone();
                break;
        }
    }

    /**
     * Describe 获取验证码
     */
    private void getCode() {
        phone = et_phone.getText().toString().trim();
        // The code is requested for the "fast_login" purpose; SendCodeUtil receives the phone
        // number as typed and uses tv_yzm for its resend text.
        sendCode.send(pop, phone, "fast_login");
    }

    /**
     * Describe 绑定手机并登录
     */
    private void bindPhone() {
        phone = et_phone.getText().toString().trim();
        String yzm = et_yzm.getText().toString().trim();
        // The phone number is checked before the code; only the first missing value is reported.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.ErrorOrRight(mActivity, "请输入手机号", 1);
            return;
        } else if (TextUtils.isEmpty(yzm)) {
            ToastUtil.ErrorOrRight(mActivity, "验证码不能为空", 1);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("bound_phone", phone);
        map.put("code", yzm);
        map.put("uid", uid);
        map.put("third_type", Third_type);
        // The device details and location are read from shared preferences, not from the live
        // device.
        map.put("login_system", SharedUtil.getString("device_system"));
        map.put("miei", SharedUtil.getString("miei"));
        map.put("device_model", SharedUtil.getString("device_model"));
        map.put("city_id", SharedUtil.getString("city_id"));
        map.put("district_name", SharedUtil.getString("district_name"));
        map.put("gps", SharedUtil.getString("gps"));
        // The signature is the MD5 of the uid followed by DateUtils.getUnixStamp().
        map.put("signature", MD5Util.MD5encode(uid + DateUtils.getUnixStamp()));
        map.put("timestamp", System.currentTimeMillis() / 1000 + "");
        map.put("del", "");
        pop.setMessage("正在绑定");
        pop.show();
        new WebUtil().Post(pop, Http.loginWithThrid, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "绑定成功");
                // The returned user data is passed to UserUtil, which saves it and completes the
                // login.
                new UserUtil(mActivity).SaveUserInfo(data, 1);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }
}
