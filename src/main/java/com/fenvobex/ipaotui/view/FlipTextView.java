/*
 * A ViewFlipper that turns a list of strings into single-line, ellipsized TextViews. When there is
 * more than one line, it flips to the next every FLIP_INTERVAL ms, sliding the new line up from
 * below while the old one leaves upward. setData rebuilds the children from scratch on each call.
 * The click callback reports getDisplayedChild, which matches the list index because children are
 * added in list order.
 */
package com.fenvobex.ipaotui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 上下翻动的文字（活动与公告）：每条一行，每 3 秒向上翻到下一条
 */
public class FlipTextView extends ViewFlipper {

    public interface ItemDataListener {
        void onItemClick(int position);
    }

    private static final int FLIP_INTERVAL = 3000;

    public FlipTextView(Context context) {
        this(context, null);
    }

    public FlipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        // Offsets are fractions of the view's own height: the incoming line moves from one height
        // below into place, and the outgoing line moves from place to one height above, each over
        // 500 ms.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    /**
     * @param datas     要翻动显示的文字
     * @param listener  点击回调，参数为当前显示的条目序号
     * @param clickView 接收点击的控件（为空则点本控件）
     */
    public void setData(List<String> datas, final ItemDataListener listener, View clickView) {
        // Stopping and clearing first lets setData be called again to replace all lines.
        stopFlipping();
        removeAllViews();
        for (String text : datas) {
            TextView tv = new TextView(getContext());
            tv.setText(text);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setTextColor(0xFF666666);
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A single line stays still; with an empty list nothing is shown.
        if (datas.size() > 1) {
            startFlipping();
        }
        View target = clickView != null ? clickView : this;
        // With a null listener no click listener is set, so an earlier one on the target stays.
        if (listener != null) {
            target.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(getDisplayedChild());
                }
            });
        }
    }
}
