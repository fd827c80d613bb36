// Stand-in for the Baidu TTS SDK (not served by any registry): the switch for the synthesizer's logcat output.
package com.baidu.tts.chainofresponsibility.logger;

import android.util.Log;

public class LoggerProxy {

    private static volatile boolean printable = false;

    public static void printable(boolean enable) {
        printable = enable;
    }

    /** Used by the stand-in synthesizer: logs only when printing was switched on. */
    public static void d(String tag, String message) {
        if (printable) {
            Log.d(tag, message);
        }
    }
}
