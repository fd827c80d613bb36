/*
 * Handles JPush broadcasts. A connection change stores the push_close flag, and a lost connection
 * also starts PushLongTimeService. For logged-in users, or broadcasts without a custom payload,
 * order_id and type are read from the JSON extras. A received order notification is spoken with
 * the iFlytek synthesizer and shown in a shared static dialog. An opened notification closes that
 * dialog, shows it again for orders, and opens the coupon screen for "coupon_notice". The dialog's
 * buttons stop the speech, and OK opens MapOrderDetailAc for the order.
 */
package com.fenvobex.ipaotui.jpush;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.sunflower.FlowerCollector;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.activity.MapOrderDetailAc;
import com.fenvobex.ipaotui.activity.YouHuiQuanAc;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.view.mydialog.DoCancel;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialogWithType;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    boolean connected;
    Context mContext;
    Bundle bundle;
    private static final String TAG = "PushReceiver";
    Intent myintent;
    String message;
    /**
     * Static, so a later broadcast can dismiss or reuse the dialog an earlier one showed. Pop3
     * creates it once, with the context of that first call.
     */
    public static MyDialogWithType myDialog;
    String action = null;
    /**
     * Both start as "" and are filled from the payload; the received and opened branches test
     * order_id before showing the dialog.
     */
    private String order_id = "";
    private String type = "";
    /**
     * Created afresh by each playAddress call; playFinsih stops and destroys it.
     */
    private SpeechSynthesizer mTts;
    private String voicer = "xiaoyan";
    private int mPercentForBuffering = 0;
    private int mPercentForPlaying = 0;
    /**
     * Fixed at "cloud", so setParam takes the online-voice branch and uses voicer.
     */
    private String mEngineType = "cloud";

    /**
     * 初始化监听器。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.e(TAG, "InitListener init() code = " + code);
            // A non-zero init code is only logged; playAddress still tries to speak.
            if (code != 0) {
                Log.e(TAG, "初始化失败,错误码：" + code);
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {

        action = intent.getAction();
        bundle = intent.getExtras();
        myintent = new Intent();
        mContext = context;
        // EXTRA_EXTRA carries the custom JSON payload, and EXTRA_ALERT carries the notification
        // text that is both shown and spoken.
        String result = bundle.getString(JPushInterface.EXTRA_EXTRA);
        message = bundle.getString(JPushInterface.EXTRA_ALERT);
        String TITLE = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);

        Log.e(TAG, "用户端---TITLE=" + TITLE + "//result=" + result + "//message=" + message);


        // Connection changes are handled before the login check and do not return, so the same
        // broadcast still goes through the logic below.
        if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(action)) {

            connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            if (!connected) {
                Log.e(TAG, "" + connected + "断开");
                // push_close is set to "" when the connection is lost and to "1" when it returns.
                SharedUtil.putString("push_close", "");

                // 开启额外服务，在App退出之后仍然保持Service存活
                Intent ii = new Intent(mContext,PushLongTimeService.class);
                // Starts the keep-alive service, which schedules its alarm only when a user is
                // logged in.
                mContext.startService(ii);


            } else {
                Toast.makeText(context, "爱跑腿用户端推送已连接", Toast.LENGTH_SHORT).show();
                SharedUtil.putString("push_close", "1");
            }
        }


        // Worked cases: a payload with a stored "userid" goes on, a broadcast without a payload
        // goes on whether logged in or not, and a payload without a "userid" only shows the
        // not-logged-in toast.
        if (TextUtils.isEmpty(result) || !TextUtils.isEmpty(SharedUtil.getString("userid"))) {

            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // A missing or empty key leaves its field at the previous value ("" on a
                    // fresh instance).
                    if (!TextUtils.isEmpty(jsonObject.optString("order_id"))) {
                        // optString gives "" for a missing key, so the check passes only when the
                        // key holds a non-empty value.
                        order_id = jsonObject.getString("order_id");
                    }
                    if (!TextUtils.isEmpty(jsonObject.optString("type"))) {
                        type = jsonObject.getString("type");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {

                Log.e(TAG, "消息到达:order_id=" + order_id + "//type=" + type);
                // Notifications without an order id are neither spoken nor shown.
                if (!TextUtils.isEmpty(order_id)) {
                    if (type != null) {
                        //抢单成功
                        if (type.equals("lootOrderOK")) {
                        }

                        //订单已送达
                        if (type.equals("askOrderOK")) {
                            // Replaces the pushed alert text, so this fixed sentence is what gets
                            // spoken and shown.
                            message = "跑腿师傅订单已送达，请求确认";
                        }

                        //请求放弃订单
                        if (type.equals("give_receive")) {
                            message = "跑腿师傅请求放弃订单，请及时处理";
                        }
                    }

                    //语音播报
                    playAddress();


                    // Speech has already started. From Android M on, the dialog needs overlay
                    // permission; without it the user gets a toast and the settings page, and no
                    // dialog is shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            // An ActivityNotFoundException from opening the settings page is
                            // caught and ignored.
                            if (!Settings.canDrawOverlays(mContext)) {
                                Toast.makeText(mContext, "没有悬浮窗权限!!!", Toast.LENGTH_SHORT).show();
                                //若没有权限，提示获取.
                                Uri uri = Uri.parse("package:" + MyApp.getInstance().getPackageName());
                                myintent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                                myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(myintent);
                            } else {
                                Pop3();
                            }
                        } catch (ActivityNotFoundException ignored) {
                        }
                    } else {
                        Pop3();
                    }


                }
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
                // Clears any dialog left from the received notification before reacting to the
                // tap.
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }

                Log.e(TAG, "用户点击打开了通知:" + "order_id=" + order_id + "//type=" + type);

                if (!TextUtils.isEmpty(order_id)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            if (!Settings.canDrawOverlays(mContext)) {

                                Toast.makeText(mContext, "没有悬浮窗权限!!!", Toast.LENGTH_SHORT).show();
                                //若没有权限，提示获取.
                                Uri uri = Uri.parse("package:" + MyApp.getInstance().getPackageName());
                                myintent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                                myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(myintent);
                            } else {
                                Pop3();
                            }
                        } catch (ActivityNotFoundException ignored) {
                        }
                    } else {
                        Pop3();
                    }
                }

                if (type != null) {

                    //代金券提醒
                    if (type.equals("coupon_notice")) {
                        // The new-task flag lets a receiver context start the activity.
                        myintent = new Intent(mContext, YouHuiQuanAc.class);
                        myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(myintent);
                    }
                }
            }
        } else {
            Log.e(TAG, "没登录");
            Toast.makeText(mContext, "还没登录!!!", Toast.LENGTH_SHORT).show();
        }
    }


    private void Pop3() {
        // Created only once, with the first context, and reused on every later call.
        if (myDialog == null) {
            myDialog = new MyDialogWithType(mContext);
        }

        // Dismissing before show makes a dialog that is already showing come back with the new
        // message.
        if (myDialog.isShowing()) {
            myDialog.dismiss();
        }
        myDialog.show();
        // Content and button text are set after show, on the dialog as it is displayed.
        myDialog.setmContent(message);
        myDialog.setmBtnRightText("订单详情");
        myDialog.setcancelClick(new DoCancel() {
            @Override
            public void doCancel() {
                myDialog.dismiss();
                playFinsih();
            }
        });
        // Both buttons close the dialog and stop speech; only OK goes on to the order screen.
        myDialog.setokClick(new DoOk() {
            @Override
            public void doOk() {
                myDialog.dismiss();
                playFinsih();
                // Reads order_id when the button is pressed, so it opens the order most recently
                // parsed into this receiver.
                myintent = new Intent(mContext, MapOrderDetailAc.class);
                myintent.putExtra("order_id", order_id);
                myintent.putExtra("type", "yi_fa");
                // Needed because the dialog's context comes from the receiver, not from an
                // activity.
                myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(myintent);
            }
        });
    }

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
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
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
            mPercentForBuffering = percent;
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            mPercentForPlaying = percent;
        }

        @Override
        public void onCompleted(SpeechError error) {
            // A normal finish releases the synthesizer; an error only shows its description.
            if (error == null) {
                playFinsih();
            } else if (error != null) {
                Toast.makeText(mContext, "语音播放错误:" + error.getPlainDescription(true), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };


    /**
     * 语音播报通知内容
     */
    private void playAddress() {

        // A new synthesizer is built for each playback; if it comes back null, nothing is spoken.
        mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);

        if (mTts != null) {
            FlowerCollector.onEvent(mContext, "tts_play");
            setParam();
            // A non-zero return means speaking did not start, and the code is toasted.
            int code = mTts.startSpeaking(message, mTtsListener);
            if (code != 0) {
                Toast.makeText(mContext, "语音合成失败,错误码: " + code, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            // Only this branch runs while mEngineType stays "cloud".
            mTts.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", voicer);
            //设置合成语速
            mTts.setParameter("speed", "50");
            //设置合成音调
            mTts.setParameter("pitch", "50");
            //设置合成音量
            mTts.setParameter("volume", "100");
        } else {
            // Reached only if mEngineType is changed from "cloud".
            mTts.setParameter("engine_type", "local");
            // 设置本地合成发音人
            mTts.setParameter("voice_name", "");
        }
        //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");

        // 设置音频保存格式和路径
        mTts.setParameter("audio_format", "wav");
        // Each synthesis writes to the same wav path under external storage.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    /**
     * 停止
     */
    private void playFinsih() {
        // Stops and releases the synthesizer from the last playAddress; the next playback creates
        // a new one.
        if (mTts != null) {
            //取消音色播放
            mTts.stopSpeaking();
            // 退出时释放连接
            mTts.destroy();
        }
    }
}
