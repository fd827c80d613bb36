/*
 * Library-package alias of the app's CycleViewPager. The one-argument constructor passes null
 * attributes to the two-argument one.
 */
package com.fenvobex.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 广告轮播，与 com.fenvobex.ipaotui.view.CycleViewPager 同一个控件
 */
public class CycleViewPager extends com.fenvobex.ipaotui.view.CycleViewPager {

    public CycleViewPager(Context context) {
        this(context, null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
