/*
 * An ImageViewRoundOval whose constructor sets the circle shape; setType can still change the
 * shape afterwards.
 */
package com.fenvobex.ipaotui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像：ImageViewRoundOval 的圆形（默认类型）
 */
public class CircleImageView extends ImageViewRoundOval {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(TYPE_CIRCLE);
    }
}
