package com.fenvobex.commonlib.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager whose pages and tab titles are given later through addData; page i is titled titles[i].
 */
public class ViewPagerWithTabAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    public ViewPagerWithTabAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends the pages with their titles and redraws, so a TabLayout set up with the pager gets
     * its tabs.
     */
    public void addData(List<Fragment> fragments, List<String> titles) {
        fragmentList.addAll(fragments);
        titleList.addAll(titles);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
