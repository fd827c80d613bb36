/*
 * Supplies ViewPager pages from a fixed mapping keyed by the state string. "blance" maps positions
 * 0 to 2 to three balance fragments, and "shop" maps them to three shop fragments. The page count
 * and tab titles come from the titles list, not from state. A position with no mapping, or any
 * other state value, makes getItem return null.
 */
package com.fenvobex.ipaotui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvobex.ipaotui.fragment.BlanceDetailFM;
import com.fenvobex.ipaotui.fragment.OnLineChongZhiFM;
import com.fenvobex.ipaotui.fragment.ShopIndexFM;
import com.fenvobex.ipaotui.fragment.ShopMenuFM;
import com.fenvobex.ipaotui.fragment.ShopPingJiaFM;
import com.fenvobex.ipaotui.fragment.TiXianFM;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

    List<String> titles;
    String state;
    public FragmentAdapter(FragmentManager mFragmentManager, List<String> titles,String state) {
        super(mFragmentManager);
        this.titles = titles;
        this.state = state;
    }

    @Override
    public Fragment getItem(int position) {
        // state must not be null, because equals is called on it.
        if (state.equals("blance")){
            if (position==0){
                // A new fragment is created on each call. FragmentPagerAdapter calls getItem only
                // when its FragmentManager holds no fragment for that position yet.
                return new OnLineChongZhiFM();
            }else if (position==1){
                return new TiXianFM();
            }else if (position==2){
                return new BlanceDetailFM();
            }

        }

        if (state.equals("shop")){
            if (position==0){
                return new ShopMenuFM();
            }else if (position==1){
                return new ShopPingJiaFM();
            }else if (position==2){
                return new ShopIndexFM();
            }

        }

        return null;
    }

    @Override
    public int getCount() {
        // The titles list controls how many pages exist. With three titles, positions 0 to 2 are
        // requested.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
