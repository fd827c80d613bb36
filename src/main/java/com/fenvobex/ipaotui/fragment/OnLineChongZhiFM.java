/*
 * Lets the user top up their account balance by typing an amount. fillWithAlipay accepts only a
 * positive number. getRechargePredefine then posts for recharge details, sets the checked amount
 * as the price and hands the result to PayAc's payByZhiFuBao. When PayAc reports success through
 * its PayOk callback, getUserBalance fetches the balance and frozen amount and writes them into
 * TextViews found in the host activity's layout. xUtils injects the views from frag_online,
 * mActivity is captured in onCreate, and the progress popup is built in onActivityCreated.
 */
package com.fenvobex.ipaotui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.PayAc;
import com.fenvobex.ipaotui.bean.BlanceBean;
import com.fenvobex.ipaotui.bean.ChongZhiBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frag_online)
public class OnLineChongZhiFM extends Fragment {


    /**
     * Holds the last text read from et_money; getRechargePredefine copies it before the
     * asynchronous request starts.
     */
    String money;

    public Activity mActivity;
    Intent intent;



    @ViewInject(R.id.et_money)
    EditText et_money;



    ZProgressHUD pop;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields, so et_money
        // stays null until this runs.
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
        initData();
    }

    public void initData() {

        pop = new ZProgressHUD(mActivity);

    }


    /**
     * xUtils wires this method to btn_ok clicks during injection, so no listener is set by hand.
     */
    @Event(value = {R.id.btn_ok}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                fillWithAlipay();
                break;
        }
    }

    /**
     * tv_blance and tv_freeze are not injected; they are looked up in the activity's view tree
     * each time getUserBalance succeeds, so they stay null until then.
     */
    TextView tv_blance;



    TextView tv_freeze;
    private void fillWithAlipay() {

        money = et_money.getText().toString();

        // The amount must be a positive number before requesting.
        if (android.text.TextUtils.isEmpty(money) || !isPositiveAmount(money)) {

            ToastUtil.ErrorOrRight(mActivity, "请输入金额", 1);

        } else {

            getRechargePredefine();
        }

    }

    /**
     * Double.parseDouble trims surrounding spaces and accepts exponents, so " 5" and "1e2" pass,
     * while "0", "-3" and "NaN" give false and "abc" throws and gives false.
     */
    private boolean isPositiveAmount(String s) {
        try {
            return Double.parseDouble(s) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }


    // 获取充值信息并发起支付宝支付
    private void getRechargePredefine() {


        // Copied into a final local so the anonymous callback can read it.
        final String price = money;
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");

        new WebUtil().Post(null, Http.getRechargePredefine, map, new WebUtil
                .MyCallback() {
            @Override
            public void onSuccess(String data) {


                ChongZhiBean bean = new Gson().fromJson(data, ChongZhiBean.class);

                // The price is the value checked in fillWithAlipay, not the edit field's text when
                // the server response arrives.
                bean.setPrice(price);
                PayAc payAc = new PayAc();
                // order_type is static, so this value is shared by every PayAc; it is set before
                // payByZhiFuBao starts.
                PayAc.order_type = 3;//充值类型
                payAc.payByZhiFuBao(bean,mActivity);
                // On a finished payment the balance shown on screen is refreshed.
                payAc.setPayOk(new PayAc.PayOk() {
                    @Override
                    public void finishOk() {
                        getUserBalance();
                    }
                });

            }

            @Override
            public void onFail(String info, String code) {

            }
        });


    }


    // 获取用户余额
    public void getUserBalance() {


        HashMap<String, String> map = new HashMap<>();
        new WebUtil().Post(null, Http.getUserBalance, map, new WebUtil
                .MyCallback() {
            @Override
            public void onSuccess(String data) {


                BlanceBean bean = new Gson().fromJson(data, BlanceBean.class);

                String balance = bean.getBalance();

                // The response can arrive after the fragment has left its activity, when
                // getActivity returns null; returning here keeps findViewById from being called on
                // null.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                tv_blance = (TextView) activity.findViewById(R.id.tv_blance);
                tv_freeze = (TextView) activity.findViewById(R.id
                        .tv_freeze);

                // An empty balance becomes "0" so Float.valueOf does not throw; an empty field
                // shows as "用户余额\n0.0".
                if (TextUtils.isEmpty(balance)) {

                    balance = "0";
                }

                float cash = Float.valueOf(balance);

                tv_blance.setText("用户余额\n" + cash);

                String freeze = bean.getFreeze();

                if (TextUtils.isEmpty(freeze)) {

                    freeze = "0";
                }

                // For example, freeze "12.5" parses to 12.5 and shows the line, while "" or "0"
                // hide it.
                float dongjie = Float.valueOf(freeze);

                // The freeze line is only shown when positive; otherwise it is hidden.
                if (dongjie > 0) {

                    tv_freeze.setVisibility(View.VISIBLE);
                    tv_freeze.setText("用户冻结\n" + dongjie);
                } else {
                    tv_freeze.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFail(String info, String code) {

            }
        });

    }



}
