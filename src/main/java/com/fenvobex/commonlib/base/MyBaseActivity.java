/*
 * Activity base class. onCreate removes the system title bar, locks portrait, sets the layout,
 * binds ButterKnife, looks up tv_title02, creates pop, registers the page with ActivityUtil, and
 * finally calls initView. onDestroy removes the page from ActivityUtil.activitys and unbinds.
 */
package com.fenvobex.commonlib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenvobex.commonlib.R;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;

/**
 * 页面基类：设置 getLayout() 的布局，用 ButterKnife 绑定 X_ViewBinding，登记页面，再调用 initView()。
 * 布局里有标题栏时（tv_title、iv_back、右侧按钮 tv_title02）由 SetTitle 设置。
 */
public abstract class MyBaseActivity extends AppCompatActivity {
    public Activity mActivity;
    public Context mContext;
    public Intent intent;
    public String TAG = "";
    /**
     * 加载框，交给 WebUtil.Post，请求结束时由它关闭
     */
    public ZProgressHUD pop;
    /**
     * 标题栏右侧的文字按钮，布局里没有时为 null
     */
    public TextView tv_title02;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 页面自带标题栏，去掉系统的标题栏；必须在 setContentView 之前
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every page extending this class is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity = this;
        mContext = this;
        TAG = getClass().getSimpleName();
        setContentView(getLayout());
        // Binding must follow setContentView, because ButterKnife looks views up in the layout
        // just set.
        unbinder = ButterKnife.bind(this);
        tv_title02 = (TextView) findViewById(R.id.tv_title02);
        pop = new ZProgressHUD(this);
        // Registration pairs with the removal from ActivityUtil.activitys in onDestroy.
        ActivityUtil.AddActivity(this);
        // initView runs last, so subclasses can use bound views, pop and tv_title02 there.
        initView();
    }

    public abstract int getLayout();

    public abstract void initView();

    /**
     * 设置标题，返回键关闭本页
     */
    public void SetTitle(String title) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(title);
        }
        View iv_back = findViewById(R.id.iv_back);
        if (iv_back != null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back closes the page through ActivityUtil rather than finish() directly.
                    ActivityUtil.FinishActivity(mActivity);
                }
            });
        }
    }

    /**
     * 以 RESULT_OK 返回上一页（data 可为 null）并关闭本页
     */
    public void FinishBack(Intent data) {
        setResult(RESULT_OK, data);
        ActivityUtil.FinishActivity(mActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.activitys.remove(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
