/*
 * Shared base for the errand order forms. It handles the help page, pickup time, coupon,
 * designated runner, server price, submission and the jump to payment. A subclass calls initForm
 * first, then initOrder. It keeps its own single place through setPlace and supplies check and
 * addOrder. Tapping pay runs check, asks for confirmation when a runner is designated, and then
 * calls addOrder, which is expected to call postOrder. Results for request codes 10, 50 and 200
 * are handled here; results for any other code with RESULT_OK go to onFormResult.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.MyAddressBean;
import com.fenvobex.ipaotui.bean.OrderInfoBean;
import com.fenvobex.ipaotui.bean.PriceBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.TimeSelectUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;

import java.util.HashMap;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 代我买(NewBuyForMeAc)、代我办(BanForMeAc)共用: 说明页、取件时间、优惠券(50)、指定跑男(10)、
 * 再来一单带出指定跑男、跑腿费、下单前确认指定跑男、下单后去支付(200, 支付完成本页一起关闭).
 * 子类的一个地址(代我办的办事地址、代我买的收货地址)经 setPlace 填写.
 */
public abstract class BaseErrandAc extends BaseActivity {

    @ViewInject(R.id.img_search)
    ImageView img_search;
    @ViewInject(R.id.tv_qutime)
    TextView tv_qutime;
    @ViewInject(R.id.tv_quan)
    TextView tv_quan;
    @ViewInject(R.id.tv_paotuinear)
    TextView tv_paotuinear;

    /**
     * Starts from the saved location and is replaced by placeFrom; it is sent with the order in
     * postOrder.
     */
    String district_name = "";
    String township = "";
    /**
     * An empty value means no designated runner; a non-empty value makes the pay button ask for
     * confirmation first.
     */
    String receive_specify = "";
    String receive_specifyName = "";
    /**
     * Stays empty until a coupon is returned under request code 50.
     */
    String user_coupon_id = "";
    //跑腿费
    String errands_price = "";
    /**
     * Stays "0" until takePrice sets it.
     */
    String incprice = "0";
    ZProgressHUD pop;
    //说明页 ShuoMingAc 的类型
    int shuomingType;

    /**
     * 页头(标题和说明页入口)、当前区县
     */
    void initForm(String title, int shuomingType) {
        // initForm must run before postOrder, because pop is created here, and before any use of
        // district_name or township.
        this.shuomingType = shuomingType;
        pop = new ZProgressHUD(this);
        SetTitle(title);
        img_search.setImageResource(R.mipmap.wenhao2);
        img_search.setVisibility(View.VISIBLE);
        district_name = SharedUtil.getString("district_name");
        township = SharedUtil.getString("township");
    }

    /**
     * 再来一单时带出原订单(SetDataBean)和它的指定跑男, 否则用传入的指定跑男
     */
    void initOrder() {
        // A parcelable "bean" extra means a re-order: the subclass fills its fields from it, and
        // the old order's runner is reused.
        OrderInfoBean bean = getIntent().getParcelableExtra("bean");
        if (bean != null) {
            SetDataBean(bean);
            if (!TextUtils.isEmpty(bean.getReceive_specify())) {
                receive_specify = bean.getReceive_specify();
                receive_specifyName = bean.getReceive_nick();
                tv_paotuinear.setText(receive_specifyName);
            }
        } else {
            // Without a re-order, the runner comes from the extras "receive_specify" and
            // "receive_specifyName", which may be absent.
            setRunner(getIntent().getStringExtra("receive_specify"), getIntent().getStringExtra("receive_specifyName"));
        }
        // Normalises a missing runner id to "", so later emptiness checks and the order map see ""
        // rather than null.
        receive_specify = TextUtils.isEmpty(receive_specify) ? "" : receive_specify;
    }

    abstract void SetDataBean(OrderInfoBean bean);

    /**
     * 本页的地址: 联系人、电话、地址、经纬度、城市
     */
    abstract void setPlace(String name, String phone, String address, String location, String city);

    /**
     * 当前位置, 联系人为自己
     */
    void placeHere() {
        // The stored current position is used as the place, with the user's own nickname and bound
        // phone as the contact.
        setPlace(SharedUtil.getString("nick"), SharedUtil.getString("bound_phone"), SharedUtil.getString("poi"),
                SharedUtil.getString("gps"), SharedUtil.getString("cityid"));
    }

    /**
     * 从地址簿选的地址, 区县跟着换
     */
    void placeFrom(MyAddressBean bean) {
        // The location string is built as "longitude,latitude"; for example, 113.2 and 23.1 become
        // "113.2,23.1".
        setPlace(bean.getReceiver(), bean.getPhone(), bean.getAddr(), bean.getLongitude() + "," + bean.getLatitude(),
                bean.getCity_id());
        district_name = bean.getDistrict_name();
        township = bean.getTownship_name();
    }

