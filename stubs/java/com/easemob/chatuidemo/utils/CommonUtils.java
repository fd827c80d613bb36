// Stand-in for the Easemob chat UI demo (not served by any registry): storage check.
package com.easemob.chatuidemo.utils;

import android.os.Environment;

public class CommonUtils {

    /** True when external storage is mounted and writable. */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
