/*
 * Serves a fixed list of fragments as pager pages, with page i titled mTitles[i].
 */
package com.fenvobex.ipaotui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment pager whose page i is titled mTitles[i], for a TabLayout set up with the pager.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    /**
     * Indexed by page position, so it needs at least as many entries as mFragments or getPageTitle
     * throws for the later pages.
     */
    private String[] mTitles;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> mFragments, String[] mTitles) {
        super(fm);
        this.mFragments = mFragments;
        this.mTitles = mTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter keeps created fragments in the FragmentManager, so this is asked
        // only for pages it has not created yet.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
