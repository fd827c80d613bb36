/*
 * Converts dp to pixels using the application's display density and reads the screen width and
 * height in pixels. dp2px needs MyApp.getInstance() to be set; the screen size methods need a live
 * Activity.
 */
package com.fenvobex.ipaotui.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.fenvobex.ipaotui.MyApp;

/**
 * dp与像素换算、屏幕宽高。
 */
public class DipPxUtil {

    public static int dp2px(float dp) {
        float density = MyApp.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 11 dp at density 1.5 gives 16.5 + 0.5, which truncates to 17.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        // The width and height methods each fill a fresh DisplayMetrics from the activity's
        // default display.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
