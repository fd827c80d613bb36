// Stand-in for the Baidu TTS SDK (not served by any registry): accepts text and reports each utterance through the listener on the main looper, without sound.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {

    private static final String TAG = "SpeechSynthesizer";

    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_VOLUME = "spd_volume";
    public static final String PARAM_SPEED = "spd_speed";
    public static final String PARAM_PITCH = "spd_pitch";
    public static final String PARAM_AUDIO_ENCODE = "audio_encode";
    public static final String PARAM_AUDIO_RATE = "audio_rate";
    public static final String AUDIO_ENCODE_PCM = "pcm";
    public static final String AUDIO_BITRATE_PCM = "16000";

    /** Returned when the engine is not initialised (no context or credentials) or was released. */
    private static final int ERROR_NOT_INITIALISED = -1;
    /** Returned for an empty text or an empty batch. */
    private static final int ERROR_EMPTY_TEXT = -2;

    private static SpeechSynthesizer instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private String appId = "";
    private String apiKey = "";
    private String secretKey = "";
    private boolean initialised = false;
    private SpeechSynthesizerListener listener;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppId(String appId) {
        this.appId = appId == null ? "" : appId;
    }

    public void setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey == null ? "" : apiKey;
        this.secretKey = secretKey == null ? "" : secretKey;
    }

    /** True when the app id and both keys are set. */
    public boolean auth(TtsMode mode) {
        return hasCredentials();
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /** Ready once a context and the credentials are set; 0 on success. */
    public int initTts(TtsMode mode) {
        initialised = context != null && hasCredentials();
        LoggerProxy.d(TAG, "initTts " + mode + " initialised=" + initialised + " params=" + params);
        return initialised ? 0 : ERROR_NOT_INITIALISED;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /** One utterance, id "0". */
    public int speak(String text) {
        if (!initialised) {
            return ERROR_NOT_INITIALISED;
        }
        if (TextUtils.isEmpty(text)) {
            return ERROR_EMPTY_TEXT;
        }
        post("0", text);
        return 0;
    }

    /** One utterance a bag, the ids being the bags' positions ("0", "1", ...). */
    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        if (!initialised) {
            return ERROR_NOT_INITIALISED;
        }
        if (bags == null || bags.isEmpty()) {
            return ERROR_EMPTY_TEXT;
        }
        for (int i = 0; i < bags.size(); i++) {
            post(String.valueOf(i), bags.get(i).getText());
        }
        return 0;
    }

    /** Drops the utterances not yet reported. */
    public int stop() {
        mainHandler.removeCallbacksAndMessages(null);
        return 0;
    }

    public int release() {
        stop();
        initialised = false;
        listener = null;
        return 0;
    }

    private boolean hasCredentials() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(secretKey);
    }

    /** Queues one utterance's callbacks; the listener is read when they run. */
    private void post(final String utteranceId, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LoggerProxy.d(TAG, "utterance " + utteranceId + ": " + text);
                SpeechSynthesizerListener l = listener;
                if (l == null) {
                    return;
                }
                l.onSynthesizeStart(utteranceId);
                l.onSynthesizeFinish(utteranceId);
                l.onSpeechStart(utteranceId);
                l.onSpeechProgressChanged(utteranceId, text == null ? 0 : text.length());
                l.onSpeechFinish(utteranceId);
            }
        });
    }
}
