/*
 * Lets the user link a Baidu or Meituan account, chosen by the "type" intent extra, either with
 * account and password or with a phone number and SMS code. initView sets up the screen for the
 * type and, for Baidu, fetches an image captcha whose token is kept for the bind request. Tapping
 * the second title switches type_bind between the two modes and swaps hints, labels and the
 * captcha row. The OK button calls bindUser or bindUserByPhone according to type_bind, and on
 * success returns RESULT_OK and finishes. Sending an SMS code starts a 60-second countdown driven
 * by messages to mCountHandler, which onDestroy clears.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.MatchUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_mtbdbind)
public class MeiTuanBaiDuBindAc extends BaseActivity {

    @ViewInject(R.id.ll_yzm)
    LinearLayout ll_yzm;
    @ViewInject(R.id.tv_title02)
    TextView tv_title02;
    /**
     * Request values shared between methods: account is re-read from et_account by getCode,
     * bindUser and bindUserByPhone, code is written by bindUserByPhone, and baidu_token is written
     * by getBaiduCaptcha and sent by bindUser.
     */
    String type, account, pwd, code,captcha_code,baidu_token;
    ZProgressHUD pop;

    @ViewInject(R.id.et_account)
    EditText et_account;
    @ViewInject(R.id.et_pwdoryzm)
    EditText et_pwdoryzm;
    @ViewInject(R.id.btn_ok)
    Button btn_ok;
    @ViewInject(R.id.tv_pwdoryzm)
    TextView tv_pwdoryzm;
    @ViewInject(R.id.tv_yzm)
    TextView tv_yzm;
    @ViewInject(R.id.et_yzm)
    EditText et_yzm;
    @ViewInject(R.id.iv_yzm)
    ImageView iv_yzm;
    String captchaUrl;
    /**
     * Current mode, either "account_bind" or "phone_band". The title click flips it, and the
     * btn_ok branch compares against these exact strings, so any other value would make the OK
     * button do nothing.
     */
    String type_bind = "account_bind";

    @Override
    public void initView() {
        pop = new ZProgressHUD(this);
        // The second title names the mode a tap switches to, so in the starting account mode it
        // reads "手机绑定" (phone binding).
        tv_title02.setText("手机绑定");
        tv_title02.setVisibility(View.VISIBLE);
        btn_ok.setText("绑定");
        type = getIntent().getStringExtra("type");
        // Only Baidu shows the captcha row and requests a captcha at once, because its account
        // bind sends the typed captcha and baidu_token.
        if (type.equals("baidu")) {
            ll_yzm.setVisibility(View.VISIBLE);
            SetTitle("百度绑定");
            getBaiduCaptcha();
        } else if (type.equals("mt")) {
            SetTitle("美团绑定");
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_yzm, R.id.btn_ok,R.id.tv_refresh,R.id.tv_title02})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yzm:
                getCode();
                break;
            case R.id.btn_ok:
                // type_bind holds one value at a time, so at most one of these two calls runs per
                // tap.
                if (type_bind.equals("account_bind")) {
                    bindUser();
                }
                if (type_bind.equals("phone_band")) {
                    bindUserByPhone();
                }
                break;
            case R.id.tv_refresh:
                // Fetches a new image and token, replacing baidu_token, so the typed captcha must
                // match the newest image.
                getBaiduCaptcha();
                break;
            case R.id.tv_title02:
                if (type_bind.equals("account_bind")) {
                    tv_title02.setText("账号绑定");
                    type_bind = "phone_band";
                    et_account.setHint("填入手机号");
                    et_pwdoryzm.setHint("填入验证码");
                    tv_pwdoryzm.setText("验证码");
                    tv_yzm.setVisibility(View.VISIBLE);
                    // The phone field is prefilled with the user's bound phone. Switching back
                    // clears it.
                    et_account.setText(SharedUtil.getString("bound_phone"));
                    // Phone mode does not use the image captcha, so the Baidu captcha row is
                    // hidden here and shown again when switching back.
                    if (type.equals("baidu")) {
                        ll_yzm.setVisibility(View.GONE);
                    }
                }else {
                    tv_title02.setText("手机绑定");
                    type_bind = "account_bind";
                    et_account.setHint("填入账号");
                    et_pwdoryzm.setHint("填入密码");
                    tv_pwdoryzm.setText("密    码");
                    tv_yzm.setVisibility(View.GONE);
                    et_account.setText("");
                    if (type.equals("baidu")) {
                        ll_yzm.setVisibility(View.VISIBLE);
                    }
                }
        }
    }


    /**
     * 发送验证码
     */
    private void getCode() {
        account = et_account.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.ErrorOrRight(mActivity, "手机号不能为空", 1);
            return;
        }
        if (!TextUtils.isEmpty(account) && !MatchUtil.isMobile(account)) {
            ToastUtil.ErrorOrRight(mActivity, "手机格式不正确", 1);
            return;
        }
        // type tells the server which platform the SMS code is for, and phone is the validated
        // number.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("phone",account);
        pop.show();

        new WebUtil().Post(pop, Http.sendVerifyCode, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "发送成功");
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves tv_yzm clickable.
                startCountBack();
            }

            @Override
            public void onFail(String info, String code) {
                ToastUtil.show(mActivity, "发送失败");
            }
        });
    }

    /**
     * 开始倒计时
     */
    private void startCountBack() {
        /**
         * 倒计时实现
         *
         */
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Disabling tv_yzm blocks new sends while counting. The first message is sent at
                // once, so the label moves to "重新发送(59)" almost immediately.
                tv_yzm.setEnabled(false);
                tv_yzm.setText(countSeconds + "");
                mCountHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Seconds left in the countdown; put back to 60 when it ends so the next send starts a full
     * minute.
     */
    int countSeconds = 60;

    Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each message decrements and reposts itself one second later: 60 gives 59,
                    // then 58, down to 0; the message after that, about 60 seconds from the start,
                    // takes the else branch and re-enables the button.
                    if (countSeconds > 0) {//秒数大于0,继续倒计时

                        countSeconds = countSeconds - 1;
                        tv_yzm.setText("重新发送(" + countSeconds + ")");

                        mCountHandler.sendEmptyMessageDelayed(0, 1000);

                    } else {//倒计时结束

                        tv_yzm.setEnabled(true);
                        countSeconds = 60;
                        tv_yzm.setText("重新获取验证码");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 绑定百度/美团
     */
    private void bindUser() {
        account = et_account.getText().toString();
        pwd = et_pwdoryzm.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.ErrorOrRight(mActivity, "账号不能为空", 1);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.ErrorOrRight(mActivity, "密码不能为空", 1);
            return;
        }
        // For Baidu, "code" carries the image captcha typed by the user. Otherwise code is set
        // only by bindUserByPhone, and baidu_token only by getBaiduCaptcha. For "mt", or before
        // those run, the map holds null for them.
        HashMap<String, String> map = new HashMap<>();
        map.put("acc",account);
        map.put("pwd",pwd);
        map.put("type", type);
        map.put("code", type.equals("baidu") ? et_yzm.getText().toString() : code);
        map.put("baidu_token",baidu_token);
        pop.show();

        new WebUtil().Post(pop, Http.bindUser, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // The result intent carries no extras; the caller only learns RESULT_OK.
                ToastUtil.ErrorOrRight(mActivity, "恭喜你，数据提交成功", 2);
                intent=new Intent();
                setResult(RESULT_OK,intent);
                ActivityUtil.FinishActivity(mActivity);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }
    private void bindUserByPhone() {
        account = et_account.getText().toString();
        // In phone mode the second field holds the SMS code, so it is read into the shared code
        // field, which bindUser later also sends for "mt".
        code=et_pwdoryzm.getText().toString();

        HashMap<String, String> map = new HashMap<>();
        map.put("phone",account);
        map.put("type",type);
        map.put("code",code);
        map.put("captcha_code",captcha_code);
        pop.show();

        new WebUtil().Post(pop, Http.bindUserByPhone, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.ErrorOrRight(mActivity, "恭喜你，数据提交成功", 2);
                intent=new Intent();
                setResult(RESULT_OK,intent);
                ActivityUtil.FinishActivity(mActivity);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    /**
     * Posts with no parameters and no progress dialog. The reply must hold "captchaUrl" and
     * "baidu_token"; a missing key throws JSONException, which is only printed, so baidu_token and
     * the shown image stay as they were.
     */
    private void getBaiduCaptcha() {
        new WebUtil().Post(null,Http.getBaiduCaptcha, null, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    captchaUrl = jsonObject.getString("captchaUrl");
                    baidu_token= jsonObject.getString("baidu_token");
                    Glide.with(mActivity).load(captchaUrl).into(iv_yzm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the pending countdown message so the handler stops reposting itself and touching
        // tv_yzm after the activity is gone.
        mCountHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
