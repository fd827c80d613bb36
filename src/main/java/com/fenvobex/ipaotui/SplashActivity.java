/*
 * Shows a three-page intro pager on first launch and goes straight to MainActivity afterwards,
 * using a "first" flag in the "user" preferences. While pages scroll, the bottom image turns 50
 * degrees per page. A drag that comes to rest on the last page without settling opens
 * MainActivity. The adapter hands out the page views built once in initViews.
 */
package com.fenvobex.ipaotui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;

public class SplashActivity extends Activity implements ViewPager.OnPageChangeListener {

    String TAG = "SplashActivity";
    private ArrayList<View> mPageViews; // 装填滑动的list
    private LayoutInflater mInflater;  // 加载布局
    private ImageView bgImageView;  // 背景
    private ImageView bottomImageView; // 底部图标
    private SharedPreferences preferences;
    /**
     * False while a drag is under way, true once the pager settles or rests;
     * onPageScrollStateChanged uses it to tell an over-swipe from a page change.
     */
    private boolean flag;

    /**
     * Page at last rest, compared with the scroll position to tell the scroll direction.
     */
    private int currentIndex;
    private SharedPreferences.Editor editor;
    private ViewPager pageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        // Defaults to true, so a fresh install shows the pager; it is written false right after,
        // so leaving partway still skips the pager next launch.
        boolean first = preferences.getBoolean("first", true);
        if (first) {
            initView();
            editor = preferences.edit();
            editor.putBoolean("first", false);
            editor.commit();
        } else {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * 第一次显示页面加载
     * */
    private void initView() {
        // The pages must be built before the adapter is set, since getCount reads mPageViews.
        initViews();
        bgImageView = (ImageView) findViewById(R.id.bg_imageView);
        bottomImageView = (ImageView) findViewById(R.id.bottom_imageView);
        pageView = (ViewPager) findViewById(R.id.viewpage);
        pageView.setOnPageChangeListener(this);
        pageView.setAdapter(new ViewPagerAdapter());
    }

    public void initViews() {
        mPageViews = new ArrayList<>();
        mInflater = getLayoutInflater();
        View view1 = mInflater.inflate(R.layout.splash_one, pageView,false);
        View view2 = mInflater.inflate(R.layout.splash_two, pageView,false);
        View view3 = mInflater.inflate(R.layout.splash_three, pageView,false);
        mPageViews.add(view1);
        mPageViews.add(view2);
        mPageViews.add(view3);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // MainActivity opens when a drag ends idle on the last page with no settling between,
        // which happens when the user swipes past the last page. A drag that moves to another page
        // passes through SETTLING, which sets flag and blocks the check. Example: on page 2 of 3,
        // dragging left gives DRAGGING then IDLE and opens MainActivity.
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING: //正在滑动
                flag = false;
                break;

            case ViewPager.SCROLL_STATE_IDLE: // 滑动结束
                if ((pageView.getCurrentItem() == pageView.getAdapter().getCount() - 1) && !flag) { //判断是否为最后一个
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                flag = true;
                break;

            case ViewPager.SCROLL_STATE_SETTLING: // 松手后自动滑向目标页
                flag = true;
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both formulas reduce to -(50 × offset + 50 × position), so the angle moves smoothly
        // whichever way the scroll goes; on page 0 at offset 0.4 it is -20. At rest the angle is
        // -50 per page, for example -100 on page 2.
        if (positionOffset != 0.0f) {
            float deg = -(50 * positionOffset + 50 * (position));
            float deg2 = -(-50 * (1 - positionOffset) + 50 * (position + 1));
            if (currentIndex > position) { // 右->左
                roataImageView(deg2);
            } else {
                roataImageView(deg); // 左->右
            }
        } else {
            currentIndex = position;
            if (position == 3) {
                roataImageView(-position * 50);
            } else {
                roataImageView(-position * 50);
            }
        }
    }


    @Override
    public void onPageSelected(int position) {
    }

    public void roataImageView(float degree) {
        bottomImageView.setRotation(degree);
    }


    /**
     * Each page view is its own key object, added to the pager on instantiate and removed on
     * destroy; isViewFromObject matches them by identity.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return (view == o);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mPageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mPageViews.get(position));
            return mPageViews.get(position);
        }
    }
}
