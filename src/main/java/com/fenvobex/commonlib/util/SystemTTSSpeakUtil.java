/*
 * Wraps one platform TextToSpeech engine, created with the application context and set to Chinese
 * once it initialises. Each speak call gets a unique utterance id, and its DoFinish is kept in
 * finishes under that id. The progress listener, or a failed speak call, removes and runs that
 * DoFinish, so each callback fires at most once.
 */
package com.fenvobex.commonlib.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 系统自带的语音合成（tts_model不为0时使用）。
 */
public class SystemTTSSpeakUtil {

    private static SystemTTSSpeakUtil instance;
    private final TextToSpeech tts;
    /**
     * Shared between speak and the progress listener callbacks, hence the synchronized wrapper.
     */
    private final Map<String, DoFinish> finishes = Collections.synchronizedMap(new HashMap<String, DoFinish>());
    /**
     * Counter behind the ids tts0, tts1 and so on.
     */
    private int next = 0;

    private SystemTTSSpeakUtil(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.CHINA);
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                finish(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                finish(utteranceId);
            }
        });
    }

    public static SystemTTSSpeakUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SystemTTSSpeakUtil(context);
        }
        return instance;
    }

    public void speak(String content, String tag, DoFinish doFinish) {
        String id = "tts" + (next++);
        if (doFinish != null) {
            finishes.put(id, doFinish);
        }
        // QUEUE_ADD queues behind anything still speaking. A non-success return, for example
        // before the engine has initialised, runs the callback at once.
        if (tts.speak(content, TextToSpeech.QUEUE_ADD, null, id) != TextToSpeech.SUCCESS) {
            finish(id);
        }
    }

    private void finish(String id) {
        // Removing before running means a second event for the same id finds nothing and does not
        // repeat the callback.
        DoFinish doFinish = finishes.remove(id);
        if (doFinish != null) {
            doFinish.todoOther();
        }
    }
}
