/*
 * Adds nothing to WheelViews: both constructors simply forward to it, so the two are
 * interchangeable.
 */
package com.fenvobex.ipaotui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滚轮选择控件（日期时间选择用），即 WheelViews
 */
public class WheelView extends WheelViews {

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
