/*
 * Collects payment for one of three things chosen by order_type: an errand order, a mall order or
 * a recharge. initView reads the matching bean from the intent and sets the amount, re-quoting it
 * with canPayOrder when a coupon can apply. The user picks balance, Alipay or WeChat, and tv_pay
 * runs pay, first creating the mall order through addMallOrder when it has no order id yet.
 * Balance payments complete on the server reply; otherwise the reply goes to the Alipay or WeChat
 * SDK, whose outcome ends in payResult.
 */
package com.fenvobex.ipaotui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.BlanceBean;
import com.fenvobex.ipaotui.bean.ChongZhiBean;
import com.fenvobex.ipaotui.bean.MallOrderBean;
import com.fenvobex.ipaotui.bean.OrderInfoBean;
import com.fenvobex.ipaotui.bean.WXInfo;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WXPayUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 支付: 跑腿订单(order_type 1, operate "pay_order" 付订单 / "add_price" 追加跑腿费),
 * 商城订单(order_type 2), 充值(order_type 3, 由 payByZhiFuBao 发起, 结果交给 PayOk).
 * 付款方式: 1 余额, 2 支付宝, 3 微信. 支付成功后以 RESULT_OK 关闭.
 */
@ContentView(R.layout.ac_pay)
public class PayAc extends BaseActivity {

    /** 1 跑腿订单, 2 商城订单, 3 充值 */
    public static int order_type = 1;

    /** 充值成功的回调 */
    public interface PayOk {
        void finishOk();
    }

    /**
     * Held statically until replaced, and called only from payResult while the static order_type
     * is 3. Because initView resets order_type from the intent with a default of 1, a recharge
     * through payByZhiFuBao reaches this callback only if order_type is 3 when the payment ends.
     */
    static PayOk payOk;

    public static void setPayOk(PayOk ok) {
        payOk = ok;
    }

