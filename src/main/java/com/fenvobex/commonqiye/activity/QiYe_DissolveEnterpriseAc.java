/*
 * Screen for dissolving an enterprise account, confirmed by an SMS code. The phone field is
 * prefilled from the stored bound_phone value and locked. Tapping tv_yzm requests a code from the
 * checkMSG API with a signed timestamp and starts a 60-second resend countdown. btn_login is
 * enabled only while the code field holds non-blank text, and it posts that code to the
 * dissolveEnterpriseUser API. The countdown runs through mCountHandler, which reschedules itself
 * once a second and shares countSeconds with startCountBack.
 */
package com.fenvobex.commonqiye.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvobex.commonlib.base.MyBaseActivity;
import com.fenvobex.commonlib.util.WebUtil;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.MD5Util;
import com.fenvobex.ipaotui.util.MatchUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.commonlib.view.XToast;
import com.fenvobex.commonqiye.R;
import com.fenvobex.commonqiye.R2;

import java.util.HashMap;

/*
注销账号
 */
public class QiYe_DissolveEnterpriseAc extends MyBaseActivity {

    /**
     * Reuses the ac_bindphone layout, whose ids are the ones bound below.
     */
    @Override
    public int getLayout() {
        return R.layout.ac_bindphone;
    }

    @BindView(R2.id.et_phone)
    EditText et_phone;
    @BindView(R2.id.et_yzm)
    EditText et_yzm;
    @BindView(R2.id.tv_yzm)
    TextView tv_yzm;
    @BindView(R2.id.btn_login)
    Button btn_login;

    /**
     * yzm is kept current by the TextWatcher and is the value dissolveEnterpriseUser sends.
     */
    String yzm;
    String phone;

    @Override
    public void initView() {
        SetTitle("企业注销");
        et_phone.setText(SharedUtil.getString("bound_phone"));
        // The number cannot be edited, so getCode reads the stored bound phone.
        et_phone.setEnabled(false);
        // Stays disabled until the watcher sees a code.
        btn_login.setEnabled(false);
        et_yzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed text decides the state, so a code field holding only spaces keeps
                // the button disabled and gray.
                yzm = et_yzm.getText().toString().trim();
                if (!TextUtils.isEmpty(yzm)) {
                    btn_login.setEnabled(true);
                    btn_login.setBackgroundResource(R.drawable.lc_shape_kuang_orange_btn);
                } else {
                    btn_login.setEnabled(false);
                    btn_login.setBackgroundResource(R.drawable.lc_shape_kuang_gray_btn);
                }
            }
        });

    }

    @OnClick({R2.id.iv_back, R2.id.tv_yzm, R2.id.btn_login})
    public void onClick(View v) {
        // Ids other than btn_login and tv_yzm, such as iv_back, match neither branch and do
        // nothing here.
        if (v.getId() == R.id.btn_login) {
            dissolveEnterpriseUser();

        } else if (v.getId() == R.id.tv_yzm) {
            getCode();
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        phone = et_phone.getText().toString();
        // An empty number stops the request before the format check runs.
        if (TextUtils.isEmpty(phone)) {
            XToast.error(mActivity, "手机号不能为空").show();
            return;
        } else if (!TextUtils.isEmpty(phone)) {
            if (!MatchUtil.isMobile(phone)) {
                XToast.error(mActivity, "手机格式不正确").show();
                return;
            }
        }

        // the signed timestamp must be the one that is sent
        String time = DateUtils.getUnixStamp() + "";
        HashMap<String, String> map = new HashMap<>();
        map.put("key", "dissolve_enterprise");
        map.put("phone", phone);
        map.put("time", time);
        // The signature is the MD5 of phone, time and a fixed suffix joined in that order; for
        // example, phone 13800138000 and time 1000 hash "138001380001000" followed by the suffix.
        map.put("signture", MD5Util.MD5encode(phone + time + "SIGN_SALT"));
        WebUtil.getInstance().Post(pop, "Api&c=Common&a=checkMSG", map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String string) {
                XToast.success(mActivity, "发送成功").show();
            }

            @Override
            public void onFail(String resultcode, String msg) {
                XToast.error(mActivity, "发送失败").show();
            }
        });
        // The countdown starts as soon as the request is handed off, whatever its outcome, so the
        // button is locked even if sending fails.
        startCountBack();
    }

    /**
     * Shared by startCountBack, which shows the initial value, and the handler, which decrements
     * it and resets it to 60.
     */
    int countSeconds = 60;
    /**
     * Created in a field initializer with no Looper argument, so it binds to the looper of the
     * thread that constructs the activity.
     */
    Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Trace: startCountBack shows 60 and sends the first message at once, which makes
                // it 59. Each second repeats this until a message sees 1 and shows 0. The next
                // one, about 60 seconds in, sees 0, re-enables the button and resets the count.
                if (countSeconds > 0) {
                    --countSeconds;
                    tv_yzm.setText("重新发送(" + countSeconds + ")");
                    // Each tick posts the next one, so only one countdown message is pending at a
                    // time.
                    mCountHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    tv_yzm.setBackgroundResource(R.drawable.lc_shape_kuang_gray_btn);
                    tv_yzm.setEnabled(true);
                    countSeconds = 60;
                    tv_yzm.setText("重新获取验证码");
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * runOnUiThread keeps the view updates on the main thread; when called from a click it runs
     * immediately, since clicks already arrive there.
     */
    private void startCountBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While counting, the button is disabled, so further taps cannot request another
                // code until the reset.
                tv_yzm.setBackgroundResource(R.drawable.lc_shape_kuang_orange_btn);
                tv_yzm.setEnabled(false);
                tv_yzm.setText(countSeconds + "");
                mCountHandler.sendEmptyMessage(0);
            }
        });
    }


    private void dissolveEnterpriseUser() {
        phone = et_phone.getText().toString();

        HashMap<String, String> map = new HashMap<>();
        map.put("code", yzm);
        // The progress popup is shown before the request, and the same pop is passed to Post.
        pop.show();

        WebUtil.getInstance().Post(pop, "Api&c=User&a=dissolveEnterpriseUser", map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String string) {
                XToast.success(mActivity, "操作成功").show();
                // On success the screen closes through FinishBack with no result data; onFail
                // leaves the screen open.
                FinishBack(null);
            }

            @Override
            public void onFail(String resultcode, String msg) {

            }
        });
    }
}
