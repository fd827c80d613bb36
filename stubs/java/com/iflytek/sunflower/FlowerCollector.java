// Stand-in for the iFlytek statistics SDK (not served by any registry): events go to logcat, as there is no statistics server.
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

public class FlowerCollector {

    public static void onEvent(Context context, String eventId) {
        Log.d("FlowerCollector", "event " + eventId);
    }
}
