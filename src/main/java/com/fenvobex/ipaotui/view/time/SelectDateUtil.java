/*
 * Wraps a DatePickerDialog. GetDate opens it at the current date, and when a date is set it writes
 * zero-padded text into the held TextView and then notifies the Handler. The Context, Handler and
 * TextView are fixed in the constructor, so one instance can open the picker repeatedly for the
 * same field.
 */
package com.fenvobex.ipaotui.view.time;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期：弹出日期框（默认今天），选定后把 "yyyy-MM-dd" 写进给定的 TextView，再向 Handler 发 what=0。取消则什么都不做。
 */
public class SelectDateUtil {

    private final Context mContext;
    private final Handler mHandler;
    private final TextView mTextView;

    public SelectDateUtil(Context context, Handler handler, TextView textView) {
        this.mContext = context;
        this.mHandler = handler;
        this.mTextView = textView;
    }

    public void GetDate() {
        // Used only for the picker's initial year, month and day.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence month + 1, so a month index of 0 prints
                // as "01" and day 7 prints as "07". The fixed locale keeps the output independent
                // of the device locale.
                mTextView.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                // Sent after setText, so the handler sees the new text when it reads the TextView.
                mHandler.sendEmptyMessage(0);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
