/*
 * Builds the order confirmation screen for one shop's cart. It reads the seller and the item list
 * from the launching Intent and the last used delivery address from SharedUtil. It then creates a
 * provisional order on the server and shows its priced breakdown: addQuasiOrder posts the goods
 * and stores quasi_order_id, and its success chains into updateOrderAddr, which fills the fee and
 * discount views and sets bean. Child screens for address, remark, red packet and shop coupon
 * report back through onActivityResult by request code, and each result re-runs one of these
 * calls. PayOrder proceeds only once an address id exists and bean has loaded, then hands bean to
 * PayAc.
 */
package com.fenvobex.ipaotui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.SelectOrderAdapter2;
import com.fenvobex.ipaotui.bean.MallOrderBean;
import com.fenvobex.ipaotui.bean.MyAddressBean;
import com.fenvobex.ipaotui.bean.QuasiOrderBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.MatchUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;
import com.fenvobex.ipaotui.view.mydialog.MyDialogList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_orderok)
public class OrderOKAc extends BaseActivity {
    @ViewInject(R.id.ll_down)
    LinearLayout ll_down;
    @ViewInject(R.id.tv_shopname)
    TextView tv_shopname;
    @ViewInject(R.id.tv_peisongfei)
    TextView tv_peisongfei;
    @ViewInject(R.id.tv_baozhuang)
    TextView tv_baozhuang;
    @ViewInject(R.id.tv_youhui_jian)
    TextView tv_youhui_jian;
    @ViewInject(R.id.tv_peisong_jian)
    TextView tv_peisong_jian;
    @ViewInject(R.id.tv_hongbao_jian)
    TextView tv_hongbao_jian;
    @ViewInject(R.id.tv_shopyhq_jian)
    TextView tv_shopyhq_jian;
    @ViewInject(R.id.tv_huodong_jian)
    TextView tv_huodong_jian;
    @ViewInject(R.id.tv_totalprice)
    TextView tv_totalprice;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_hongbao_change)
    TextView tv_hongbao_change;
    @ViewInject(R.id.ll_peisong_jian)
    LinearLayout ll_peisong_jian;
    @ViewInject(R.id.ll_hongbao_jian)
    LinearLayout ll_hongbao_jian;
    @ViewInject(R.id.ll_shopyhq_jian)
    LinearLayout ll_shopyhq_jian;
    @ViewInject(R.id.ll_huodong_jian)
    LinearLayout ll_huodong_jian;
    @ViewInject(R.id.tv_shopyhq_change)
    TextView tv_shopyhq_change;
    @ViewInject(R.id.tv_name_phone)
    TextView tv_name_phone;
    @ViewInject(R.id.tv_address)
    TextView tv_address;

    @ViewInject(R.id.erlv)
    ListView erlv;
    @ViewInject(R.id.tv_jine)
    TextView tv_jine;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    MyAddressBean myAddressBean;
    ZProgressHUD pop;
    SelectOrderAdapter2 adapter;
    ArrayList<QuasiOrderBean> newList;
    /**
     * These amounts are parsed from the latest updateOrderAddr response. Each stays 0 until that
     * response arrives, and an empty field parses as 0.
     */
    float peisongfei = 0;
    float baozhuangfei = 0;
    float jianmian = 0;
    float youhui = 0;
    float red_packet_money = 0;
    float jine = 0;
    float shifujine = 0;
    float huodong = 0;
    float coupon_money = 0;
    /**
     * now_time and begin_time are Unix seconds. After nowtime runs, begin_time holds the last
     * delivery slot and not the default one.
     */
    long now_time = 0;
    String time;
    /**
     * bean stays null until the first successful updateOrderAddr. PayOrder treats null as "still
     * loading", and each later success replaces it, so payment always uses the latest priced
     * order.
     */
    MallOrderBean bean;
    List<String> listTime;
    long begin_time = 0;
    float totalmoney = 0;
    /**
     * These start from the saved mall_* preferences and are replaced when an address comes back
     * from SelectAddressAc (request 1). An empty addr_id blocks both order creation and payment.
     */
    String name, phone, address, addr_id = "";
    /**
     * quasi_order_id is set from the addQuasiOrder response and sent by both updateOrderAddr and
     * updateOrderCoupon. Those calls are only made after it exists.
     */
    String quasi_order_id = "";
    /**
     * draw_id stays empty until a red packet is chosen (request 3 or 4). It is then sent with each
     * updateOrderAddr call.
     */
    String draw_id = "";
    String user_coupon_id = "";
    String seller_name;
    String seller_id;
    String goods;

    @Override
    public void initView() {
        pop = new ZProgressHUD(this);
        SetTitle("订单确认");
        // mutate() gives this view's background its own drawable state, so setting alpha to 255
        // (fully opaque) does not change other views that share the same drawable.
        ll_down.getBackground().mutate().setAlpha(255);
        seller_name = getIntent().getStringExtra("seller_name");
        seller_id = getIntent().getStringExtra("seller_id");
        newList = getIntent().getParcelableArrayListExtra("newList");
        name = SharedUtil.getString("mall_nick");
        phone = SharedUtil.getString("mall_phone");
        address = SharedUtil.getString("mall_address");
        addr_id = SharedUtil.getString("mall_addr_id");
        nowtime();
        tv_shopname.setText(seller_name + "");
        initErlv();
        // Without a saved address id, no provisional order is requested yet. Confirming the dialog
        // opens SelectAddressAc with request 1, and that result calls addQuasiOrder.
        if (TextUtils.isEmpty(addr_id)) {
            tv_name_phone.setText("");
            tv_address.setText("");

            String Content = "您还没有设置收货地址，设置一个默认收货地址";
            final MyDialog dialog = new MyDialog(mContext);
            dialog.show();
            dialog.setmContent(Content);
            dialog.setmTvBtnLeftDismiss(true);
            dialog.setokClick(new DoOk() {
                @Override
                public void doOk() {
                    dialog.dismiss();
                    intent = new Intent(mActivity, SelectAddressAc.class);
                    startActivityForResult(intent, 1);
                }
            });
        } else {
            tv_name_phone.setText(name + "\t\t" + phone);
            tv_address.setText(address);
            addQuasiOrder();
        }

        // The shop coupon row is shown here from the is_get flag alone. updateOrderAddr can also
        // show it later when the server returns a coupon amount above 0.
        if (SharedUtil.getString("is_get").equals("1")) {
            ll_shopyhq_jian.setVisibility(View.VISIBLE);
            tv_shopyhq_change.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the default and optional delivery times. The default is now plus 45 minutes, shown in
     * tv_time. listTime then gets ten later slots 15 minutes apart, so for now = T the default is
     * T+2700 s and the slots run from T+3600 to T+11700.
     */
    private void nowtime() {
        now_time = DateUtils.getUnixStamp();
        begin_time = now_time + 45 * 60;
        time = DateUtils.timeStampToStr(begin_time);
        Log.e("time", time);
        tv_time.setText(DateUtils.timeStampToStr(begin_time));
        listTime = new ArrayList<>();
        int time15 = 15 * 60;
        for (int i = 0; i < 10; i++) {
            begin_time = begin_time + time15;
            Log.e("begin_time", "" + DateUtils.timeStampToStr(begin_time));
            listTime.add(DateUtils.timeStampToStr(begin_time));
        }
    }

    /**
     * The adapter shares newList, the same list that addQuasiOrder later totals and serialises.
     */
    private void initErlv() {
        adapter = new SelectOrderAdapter2(mActivity, newList);
        erlv.setAdapter(adapter);
        MatchUtil.setLvHeight(erlv);
    }


    /**
     * Creates the provisional order on the server and keeps its id for the later price, address
     * and coupon updates. It runs on first load when an address is saved, and again each time a
     * new address is picked.
     */
    private void addQuasiOrder() {
        totalmoney = 0;
        // Items with an empty price count as 0; each line is its unit price times its count. The sum
        // is what MyShopYHQAc receives as totalmoney, and it is 0 until this method has run.
        for (QuasiOrderBean bean : newList) {
            totalmoney += Float.valueOf(TextUtils.isEmpty(bean.getPrice()) ? "0" : bean.getPrice())
                    * Float.valueOf(TextUtils.isEmpty(bean.getNum()) ? "0" : bean.getNum());
        }
        // The whole item list is sent as one JSON string in the "goods" field.
        goods = new Gson().toJson(newList).toString();
        Log.e("totalmoney", totalmoney + "" );
        // The progress HUD shown here is dismissed in updateOrderAddr's callbacks, or before the
        // screen closes on failure.
        pop.show();
        HashMap<String, String> map = new HashMap<>();
        // The address is sent blank here; updateOrderAddr attaches addr_id right after the order
        // id comes back.
        map.put("addr_id", "");
        map.put("seller_id", seller_id);
        map.put("goods", goods);
        map.put("city_id", SharedUtil.getString("cityid"));
        map.put("city_name", SharedUtil.getString("city"));
        map.put("longitude", SharedUtil.getString("lng"));
        map.put("latitude", SharedUtil.getString("lat"));
        // On success, only quasi_order_id is read from the reply before prices are fetched. On
        // failure the user is told the order cannot be made and the screen closes.
        new WebUtil().Post(null, Http.addQuasiOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                MallOrderBean mallOrderBean = new Gson().fromJson(data, MallOrderBean.class);
                quasi_order_id = mallOrderBean.getQuasi_order_id();
                updateOrderAddr();
            }

            @Override
            public void onFail(String info, String code) {
                pop.dismiss();
                ToastUtil.show(mActivity, "无法生成订单");
                ActivityUtil.FinishActivity(mActivity);
            }
        });

    }

    /**
     * Attaches the current address and red packet to the provisional order and redraws every
     * amount from the reply. It is also the refresh step after a red packet or coupon change.
     */
    private void updateOrderAddr() {
        HashMap<String, String> map = new HashMap<>();
        map.put("addr_id", addr_id);
        map.put("quasi_order_id", quasi_order_id);
        map.put("draw_id", draw_id);
        new WebUtil().Post(null, Http.updateOrderAddr, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                bean = new Gson().fromJson(data, MallOrderBean.class);

                // Each amount becomes a float and is printed by string concatenation, so a server
                // value "5" shows as "5.0元".
                baozhuangfei = Float.valueOf(TextUtils.isEmpty(bean.getPacking_fee()) ? "0" : bean.getPacking_fee());
                peisongfei = Float.valueOf(TextUtils.isEmpty(bean.getShow_delivery_fee()) ? "0" : bean.getShow_delivery_fee());
                Log.e("peisongfei", "" + peisongfei);
                jine = Float.valueOf(TextUtils.isEmpty(bean.getOrder_price()) ? "0" : bean.getOrder_price());
                shifujine = Float.valueOf(TextUtils.isEmpty(bean.getPay_price()) ? "0" : bean.getPay_price());
                red_packet_money = Float.valueOf(TextUtils.isEmpty(bean.getRed_packet_money()) ? "0" : bean.getRed_packet_money());
                youhui = Float.valueOf(TextUtils.isEmpty(bean.getCut_money()) ? "0" : bean.getCut_money());
                jianmian = Float.valueOf(TextUtils.isEmpty(bean.getCut_delivery_fee()) ? "0" : bean.getCut_delivery_fee());
                huodong = Float.valueOf(TextUtils.isEmpty(bean.getActivity_cut_money()) ? "0" : bean.getActivity_cut_money());
                coupon_money = Float.valueOf(TextUtils.isEmpty(bean.getCoupon_money()) ? "0" : bean.getCoupon_money());


                tv_peisongfei.setText(peisongfei + "元");
                tv_baozhuang.setText(baozhuangfei + "元");
                tv_youhui_jian.setText("-" + youhui + "元");
                tv_peisong_jian.setText("-" + jianmian + "元");
                tv_hongbao_jian.setText("-" + red_packet_money + "元");
                // Discount rows are only ever switched to visible here. A later reply with a zero
                // amount leaves a row that an earlier reply showed.
                if (jianmian > 0) {
                    ll_peisong_jian.setVisibility(View.VISIBLE);
                }
                if (red_packet_money > 0) {
                    ll_hongbao_jian.setVisibility(View.VISIBLE);
                    tv_hongbao_change.setVisibility(View.VISIBLE);
                }
                if (huodong > 0) {
                    ll_huodong_jian.setVisibility(View.VISIBLE);
                    tv_huodong_jian.setText("-" + huodong + "元");
                }
                if (coupon_money > 0) {
                    ll_shopyhq_jian.setVisibility(View.VISIBLE);
                    tv_shopyhq_jian.setText("-" + coupon_money + "元");
                }
                tv_jine.setText("订单金额" + "  " + jine + "元");
                tv_totalprice.setText("实付金额" + "  " + shifujine + "元");
                tv_price.setText("¥\t" + shifujine);
                pop.dismiss();
            }

            @Override
            public void onFail(String info, String code) {
                // On failure the amounts and bean from the previous success stay in place.
                pop.dismiss();
            }
        });
    }

    /**
     * Request codes used here are 1 for address, 2 for remark, 3 for red packet and 6 for shop
     * coupon. PayOrder uses 5.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.ll_address, R.id.tv_ok, R.id.ll_remark, R.id.ll_time, R.id.ll_hongbao_jian, R.id.ll_shopyhq_jian})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address:
                intent = new Intent(mActivity, SelectAddressAc.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_ok:

                PayOrder();
                break;

            case R.id.ll_remark:
                intent = new Intent(mActivity, EditAc.class);
                intent.putExtra("edit", tv_remark.getText().toString());
                startActivityForResult(intent, 2);
                break;
            case R.id.ll_time:
                // The dialog is handed tv_time with the slot list. PayOrder later reads whatever
                // text tv_time holds at that moment.
                MyDialogList myDialogList = new MyDialogList(mContext, tv_time);
                myDialogList.setmTitle("选择送达时间");
                myDialogList.setmContents(listTime);
                break;
            case R.id.ll_hongbao_jian:
                intent = new Intent(mActivity, MyHongBaoAc.class);
                startActivityForResult(intent, 3);
                break;
            case R.id.ll_shopyhq_jian:
                intent = new Intent(mActivity, MyShopYHQAc.class);
                intent.putExtra("seller_id", seller_id);
                intent.putExtra("seller_name", seller_name);
                // totalmoney is passed as a float extra. It is only non-zero after addQuasiOrder
                // has run.
                intent.putExtra("totalmoney", totalmoney);
                startActivityForResult(intent, 6);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                myAddressBean = (MyAddressBean) data.getParcelableExtra("bean");
                name = myAddressBean.getReceiver();
                phone = myAddressBean.getPhone();
                // The stored address is the area joined directly to the detail text, with no
                // separator.
                address= myAddressBean.getAddr() + myAddressBean.getDetail();
                tv_name_phone.setText(name + "\t\t\t" + phone);
                tv_address.setText(address);
                addr_id = myAddressBean.getAddr_id();
                // A new address always creates a fresh provisional order. The chosen address, its
                // coordinates and its city are then saved as the defaults for the next visit.
                addQuasiOrder();  //生成临时订单
                SharedUtil.putString("mall_addr_id", addr_id);
                SharedUtil.putString("mall_nick", name);
                SharedUtil.putString("mall_phone", phone);
                SharedUtil.putString("mall_address", address);
                String endGps = myAddressBean.getLongitude() + "," + myAddressBean.getLatitude();
                String endId = myAddressBean.getCity_id();
                SharedUtil.putString("mall_endGps", endGps);
                SharedUtil.putString("mall_endId", endId);
            }
            if (requestCode == 2) {
                tv_remark.setText(data.getStringExtra("edit") + "");
            }
            if (requestCode == 3) {
                draw_id = data.getStringExtra("draw_id");
                updateOrderAddr();
            }
            // Request 4 is handled the same way as request 3.
            if (requestCode == 4) {
                draw_id = data.getStringExtra("draw_id");
                updateOrderAddr();
            }
            // Request 5 is the payment screen returning OK, which also closes this confirmation
            // screen.
            if (requestCode == 5) {
                ActivityUtil.FinishActivity(mActivity);
            }
            if (requestCode == 6) {
                user_coupon_id = data.getStringExtra("user_coupon_id");
                updateOrderCoupon();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 修改优惠券
     */
    private void updateOrderCoupon() {
        HashMap<String, String> map = new HashMap<>();
        map.put("quasi_order_id", quasi_order_id);
        map.put("user_coupon_id", user_coupon_id);
        map.put("coupon_type", "1");
        new WebUtil().Post(null, Http.updateOrderCoupon, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                updateOrderAddr();
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    /**
     * The checks run in order: a missing address is reported first, then a breakdown that has not
     * arrived. Only when both pass is the order sent on.
     */
    private void PayOrder() {

        if (TextUtils.isEmpty(addr_id)) {
            ToastUtil.show(mActivity, "请选择收货地址");
            return;
        } else if (bean == null) {
            ToastUtil.show(mActivity, "订单信息加载中，请稍候");
            return;
        } else {
            try {
                bean.setRemark(tv_remark.getText().toString() + "");

            } catch (NullPointerException e) {

            }
            String time = tv_time.getText().toString();
            // A label containing "尽快送达", or an empty one, is sent as an empty delivery time. Any
            // other label is parsed by DateUtils.getdaytime into milliseconds and divided by 1000,
            // so it is sent as Unix seconds.
            if (time.contains("尽快送达")) {
                time = "";
            }
            if (TextUtils.isEmpty(time)) {
                time = "";
            } else {
                time = DateUtils.getdaytime(time) / 1000 + "";
            }
            bean.setDelivery_time(time);
            bean.setSeller_name(seller_name);
            Intent intent = new Intent(mActivity, PayAc.class);
            // PayAc receives the priced bean with the remark, delivery time and seller name added,
            // plus order_type 2.
            intent.putExtra("mallOrderBean", bean);
            intent.putExtra("order_type", 2);
            mActivity.startActivityForResult(intent, 5);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
