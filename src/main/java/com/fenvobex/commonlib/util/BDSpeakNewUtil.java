/*
 * Speaks text aloud through either the SpeechSynthesizer SDK or SystemTTSSpeakUtil, chosen by the
 * stored "tts_model" setting. On the SDK path, speak checks network and audio permissions and then
 * calls start. start speaks short text as one utterance, or splits longer text on commas into a
 * batch, and tracks completion through a listener. If the SDK rejects the request, start falls
 * back to XunfeiSpeakUtil, and for the "newOrder" tag it plays a tone when both engines fail. All
 * instances share the static synthesizer and isSpeaking flag, so init must run before start, and
 * init must run again after destroy.
 */
package com.fenvobex.commonlib.util;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.blankj.utilcode.util.ToastUtils;
import com.fenvobex.commonlib.R;
import com.fenvobex.commonlib.permissions.PermissionListener;
import com.fenvobex.commonlib.permissions.PermissionsUtil;
import com.fenvobex.ipaotui.util.SharedUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class BDSpeakNewUtil {

    /**
     * Lazily created by getInstance; it carries no per-instance state because every field is
     * static.
     */
    private static BDSpeakNewUtil bdSpeakNewUtil;

    /**
     * Created and configured in init, stopped and released in destroy, and used by the listeners
     * in start to stop playback once it finishes.
     */
    private static SpeechSynthesizer mSpeechSynthesizer;// 新版本语音合成使用类

    private static boolean isSpeaking = false;//是否正在播报

    /**
     * Returns the same object on every call after the first.
     */
    public static BDSpeakNewUtil getInstance() {
        if (bdSpeakNewUtil == null) {
            bdSpeakNewUtil = new BDSpeakNewUtil();
        }
        return bdSpeakNewUtil;
    }

    public boolean isIsSpeaking() {
        return isSpeaking;
    }

    public void speak(Context context, String content) {
        speak(context, content, null, null);
    }

    public void speak(Context context, String content, String tag) {
        speak(context, content, tag, null);
    }

    public void speak(Context context, String content, DoFinish doFinish) {
        speak(context, content, null, doFinish);
    }

    /**
     * 语音合成。
     *
     * @param context
     * @param content
     * @param tag     为"newOrder"时，合成失败会播放新订单提示音
     */
    public void speak(Context context, String content, String tag, DoFinish doFinish) {
        // A stored value of 0 selects the SDK path with permission checks; any other value hands
        // the text, tag and callback to SystemTTSSpeakUtil unchanged.
        if (SharedUtil.getInt("tts_model") == 0) {
            defaultTts(context, content, tag, doFinish);
        } else {
            SystemTTSSpeakUtil.getInstance(context).speak(content, tag, doFinish);
        }
    }

    /**
     * 检查权限后使用百度语音合成。
     *
     * @param context
     * @param content
     * @param tag     为"newOrder"时，合成失败会播放新订单提示音
     */
    private void defaultTts(Context context, String content, String tag, DoFinish doFinish) {
        // All five permissions must be held before start runs; hasPermission is checked against
        // the whole array.
        String[] permission = new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE
        };
        if (PermissionsUtil.hasPermission(context, permission)) {
            start(context, content, tag, doFinish);
        } else {
            // Once permission is granted, start runs inside the callback. On denial only a toast
            // is shown, so doFinish is not called and nothing is spoken.
            PermissionsUtil.requestPermission(context, new PermissionListener() {
                @Override
                public void permissionGranted(String[] permissions) {
                    start(context, content, tag, doFinish);
                }

                @Override
                public void permissionDenied(String[] permissions) {
                    ToastUtils.showLong("无权限无法播报");
                }
            }, permission);

        }

    }

    /**
     * 语音合成。
     *
     * @param context
     * @param content
     * @param tag     为"newOrder"时，合成失败会播放新订单提示音
     */
    private static void start(final Context context, final String content, final String tag, final DoFinish doFinish) {
        System.out.println("语音合成：" + content + ",长度：" + content.length());
        int retcode = -1;
        try {
            // The GBK byte length decides the path. Chinese characters take 2 bytes and ASCII
            // characters take 1, so 59 Chinese characters (118 bytes) are spoken as one utterance,
            // while 60 (120 bytes) go to the comma-split batch.
            int startLength = content.getBytes("gbk").length;//首先得到文本的字节的长度
            if (startLength < 120) {
                // Listener for the single-utterance case: any finish or error callback ends the
                // whole request.
                SpeechSynthesizerListener speechSynthesizerListener = new SpeechSynthesizerListener() {

                    @Override
                    public void onSynthesizeStart(String utteranceId) {

                    }

                    @Override
                    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress, int engineType) {

                    }

                    @Override
                    public void onSynthesizeFinish(String utteranceId) {

                    }

                    @Override
                    public void onSpeechStart(String utteranceId) {

                    }

                    @Override
                    public void onSpeechProgressChanged(String utteranceId, int progress) {

                    }

                    @Override
                    public void onSpeechFinish(String utteranceId) {
                        isSpeaking = false;
                        System.out.println("语音合成:播放结束");
                        mSpeechSynthesizer.stop();//播报完成停止当前播报
                        // doFinish runs after both a normal finish and an error, so a caller
                        // chaining actions on it continues either way.
                        if (doFinish != null) {
                            doFinish.todoOther();
                        }
                    }

                    @Override
                    public void onError(String utteranceId, SpeechError error) {
                        isSpeaking = false;
                        mSpeechSynthesizer.stop();//出错停止当前播报
                        if (doFinish != null) {
                            doFinish.todoOther();
                        }
                    }
                };
                mSpeechSynthesizer.setSpeechSynthesizerListener(speechSynthesizerListener);
                // The flag is raised before speak so it is already true if callbacks arrive at
                // once; it is cleared again below when speak returns a nonzero code.
                isSpeaking = true;
                retcode = mSpeechSynthesizer.speak(content);
                // A nonzero code means the SDK rejected the request. The code is uploaded, and the
                // same text, tag and callback go to XunfeiSpeakUtil, whose own nonzero result is
                // uploaded too.
                if (retcode != 0) {
                    isSpeaking = false;
                    ErrorUtil.uploadError("百度语音合成", retcode + "", content);
                    retcode = XunfeiSpeakUtil.speak(context, content, tag, doFinish);
                    if (retcode != 0) {
                        ErrorUtil.uploadError("科大讯飞语音合成", retcode + "", content);
                    }
                    // The newOrder tone plays only when both engines returned nonzero codes, so
                    // the user still gets an audible alert.
                    if (retcode != 0 && !TextUtils.isEmpty(tag) && tag.equals("newOrder")) {
                        new Mp3Util(context).playMp3(R.raw.neworder);
                    }
                }
            } else {
                int index = startLength % 100 == 0 ? startLength / 100 : startLength / 100 + 1;//首先得到分段多少次播出
                for (int i = 0; i < index; i++) {
                }
                // Only ASCII commas split the text. A full-width comma does not, and text with no
                // ASCII comma becomes a single bag.
                String[] split = content.split(",");
                final List<SpeechSynthesizeBag> bags = new ArrayList<>();
                for (String str : split) {
                    SpeechSynthesizeBag speechSynthesizeBag = new SpeechSynthesizeBag();
                    speechSynthesizeBag.setText(str);
                    bags.add(speechSynthesizeBag);
                }
                SpeechSynthesizerListener speechSynthesizerListener = new SpeechSynthesizerListener() {

                    @Override
                    public void onSynthesizeStart(String utteranceId) {

                    }

                    @Override
                    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress, int engineType) {

                    }

                    @Override
                    public void onSynthesizeFinish(String utteranceId) {

                    }

                    @Override
                    public void onSpeechStart(String utteranceId) {

                    }

                    @Override
                    public void onSpeechProgressChanged(String utteranceId, int progress) {

                    }

                    @Override
                    public void onSpeechFinish(String utteranceId) {
                        // The utterance id is parsed as the bag's position in the list, and only
                        // the last one ends the request. For example, with 3 bags, only the finish
                        // carrying id "2" clears the flag and calls doFinish.
                        int index = Integer.parseInt(utteranceId);
                        System.out.println("语音合成:index=" + index + ",bags.size()=" + bags.size());
                        if (index == bags.size() - 1) {
                            isSpeaking = false;
                            System.out.println("语音合成:播放结束");
                            mSpeechSynthesizer.stop();//播报完成停止当前播报
                            if (doFinish != null) {
                                doFinish.todoOther();
                            }
                        }
                    }

                    @Override
                    public void onError(String utteranceId, SpeechError error) {
                        // An error on any single bag ends the whole batch and still calls
                        // doFinish.
                        isSpeaking = false;
                        mSpeechSynthesizer.stop();//出错停止当前播报
                        if (doFinish != null) {
                            doFinish.todoOther();
                        }
                    }
                };
                mSpeechSynthesizer.setSpeechSynthesizerListener(speechSynthesizerListener);
                isSpeaking = true;
                // The batch path uses the same failure handling as the single utterance: upload
                // the code, try XunfeiSpeakUtil, and play the tone for "newOrder".
                retcode = mSpeechSynthesizer.batchSpeak(bags);
                if (retcode != 0) {
                    isSpeaking = false;
                    ErrorUtil.uploadError("百度语音合成", retcode + "", content);
                    retcode = XunfeiSpeakUtil.speak(context, content, tag, doFinish);
                    if (retcode != 0) {
                        ErrorUtil.uploadError("科大讯飞语音合成", retcode + "", content);
                    }
                    if (retcode != 0 && !TextUtils.isEmpty(tag) && tag.equals("newOrder")) {
                        new Mp3Util(context).playMp3(R.raw.neworder);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            // If GBK is unavailable, the text goes straight to XunfeiSpeakUtil with no error
            // upload and no newOrder tone.
            retcode = XunfeiSpeakUtil.speak(context, content, tag, doFinish);
            e.printStackTrace();
        }
    }

    /**
     * size is the ceiling of length over chunk size. For "abcdefghijkl" (12 characters) with
     * length 5, size is 2 + 1 = 3, giving "abcde", "fghij" and "kl".
     */
    public static List<String> getStrList(String inputString, int length) {
        int size = inputString.length() / length;
        if (inputString.length() % length != 0) {
            size += 1;
        }
        return getStrList(inputString, length, size);
    }

    /**
     * Slices are taken at fixed offsets index*length. If size asks for more pieces than the text
     * holds, the extra entries are null; for example, 12 characters, length 5 and size 4 give a
     * null fourth entry.
     */
    public static List<String> getStrList(String inputString, int length, int size) {
        List<String> list = new ArrayList<String>();
        for (int index = 0; index < size; index++) {
            String childStr = substring(inputString, index * length, (index + 1) * length);
            list.add(childStr);
        }
        return list;
    }

    /**
     * Returns null when f is past the end, an empty string when f equals the length, and clips t
     * to the end; for example, substring("abc", 1, 10) returns "bc".
     */
    public static String substring(String orignal, int f, int t) {
        if (f > orignal.length()) return null;
        if (t > orignal.length()) {
            return orignal.substring(f);
        } else {
            return orignal.substring(f, t);
        }

    }

    /**
     * 初始化百度语音合成
     */
    public void init(Context context) {
        //初始化百度语音合成
        String appId = "YOUR_APP_ID";
        String apiKey = "YOUR_API_KEY";
        String secretKey = "YOUR_SECRET_KEY";
        // 初始化语音合成
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context.getApplicationContext());
        LoggerProxy.printable(true); // 日志打印在logcat中
        // Credentials are chosen by the last segment of the package name; a package ending in
        // ".iptdriver" yields "iptdriver".
        String packageName = context.getPackageName();
        String substring = packageName.substring(packageName.lastIndexOf(".") + 1);
        if (substring.equals("iptdriver")) {
            appId = "YOUR_APP_ID_IPTDRIVER";
            apiKey = "YOUR_API_KEY_IPTDRIVER";
            secretKey = "YOUR_SECRET_KEY_IPTDRIVER";
        } else if (substring.equals("ipaotuirunner") || substring.equals("ipaotui") || substring.equals("ipaotuishopnew")) {
            appId = "YOUR_APP_ID";
            apiKey = "YOUR_API_KEY";
            secretKey = "YOUR_SECRET_KEY";
        } else if (substring.equals("ipaotuimall")) {
            appId = "YOUR_APP_ID_IPAOTUIMALL";
            apiKey = "YOUR_API_KEY_IPAOTUIMALL";
            secretKey = "YOUR_SECRET_KEY_IPAOTUIMALL";
        } else if (substring.equals("ipttcddriver")) {
            appId = "";
            apiKey = "";
            secretKey = "";
        } else if (substring.equals("tcddriver")) {
            appId = "YOUR_APP_ID_TCDDRIVER";
            apiKey = "YOUR_API_KEY_TCDDRIVER";
            secretKey = "YOUR_SECRET_KEY_TCDDRIVER";
        } else if (substring.equals("ipaotuidlm")) {
            appId = "YOUR_APP_ID_IPAOTUIDLM";
            apiKey = "YOUR_API_KEY_IPAOTUIDLM";
            secretKey = "YOUR_SECRET_KEY_IPAOTUIDLM";
        } else if (substring.equals("jecdriver")) {
            appId = "YOUR_APP_ID_JECDRIVER";
            apiKey = "YOUR_API_KEY_JECDRIVER";
            secretKey = "YOUR_SECRET_KEY_JECDRIVER";
        } else {
            // 其他包名（包括 jgb）不配置百度语音合成
            appId = "";
            apiKey = "";
            secretKey = "";
        }
        // Credentials are applied after the branch so each app variant uses its own set, and
        // unlisted packages get empty values.
        mSpeechSynthesizer.setAppId(appId);
        mSpeechSynthesizer.setApiKey(apiKey, secretKey);
        // 授权检测
        mSpeechSynthesizer.auth(TtsMode.ONLINE);
        // 各种参数的设置：
        // 设置发声的人声音
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置合成的音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置合成的语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        // 设置合成的语调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "6");
        // Output is requested as PCM at the PCM bitrate constant; both settings are applied before
        // initTts.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_ENCODE, SpeechSynthesizer.AUDIO_ENCODE_PCM);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_PCM);
        // initTts comes last so it starts the engine with the context, credentials and parameters
        // already set above.
        mSpeechSynthesizer.initTts(TtsMode.ONLINE);
    }

    /**
     * Halts both engines and clears the flag. The synthesizer is null-checked because destroy may
     * have cleared it, and no doFinish callback is made from here.
     */
    public static void stop() {
        isSpeaking = false;
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
        }
        XunfeiSpeakUtil.stop();
    }

    /**
     * 释放百度语音播报资源
     */
    public void destroy() {
        // After release the static synthesizer is null, so init must run again before the SDK path
        // can speak.
        isSpeaking = false;
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
    }
}
