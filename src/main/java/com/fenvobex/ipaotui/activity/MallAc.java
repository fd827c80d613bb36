/*
 * Mall screen that shows a single MallIndexFM page in a ViewPager. initView depends on viewPager
 * having already been bound from layout_viewpager, the layout that getLayout returns.
 */
package com.fenvobex.ipaotui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.fenvobex.commonlib.base.MyBaseActivity;
import com.fenvobex.commonlib.base.ViewPagerFragNoTabAdapter2;
import com.fenvobex.ipaotui.fragment.MallIndexFM;
import com.fenvobex.ipaotui.R;

import java.util.ArrayList;
import java.util.List;

public class MallAc extends MyBaseActivity {

    @BindView(R.id.viewPager) ViewPager viewPager;

    @Override
    public void initView() {
        List<Fragment> fmList = new ArrayList<>();
        fmList.add(new MallIndexFM());
        ViewPagerFragNoTabAdapter2 adapter = new ViewPagerFragNoTabAdapter2(getSupportFragmentManager(), fmList);
        viewPager.setAdapter(adapter);
        // The adapter holds only index 0, so this simply shows the mall index page.
        viewPager.setCurrentItem(0);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_viewpager;
    }


}
