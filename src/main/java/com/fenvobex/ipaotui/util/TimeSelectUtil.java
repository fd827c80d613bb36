/*
 * Shows two picker dialogs that write a chosen time into the TextView given to the constructor.
 * ShowHour opens an hour/minute dialog that starts at 12:30 and writes "HH:mm" when confirmed.
 * ShowDate opens a day/hour/minute dialog seeded with the current moment. setData wires the
 * pickers so each change updates the Calendar mDate, and getNowDateTime mirrors mDate into
 * tv_date. On confirm, the num value set through setNum before the dialog opens decides whether
 * the text must lie after (1) or before (2) the current time before it is copied to the target.
 */
package com.fenvobex.ipaotui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;

import java.util.Calendar;

public class TimeSelectUtil {
    /**
     * Picker and label fields are shared between ShowDate, setData and updateDateControl, so
     * setData must only run after ShowDate has looked them up; ShowHour uses its own locals
     * instead.
     */
    NumberPicker np_hour, np_minute, np_date;
    Window window;
    Activity mActivity;
    AlertDialog dialog;
    TextView tv_cancel, tv_ok, tv_date;
    /**
     * Hold ShowHour's current selection, updated by the picker listeners and read when OK is
     * pressed.
     */
    int hour = 12, minute = 30;
    private static final int Hour_Min_Value = 0;
    private static final int Hour_Max_Value = 23;
    private static final int Minute_Min_Value = 0;
    private static final int Minute_Max_Value = 59;
    private static final int Date_Min_Value = 0;
    private static final int Date_Max_Value = 6;
    /**
     * Number of consecutive days offered by the date picker, centred on the selected day.
     */
    private static final int DaysOfWeek = 7;
    /**
     * The moment being edited in ShowDate; setData creates it and every picker listener changes
     * it.
     */
    private Calendar mDate;
    /**
     * Fraction of the screen width used as the ShowDate dialog width.
     */
    float mWidthScale = (float) 0.9;
    protected DisplayMetrics mDisplayMetrics;
    /**
     * Label array reused by every updateDateControl call; its length must equal the date picker's
     * range of 0 to 6.
     */
    private String[] mDateDisplayValues = new String[DaysOfWeek];
    TextView textView;

    public TimeSelectUtil(Activity mActivity, TextView textView) {
        this.mActivity = mActivity;
        this.textView = textView;
    }

