/*
 * Speaks text through one static SpeechSynthesizer, created on first use from the application
 * context and reused afterwards. speak starts playback and runs the DoFinish when synthesis
 * completes; stop halts whatever is playing.
 */
package com.fenvobex.commonlib.util;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 科大讯飞语音合成，百度合成失败时使用。
 */
public class XunfeiSpeakUtil {

    /**
     * Shared across all calls; null until the first speak.
     */
    private static SpeechSynthesizer mTts;

    /**
     * @return 0 为开始播报，其它为错误码
     */
    public static int speak(Context context, String content, String tag, final DoFinish doFinish) {
        if (mTts == null) {
            // The init result code is not checked here; the return value of startSpeaking is what
            // reaches the caller.
            mTts = SpeechSynthesizer.createSynthesizer(context.getApplicationContext(), new InitListener() {
                @Override
                public void onInit(int code) {
                }
            });
        }
        return mTts.startSpeaking(content, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
            }

            @Override
            public void onSpeakPaused() {
            }

            @Override
            public void onSpeakResumed() {
            }

            @Override
            public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            }

            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {
            }

            @Override
            public void onCompleted(SpeechError error) {
                // Runs whether or not error is set, so the caller moves on after a failed or a
                // finished utterance alike.
                if (doFinish != null) {
                    doFinish.todoOther();
                }
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
    }

    public static void stop() {
        // Does nothing if speak has never been called.
        if (mTts != null) {
            mTts.stopSpeaking();
        }
    }
}
