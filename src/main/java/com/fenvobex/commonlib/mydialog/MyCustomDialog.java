/*
 * Dialog whose whole content is the caller's view, sized by the width scale passed to the base
 * dialog.
 */
package com.fenvobex.commonlib.mydialog;

import android.content.Context;
import android.view.View;

import com.fenvobex.ipaotui.view.dialog.BaseAlertDialog;

/**
 * 显示调用方给的界面的弹窗, 宽度为屏幕宽度乘 widthScale.
 */
public class MyCustomDialog extends BaseAlertDialog {

    private final View mContentView;

    public MyCustomDialog(Context context, View contentView, float widthScale) {
        super(context);
        mContentView = contentView;
        setmWidthScale(widthScale);
    }

    @Override
    public View initView() {
        // The same view instance is returned on every call.
        return mContentView;
    }
}
