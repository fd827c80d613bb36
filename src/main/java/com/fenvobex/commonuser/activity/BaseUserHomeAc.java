/*
 * Builds the home screen's bottom tabs. fmList is filled with the two fixed pages and then by the
 * subclass's initSubAc(). Every page is added to the container under a "home_tab" tag with all but
 * the first hidden, and one TextView tab per page is added to ll_tab. fmList, tabList and
 * currentIndex share the same indexes, so showTab swaps visibility by index and setTabState
 * recolors the matching tab. Subclasses also supply the hooks for opening the mall, group-buy,
 * flash-sale and seller pages and for the login check.
 */
package com.fenvobex.commonuser.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvobex.commonlib.base.MyBaseActivity;
import com.fenvobex.commonuser.R;
import com.fenvobex.ipaotui.fragment.IndexFM;
import com.fenvobex.ipaotui.fragment.OrderFM;
import com.fenvobex.ipaotui.util.DownAppUtil;
import com.fenvobex.ipaotui.xutilsdb.DbDaoXutils3;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：fmList 里的页面作为底部选项卡，前两个是跑腿首页 IndexFM 和跑腿订单 OrderFM，
 * 其余由子类在 initSubAc() 里加入（最后一个是“我的”）。页面一次全部加入，切换时 show/hide。
 */
public abstract class BaseUserHomeAc extends MyBaseActivity {
    /**
     * Index i is page i, tab i and tag "home_tab"+i, so entries must not be reordered after
     * initView.
     */
    public List<Fragment> fmList = new ArrayList<>();
    List<TextView> tabList = new ArrayList<>();
    LinearLayout ll_tab;
    /**
     * Index of the visible page. It starts at 0, matching the page that initView leaves shown.
     */
    int currentIndex;

    @Override
    public int getLayout() {
        return R.layout.ac_userhome;
    }

    @Override
    public void initView() {
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        fmList.add(new IndexFM());
        fmList.add(new OrderFM());
        // Must run before the transaction and tab loops, because both walk fmList and use its size
        // as the tab count.
        initSubAc();
        // 进首页时查新版本，有未读的更新公告就弹出
        DownAppUtil downAppUtil = new DownAppUtil(mActivity, DbDaoXutils3.getInstance());
        downAppUtil.setNum(1);
        downAppUtil.checkUpdate();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // 重建时系统恢复的旧页面先移除，只留这次加入的页面（子类字段指向的就是它们）
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            // Only fragments tagged by this class are removed; any other restored fragments are
            // left alone.
            if (restored.getTag() != null && restored.getTag().startsWith("home_tab")) {
                ft.remove(restored);
            }
        }
        for (int i = 0; i < fmList.size(); i++) {
            // 标签让 findFragmentByTag(fm.getTag()) 找得到页面
            ft.add(R.id.fl_home, fmList.get(i), "home_tab" + i);
            // Page 0 stays visible, matching the initial currentIndex of 0.
            if (i != 0) {
                ft.hide(fmList.get(i));
            }
        }
        // commit() schedules the transaction, so the pages appear when it runs, while the tabs
        // below are built at once.
        ft.commit();

        for (int i = 0; i < fmList.size(); i++) {
            final int index = i;
            TextView tab = new TextView(mActivity);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(12);
            tab.setPadding(0, 10, 0, 10);
            tab.setText(tabTitle(i));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
            // Width 0 with weight 1 splits the bar evenly; for example, five tabs each take a
            // fifth.
            ll_tab.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabList.add(tab);
        }
        // Paints the initial state with tab 0 selected.
        setTabState();
    }

    /**
     * 首页、订单，最后一页是我的，中间的是商城订单
     */
    private String tabTitle(int i) {
        // With five pages the titles are 首页, 订单, 商城, 商城, 我的. With three pages, index 2 is 我的.
        // Because 0 and 1 are checked first, with two pages index 1 stays 订单.
        if (i == 0) {
            return "首页";
        } else if (i == 1) {
            return "订单";
        } else if (i == fmList.size() - 1) {
            return "我的";
        }
        return "商城";
    }

    /**
     * Uses the same index rules as tabTitle, so each tab's icon matches its title.
     */
    private int tabIcon(int i, boolean selected) {
        if (i == 0) {
            return selected ? R.drawable.home1_blue : R.drawable.home1_gry;
        } else if (i == 1) {
            return selected ? R.drawable.home3_blue : R.drawable.home3_gry;
        } else if (i == fmList.size() - 1) {
            return selected ? R.drawable.home4_blue : R.drawable.home4_gry;
        }
        return selected ? R.drawable.home2_blue : R.drawable.home2_gry;
    }

    /**
     * 显示第 index 个页面，隐藏其余页面
     */
    public void showTab(int index) {
        // Tapping the current tab does nothing. index must lie within fmList, since it is used
        // directly.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(fmList.get(currentIndex));
        ft.show(fmList.get(index));
        ft.commit();
        // currentIndex is updated after the swap is queued, then the tabs are recolored from it.
        currentIndex = index;
        setTabState();
    }

    private void setTabState() {
        for (int i = 0; i < tabList.size(); i++) {
            boolean selected = i == currentIndex;
            TextView tab = tabList.get(i);
            tab.setTextColor(selected ? Color.parseColor("#1E88E5") : Color.parseColor("#999999"));
            // The icon goes in the top drawable slot, above the text.
            tab.setCompoundDrawablesWithIntrinsicBounds(0, tabIcon(i, selected), 0, 0);
        }
    }

    /**
     * 把子类的页面加入 fmList
     */
    public abstract void initSubAc();

    /**
     * 打开商城
     */
    public abstract void toMallAc();

    /**
     * 打开商城拼团
     */
    public abstract void toMallPinTuanAc();

    /**
     * 打开商城秒杀
     */
    public abstract void toMallMiaoShaAc();

    /**
     * 已登录返回 true；未登录时打开登录页（结果以 requestCode 返回）并返回 false
     */
    public abstract boolean isSubLogin(int requestCode);

    /**
     * 打开商家页
     */
    public abstract void toSellerAc(String seller_id);
}
