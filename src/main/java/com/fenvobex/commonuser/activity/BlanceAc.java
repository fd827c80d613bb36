/*
 * Shows the wallet header and three tab pages built by FragmentAdapter under the key "blance".
 * initView sets up the pager and tabs, then requests the balance once. The reply fills tv_blance
 * and shows tv_freeze only for a positive frozen amount.
 */
package com.fenvobex.commonuser.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.BaseActivity;
import com.fenvobex.ipaotui.adapter.FragmentAdapter;
import com.fenvobex.ipaotui.bean.BlanceBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的钱包：顶部显示余额和冻结金额，下面三个标签页依次是在线充值、提现、余额明细
 * (FragmentAdapter 的 "blance" 页)。充值页付款成功后会直接改写这里的 tv_blance/tv_freeze。
 */
@ContentView(R.layout.user_ac_blance)
public class BlanceAc extends BaseActivity {

    @ViewInject(R.id.tv_blance)
    TextView tv_blance;
    @ViewInject(R.id.tv_freeze)
    TextView tv_freeze;
    @ViewInject(R.id.tablayout)
    TabLayout tablayout;
    @ViewInject(R.id.viewpager)
    ViewPager viewpager;

    @Override
    public void initView() {
        SetTitle("我的钱包");
        // 标题顺序必须和 FragmentAdapter 里 "blance" 的页序一致
        List<String> titles = new ArrayList<>();
        titles.add("在线充值");
        titles.add("提现");
        titles.add("余额明细");
        viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), titles, "blance"));
        // A limit of 3 with three pages keeps every page alive, so switching tabs does not
        // recreate them.
        viewpager.setOffscreenPageLimit(titles.size());
        // The tab labels come from the pager adapter set just above.
        tablayout.setupWithViewPager(viewpager);
        getUserBalance();
    }

    // 获取用户余额
    private void getUserBalance() {
        HashMap<String, String> map = new HashMap<>();
        // The parameter map is empty; the request carries no fields of its own.
        new WebUtil().Post(null, Http.getUserBalance, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                BlanceBean bean = new Gson().fromJson(data, BlanceBean.class);
                // A null bean from an empty body leaves the header unchanged.
                if (bean == null) {
                    return;
                }
                // An empty balance falls back to "0". Parsing as Float changes the text, so
                // "12.50" shows as 12.5 and "0" as 0.0.
                String balance = TextUtils.isEmpty(bean.getBalance()) ? "0" : bean.getBalance();
                tv_blance.setText("用户余额\n" + Float.valueOf(balance));
                String freeze = TextUtils.isEmpty(bean.getFreeze()) ? "0" : bean.getFreeze();
                // For example, freeze "0.00" parses to 0.0, fails the check below and the row is
                // hidden, while "5" shows "用户冻结\n5.0".
                float dongjie = Float.valueOf(freeze);
                // 只有冻结金额大于0时才显示冻结一栏
                if (dongjie > 0) {
                    tv_freeze.setVisibility(View.VISIBLE);
                    tv_freeze.setText("用户冻结\n" + dongjie);
                } else {
                    tv_freeze.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }
}
