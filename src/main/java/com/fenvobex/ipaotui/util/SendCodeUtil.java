/*
 * Sends an SMS code and runs a 60-second countdown on the button text. send checks the phone
 * number first, posts it through WebUtil, and on success disables the button and starts the
 * ticking handler. Each tick reschedules itself until the count reaches zero, which re-enables the
 * button. stop must be called when the page closes to drop any pending tick.
 */
package com.fenvobex.ipaotui.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.HashMap;

/**
 * 发短信验证码(登录、绑定手机、找回密码共用): 手机号有效时请求 checkMSG, key 为用途;
 * 发送成功后按钮停用并倒计时 60 秒, 到时按钮恢复, 显示 againText.
 */
public class SendCodeUtil {
    Activity mActivity;
    TextView tv_yzm;
    String againText;
    /**
     * Counts down during a run and is reset to 60 when the run ends.
     */
    int countSeconds = 60;

    /**
     * A Handler made with no Looper argument binds to the Looper of the thread that creates this
     * object, which must therefore have one.
     */
    Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Sequence after a send: "60" is shown, the first tick shows "重新发送(59)", …
                // "重新发送(0)", and one more tick re-enables the button, about 60 s in all.
                if (countSeconds > 0) {
                    --countSeconds;
                    tv_yzm.setText("重新发送(" + countSeconds + ")");
                    // Each tick schedules the next one a second later, so pending messages keep
                    // the chain alive until it ends or stop() runs.
                    mCountHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    // The button is enabled again only here, after the count has reached 0.
                    tv_yzm.setEnabled(true);
                    countSeconds = 60;
                    tv_yzm.setText(againText);
                }
            }
            super.handleMessage(msg);
        }
    };

    public SendCodeUtil(Activity activity, TextView tv_yzm, String againText) {
        this.mActivity = activity;
        this.tv_yzm = tv_yzm;
        this.againText = againText;
    }

    public void send(ZProgressHUD pop, String phone, String key) {
        // An empty number and a wrong format give different messages, and neither case makes a
        // request.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.ErrorOrRight(mActivity, "手机号不能为空", 1);
            return;
        } else if (!MatchUtil.isMobile(phone)) {
            ToastUtil.ErrorOrRight(mActivity, "手机格式不正确", 1);
            return;
        }
        // key names what the code is for and goes to the server together with the number.
        HashMap<String, String> map = new HashMap<>();
        map.put("key", key);
        map.put("phone", phone);
        new WebUtil().Post(pop, Http.checkMSG, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "发送成功");
                // The button is disabled before counting starts, so it cannot be pressed again
                // while a countdown is running.
                tv_yzm.setEnabled(false);
                tv_yzm.setText(countSeconds + "");
                // The first tick runs at once and shows the count going down from 60.
                mCountHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    /**
     * 停掉倒计时(页面关闭时)
     */
    public void stop() {
        // Passing null removes every pending message, so no tick updates tv_yzm after the page is
        // gone.
        mCountHandler.removeCallbacksAndMessages(null);
    }
}
