/*
 * Fragment pager that serves pages from the list it was given, in order.
 */
package com.fenvobex.commonlib.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments, without tab titles.
 */
public class ViewPagerFragNoTabAdapter2 extends FragmentPagerAdapter {
    private List<Fragment> fmList;

    public ViewPagerFragNoTabAdapter2(FragmentManager fm, List<Fragment> fmList) {
        super(fm);
        this.fmList = fmList;
    }

    @Override
    public Fragment getItem(int position) {
        return fmList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages. The list is held as given, not copied.
        return fmList == null ? 0 : fmList.size();
    }
}
