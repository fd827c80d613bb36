// Stand-in for the wheel date-picker widget (com.widget.time, not served by any registry): fills the year/month/day/hour/minute wheels and reads the picked time back.
package com.widget.time;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvobex.ipaotui.widget.WheelView;
import com.fenvobex.ipaotui.widget.WheelViewAdapter;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class WheelMain {

    private static int START_YEAR = 1990;
    private static final int END_YEAR = 2100;

    /** Screen height in pixels; the wheels' text is sized from it. */
    public int screenheight;

    private final WheelView wv_year, wv_month, wv_day, wv_hour, wv_min;
    private final boolean hasTime;
    /** The first year of this picker's year wheel, fixed when the wheels are filled. */
    private int startYear;

    /**
     * wheels holds the year, month, day, hour and minute wheels in that order. Without time the
     * hour and minute wheels are hidden and getTime gives the date alone.
     */
    public WheelMain(WheelView[] wheels, boolean hasTime) {
        this.wv_year = wheels[0];
        this.wv_month = wheels[1];
        this.wv_day = wheels[2];
        this.wv_hour = wheels[3];
        this.wv_min = wheels[4];
        this.hasTime = hasTime;
    }

    public static void setSTART_YEAR(int startYear) {
        START_YEAR = startYear;
    }

    /**
     * month counts from 0, as in Calendar. Values out of the wheels' ranges are brought into them,
     * and the day wheel holds as many days as the picked month has.
     */
    public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
        startYear = START_YEAR;
        year = clamp(year, startYear, END_YEAR);
        month = clamp(month, 0, 11);

        wv_year.setViewAdapter(new NumberAdapter(startYear, END_YEAR, "%d年"));
        wv_year.setCurrentItem(year - startYear);
        wv_month.setViewAdapter(new NumberAdapter(1, 12, "%02d月"));
        wv_month.setCurrentItem(month);
        fillDays();
        wv_day.setCurrentItem(clamp(day, 1, daysInMonth(year, month)) - 1);

        wv_year.addChangingListener((wheel, oldValue, newValue) -> fillDays());
        wv_month.addChangingListener((wheel, oldValue, newValue) -> fillDays());

        if (hasTime) {
            wv_hour.setViewAdapter(new NumberAdapter(0, 23, "%02d时"));
            wv_hour.setCurrentItem(clamp(hour, 0, 23));
            wv_min.setViewAdapter(new NumberAdapter(0, 59, "%02d分"));
            wv_min.setCurrentItem(clamp(minute, 0, 59));
        } else {
            wv_hour.setVisibility(View.GONE);
            wv_min.setVisibility(View.GONE);
        }
    }

    /**
     * The picked time as "yyyy-MM-dd HH:mm", or "yyyy-MM-dd" without time.
     */
    public String getTime() {
        int year = startYear + wv_year.getCurrentItem();
        int month = wv_month.getCurrentItem();
        int day = Math.min(wv_day.getCurrentItem() + 1, daysInMonth(year, month));
        String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
        if (!hasTime) {
            return date;
        }
        return date + String.format(Locale.US, " %02d:%02d", wv_hour.getCurrentItem(), wv_min.getCurrentItem());
    }

    /** Gives the day wheel the days of the picked year and month, keeping the day if it exists. */
    private void fillDays() {
        int days = daysInMonth(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem());
        int current = wv_day.getCurrentItem();
        wv_day.setViewAdapter(new NumberAdapter(1, days, "%02d日"));
        wv_day.setCurrentItem(clamp(current, 0, days - 1));
    }

    private static int daysInMonth(int year, int month) {
        return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** The numbers min..max as wheel items, each a TextView built in code. */
    private class NumberAdapter implements WheelViewAdapter {
        private final int min, max;
        private final String format;
        private final DataSetObservable observable = new DataSetObservable();

        NumberAdapter(int min, int max, String format) {
            this.min = min;
            this.max = max;
            this.format = format;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            if (index < 0 || index >= getItemsCount()) {
                return null;
            }
            TextView text = textView(convertView, parent);
            text.setText(String.format(Locale.US, format, min + index));
            return text;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            TextView text = textView(convertView, parent);
            text.setText("");
            return text;
        }

        private TextView textView(View convertView, ViewGroup parent) {
            if (convertView instanceof TextView) {
                return (TextView) convertView;
            }
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            if (screenheight > 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenheight / 50f);
            } else {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            return text;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
