/*
 * Thin wrappers around Toast; ErrorOrRight uses the long duration only for type 1, so any other
 * value, not just 2, shows briefly.
 */
package com.fenvobex.ipaotui.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示。
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param type 1错误提示，2成功提示；错误提示停留得更久
     */
    public static void ErrorOrRight(Context context, String msg, int type) {
        Toast.makeText(context, msg, type == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