    @ViewInject(R.id.tv_ordertitle)
    TextView tv_ordertitle;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.ll_quan)
    LinearLayout ll_quan;
    @ViewInject(R.id.tv_quan)
    TextView tv_quan;
    @ViewInject(R.id.tv_blance)
    TextView tv_blance;
    @ViewInject(R.id.iv_yue)
    ImageView iv_yue;
    @ViewInject(R.id.iv_zfb)
    ImageView iv_zfb;
    @ViewInject(R.id.iv_wx)
    ImageView iv_wx;

    OrderInfoBean orderInfoBean;
    MallOrderBean mallOrderBean;
    /**
     * For non-mall orders this is replaced from the intent in initView; a missing extra makes it
     * null, and every check against "add_price" treats that as paying the order.
     */
    String operate = "pay_order";
    String price_add = "";
    String user_coupon_id = "";
    //应付金额
    String price = "0";
    /**
     * "1" is balance, "2" Alipay and "3" WeChat; payType keeps it in step with the three check
     * icons.
     */
    String pay_type = "1";
    ZProgressHUD pop;

    @Override
    public void initView() {
        pop = new ZProgressHUD(this);
        SetTitle("支付");
        order_type = getIntent().getIntExtra("order_type", 1);
        if (order_type == 2) {
            mallOrderBean = getIntent().getParcelableExtra("mallOrderBean");
            ll_quan.setVisibility(View.GONE);
            // The mall bean must be present for order_type 2; its seller name and pay price fill
            // the title and the amount.
            tv_ordertitle.setText("商城订单:" + (TextUtils.isEmpty(mallOrderBean.getSeller_name()) ? "" : mallOrderBean.getSeller_name()));
            price = TextUtils.isEmpty(mallOrderBean.getPay_price()) ? "0" : mallOrderBean.getPay_price();
        } else {
            orderInfoBean = getIntent().getParcelableExtra("orderInfoBean");
            operate = getIntent().getStringExtra("operate");
            price_add = getIntent().getStringExtra("price_add");
            if ("add_price".equals(operate)) {
                //追加跑腿费不用优惠券
                ll_quan.setVisibility(View.GONE);
                tv_ordertitle.setText("追加跑腿费");
                // The added fee comes in as price_add and is both shown and later posted as price.
                price = price_add;
            } else {
                tv_ordertitle.setText("跑腿订单");
                price = TextUtils.isEmpty(orderInfoBean.getPrice()) ? "0" : orderInfoBean.getPrice();
                user_coupon_id = TextUtils.isEmpty(orderInfoBean.getUser_coupon_id()) ? "" : orderInfoBean.getUser_coupon_id();
                // The server quote replaces the local price once it arrives; until then the
                // order's own price is shown.
                canPayOrder();
            }
        }
        tv_price.setText(Http.RMB + price);
        // Balance is the default method each time the screen opens.
        payType("1");
        getUserBalance();
    }

    @Event(value = {R.id.ll_quan, R.id.ll_yue, R.id.ll_zfb, R.id.ll_wx, R.id.tv_pay}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_quan:
                intent = new Intent(mActivity, YouHuiQuanAc.class);
                startActivityForResult(intent, 50);
                break;
            case R.id.ll_yue:
                payType("1");
                break;
            case R.id.ll_zfb:
                payType("2");
                break;
            case R.id.ll_wx:
                payType("3");
                break;
            case R.id.tv_pay:
                // 确认订单页来的商城订单还没有订单号, 先下单再付
                if (order_type == 2 && TextUtils.isEmpty(mallOrderBean.getOrder_id())) {
                    addMallOrder();
                } else {
                    pay();
                }
                break;
        }
    }

    private void payType(String type) {
        pay_type = type;
        iv_yue.setImageResource(type.equals("1") ? R.mipmap.check_on : R.mipmap.check_off);
        iv_zfb.setImageResource(type.equals("2") ? R.mipmap.check_on : R.mipmap.check_off);
        iv_wx.setImageResource(type.equals("3") ? R.mipmap.check_on : R.mipmap.check_off);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 50) {
            user_coupon_id = data.getStringExtra("user_coupon_id");
            // The label joins the coupon name and amount, so a coupon price of "5" ends in " -5";
            // canPayOrder then re-quotes with the new coupon id.
            tv_quan.setText(data.getStringExtra("coupon_name") + " -" + data.getStringExtra("coupon_price"));
            canPayOrder();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 用所选优惠券向服务端核算应付金额
     */
    private void canPayOrder() {
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", orderInfoBean.getOrder_id());
        map.put("user_coupon_id", user_coupon_id);
        new WebUtil().Post(null, Http.canPayOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    // Only a reply with a "price" field updates the amount; otherwise getString
                    // throws and the previous amount stays.
                    price = new JSONObject(data).getString("price");
                    tv_price.setText(Http.RMB + price);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    private void getUserBalance() {
        new WebUtil().Post(null, Http.getUserBalance, null, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                BlanceBean bean = new Gson().fromJson(data, BlanceBean.class);
                tv_blance.setText("余额:" + Http.RMB + (TextUtils.isEmpty(bean.getBalance()) ? "0" : bean.getBalance()));
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    /**
     * 商城下单: 把确认页的暂存单(备注、送达时间)变成订单
     */
    private void addMallOrder() {
        HashMap<String, String> map = new HashMap<>();
        map.put("quasi_order_id", mallOrderBean.getQuasi_order_id());
        map.put("remark", TextUtils.isEmpty(mallOrderBean.getRemark()) ? "" : mallOrderBean.getRemark());
        map.put("delivery_time", TextUtils.isEmpty(mallOrderBean.getDelivery_time()) ? "" : mallOrderBean.getDelivery_time());
        pop.setMessage("正在下单");
        pop.show();
        new WebUtil().Post(pop, Http.malladdOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                MallOrderBean bean = new Gson().fromJson(data, MallOrderBean.class);
                // The new order id is kept on the bean, so a later tap on pay skips creating the
                // order again; the server's pay price replaces the shown one when present.
                mallOrderBean.setOrder_id(bean.getOrder_id());
                if (!TextUtils.isEmpty(bean.getPay_price())) {
                    price = bean.getPay_price();
                    tv_price.setText(Http.RMB + price);
                }
                pay();
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    /**
     * 余额支付时服务端直接扣款; 支付宝/微信时服务端返回预支付信息, 再交给对应的 SDK
     */
    private void pay() {
        HashMap<String, String> map = new HashMap<>();
        String url;
        // The endpoint depends on the order kind and method. A mall order by Alipay goes to
        // getPrePayInfo and by balance to finishPayOrder, while an ordinary errand payment always
        // uses payOrder and lets pay_type tell the methods apart.
        boolean byBalance = pay_type.equals("1");
        if (order_type == 2) {
            map.put("order_id", mallOrderBean.getOrder_id());
            url = byBalance ? Http.finishPayOrder : Http.getPrePayInfo;
        } else if ("add_price".equals(operate)) {
            map.put("order_id", orderInfoBean.getOrder_id());
            // An added fee posts price_add with no coupon; paying the order posts the coupon id
            // and the quoted amount.
            map.put("price", price_add);
            url = byBalance ? Http.addPriceOrder : Http.getOrderPrepayInfo;
        } else {
            map.put("order_id", orderInfoBean.getOrder_id());
            map.put("user_coupon_id", user_coupon_id);
            map.put("pay_price", price);
            url = Http.payOrder;
        }
        map.put("pay_type", pay_type);
        pop.setMessage("正在支付");
        pop.show();
        new WebUtil().Post(pop, url, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // With balance the server reply itself means paid; for Alipay the reply is the
                // order string passed to payV2, and for WeChat it is parsed into WXInfo.
                if (pay_type.equals("1")) {
                    payResult(mActivity, true, null);
                } else if (pay_type.equals("2")) {
                    aliPay(mActivity, data);
                } else {
                    wxPay(mActivity, data);
                }
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    /**
     * 充值: 服务端按金额生成支付宝订单串, 付款成功后回调 PayOk
     */
    public void payByZhiFuBao(ChongZhiBean bean, final Activity activity) {
        HashMap<String, String> map = new HashMap<>();
        // A recharge sends only the amount, and its reply goes through the same aliPay path, so
        // payResult decides by order_type.
        map.put("price", bean.getPrice());
        new WebUtil().Post(null, Http.fillWithAlipay, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                aliPay(activity, data);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    /**
     * 支付宝 SDK 的支付要在子线程里调, 结果回到主线程
     */
    private void aliPay(final Activity activity, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultStatus = "";
                try {
                    // payV2 blocks until the Alipay flow ends, which is why it runs on a new
                    // thread; true asks the SDK to show its loading view.
                    Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                    if (result != null) {
                        resultStatus = result.get("resultStatus");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An exception or a null map leaves the status empty, which counts as failure with
                // the generic message.
                final String status = resultStatus;
                // payResult shows toasts and may finish the activity, so it is posted back to the
                // UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 9000 成功, 6001 用户取消
                        payResult(activity, "9000".equals(status), "6001".equals(status) ? "用户取消了支付" : "支付失败");
                    }
                });
            }
        }).start();
    }

    private void wxPay(final Activity activity, String data) {
        WXInfo wxInfo = new Gson().fromJson(data, WXInfo.class);
        WXPayUtil.pay(wxInfo, new WXPayUtil.Listener() {
            @Override
            public void onPayResult(final boolean isSuccess, final String error) {
                // Posted to the UI thread so payResult runs there, whichever thread the listener
                // is called on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payResult(activity, isSuccess, error);
                    }
                });
            }
        });
    }

    private void payResult(Activity activity, boolean isSuccess, String error) {
        // A failure only shows the error and keeps the screen open.
        if (!isSuccess) {
            ToastUtil.show(activity, error);
            return;
        }
        ToastUtil.show(activity, "支付成功");
        // A recharge only notifies PayOk and does not finish this activity; other payments return
        // RESULT_OK with an empty intent and close.
        if (order_type == 3) {
            if (payOk != null) {
                payOk.finishOk();
            }
        } else {
            setResult(RESULT_OK, new Intent());
            ActivityUtil.FinishActivity(mActivity);
        }
    }
}
