/*
 * A banner that fills a ViewPager with one Glide-loaded ImageView per AdvertPicBean and shows a
 * row of dot indicators. With more than one picture, the adapter reports LOOP_TIMES copies and
 * setData starts in the middle, so position modulo the list size picks both the picture and the
 * dot. Auto-advance is a Runnable posted on the main-thread handler that re-posts itself.
 * startCycle and stopCycle cancel any pending post first, so at most one is queued; they are
 * driven by setData, attach and detach, and the drag state.
 */
package com.fenvobex.ipaotui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fenvobex.ipaotui.bean.AdvertPicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：图片无限循环、每 4 秒自动翻页（手指拖动时暂停），底部圆点指示当前页，点击图片回调
 */
public class CycleViewPager extends FrameLayout {

    public interface ImageCycleViewListener {
        /**
         * The position passed here is the index in the data list, not the pager position.
         */
        void onImageClick(AdvertPicBean info, int position, View imageView);
    }

    private static final int CYCLE_DELAY = 4000;
    /** 多于一张时页数取张数的这么多倍，从中间开始，两个方向都能一直翻 */
    private static final int LOOP_TIMES = 1000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<AdvertPicBean> infos = new ArrayList<>();
    private ImageCycleViewListener listener;

    private final Runnable cycleRunnable = new Runnable() {
        @Override
        public void run() {
            // With one picture or none, the runnable neither advances nor re-posts itself, so
            // cycling ends.
            if (infos.size() > 1) {
                // Starting from the middle, the pager reaches its last page only after size × 500
                // advances; for 3 pictures that is 1500 advances.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public CycleViewPager(Context context) {
        this(context, null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(indicatorLayout, lp);
        // onPageSelected keeps the dots in step with every page change, including the automatic
        // ones.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 拖动时停止自动翻页，松手后重新计时
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    stopCycle();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    startCycle();
                }
            }
        });
    }

    /**
     * 设置轮播数据和点击回调
     */
    public void setData(List<AdvertPicBean> list, ImageCycleViewListener listener) {
        // A null list becomes an empty one, so later size checks never see null.
        this.infos = list == null ? new ArrayList<AdvertPicBean>() : list;
        this.listener = listener;
        // Cancels a pending advance from the previous data before the pager is rebuilt.
        stopCycle();
        indicatorLayout.removeAllViews();
        // A single picture gets no dots.
        if (infos.size() > 1) {
            for (int i = 0; i < infos.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
                lp.leftMargin = dp(3);
                lp.rightMargin = dp(3);
                // Each dot gets its own GradientDrawable so that selectIndicator can color the
                // dots one by one.
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                dot.setBackground(shape);
                indicatorLayout.addView(dot, lp);
            }
        }
        viewPager.setAdapter(new CyclePagerAdapter());
        if (infos.size() > 1) {
            // Example: 3 pictures give 3000 pages and start at 1500; 1500 % 3 = 0, so the first
            // picture and the first dot are shown.
            viewPager.setCurrentItem(infos.size() * LOOP_TIMES / 2, false);
        }
        selectIndicator(viewPager.getCurrentItem());
        startCycle();
    }

    private void selectIndicator(int position) {
        if (infos.isEmpty()) {
            return;
        }
        // The selected dot is opaque white and the others are white at about half alpha.
        int current = position % infos.size();
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            GradientDrawable shape = (GradientDrawable) indicatorLayout.getChildAt(i).getBackground();
            shape.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
        }
    }

    private void startCycle() {
        handler.removeCallbacks(cycleRunnable);
        // Posts only while the view is attached; onAttachedToWindow calls this again, so data set
        // before attaching still starts cycling once the view is shown.
        if (infos.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(cycleRunnable, CYCLE_DELAY);
        }
    }

    private void stopCycle() {
        handler.removeCallbacks(cycleRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before super ensures no advance runs on a detached view.
        stopCycle();
        super.onDetachedFromWindow();
    }

    private int dp(float dp) {
        // The +0.5f rounds to the nearest pixel; for example, 7dp at density 1.5 is 10.5 + 0.5,
        // which gives 11px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return infos.size() > 1 ? infos.size() * LOOP_TIMES : infos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // position % size maps every repeated page back to its data item.
            final int index = position % infos.size();
            final AdvertPicBean info = infos.get(index);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(info.getAdverticonurl()).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(info, index, v);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page's ImageView is created fresh in instantiateItem and removed here; none is
            // reused.
            container.removeView((View) object);
        }
    }
}
