/*
 * Sets the inherited view's type to TYPE_CIRCLE in both constructors, so every instance uses the
 * circle shape.
 */
package com.fenvobex.ipaotui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvobex.ipaotui.view.ImageViewRoundOval;

/**
 * 圆形头像：ImageViewRoundOval 的圆形
 */
public class RoundImageView extends ImageViewRoundOval {

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(TYPE_CIRCLE);
    }
}
