/*
 * Registers a new account from a nickname, a phone number, a verification code and a password. The
 * phone and code come either as intent extras or, when the phone extra is "1", from the visible
 * phone row plus an SMS code requested here. Tapping the code label posts the phone to the SMS
 * endpoint and, on success, starts a once-per-second countdown in mCountHandler that keeps the
 * label disabled until it reaches zero. The register button validates the fields and posts them
 * with the MD5 of the password and device and location values read from SharedUtil. The phone and
 * code fields carry state between the two paths.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.MD5Util;
import com.fenvobex.ipaotui.util.MatchUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.UserUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_register)
public class RegisterAc extends BaseActivity {

    //手机输入框
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.btn_login)
    Button btn_login;
    /**
     * Set from the intent extra in initView and overwritten by getCode with the typed number;
     * bindPhone sends whichever value was stored last and never reads et_phone itself.
     */
    String phone;
    /**
     * Code sent on registration; it starts as the intent extra and bindPhone replaces it with the
     * typed code whenever one is typed.
     */
    String code;
    //昵称输入框
    @ViewInject(R.id.et_nick)
    EditText et_nick;
    //密码
    @ViewInject(R.id.et_pwd)
    EditText et_pwd;
    @ViewInject(R.id.et_pwd2)
    EditText et_pwd2;
    @ViewInject(R.id.ll_phone)
    LinearLayout ll_phone;
    //验证码
    @ViewInject(R.id.et_yzm)
    EditText et_yzm;
    @ViewInject(R.id.tv_yzm)
    TextView tv_yzm;
    String nick,pwd,pwd2;
    ZProgressHUD pop;
    boolean isshowpwd = false;
    /**
     * Seconds left before the code can be requested again; reset to 60 when the countdown ends, so
     * the next request starts from the full interval.
     */
    int  countSeconds = 60;
    /**
     * Each message 0 takes one second off and shows it on the label (60 becomes 59, and so on),
     * then posts itself again one second later. At zero it re-enables the label, restores the gray
     * background and the retry text, and stops reposting.
     */
    Handler mCountHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if(countSeconds > 0){
                        --countSeconds;
                        tv_yzm.setText("重新发送(" + countSeconds + ")");
                        mCountHandler.sendEmptyMessageDelayed(0, 1000);
                    }else{
                        tv_yzm.setBackgroundResource(R.drawable.lc_shape_kuang_gray_btn);
                        tv_yzm.setEnabled(true);
                        countSeconds = 60;
                        tv_yzm.setText("重新获取验证码");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages, so the self-reposting loop ends with the screen and no
        // longer touches tv_yzm.
        mCountHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initView() {
        pop=new ZProgressHUD(this);
        phone = getIntent().getStringExtra("phone");
        code  = getIntent().getStringExtra("code");
        // A phone extra of "1" means no number was supplied: the intent code is discarded so that
        // the typed code is used, and the phone row is shown.
        if (phone != null && phone.equals("1")){
            //显示输入手机
            code = "";
            ll_phone.setVisibility(View.VISIBLE);
        }

        // Registration sends city and location values, so with no stored city the user is told to
        // restart with location permission and the app is exited.
        if(TextUtils.isEmpty(SharedUtil.getString("city"))){
            Toast.makeText(this, "定位城市错误，请重新进入APP并开启定位权限", Toast.LENGTH_SHORT).show();
            ActivityUtil.ExitApp(mContext);
            System.exit(0);
            startActivity(new Intent(mActivity, StartUpActivity.class));
        }

    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_yzm, R.id.btn_login, R.id.iv_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_yzm:   //获取验证码
                getCode();
                break;
            case R.id.btn_login:
                bindPhone();
                break;
            case R.id.iv_back:
                ActivityUtil.FinishActivity(mActivity);
                break;
        }
    }



    //获取验证码
    private void getCode() {
       // Stores the typed number in the shared phone field, which bindPhone later sends.
       phone=et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.ErrorOrRight(mActivity, "手机号不能为空",1);
        } else if (!TextUtils.isEmpty(phone) && !MatchUtil.isMobile(phone)) {
            ToastUtil.ErrorOrRight(mActivity, "手机格式不正确",1);
        } else {
                HashMap<String,String> map=new HashMap<String, String>();
                map.put("key","fast_login");
                map.put("phone",phone);
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the label enabled for another try.
                new WebUtil().Post(pop, Http.checkMSG, map, new WebUtil.MyCallback() {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtil.show(mActivity,"发送成功");
                        startCountBack();
                    }

                    @Override
                    public void onFail(String info, String code) {
                        ToastUtil.show(mActivity,"发送失败");
                    }
                });
        }
    }

    /**
     * Switches the label to the orange disabled look and sends the first message; after that,
     * mCountHandler keeps itself going once per second.
     */
    private void startCountBack() {
        //发送短信，在确定请求成功的回调中做如下处理
        runOnUiThread(new Runnable() {//需要在UI线程中执行
            @Override
            public void run() {
        tv_yzm.setBackgroundResource(R.drawable.lc_shape_kuang_orage_btn);
        tv_yzm.setEnabled(false);
        tv_yzm.setText(countSeconds + "");
        mCountHandler.sendEmptyMessage(0);
            }
        });
    }


    //注册
    private void bindPhone() {
        nick=et_nick.getText().toString();
        pwd=et_pwd.getText().toString();
        pwd2=et_pwd2.getText().toString();

        String yzm=et_yzm.getText().toString();
        // Keeps a code from the intent only while nothing is typed. With intent code "X" and an
        // empty field, "X" is sent; typing "1234" sends "1234". With no intent code, the typed
        // text is always used, even when empty.
        if(TextUtils.isEmpty(code) || !TextUtils.isEmpty(yzm)){
            code=yzm;
        }

        if (TextUtils.isEmpty(nick)) {
            ToastUtil.ErrorOrRight(mActivity, "昵称不能为空",1);
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.ErrorOrRight(mActivity, "手机号不能为空",1);
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.ErrorOrRight(mActivity, "密码不能为空",1);
        } else {
            // Password rule: the first character must be a letter and the length must be at least
            // six. So "a12345" passes, "1abcde" fails the letter check and "abc12" fails the
            // length check.
            if (!TextUtils.isEmpty(pwd)) {
                char c = pwd.charAt(0);
                if (!MatchUtil.isABCabc(String.valueOf(c))) {
                    Toast.makeText(this, "密码第一个必须是英文字母", Toast.LENGTH_SHORT).show();
                    return;
                } else if (pwd.length() < 6) {
                    Toast.makeText(this, "密码长度不能小于六位", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (!pwd.equals(pwd2)) {
                Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
            } else {

            HashMap<String,String> map=new HashMap<String, String>();
            map.put("nick", nick);
            map.put("phone", phone);
            map.put("code", code);
            // Only the MD5 digest of the password is put in the request, never the plain text.
            map.put("password", MD5Util.MD5encode(pwd));
            map.put("register_system", SharedUtil.getString("device_system"));
            map.put("miei", SharedUtil.getString("miei"));
            map.put("device_model", SharedUtil.getString("device_model"));
            map.put("city_id", GetCityId());
            map.put("district_name", SharedUtil.getString("district_name"));

            map.put("gps", SharedUtil.getString("gps"));
            map.put("township", SharedUtil.getString("township"));

            pop.show();
            new WebUtil().Post(pop, Http.regWithPhone, map, new WebUtil.MyCallback() {
                @Override
                public void onSuccess(String data) {
                    ToastUtil.ErrorOrRight(mActivity, "恭喜你，注册成功",2);
                    // The raw response is handed to UserUtil to store as the logged-in user.
                    new UserUtil(mActivity).SaveUserInfo(data,1);
                }

                @Override
                public void onFail(String info, String code) {
                }
            });
            }
        }
    }
}
