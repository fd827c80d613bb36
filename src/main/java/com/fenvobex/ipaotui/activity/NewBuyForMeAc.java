/*
 * Builds the buy-for-me order form on top of BaseErrandAc from four parts: the purchase place (a
 * chosen seller, or nearby buying), the goods, an estimated goods price and the receiver. Each
 * change to the start or end place calls getBuyPriceCalc, whose reply sets priceBean and is passed
 * to takePrice. showPrice then adds the typed goods price to errands_price to form total. check
 * requires goods text, a receiver address and a total, and addOrder posts all the fields with type
 * 1. Replies from the seller, address and remark screens come back through onFormResult by request
 * code.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.GridViewAdapter;
import com.fenvobex.ipaotui.bean.GVBean;
import com.fenvobex.ipaotui.bean.MyAddressBean;
import com.fenvobex.ipaotui.bean.OrderInfoBean;
import com.fenvobex.ipaotui.bean.PriceBean;
import com.fenvobex.ipaotui.bean.SellersBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ShopUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 代我买(订单类型 1): 要买什么、在哪买(按分类选商家, 或就近购买)、送到哪, 服务端算跑腿费,
 * 加上预估商品费即合计; 可选优惠券、时间、指定跑男, 下单后去支付.
 * 收货地址记在 buy_nick/buy_phone/buy_address/buy_endGps/buy_endId, 下次直接带出.
 */
@ContentView(R.layout.ac_newbuyforme)
public class NewBuyForMeAc extends BaseErrandAc {

