/*
 * Library-package alias of ImageViewRoundOval. The one-argument constructor passes null attributes
 * to the two-argument one.
 */
package com.fenvobex.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvobex.ipaotui.view.ImageViewRoundOval;

/**
 * 圆形 / 圆角 / 椭圆图片，与 ImageViewRoundOval 同一个控件
 */
public class MyRoundOvalImageView extends ImageViewRoundOval {

    public MyRoundOvalImageView(Context context) {
        this(context, null);
    }

    public MyRoundOvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
