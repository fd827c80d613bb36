/*
 * A modal loading indicator: a dark, rounded, translucent panel holding a spinner, with an
 * optional line of white text below it. The whole view tree is built in code in the constructor,
 * so setMessage works before or after show(). The dialog window is made transparent so only the
 * rounded panel is visible, and taps outside the panel do not close it.
 */
package com.fenvobex.ipaotui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框：深色圆角块里一个转圈，setMessage 后下面显示文字
 */
public class ZProgressHUD extends Dialog {

    /**
     * This is the only view kept after construction, and setMessage switches its text and
     * visibility.
     */
    private final TextView tvMessage;

    public ZProgressHUD(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // All sizes go through dp() so the panel looks the same on screens of different density.
        int pad = dp(context, 20);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.setMinimumWidth(dp(context, 100));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(context, 8));
        layout.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

        tvMessage = new TextView(context);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMessage.setGravity(Gravity.CENTER);
        // The text stays hidden until a non-empty message is set, so by default only the spinner
        // shows.
        tvMessage.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(context, 10);
        layout.addView(tvMessage, lp);

        setContentView(layout);
        // Only taps outside the panel are blocked, because setCancelable is left at its default.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // Replacing the default window background keeps a rectangle from being drawn behind
            // the rounded panel.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * 设置提示文字（空则只显示转圈），显示中也可调用
     */
    public void setMessage(String message) {
        tvMessage.setText(message);
        // Null or "" hides the text view, so the spinner stays centred without an empty gap below
        // it.
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    private static int dp(Context context, float dp) {
        // The value is rounded to the nearest pixel by adding 0.5 before truncating: at density
        // 1.75, dp(10) is 17.5 + 0.5 = 18.0, which gives 18.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
