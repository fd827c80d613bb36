/*
 * A loading dialog built in code: a dark rounded panel with a spinner and a message line that
 * stays hidden while the message is empty. Instances come only from createDialog, and setMessage
 * returns the dialog so calls can be chained with show().
 */
package com.fenvobex.ipaotui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中弹窗: 转圈 + 提示文字(文字为空时只转圈). 点击弹窗外不关闭.
 */
public class CustomProgressDialog extends Dialog {

    private final TextView mTvMsg;

    /**
     * Private, so callers must go through createDialog.
     */
    private CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // The padding is truncated, not rounded: density 2.625 gives 52 pixels.
        int pad = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // The colour string includes alpha, so the panel is translucent black.
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        root.addView(new ProgressBar(context), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTvMsg = new TextView(context);
        mTvMsg.setTextColor(Color.WHITE);
        mTvMsg.setTextSize(14);
        // The top padding separates the text from the spinner and only takes effect while the text
        // is visible.
        mTvMsg.setPadding(0, (int) (10 * density), 0, 0);
        mTvMsg.setVisibility(View.GONE);
        root.addView(mTvMsg, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        // The transparent window background leaves only the rounded panel visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    public CustomProgressDialog setMessage(String message) {
        mTvMsg.setText(message);
        // Null or "" hides the line, so an earlier message can be cleared by passing an empty
        // string.
        mTvMsg.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }
}
