/*
 * A ViewPager for paging through pictures that swallows the IllegalArgumentException the base
 * pager can throw on some multi-touch sequences. Both touch entry points delegate to ViewPager,
 * and if that exception escapes they report the event as not handled instead of letting it crash
 * the app.
 */
package com.fenvobex.ipaotui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看图用的 ViewPager：多指触摸时 ViewPager 可能抛出 "pointerIndex out of range"，这里吞掉该次事件而不崩溃
 */
public class PicViewPager extends ViewPager {

    public PicViewPager(Context context) {
        super(context);
    }

    public PicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false tells the parent that the pager neither intercepts nor consumes this
            // event, and later events go through the normal path again.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