    public void ShowHour() {
        // The dialog is shown first and its window content is then replaced by the layout, so the
        // views below are looked up in that layout.
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(DipPxUtil.dp2px(300), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.date_picker);
        NumberPicker np_hour = (NumberPicker) window.findViewById(R.id.np_hour);
        NumberPicker np_minute = (NumberPicker) window.findViewById(R.id.np_minute);
		np_hour.setMinValue(Hour_Min_Value);
		np_hour.setMaxValue(Hour_Max_Value);
		np_minute.setMinValue(Minute_Min_Value);
		np_minute.setMaxValue(Minute_Max_Value);
		// Reset on every call to match the picker values set next, since the listeners only fire
		// on a change and would otherwise leave the previous selection in place.
		hour = 12;
		minute = 30;
		np_hour.setValue(12);
		np_minute.setValue(30);
        np_hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                hour = newVal;
            }
        });
        np_minute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                minute = newVal;
            }
        });
        tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        tv_ok = (TextView) window.findViewById(R.id.tv_ok);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String h, m;
                // Pads single digits; for example, hour 7 and minute 5 give "07:05".
                if (hour < 10) {
                    h = "0" + hour;
                } else {
                    h = "" + hour;
                }
                if (minute < 10) {
                    m = "0" + minute;
                } else {
                    m = "" + minute;
                }
                textView.setText(h + ":" + m);
            }
        });
    }

    /**
     * Mode read by ShowDate's OK button.
     */
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * 1 accepts only future times, 2 accepts only past times; any other value, including the
     * default 0, leaves OK with no effect.
     */
    int num;

    public void ShowDate() {
        // The dialog cannot be cancelled by back or an outside touch, so only Cancel or an
        // accepted OK closes it.
        dialog = new AlertDialog.Builder(mActivity).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        window = dialog.getWindow();
        window.setContentView(R.layout.dialog_datetime);
        WindowManager.LayoutParams params = window.getAttributes();
        mDisplayMetrics = mActivity.getResources().getDisplayMetrics();
        // For example, a screen 1080 px wide gives a dialog 972 px wide.
        int width = (int) (mDisplayMetrics.widthPixels * mWidthScale);
        params.width = width;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.mystyle_left_right);
        np_date = (NumberPicker) window.findViewById(R.id.np_date);
        np_hour = (NumberPicker) window.findViewById(R.id.np_hour);
        np_minute = (NumberPicker) window.findViewById(R.id.np_minute);
        tv_date = (TextView) window.findViewById(R.id.tv_date);
        tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        tv_ok = (TextView) window.findViewById(R.id.tv_ok);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text built by getNowDateTime is the selected value; it is converted by
                // DateUtils.getdaytime and compared with the current time in milliseconds. A
                // rejected choice keeps the dialog open and shows a toast.
                String dateString = tv_date.getText().toString();
                if (num == 1) {
                    Log.e("dateString", DateUtils.getdaytime(dateString) + "//" + System.currentTimeMillis());
                    if (DateUtils.getdaytime(dateString) < System.currentTimeMillis()) {
                        ToastUtil.show(mActivity, "不能选择小于现在的日期时间");
                    } else {
                        dialog.dismiss();
                        textView.setText(dateString);
                    }
                }
                if (num == 2) {
                    if (DateUtils.getdaytime(dateString) > System.currentTimeMillis()) {
                        ToastUtil.show(mActivity, "不能选择大于现在的日期时间");
                    } else {
                        dialog.dismiss();
                        textView.setText(dateString);
                    }
                }
            }
        });
        // Runs last because it needs the pickers and tv_date found above.
        setData();
    }

    private void setData() {
        // Starts from the current moment on every ShowDate, so earlier choices are not kept.
        mDate = Calendar.getInstance();
        np_date.setMinValue(Date_Min_Value);
        np_date.setMaxValue(Date_Max_Value);
        np_hour.setMinValue(Hour_Min_Value);
        np_hour.setMaxValue(Hour_Max_Value);
        np_hour.setValue(mDate.get(Calendar.HOUR_OF_DAY));
        np_minute.setMinValue(Minute_Min_Value);
        np_minute.setMaxValue(Minute_Max_Value);
        np_minute.setValue(mDate.get(Calendar.MINUTE));
        np_date.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // 更新天数
                Log.e("555", "newVal=" + newVal + "///oldVal=" + oldVal);
                // The date picker's index only encodes a step. Moving from 3 to 4 adds one day to
                // mDate. updateDateControl then rebuilds the labels around the new day and sets
                // the index back to 3, so the user can keep scrolling in either direction.
                mDate.add(Calendar.DAY_OF_YEAR, (newVal - oldVal));
                updateDateControl();
                getNowDateTime();
            }
        });
        np_hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // 更新小时
                Log.e("666", "newVal=" + newVal + "///oldVal=" + oldVal);
                // Only the hour field changes; the day and minute chosen so far are kept.
                mDate.set(Calendar.HOUR_OF_DAY, newVal);
                getNowDateTime();
            }
        });
        np_minute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // 更新分钟
                Log.e("777", "newVal=" + newVal + "///oldVal=" + oldVal);
                mDate.set(Calendar.MINUTE, newVal);
                getNowDateTime();
            }
        });
        // Builds the initial labels and tv_date text before the user touches anything.
        updateDateControl();
        getNowDateTime();
    }

    /**
     * 获取当前日期时间
     */
    public void getNowDateTime() {
        // Produces "year-month-day hour:minute:00", with month, hour and minute padded to two
        // digits by the helpers below.
        tv_date.setText(getCurrentYear() + "-" + getCurrentMonth() + "-" + getCurrentDay()
                + " " + getCurrentHour() + ":" + getCurrentMinute() + ":00");
        Log.e("444", tv_date.getText().toString());
    }

    public int getCurrentYear() {
        return mDate.get(Calendar.YEAR);
    }

    public String getCurrentMonth() {
        // Calendar.MONTH counts from 0, hence the +1.
        int month = mDate.get(Calendar.MONTH) + 1;
        return month > 9 ? month + "" : "0" + month;
    }

    public int getCurrentDay() {
        return mDate.get(Calendar.DAY_OF_MONTH);
    }

    private String getCurrentHour() {
        int hour = mDate.get(Calendar.HOUR_OF_DAY);
        return hour > 9 ? hour + "" : "0" + hour;
    }

    public String getCurrentMinute() {
        int minute = mDate.get(Calendar.MINUTE);
        return minute > 9 ? minute + "" : "0" + minute;
    }


    /**
     * Update the date strings of the days according to mDate.
     */
    private void updateDateControl() {
        // 更新天数
        Calendar cal = Calendar.getInstance();
        // Works on a copy so mDate itself is not moved.
        cal.setTimeInMillis(mDate.getTimeInMillis());
        // -7 / 2 - 1 is -4 with integer division. Because the loop adds one day before each label,
        // the labels run from mDate-3 to mDate+3, and index 3 is mDate.
        cal.add(Calendar.DAY_OF_YEAR, -DaysOfWeek / 2 - 1);
        np_date.setDisplayedValues(null);
        for (int i = 0; i < DaysOfWeek; ++i) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
            // Label shows month.day followed by the full weekday name.
            mDateDisplayValues[i] = (String) DateFormat.format("MM.dd EEEE", cal);
        }
        np_date.setDisplayedValues(mDateDisplayValues);
        // Centres the picker on mDate's day, which is index 3.
        np_date.setValue(DaysOfWeek / 2);
        np_date.invalidate();
    }
}