    @ViewInject(R.id.gv_type)
    GridView gv_type;
    @ViewInject(R.id.tv_shop)
    TextView tv_shop;
    @ViewInject(R.id.et_goods)
    EditText et_goods;
    @ViewInject(R.id.et_goodsprice)
    EditText et_goodsprice;
    @ViewInject(R.id.tv_end_name)
    TextView tv_end_name;
    @ViewInject(R.id.tv_end_phone)
    TextView tv_end_phone;
    @ViewInject(R.id.tv_end_address)
    TextView tv_end_address;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_totalprice)
    TextView tv_totalprice;

    //在哪买, 没有商家为就近购买
    String seller_id = "";
    String start_address = "";
    /**
     * Seller coordinates as "longitude,latitude"; an empty value means nearby buying, which is how
     * getBuyPriceCalc and addOrder tell the two modes apart.
     */
    String start_location = "";
    String start_city = "";
    //送到哪
    String consignee_name = "";
    String send_finish_key_phones = "";
    String end_address = "";
    String end_location = "";
    String end_city = "";

    /**
     * The formatted total with two decimals, or empty while no fee quote is held; it is both shown
     * and sent as price.
     */
    String total = "";
    PriceBean priceBean;

    @Override
    public void initView() {
        initForm("代我买", 1);
        // 上次的收货地址; 没有时送到当前位置, 收货人为自己
        if (!TextUtils.isEmpty(SharedUtil.getString("buy_address"))) {
            // The address is restored before the first price request, so getBuyPriceCalc at the
            // end of initView has an end location to quote.
            setPlace(SharedUtil.getString("buy_nick"), SharedUtil.getString("buy_phone"), SharedUtil.getString("buy_address"),
                    SharedUtil.getString("buy_endGps"), SharedUtil.getString("buy_endId"));
        } else if (!TextUtils.isEmpty(SharedUtil.getString("gps"))) {
            placeHere();
        }
        initType();
        initOrder();
        showShop();
        showEnd();
        // Each edit of the goods price recomputes the total locally without a new request; before
        // any quote arrives showPrice returns early.
        et_goodsprice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showPrice();
            }
        });
        getBuyPriceCalc();
    }

    /**
     * 商家分类, 点一类去选这一类的商家, 选中的商家作为购买地址返回(300)
     */
    private void initType() {
        final List<GVBean> listAll = ShopUtil.getAll();
        gv_type.setAdapter(new GridViewAdapter(mActivity, listAll, 0, listAll.size()));
        gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each category tile opens ShopProductAc with BuyForMe set to 1, and the chosen
                // seller comes back under request code 300.
                intent = new Intent(mActivity, ShopProductAc.class);
                intent.putExtra("type_name", listAll.get(position).getTxt());
                intent.putExtra("seller_type", listAll.get(position).getId());
                intent.putExtra("BuyForMe", 1);
                startActivityForResult(intent, 300);
            }
        });
    }

    /**
     * 再来一单: 带出原订单的商品、地址、商品费和备注
     */
    @Override
    void SetDataBean(OrderInfoBean bean) {
        et_goods.setText(TextUtils.isEmpty(bean.getGood_info()) ? "" : bean.getGood_info());
        // "就近购买" is the display text for nearby buying, so it is not copied as a real start
        // address and the form stays in nearby mode.
        if (!TextUtils.isEmpty(bean.getStart_address()) && !bean.getStart_address().equals("就近购买")) {
            start_address = bean.getStart_address();
            start_location = bean.getStart_location();
            start_city = bean.getStart_city();
        }
        if (!TextUtils.isEmpty(bean.getEnd_address())) {
            setPlace(bean.getConsignee_name(), bean.getSend_finish_key_phones(), bean.getEnd_address(),
                    bean.getEnd_location(), bean.getEnd_city());
        }
        et_goodsprice.setText(TextUtils.isEmpty(bean.getAdvance_price()) ? "" : bean.getAdvance_price());
        tv_remark.setText(TextUtils.isEmpty(bean.getContent()) ? "" : bean.getContent());
    }

    @Override
    void setPlace(String name, String phone, String address, String location, String city) {
        consignee_name = name;
        send_finish_key_phones = phone;
        end_address = address;
        end_location = location;
        end_city = city;
    }

    private void showShop() {
        tv_shop.setText(TextUtils.isEmpty(start_address) ? "就近购买" : start_address);
    }

    private void showEnd() {
        tv_end_name.setText("" + consignee_name);
        tv_end_phone.setText("" + send_finish_key_phones);
        tv_end_address.setText("" + end_address);
    }

    @Event(value = {R.id.ll_shop, R.id.tv_nearbuy, R.id.ll_end_address, R.id.ll_remark, R.id.ll_leftprice},
            type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_shop:
                // 已选商家时再进这家店
                if (!TextUtils.isEmpty(seller_id)) {
                    ShopUtil.getSellerInfo(mActivity, seller_id);
                }
                break;
            case R.id.tv_nearbuy:
                // Clearing all the start fields switches back to nearby buying, and the fee is
                // then re-quoted from the receiver's location.
                seller_id = "";
                start_address = "";
                start_location = "";
                start_city = "";
                showShop();
                getBuyPriceCalc();
                break;
            case R.id.ll_end_address:
                intent = new Intent(mActivity, SelectAddressAc.class);
                intent.putExtra("form", "buy");
                // Request code 102 with form "buy" brings back a MyAddressBean under "bean".
                startActivityForResult(intent, 102);
                break;
            case R.id.ll_remark:
                intent = new Intent(mActivity, EditAc.class);
                intent.putExtra("edit", "" + tv_remark.getText().toString());
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_leftprice:
                //计费详情
                if (priceBean != null) {
                    // The breakdown needs a quote, so taps before the first successful reply do
                    // nothing.
                    ShopUtil.PopPrice(mActivity, priceBean, "1");
                }
                break;
        }
    }

    @Override
    void onFormResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 1:
                tv_remark.setText(data.getStringExtra("edit"));
                break;
            case 102:
                MyAddressBean myAddressBean = data.getParcelableExtra("bean");
                if (myAddressBean != null) {
                    // placeFrom fills the receiver fields, which are then saved under the buy_*
                    // keys, the city going into buy_endId, so initView restores this address next
                    // time.
                    placeFrom(myAddressBean);
                    SharedUtil.putString("buy_nick", consignee_name);
                    SharedUtil.putString("buy_phone", send_finish_key_phones);
                    SharedUtil.putString("buy_address", end_address);
                    SharedUtil.putString("buy_endGps", end_location);
                    SharedUtil.putString("buy_endId", end_city);
                    showEnd();
                    getBuyPriceCalc();
                }
                break;
            case 300:
                SellersBean sellersBean = data.getParcelableExtra("sellersBean");
                if (sellersBean != null) {
                    seller_id = sellersBean.getSeller_id();
                    // Shown as "name(address)"; the coordinates are stored longitude first, and
                    // the city comes from the stored cityid, not from the seller.
                    start_address = sellersBean.getSeller_name() + "(" + sellersBean.getAddress() + ")";
                    start_location = sellersBean.getLongitude() + "," + sellersBean.getLatitude();
                    start_city = SharedUtil.getString("cityid");
                    showShop();
                    getBuyPriceCalc();
                }
                break;
        }
    }

    /**
     * 跑腿费: 从商家(就近购买时从收货地)到收货地
     */
    private void getBuyPriceCalc() {
        // No request is sent until a receiver location exists.
        if (TextUtils.isEmpty(end_location)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // In nearby mode the receiver's city and location stand in for the start, so the quote is
        // for a trip that starts and ends at the receiver.
        map.put("start_city", TextUtils.isEmpty(start_location) ? end_city : start_city);
        map.put("end_city", end_city);
        map.put("start_location", TextUtils.isEmpty(start_location) ? end_location : start_location);
        map.put("end_location", end_location);
        map.put("district_name", district_name);
        map.put("num", "1");
        new WebUtil().Post(null, Http.getBuyPriceCalc, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // Each reply replaces the older quote; takePrice runs before showPrice, which
                // reads errands_price.
                priceBean = new Gson().fromJson(data, PriceBean.class);
                takePrice(priceBean);
                showPrice();
            }

            @Override
            public void onFail(String info, String code) {
                // A failed quote clears the total, so checkPrice in check gets an empty string
                // until a later quote succeeds.
                priceBean = null;
                total = "";
                tv_price.setText("");
                tv_totalprice.setText("");
            }
        });
    }

    private String goodsPrice() {
        return et_goodsprice.getText().toString().trim();
    }

    /**
     * 合计 = 跑腿费 + 预估商品费, 两位小数
     */
    private void showPrice() {
        if (priceBean == null) {
            return;
        }
        double goods = 0;
        try {
            // A blank or unparseable goods price counts as 0.
            goods = TextUtils.isEmpty(goodsPrice()) ? 0 : Double.valueOf(goodsPrice());
        } catch (NumberFormatException e) {
            goods = 0;
        }
        // Locale.US keeps the dot as the decimal separator on any device locale; for example,
        // errands_price "8" and goods "25.5" give "33.50".
        total = String.format(Locale.US, "%.2f", Double.valueOf(errands_price) + goods);
        // The breakdown keeps the raw double text, so 25.5 is stored as "25.5" and 0 as "0.0".
        priceBean.setShangpinfei("" + goods);
        priceBean.setTotal(total);
        tv_price.setText(errands_price);
        tv_totalprice.setText(total);
    }

    @Override
    boolean check() {
        // Checks run in the order goods, address, price, and the first failure shows its message
        // and stops.
        if (TextUtils.isEmpty(et_goods.getText().toString().trim())) {
            ToastUtil.ErrorOrRight(mActivity, "请填写要买的商品", 1);
            return false;
        }
        if (TextUtils.isEmpty(end_address)) {
            ToastUtil.ErrorOrRight(mActivity, "请选择收货地址", 1);
            return false;
        }
        return checkPrice(total);
    }

    @Override
    void addOrder() {
        // Nearby mode is detected by an empty start location, as in getBuyPriceCalc, so the posted
        // start equals the quoted start.
        boolean near = TextUtils.isEmpty(start_location);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("good_info", et_goods.getText().toString().trim());
        map.put("seller_id", seller_id);
        //就近购买时在收货地附近买
        map.put("start_address", near ? "就近购买" : start_address);
        map.put("start_location", near ? end_location : start_location);
        map.put("start_city", near ? end_city : start_city);
        map.put("end_address", end_address);
        map.put("end_location", end_location);
        map.put("end_city", end_city);
        map.put("consignee_name", consignee_name);
        map.put("send_finish_key_phones", send_finish_key_phones);
        // A blank goods price is sent as "0"; otherwise the trimmed text is sent as typed.
        map.put("advance_price", TextUtils.isEmpty(goodsPrice()) ? "0" : goodsPrice());
        // The price sent is the total including the goods price, not the bare errand fee.
        map.put("price", total);
        map.put("content", tv_remark.getText().toString());
        postOrder(Http.addOrder_buy, map);
    }
}
