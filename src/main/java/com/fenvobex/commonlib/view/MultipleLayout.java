/*
 * Switches between its own children and an empty-state text added on demand. showEmpty creates
 * that text view on its first call, adds it as an extra child and hides every other child.
 * showContent shows all children except that text view.
 */
package com.fenvobex.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 多状态布局：showContent 显示布局里的内容，showEmpty 把内容换成"暂无数据"
 */
public class MultipleLayout extends FrameLayout {

    /**
     * Null until the first showEmpty; that one view is reused afterwards.
     */
    private TextView emptyView;

    public MultipleLayout(Context context) {
        super(context);
    }

    public MultipleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = new TextView(getContext());
            emptyView.setText("暂无数据");
            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            emptyView.setTextColor(0xFF999999);
            emptyView.setGravity(Gravity.CENTER);
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showOnly(emptyView);
    }

    public void showContent() {
        showOnly(null);
    }

    /** stateView 为空时显示内容子控件，否则只显示 stateView */
    private void showOnly(View stateView) {
        // While emptyView is still null, child == emptyView never matches, so showContent simply
        // makes every child visible.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == emptyView) {
                child.setVisibility(child == stateView ? VISIBLE : GONE);
            } else {
                child.setVisibility(stateView == null ? VISIBLE : GONE);
            }
        }
    }
}
