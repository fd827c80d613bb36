/*
 * Runs a three-page intro pager whose bottom image rotates as the pages scroll. Swiping past the
 * last page stores a "first" flag in shared preferences, opens HomeAc and closes the intro.
 * JPush's onResume and onPause are forwarded with the activity lifecycle.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.SharedUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	private ViewPager pageView;
	private LayoutInflater mInflater;
	private ArrayList<View> mPageViews;
	private ImageView bottomImageView,bgImageView;
	private int currentIndex;
	/**
	 * False while the user drags and true once the pager settles or goes idle, so idle right after
	 * a drag means the drag moved no page.
	 */
	private boolean flag;
	@Override
	public void initView() {
		initViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		//极光统计
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	public void initViews() {
		bgImageView=(ImageView) findViewById(R.id.bg_imageView);
		bottomImageView=(ImageView) findViewById(R.id.bottom_imageView);

		pageView = (ViewPager) findViewById(R.id.viewpage);

		mPageViews = new ArrayList<View>();
		mInflater = getLayoutInflater();
		View view1 = mInflater.inflate(R.layout.splash_one, pageView,false);
		View view2 = mInflater.inflate(R.layout.splash_two, pageView,false);
		View view3 = mInflater.inflate(R.layout.splash_three, pageView,false);

		mPageViews.add(view1);
		mPageViews.add(view2);
		mPageViews.add(view3);

		pageView.setOnPageChangeListener(this);
		pageView.setAdapter(new ViewPagerAdapter());
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
		switch (arg0) {
		// States are 0 idle, 1 dragging, 2 settling. Home opens only on the last page when idle
		// follows a drag with no settling between, meaning the user pulled past the end; a settled
		// swipe onto the last page leaves flag true and stays.
		case 0:
			//判断当前是最后一个，继续滑动，就进入主页
			if (pageView.getCurrentItem()==pageView.getAdapter().getCount()-1&&!flag) {
				SharedUtil.putString("first", "first");
				intent = new Intent(mActivity, HomeAc.class);
				startActivity(intent);
				ActivityUtil.FinishActivity(mActivity);
			}
			flag = true;
			break;
		case 1:
			flag = false;
			break;
		case 2:
			flag = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Both formulas reduce to -(position + offset) * 50 degrees, so position 1 with offset
		// 0.25 gives -62.5 either way; currentIndex only picks which form is used.
		if (arg1!=0) {
			float degree=-(arg0*50+arg1*50);
			float degree2=-((arg0+1)*50-(1-arg1)*50);
			if (currentIndex>arg0) {
				roataImageView(degree2);
			}else {
				roataImageView(degree);
			}
		}else {
			// At rest the angle snaps to -50 degrees per page, so page 2 gives -100.
			currentIndex=arg0;
			if (arg0==3) {
				roataImageView(-arg0*50);
			}else {
				roataImageView(-arg0*50);
			}
		}

	}

	@Override
	public void onPageSelected(int arg0) {

	}
	public void roataImageView(float degree){
		bottomImageView.setRotation(degree);
	}

	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Views are kept in mPageViews and only attached or detached here, so each page is reused
		 * rather than re-inflated.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mPageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mPageViews.get(arg1));
			return mPageViews.get(arg1);
		}

	}
}
