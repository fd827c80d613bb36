/*
 * A minimal BaseAlertDialog subclass whose content is a single padded white text view.
 */
package com.fenvobex.ipaotui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 测试用弹窗: 显示"测试", 点击关闭.
 */
public class TestDialog extends BaseAlertDialog {

    public TestDialog(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        TextView tv = new TextView(getContext());
        tv.setText("测试");
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        // The padding is truncated, not rounded: density 1.5 gives 45 pixels, and density 2.625
        // gives 78 because 78.75 is cut down.
        int pad = (int) (30 * getContext().getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return tv;
    }
}
