/*
 * Resets a forgotten password. It prefills the saved phone number, requests an SMS code, and
 * checks the code and a new password of at least six characters entered twice. It sends the
 * password as an MD5 hash. On success, it clears the saved passwords and returns to the login
 * page.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.MD5Util;
import com.fenvobex.ipaotui.util.SendCodeUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Describe 找回密码: 手机收短信验证码, 设新密码, 成功后回登录页
 */
@ContentView(R.layout.ac_findpwd)
public class FindPwdAc extends BaseActivity {

    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.et_yzm)
    EditText et_yzm;
    @ViewInject(R.id.tv_yzm)
    TextView tv_yzm;
    @ViewInject(R.id.et_pwd)
    EditText et_pwd;
    @ViewInject(R.id.et_pwd2)
    EditText et_pwd2;

    String phone;
    ZProgressHUD pop;
    SendCodeUtil sendCode;

    @Override
    public void initView() {
        pop = new ZProgressHUD(this);
        sendCode = new SendCodeUtil(mActivity, tv_yzm, "重新获取验证码");
        SetTitle("找回密码");
        // The saved phone number is prefilled when there is one; the user can still change it.
        String bound_phone = SharedUtil.getString("bound_phone");
        if (!TextUtils.isEmpty(bound_phone)) {
            et_phone.setText(bound_phone);
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_yzm, R.id.btn_ok})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_yzm:
                getCode();
                break;
            case R.id.btn_ok:
                forgetPassword();
                break;
        }
    }

    /**
     * Describe 获取验证码
     */
    private void getCode() {
        phone = et_phone.getText().toString().trim();
        // The code is requested for the "forget_password" purpose, using the phone number as
        // typed.
        sendCode.send(pop, phone, "forget_password");
    }

    private void forgetPassword() {
        phone = et_phone.getText().toString().trim();
        String code = et_yzm.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        String pwd2 = et_pwd2.getText().toString().trim();
        // The checks run in field order, and only the first failure is shown. For example,
        // "123456" and "123457" pass the length check but are rejected as different.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.ErrorOrRight(mActivity, "手机号不能为空", 1);
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.ErrorOrRight(mActivity, "验证码不能为空", 1);
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.ErrorOrRight(mActivity, "密码不能为空", 1);
        } else if (pwd.length() < 6) {
            ToastUtil.ErrorOrRight(mActivity, "密码长度不能小于6位", 1);
        } else if (!pwd.equals(pwd2)) {
            ToastUtil.ErrorOrRight(mActivity, "两次密码不一致", 1);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("code", code);
            // Only the MD5 hash of the new password is sent.
            map.put("new_password", MD5Util.MD5encode(pwd));
            pop.setMessage("正在提交");
            pop.show();
            new WebUtil().Post(pop, Http.forgetPassword, map, new WebUtil.MyCallback() {
                @Override
                public void onSuccess(String data) {
                    ToastUtil.ErrorOrRight(mActivity, "密码已重置,请重新登录", 2);
                    // 旧的记住密码已失效
                    SharedUtil.putString("bound_phone", phone);
                    SharedUtil.putString("pwd", "");
                    SharedUtil.putString("pwd_noMD5", "");
                    // A fresh login page is opened, because the user must log in again with the
                    // new password.
                    intent = new Intent(mActivity, LoginAc.class);
                    startActivity(intent);
                    ActivityUtil.FinishActivity(mActivity);
                }

                @Override
                public void onFail(String info, String code) {

                }
            });
        }
    }
}
