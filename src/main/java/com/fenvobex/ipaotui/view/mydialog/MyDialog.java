/*
 * A general confirm dialog built entirely in code: a white rounded card with an optional bold
 * title, a body frame holding a content text, a divider line and a row of two equal-width buttons.
 * Button taps go through the overridable onOkClick and onCancelClick, which call the registered
 * DoOk or DoCancel callback or else dismiss. Subclasses reuse the card by replacing what is inside
 * mFlBody and by hiding buttons. Each time the dialog starts, its window is sized to 80 percent of
 * the screen width.
 */
package com.fenvobex.ipaotui.view.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示弹窗: 标题(设置了才显示)、内容、左"取消"右"确定"两个按钮.
 * 界面在构造时建好, 所以 show() 之后再设置文字和回调也可以.
 * 没有设置回调的按钮点击后只关闭弹窗.
 */
public class MyDialog extends Dialog {

    /**
     * These are protected so subclasses can change the built views directly, for example to
     * replace the body or hide a button.
     */
    protected TextView mTvTitle;
    /**
     * The body container holds mTvContent by default, and subclasses that show other content clear
     * it.
     */
    protected FrameLayout mFlBody;
    protected TextView mTvContent;
    protected TextView mTvBtnLeft;
    protected TextView mTvBtnRight;
    /** 两个按钮之间的竖线 */
    protected View mVBtnLine;

    /**
     * While a callback is null, its button just dismisses; once set, the callback alone decides
     * whether the dialog closes.
     */
    private DoOk okClick;
    private DoCancel cancelClick;

    public MyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The view is built here rather than in onCreate, so every setter below can be called
        // before show().
        setContentView(createView(context));
        // Clearing the default window background leaves only the rounded white card visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private View createView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(Color.parseColor("#333333"));
        mTvTitle.setTextSize(17);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setPadding(dp(15), dp(15), dp(15), 0);
        // The title stays hidden until setmTitle receives a non-empty string.
        mTvTitle.setVisibility(View.GONE);
        root.addView(mTvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mFlBody = new FrameLayout(context);
        mTvContent = new TextView(context);
        mTvContent.setTextColor(Color.parseColor("#333333"));
        mTvContent.setTextSize(15);
        mTvContent.setGravity(Gravity.CENTER);
        // Keeps the body at least 60 dp tall even for a one-word message.
        mTvContent.setMinHeight(dp(60));
        mTvContent.setPadding(dp(20), dp(20), dp(20), dp(20));
        mFlBody.addView(mTvContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(mFlBody, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        // The divider above the buttons has a fixed height of one pixel and is not scaled by
        // density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout llBtn = new LinearLayout(context);
        llBtn.setOrientation(LinearLayout.HORIZONTAL);
        mTvBtnLeft = createButton(context, "取消", "#666666");
        mTvBtnRight = createButton(context, "确定", "#E8372B");
        mVBtnLine = new View(context);
        mVBtnLine.setBackgroundColor(Color.parseColor("#DDDDDD"));
        // Zero width with weight 1 on both sides splits the row equally around the 1-pixel
        // vertical line; hiding one button lets the other take the whole row.
        llBtn.addView(mTvBtnLeft, new LinearLayout.LayoutParams(0, dp(45), 1));
        llBtn.addView(mVBtnLine, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        llBtn.addView(mTvBtnRight, new LinearLayout.LayoutParams(0, dp(45), 1));
        root.addView(llBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The listeners call the protected hooks rather than the callbacks directly, so a subclass
        // can change what a tap does by overriding the hooks.
        mTvBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
        mTvBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick();
            }
        });
        return root;
    }

    /**
     * Buttons are plain clickable TextViews whose text colour is given as a hex string.
     */
    private TextView createButton(Context context, String text, String color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor(color));
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        tv.setClickable(true);
        return tv;
    }

    protected int dp(float dp) {
        // The value is rounded to the nearest pixel: at density 1.75, dp(15) is 26.25 + 0.5, which
        // truncates to 26.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 弹窗宽度为屏幕宽度的80%
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        // The height follows the content; on a screen 720 pixels wide the width is 576.
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** 右边按钮: 有回调时交给回调(由回调决定是否关闭), 否则关闭弹窗 */
    protected void onOkClick() {
        // The callback must call dismiss() itself if the dialog should close after it runs.
        if (okClick != null) {
            okClick.doOk();
        } else {
            dismiss();
        }
    }

    /** 左边按钮: 有回调时交给回调, 否则关闭弹窗 */
    protected void onCancelClick() {
        if (cancelClick != null) {
            cancelClick.doCancel();
        } else {
            dismiss();
        }
    }

    public void setmTitle(String title) {
        mTvTitle.setText(title);
        // Null or empty text hides the title, so the body sits at the top of the card.
        mTvTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setmContent(String content) {
        mTvContent.setText(content);
    }

    public void setmBtnLeftText(String text) {
        mTvBtnLeft.setText(text);
    }

    public void setmBtnRightText(String text) {
        mTvBtnRight.setText(text);
    }

    /** true: 不显示左边按钮, 只留右边一个按钮 */
    public void setmTvBtnLeftDismiss(boolean dismiss) {
        // The divider is hidden together with the button, so no stray line remains and the right
        // button fills the row.
        mTvBtnLeft.setVisibility(dismiss ? View.GONE : View.VISIBLE);
        mVBtnLine.setVisibility(dismiss ? View.GONE : View.VISIBLE);
    }

    /**
     * Passing null restores the default behaviour of dismissing on tap.
     */
    public void setokClick(DoOk okClick) {
        this.okClick = okClick;
    }

    public void setcancelClick(DoCancel cancelClick) {
        this.cancelClick = cancelClick;
    }
}
