/*
 * Base class for dialogs whose content view a subclass supplies. onCreate asks initView() for the
 * view, keeps it in view and installs it on a transparent window. Each onStart then sizes the
 * window to a fraction of the screen width with the height following the content, so a scale set
 * before showing takes effect the next time the dialog starts.
 */
package com.fenvobex.ipaotui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 自定义内容的弹窗. 子类在 initView() 里建好界面(可存到 view), 第一次 show() 时才调用,
 * 所以子类构造里设置的字段在 initView() 里都能用. 宽度为屏幕宽度乘 setmWidthScale 的比例(默认0.8).
 */
public abstract class BaseAlertDialog extends Dialog {

    protected View view;
    /**
     * Fraction of the screen width applied in onStart; for example, 0.8 on a screen 1080 pixels
     * wide gives a window 864 pixels wide.
     */
    private float mWidthScale = 0.8f;

    public BaseAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Called once from onCreate; the returned view becomes the dialog content and is stored in
     * view.
     */
    public abstract View initView();

    public void setmWidthScale(float widthScale) {
        mWidthScale = widthScale;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = initView();
        setContentView(view);
        // The transparent background lets the subclass view define the visible shape and colour.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The width is recomputed on every start, so a scale changed through setmWidthScale
        // applies the next time the dialog starts.
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * mWidthScale);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
