/*
 * Builds toasts whose view is white text on a rounded, solid-colour label; error and success
 * differ only in the colour passed to make.
 */
package com.fenvobex.commonlib.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 彩色提示：error 红底，success 绿底；返回的 Toast 由调用方 show()
 */
public class XToast {

    private static final int COLOR_ERROR = 0xFFD32F2F;
    private static final int COLOR_SUCCESS = 0xFF388E3C;

    public static Toast error(Context context, String message) {
        return make(context, message, COLOR_ERROR);
    }

    public static Toast success(Context context, String message) {
        return make(context, message, COLOR_SUCCESS);
    }

    private static Toast make(Context context, String message, int color) {
        // The sizes below are dp scaled by density, e.g. at density 2 the padding is 32 by 20 px
        // and the corner radius is 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        TextView tv = new TextView(context);
        tv.setText(message);
        tv.setTextColor(0xFFFFFFFF);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER);
        int padH = (int) (16 * density);
        int padV = (int) (10 * density);
        tv.setPadding(padH, padV, padH, padV);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(8 * density);
        tv.setBackground(bg);

        // The custom view replaces the default toast layout; the duration is short.
        Toast toast = new Toast(context);
        toast.setView(tv);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }
}
