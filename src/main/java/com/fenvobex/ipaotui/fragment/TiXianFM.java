/*
 * A withdrawal form. xUtils inflates the layout and binds the views. Once the activity exists, the
 * fragment locks the phone field to the stored bound phone and loads the account list, showing the
 * first account by default. Tapping the code link posts an SMS-code request; on success a
 * 60-second countdown runs, with mCountHandler re-posting message 0 each second and sharing
 * countSeconds with startCountBack. Submitting checks account, amount and code, then posts them.
 * On success it saves the account and shows a dialog whose OK button finishes the host activity.
 */
package com.fenvobex.ipaotui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.MyAccountAc;
import com.fenvobex.ipaotui.bean.AccountBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.MatchUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frag_tixian)
public class TiXianFM extends Fragment {
    /**
     * Set in onCreate and used afterwards by toasts, intents and the network callbacks, so none of
     * them should run before onCreate.
     */
    public Activity mActivity;
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.et_money)
    EditText et_money;
    /**
     * Declared as a TextView. Its text, filled from the account list or from MyAccountAc's result,
     * is exactly what is posted as withdraw_account.
     */
    @ViewInject(R.id.et_zhanghao)
    TextView et_zhanghao;
    /**
     * Made visible only when the loaded list has more than one account; otherwise it keeps its
     * layout visibility.
     */
    @ViewInject(R.id.tv_selectaccount)
    TextView tv_selectaccount;
    @ViewInject(R.id.btn_ok)
    Button btn_ok;
    @ViewInject(R.id.tv_yzm)
    TextView tv_yzm;
    /**
     * Created in initData and handed to WebUtil.Post for the code and submit requests.
     */
    ZProgressHUD pop;
    Intent intent;
    String phone;
    String money;
    String zhanghao;
    List<AccountBean> accountBeanList;
    /**
     * Holds the first account of the list once it has loaded; the default shown in et_zhanghao
     * comes from it.
     */
    AccountBean accountBean;
    @ViewInject(R.id.et_yzm)
    EditText et_yzm;
    String code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the inflated root with every annotated field bound, so the views are ready by
        // onActivityCreated.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreate because the injected views only exist after
        // onCreateView has returned.
        initData();
    }

    @Override
    public void onDestroy() {
        // Drops any pending countdown message so the handler does not touch tv_yzm after the
        // fragment is destroyed.
        mCountHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void initData() {
        // 初始化dialog
        pop = new ZProgressHUD(mActivity);
        et_phone.setText(SharedUtil.getString("bound_phone"));
        // With the field disabled, the code request always uses the phone saved under
        // "bound_phone".
        et_phone.setEnabled(false);
        getAccountList();
    }

    /**
     * xUtils routes clicks on these three views to this private method.
     */
    @Event(value = {R.id.tv_yzm, R.id.btn_ok, R.id.tv_selectaccount}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {

            // 获取验证码
            case R.id.tv_yzm:
                getCode();
                break;
            case R.id.btn_ok:
                applyDrawToAlipay();
                break;
            case R.id.tv_selectaccount:
                intent = new Intent(mActivity, MyAccountAc.class);
                // Request code 1 is the case onActivityResult handles to replace the shown
                // account.
                startActivityForResult(intent, 1);
                break;

            default:
                break;
        }
    }

    /**
     * 获取提现账号列表
     */
    private void getAccountList() {
        // Posts with no progress indicator and no parameters; the response is parsed as a JSON
        // array of AccountBean.
        new WebUtil().Post(null, Http.getAccountList, null, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                accountBeanList = new Gson().fromJson(data, new TypeToken<List<AccountBean>>() {
                }.getType());
                // A null or empty list leaves the account field blank and shows a hint asking the
                // user to create an account first.
                if (accountBeanList == null || accountBeanList.size() == 0) {
                    et_zhanghao.setHint("您还没有账号信息，请先用支付宝充值1分钱即可");
                }
                // 默认设置第一个账户
                if (accountBeanList != null && accountBeanList.size() > 0) {
                    accountBean = accountBeanList.get(0);
                    et_zhanghao.setText(accountBean.getAccount_num());
                    // With one account the selector is not shown; with two or more the user can
                    // pick another one through MyAccountAc.
                    if (accountBeanList.size() > 1) {
                        tv_selectaccount.setVisibility(View.VISIBLE);
                    }
                }
            }

            // A failed load does nothing, so the account field stays as laid out.
            @Override
            public void onFail(String info, String code) {

            }
        });

    }


    /**
     * Shared countdown state, read and reset by mCountHandler and shown by startCountBack. It is
     * back at 60 whenever no countdown is running.
     */
    int countSeconds = 60;

    private void getCode() {

        phone = et_phone.getText().toString();


        // Runs only when the phone is non-empty and passes MatchUtil.isMobile; otherwise a toast
        // is shown and no request is made.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.ErrorOrRight(mActivity, "手机号不能为空", 1);
        } else {
            if (!TextUtils.isEmpty(phone)) {
                if (!MatchUtil.isMobile(phone)) {
                    ToastUtil.ErrorOrRight(mActivity, "手机格式不正确", 1);
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    // The "apply_draw" key tells the server which purpose the code is for; the
                    // same code is later posted with the withdrawal.
                    map.put("key", "apply_draw");
                    map.put("phone", phone);
                    new WebUtil().Post(pop, Http.checkMSG, map, new WebUtil.MyCallback() {
                        @Override
                        public void onSuccess(String data) {
                            ToastUtil.show(mActivity, "发送成功");
                            //开启定时器
                            startCountBack();
                        }

                        @Override
                        public void onFail(String info, String code) {
                            ToastUtil.show(mActivity, "发送失败");
                        }
                    });
                }
            }
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountBack() {
        // Forces the button changes and the first message onto the UI thread, whatever thread the
        // success callback runs on.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 进入倒计时状态
                tv_yzm.setBackgroundResource(R.drawable.lc_shape_kuang_orage_btn);
                tv_yzm.setEnabled(false);
                // Shows 60 for an instant; the message sent next immediately lowers it to 59.
                tv_yzm.setText(countSeconds + "");
                mCountHandler.sendEmptyMessage(0);
            }
        });

    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. Worked count: from 60, each message decrements and shows "重新发送(n)" down to 0;
     * the next message, one second later, sees 0 and restores the button, so it stays disabled for
     * about 61 seconds.
     */
    Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each pass re-posts itself with a one-second delay, which keeps the loop
                    // going until the count reaches 0.
                    if (countSeconds > 0) {
                        --countSeconds;
                        tv_yzm.setText("重新发送(" + countSeconds + ")");
                        mCountHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // 回复之前的状态
                        tv_yzm.setBackgroundResource(R.drawable.lc_shape_kuang_gray_btn);
                        tv_yzm.setEnabled(true);
                        // Reset so the next successful request starts again from 60.
                        countSeconds = 60;
                        tv_yzm.setText("重新获取验证码");
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 提现申请
     */
    private void applyDrawToAlipay() {
        money = et_money.getText().toString();
        zhanghao = et_zhanghao.getText().toString();
        code = et_yzm.getText().toString();
        phone = et_phone.getText().toString();

        // Checks run in order: account, then amount, then code. Only the first empty field gets a
        // toast, and nothing is posted; the amount's format is not checked here.
        if (TextUtils.isEmpty(zhanghao)) {
            ToastUtil.ErrorOrRight(mActivity, "请输入支付宝账号", 1);
        } else {
            if (TextUtils.isEmpty(money)) {
                ToastUtil.ErrorOrRight(mActivity, "请输入金额", 1);
            } else {
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.ErrorOrRight(mActivity, "请输入验证码", 1);
                } else {

                    // The request carries only the account, the amount and the SMS code.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("withdraw_account", zhanghao);
                    map.put("money", money);
                    map.put("code", code);

                    pop.show();
                    new WebUtil().Post(pop, Http.applyDrawToAlipay, map, new WebUtil.MyCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // The submitted account is remembered under "zhanghao" only after the
                            // server accepts the request.
                            SharedUtil.putString("zhanghao", zhanghao);

                            String Content = "您申请的提现已经提交成功，请耐心等待爱跑腿人员审核";
                            final MyDialog dialog = new MyDialog(getContext());
                            dialog.show();
                            dialog.setmContent(Content);
                            // The left button just closes the dialog; only OK ends the screen.
                            dialog.setmTvBtnLeftDismiss(true);
                            dialog.setokClick(new DoOk() {
                                @Override
                                public void doOk() {
                                    dialog.dismiss();
                                    // Closing the dialog and then finishing mActivity returns the
                                    // user to the previous screen.
                                    ActivityUtil.FinishActivity(mActivity);
                                }
                            });
                        }

                        // Nothing is done here on failure, so the form keeps its input for another
                        // try.
                        @Override
                        public void onFail(String info, String code) {

                        }
                    });
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so backing out of MyAccountAc keeps the
        // current account.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Only the displayed text changes; this text is what applyDrawToAlipay
                    // submits.
                    et_zhanghao.setText(data.getStringExtra("account") + "");
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
