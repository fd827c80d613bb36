// Stand-in for ShareSDK (not served by any registry): the SDK start-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context appContext;

    public static synchronized void initSDK(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** True once initSDK ran. */
    public static synchronized boolean isInitialised() {
        return appContext != null;
    }
}
