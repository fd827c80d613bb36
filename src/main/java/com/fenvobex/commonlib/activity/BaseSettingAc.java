/*
 * Settings screen base. initView wires the rows, shows the version and cache size, then calls
 * initAc. Being logged in means a nonempty "userid" in SharedUtil. That state picks the text of
 * btn_ok on each resume and decides whether changing the password opens ChangePwdAc or
 * goToLogin(1). btn_ok logs out when logged in and then always calls goToLogin(2).
 */
package com.fenvobex.commonlib.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvobex.commonlib.R;
import com.fenvobex.commonlib.base.MyBaseActivity;
import com.fenvobex.ipaotui.activity.ChangePwdAc;
import com.fenvobex.ipaotui.activity.ShuoMingAc;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.DataCleanManager;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.UserUtil;

/**
 * 设置页：修改密码、清除缓存、服务协议、版权信息、版本号、退出登录。
 * 需要登录时调用子类的 goToLogin(reCode)。
 */
public abstract class BaseSettingAc extends MyBaseActivity implements View.OnClickListener {
    TextView tv_cache;
    TextView tv_version;
    TextView btn_ok;

    @Override
    public int getLayout() {
        return R.layout.ac_basesetting;
    }

    @Override
    public void initView() {
        SetTitle("设置");
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        tv_version = (TextView) findViewById(R.id.tv_version);
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        int[] ids = {R.id.ll_changepwd, R.id.ll_clearhuancun, R.id.ll_fuwuxieyi, R.id.ll_about, R.id.btn_ok};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        tv_version.setText(ActivityUtil.GetVersion());
        showCache();
        initAc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label is re-evaluated on every resume, so it follows a login made on another page.
        btn_ok.setText(isLogin() ? "退出登录" : "登录");
    }

    /**
     * 打开页面时调用，子类在这里调整页面
     */
    public abstract void initAc();

    /**
     * 需要登录时调用，由子类打开登录页
     */
    public abstract void goToLogin(int reCode);

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_changepwd) {
            if (isLogin()) {
                intent = new Intent(mActivity, ChangePwdAc.class);
                startActivity(intent);
            } else {
                goToLogin(1);
            }
        } else if (id == R.id.ll_clearhuancun) {
            // The size label is recalculated right after clearing, so it shows what remains.
            DataCleanManager.clearAllCache(mActivity);
            ToastUtil.show(mActivity, "清除成功");
            showCache();
        } else if (id == R.id.ll_fuwuxieyi) {
            intent = new Intent(mActivity, ShuoMingAc.class);
            intent.putExtra("type", 5);
            startActivity(intent);
        } else if (id == R.id.ll_about) {
            intent = new Intent(mActivity, ShuoMingAc.class);
            intent.putExtra("type", 4);
            startActivity(intent);
        } else if (id == R.id.btn_ok) {
            if (isLogin()) {
                UserUtil.DelUserInfo();
                ToastUtil.show(mActivity, "已退出登录");
                btn_ok.setText("登录");
            }
            // This runs in both branches. Logging out opens the login page, and a logged-out tap
            // on "登录" does too.
            goToLogin(2);
        }
    }

    private boolean isLogin() {
        return !TextUtils.isEmpty(SharedUtil.getString("userid"));
    }

    private void showCache() {
        // If the size cannot be computed, the stack trace is printed and tv_cache keeps its
        // previous text.
        try {
            tv_cache.setText(DataCleanManager.getTotalCacheSize(mActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