    private void setRunner(String id, String name) {
        receive_specify = id;
        receive_specifyName = name;
        // The id is stored even when the name is empty; the label keeps its previous text in that
        // case.
        if (!TextUtils.isEmpty(name)) {
            tv_paotuinear.setText(name);
        }
    }

    /**
     * 服务端算的跑腿费
     */
    void takePrice(PriceBean priceBean) {
        // A missing price becomes "0", which checkPrice then rejects because it is not greater
        // than 0.
        errands_price = TextUtils.isEmpty(priceBean.getPrice()) ? "0" : priceBean.getPrice();
        incprice = TextUtils.isEmpty(priceBean.getIncprice()) ? "0" : priceBean.getIncprice();
    }

    /**
     * 下单价须大于 0
     */
    boolean checkPrice(String price) {
        // For example, "" and "0" fail with the toast, while "12.5" passes.
        if (TextUtils.isEmpty(price) || Double.valueOf(price) <= 0) {
            ToastUtil.ErrorOrRight(mActivity, "价格不能为空", 1);
            return false;
        }
        return true;
    }

    abstract boolean check();

    abstract void addOrder();

    @Event(value = {R.id.img_search, R.id.ll_qutime, R.id.ll_quan, R.id.tv_paotuinear, R.id.tv_pay},
            type = View.OnClickListener.class)
    private void onFormClick(View v) {
        switch (v.getId()) {
            case R.id.img_search:
                intent = new Intent(mActivity, ShuoMingAc.class);
                intent.putExtra("type", shuomingType);
                startActivity(intent);
                break;
            case R.id.ll_qutime:
                TimeSelectUtil timeSelectUtil = new TimeSelectUtil(mActivity, tv_qutime);
                timeSelectUtil.setNum(1);
                timeSelectUtil.ShowDate();
                break;
            case R.id.ll_quan:
                intent = new Intent(mActivity, YouHuiQuanAc.class);
                startActivityForResult(intent, 50);
                break;
            case R.id.tv_paotuinear:
                intent = new Intent(mActivity, MapNearRunnerAc.class);
                intent.putExtra("role", "user");
                intent.putExtra("from", "buyforme");
                startActivityForResult(intent, 10);
                break;
            case R.id.tv_pay:
                // The subclass validation runs before anything is sent; on failure it has already
                // shown its own message.
                if (!check()) {
                    return;
                }
                // With a designated runner, the order is only placed when the user confirms the
                // dialog.
                if (!TextUtils.isEmpty(receive_specify)) {
                    final MyDialog dialog = new MyDialog(mContext);
                    dialog.show();
                    dialog.setmContent("您确定对" + receive_specifyName + "下单吗？");
                    dialog.setokClick(new DoOk() {
                        @Override
                        public void doOk() {
                            dialog.dismiss();
                            addOrder();
                        }
                    });
                } else {
                    addOrder();
                }
                break;
        }
    }

    /**
     * 子类自己的页面结果(RESULT_OK 时)
     */
    abstract void onFormResult(int requestCode, Intent data);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are processed; a cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    setRunner(data.getStringExtra("receive_specify"), data.getStringExtra("receive_specifyName"));
                    break;
                case 50:
                    user_coupon_id = data.getStringExtra("user_coupon_id");
                    tv_quan.setText(data.getStringExtra("coupon_name") + " -" + data.getStringExtra("coupon_price"));
                    break;
                case 200:
                    // 支付完成, 本页一起关闭
                    ActivityUtil.FinishActivity(mActivity);
                    break;
                default:
                    // Any other request code is passed to the subclass, for example the address
                    // picker's code 100.
                    onFormResult(requestCode, data);
                    break;
            }
        }
        // Called for every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加上共用的下单参数提交, 成功后去支付
     */
    void postOrder(String url, HashMap<String, String> map) {
        // These common fields are added to the subclass's map, so a subclass must not rely on
        // setting them itself.
        map.put("district_name", district_name);
        map.put("township", township);
        map.put("errands_price", errands_price);
        map.put("incprice", incprice);
        // The text of the time label is turned into the pickup time value by
        // SendForMeAc.pickupTime.
        map.put("pickup_time", SendForMeAc.pickupTime(tv_qutime.getText().toString()));
        map.put("receive_specify", receive_specify);
        map.put("user_coupon_id", user_coupon_id);
        map.put("pay_type", "0");
        pop.setMessage("正在提交数据");
        pop.show();
        new WebUtil().Post(pop, url, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // The server response is passed to SendForMeAc.toPay, which opens payment; its
                // RESULT_OK under code 200 closes this page.
                SendForMeAc.toPay(mActivity, data);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }
}
