/*
 * Shows the user's reviews in two tabs, riders first and shops second, by handing a tab adapter
 * one list of fragments and one list of titles.
 */
package com.fenvobex.commonuser.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.fenvobex.commonlib.base.ViewPagerWithTabAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.BaseActivity;
import com.fenvobex.ipaotui.fragment.PJRunnerFrag;
import com.fenvobex.ipaotui.fragment.PJShopFrag;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的评价：两个标签页，分别是我对骑手的评价和我对商家的评价。
 */
@ContentView(R.layout.user_ac_pingjiaall)
public class PingJiaAllAc extends BaseActivity {

    @ViewInject(R.id.tablayout)
    TabLayout tablayout;
    @ViewInject(R.id.viewpager)
    ViewPager viewpager;

    @Override
    public void initView() {
        SetTitle("我的评价");
        // Fragments and titles are paired by index, so a new tab needs an entry at the same
        // position in both lists.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new PJRunnerFrag());
        fragmentList.add(new PJShopFrag());
        List<String> titles = new ArrayList<>();
        titles.add("骑手评价");
        titles.add("商家评价");
        ViewPagerWithTabAdapter adapter = new ViewPagerWithTabAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        // The tab layout is tied to the pager before any pages exist; addData then supplies
        // fragments and titles together in one call.
        tablayout.setupWithViewPager(viewpager);
        adapter.addData(fragmentList, titles);
    }
}
