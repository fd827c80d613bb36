/*
 * Changes the password of a logged-in user. It checks the old password, requires a new password of
 * at least six characters entered the same way twice, and sends both passwords as MD5 hashes. On
 * success, it updates the saved password and closes the page.
 */
package com.fenvobex.ipaotui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.MD5Util;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Describe 修改密码: 原密码 + 两次新密码
 */
@ContentView(R.layout.ac_changepwd)
public class ChangePwdAc extends BaseActivity {

    @ViewInject(R.id.et_oldpwd)
    EditText et_oldpwd;
    @ViewInject(R.id.et_pwd)
    EditText et_pwd;
    @ViewInject(R.id.et_pwd2)
    EditText et_pwd2;

    ZProgressHUD pop;

    @Override
    public void initView() {
        pop = new ZProgressHUD(this);
        SetTitle("修改密码");
    }

    @Event(type = View.OnClickListener.class, value = {R.id.btn_ok})
    private void onClick(View view) {
        setPassword();
    }

    private void setPassword() {
        String oldpwd = et_oldpwd.getText().toString().trim();
        final String pwd = et_pwd.getText().toString().trim();
        String pwd2 = et_pwd2.getText().toString().trim();
        // Only the first failing check is reported. For example, "abc12" is rejected for length
        // before the two entries are compared.
        if (TextUtils.isEmpty(oldpwd)) {
            ToastUtil.ErrorOrRight(mActivity, "原密码不能为空", 1);
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.ErrorOrRight(mActivity, "新密码不能为空", 1);
        } else if (pwd.length() < 6) {
            ToastUtil.ErrorOrRight(mActivity, "密码长度不能小于6位", 1);
        } else if (!pwd.equals(pwd2)) {
            ToastUtil.ErrorOrRight(mActivity, "两次密码不一致", 1);
        } else {
            HashMap<String, String> map = new HashMap<>();
            // Both passwords are sent as MD5 hashes, never as plain text.
            map.put("old_password", MD5Util.MD5encode(oldpwd));
            map.put("new_password", MD5Util.MD5encode(pwd));
            pop.setMessage("正在提交");
            pop.show();
            new WebUtil().Post(pop, Http.setPassword, map, new WebUtil.MyCallback() {
                @Override
                public void onSuccess(String data) {
                    ToastUtil.ErrorOrRight(mActivity, "修改成功", 2);
                    // 自动登录用的密码跟着换
                    SharedUtil.putString("pwd", MD5Util.MD5encode(pwd));
                    // The plain password is saved only if one was already stored, so a user who
                    // never saved it keeps it unsaved.
                    if (!TextUtils.isEmpty(SharedUtil.getString("pwd_noMD5"))) {
                        SharedUtil.putString("pwd_noMD5", pwd);
                    }
                    ActivityUtil.FinishActivity(mActivity);
                }

                @Override
                public void onFail(String info, String code) {

                }
            });
        }
    }
}
