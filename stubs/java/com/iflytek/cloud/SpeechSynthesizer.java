// Stand-in for the iFlytek speech SDK (not served by any registry): accepts text and reports start and completion through the listener on the main looper, without sound.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class SpeechSynthesizer {

    /** Returned for an empty text. */
    private static final int ERROR_EMPTY_TEXT = 1;
    /** Returned after destroy(). */
    private static final int ERROR_DESTROYED = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed = false;

    private SpeechSynthesizer() {
    }

    /** A new engine; the listener hears code 0 on the main looper. */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    /** The parameters only shape the sound (voice, speed, audio file), which the stand-in doesn't make. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        if (destroyed) {
            return ERROR_DESTROYED;
        }
        if (TextUtils.isEmpty(text)) {
            return ERROR_EMPTY_TEXT;
        }
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSpeakBegin();
                }
            });
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(null);
                }
            });
        }
        return 0;
    }

    /** Drops the callbacks not yet reported. */
    public void stopSpeaking() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        stopSpeaking();
        destroyed = true;
        return true;
    }
}
