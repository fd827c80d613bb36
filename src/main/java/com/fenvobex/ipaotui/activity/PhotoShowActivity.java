/*
 * Shows a list of images full screen, one page per image URL, with a "current/total" title. The
 * URL list and the starting position come from the launching Intent; without a list the screen
 * closes at once. Each page is a PictureSlideFragment for one URL, built on demand by the pager
 * adapter. The back arrow and the hardware back key both close the screen through ActivityUtil.
 */
package com.fenvobex.ipaotui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.DipPxUtil;
import com.fenvobex.ipaotui.view.PicViewPager;
import com.fenvobex.ipaotui.view.pictureselect.PictureSlideFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.user_ac_photoshow)
public class PhotoShowActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.viewPager)
    PicViewPager viewPager;
    ArrayList<String> listImgUrls;
    int state;
    int num = 0;
    int imgWidth;

    @Override
    public void initView() {
        listImgUrls = getIntent().getStringArrayListExtra("ImgUrls");
        // With no URL list there is nothing to page through, so the screen closes before any view
        // is set up.
        if (listImgUrls == null) {
            ActivityUtil.FinishActivity(mActivity);
        } else {
            for (String str : listImgUrls) {
                Log.e("str", "" + str);
            }
            // The start position arrives as a string and is parsed here. For example, "2" with
            // five URLs opens the third image and titles it "3/5".
            num = Integer.valueOf(getIntent().getStringExtra("position"));
            imgWidth = DipPxUtil.getScreenWidth(mActivity);
            tv_title.setText((num + 1) + "/" + listImgUrls.size());
            viewPager.setAdapter(new PictureSlidePagerAdapter(getSupportFragmentManager()));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    num = position;
                    tv_title.setText((num + 1) + "/" + listImgUrls.size());
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // The start page is set only after the adapter is attached, so the pager knows the
            // page count.
            viewPager.setCurrentItem(num);
        }
    }

    /**
     * The state adapter creates each page's fragment from listImgUrls when it is needed. The page
     * count is the list size.
     */
    private class PictureSlidePagerAdapter extends FragmentStatePagerAdapter {
        public PictureSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PictureSlideFragment.newInstance(listImgUrls.get(position));
        }

        @Override
        public int getCount() {
            return listImgUrls.size();
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.iv_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ActivityUtil.FinishActivity(mActivity);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键时关闭页面
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            ActivityUtil.FinishActivity(this);

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
