/*
 * Shows three order lists as swipeable tabs, and opens an order detail screen when a returned
 * result carries an order id. On the first lazy load it builds the pager adapter, links the tab
 * strip to the pager, and fills in one shop order list and two child lists keyed by type strings.
 * A page listener records the selected index. onHiddenChanged later uses that index to pass a
 * visibility notice to that child.
 */
package com.fenvobex.ipaotui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import android.support.design.widget.TabLayout;
import com.fenvobex.commonlib.base.BaseLazyFragmnet;
import com.fenvobex.commonlib.base.ViewPagerWithTabAdapter;
import com.fenvobex.ipaotui.activity.MallOrderDetailAc;
import com.fenvobex.commonmall.fragment.OrderShopFM;
import com.fenvobex.commonmall.fragment.PTMSChildOrderFM;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.R2;

import java.util.ArrayList;
import java.util.List;

public class AllShopOrderFM extends BaseLazyFragmnet {
    @BindView(R2.id.tv_date)
    TextView tv_date;
    @BindView(R2.id.myviewpager)
    ViewPager myviewpager;
    @BindView(R2.id.tablayout)
    TabLayout tablayout;
    ViewPagerWithTabAdapter adapter;
    List<Fragment> fragmentList;
    List<String> orderTitles;
    private int currentIndex;

    @Override
    protected void onLoazyLoad() {
        // INVISIBLE hides the date label from the shared layout but keeps its space in the layout.
        tv_date.setVisibility(View.INVISIBLE);
        adapter=new ViewPagerWithTabAdapter(getChildFragmentManager());
        myviewpager.setAdapter(adapter);
        // The tab strip takes its tabs from the pager adapter's page titles.
        tablayout.setupWithViewPager(myviewpager);
        tablayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Scrollable mode lets each tab keep its natural width instead of squeezing all titles
        // into the screen width.
        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        orderTitles = new ArrayList<>();
        orderTitles.add("商城订单");
        orderTitles.add("拼团");
        orderTitles.add("秒杀");
        // Fragments pair with orderTitles by position, so both lists must keep the same order and
        // length.
        fragmentList = new ArrayList<>();
        fragmentList.add(OrderShopFM.getnewInstance(false));
        fragmentList.add(PTMSChildOrderFM.getnewInstance("pintuan"));
        fragmentList.add(PTMSChildOrderFM.getnewInstance("miaosha"));
        adapter.addData(fragmentList, orderTitles);
        myviewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentIndex starts at the int default 0, which matches the first page before
                // any swipe.
                currentIndex = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Before the lazy load, fragmentList is null and nothing happens. Afterwards the child on
        // the selected page always receives false, whatever hidden value arrived here.
        if (fragmentList!=null&&fragmentList.size()>currentIndex&&fragmentList.get(currentIndex)!=null)
        fragmentList.get(currentIndex).onHiddenChanged(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity mActivity = this.mActivity;
        // Only a successful result for request code 201 is handled. A missing or empty order_id
        // opens nothing, because TextUtils.isEmpty is true for both null and "".
        if (resultCode == Activity.RESULT_OK&&requestCode==201) {
            String result = data.getStringExtra("order_id");
            if (!TextUtils.isEmpty(result)) {
                intent = new Intent(mContext, MallOrderDetailAc.class);
                intent.putExtra("order_id", result);
                startActivity(intent);
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.tabview_paotuiorder;
    }
}
