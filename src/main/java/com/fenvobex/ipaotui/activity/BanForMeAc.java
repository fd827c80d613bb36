/*
 * Collects an errand request of order type 4: a service category, a description of the task and
 * one place where it is done. The category grid is loaded from the server for the place's city and
 * district, and the first matching category is selected. Selecting a category or changing the
 * place asks the server for the errand price. When an order is submitted, the place is sent as
 * both start and end, and BaseErrandAc adds the shared fields and opens payment.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.FenLeiAdapter;
import com.fenvobex.ipaotui.bean.MyAddressBean;
import com.fenvobex.ipaotui.bean.OrderInfoBean;
import com.fenvobex.ipaotui.bean.PriceBean;
import com.fenvobex.ipaotui.bean.WantTypeBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 代我办(订单类型 4): 选办事类别(服务端的分类)、写要办的事、在哪办, 服务端按类别算价;
 * 可选优惠券、时间、指定跑男, 下单后去支付.
 */
@ContentView(R.layout.ac_banforme)
public class BanForMeAc extends BaseErrandAc {

    @ViewInject(R.id.gv_type)
    GridView gv_type;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.tv_start_name)
    TextView tv_start_name;
    @ViewInject(R.id.tv_start_phone)
    TextView tv_start_phone;
    @ViewInject(R.id.tv_start_address)
    TextView tv_start_address;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_totalprice)
    TextView tv_totalprice;

    /**
     * Shared with typeAdapter and refilled in place, so the adapter always sees the current
     * categories.
     */
    List<WantTypeBean> typeList = new ArrayList<>();
    FenLeiAdapter typeAdapter;
    //办事类别
    String dotype = "";
    /**
     * Display name of the selected category, set together with dotype in selectType and sent as
     * good_info.
     */
    String iwd_name = "";
    //在哪办
    String sender_name = "";
    String send_start_phones = "";
    /**
     * An empty address means no place is chosen yet, and check() then blocks the order.
     */
    String start_address = "";
    String start_location = "";
    String start_city = "";

    @Override
    public void initView() {
        // Runs first because it creates the progress dialog and reads district_name, which
        // initType sends with its category request.
        initForm("代我办", 3);
        // Uses the saved current position only when one exists; a re-order in initOrder then
        // replaces it with the old order's place.
        if (!TextUtils.isEmpty(SharedUtil.getString("gps"))) {
            placeHere();
        }
        initOrder();
        // Called after both possible place sources have run, so the labels show the place that
        // finally applies.
        showStart();
        // Runs last so the category request uses the final city and district, and so a re-ordered
        // dotype can be preselected.
        initType();
    }

    /**
     * 再来一单: 带出原订单的类别、内容和地址
     */
    @Override
    void SetDataBean(OrderInfoBean bean) {
        // Only the id is kept here; the grid marks it once the categories arrive in initType.
        dotype = TextUtils.isEmpty(bean.getDotype()) ? "" : bean.getDotype();
        et_content.setText(TextUtils.isEmpty(bean.getContent()) ? "" : bean.getContent());
        // The old place is taken only if the old order had an address; otherwise the current
        // position stays.
        if (!TextUtils.isEmpty(bean.getStart_address())) {
            setPlace(bean.getSender_name(), bean.getSend_start_phones(), bean.getStart_address(),
                    bean.getStart_location(), bean.getStart_city());
        }
    }

    /**
     * Only stores the place. The labels change through showStart, and the price is not
     * recalculated here.
     */
    @Override
    void setPlace(String name, String phone, String address, String location, String city) {
        sender_name = name;
        send_start_phones = phone;
        start_address = address;
        start_location = location;
        start_city = city;
    }

    private void showStart() {
        tv_start_name.setText("" + sender_name);
        tv_start_phone.setText("" + send_start_phones);
        tv_start_address.setText("" + start_address);
    }

    /**
     * 办事类别(单选), 选中即算价
     */
    private void initType() {
        typeAdapter = new FenLeiAdapter(mActivity, typeList);
        gv_type.setAdapter(typeAdapter);
        gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectType(position);
            }
        });
        // The category list depends on the city and district in effect when the page opens.
        HashMap<String, String> map = new HashMap<>();
        map.put("city_id", start_city);
        map.put("district_name", district_name);
        new WebUtil().Post(null, Http.getIwantdoType, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                List<WantTypeBean> list = new Gson().fromJson(data, new TypeToken<List<WantTypeBean>>() {
                }.getType());
                // Clears the list and refills it so the adapter keeps the same list instance; a
                // null response leaves the grid empty.
                typeList.clear();
                if (list != null) {
                    typeList.addAll(list);
                }
                // Falls back to index 0. For example, with dotype "7" and ids "3", "7", "9", the
                // loop leaves selected at 1; if several ids match, the last one wins.
                int selected = 0;
                for (int i = 0; i < typeList.size(); i++) {
                    if (dotype.equals(typeList.get(i).getId())) {
                        selected = i;
                    }
                }
                // Selecting a category also refreshes the grid and requests a price; an empty list
                // only refreshes the grid.
                if (typeList.size() > 0) {
                    selectType(selected);
                } else {
                    typeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    /**
     * The position must be a valid index into typeList.
     */
    private void selectType(int position) {
        for (int i = 0; i < typeList.size(); i++) {
            // Leaves exactly one item checked, which gives the single-choice behaviour.
            typeList.get(i).setIschecked(i == position);
        }
        typeAdapter.notifyDataSetChanged();
        dotype = typeList.get(position).getId();
        iwd_name = typeList.get(position).getIwd_name();
        getIwantdoPrice();
    }

    @Event(value = {R.id.ll_start_address}, type = View.OnClickListener.class)
    private void onClick(View v) {
        // The address picker returns its result under request code 100, which is handled in
        // onFormResult.
        intent = new Intent(mActivity, SelectAddressAc.class);
        intent.putExtra("form", "buy");
        startActivityForResult(intent, 100);
    }

    @Override
    void onFormResult(int requestCode, Intent data) {
        if (requestCode == 100) {
            MyAddressBean myAddressBean = data.getParcelableExtra("bean");
            if (myAddressBean != null) {
                // placeFrom also replaces district_name and township, so the price request that
                // follows uses the new district.
                placeFrom(myAddressBean);
                showStart();
                getIwantdoPrice();
            }
        }
    }

    private void getIwantdoPrice() {
        // Without a category there is no request, and the price shown stays unchanged.
        if (TextUtils.isEmpty(dotype)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("dotype", dotype);
        map.put("city_id", start_city);
        map.put("district_name", district_name);
        map.put("start_location", start_location);
        new WebUtil().Post(null, Http.getIwantdoPrice, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // takePrice turns an empty price into "0". Both labels then show the same errand
                // price.
                takePrice(new Gson().fromJson(data, PriceBean.class));
                tv_price.setText(errands_price);
                tv_totalprice.setText(errands_price);
            }

            @Override
            public void onFail(String info, String code) {
                // Clearing the price makes checkPrice fail until a later request succeeds.
                errands_price = "";
                tv_price.setText("");
                tv_totalprice.setText("");
            }
        });
    }

    @Override
    boolean check() {
        // The checks run in order: category, then description, then place, then price. Only the
        // first failure is reported.
        if (TextUtils.isEmpty(dotype)) {
            ToastUtil.ErrorOrRight(mActivity, "请选择办事类别", 1);
            return false;
        }
        if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
            ToastUtil.ErrorOrRight(mActivity, "请描述要办的事", 1);
            return false;
        }
        if (TextUtils.isEmpty(start_address)) {
            ToastUtil.ErrorOrRight(mActivity, "请选择办事地址", 1);
            return false;
        }
        return checkPrice(errands_price);
    }

    @Override
    void addOrder() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "4");
        map.put("dotype", dotype);
        map.put("good_info", iwd_name);
        map.put("content", et_content.getText().toString().trim());
        //办事只有一个地址, 终点同起点
        map.put("sender_name", sender_name);
        map.put("send_start_phones", send_start_phones);
        map.put("start_address", start_address);
        map.put("start_location", start_location);
        map.put("start_city", start_city);
        // The consignee and end fields copy the start values because an errand has a single place.
        map.put("consignee_name", sender_name);
        map.put("send_finish_key_phones", send_start_phones);
        map.put("end_address", start_address);
        map.put("end_location", start_location);
        map.put("end_city", start_city);
        map.put("price", errands_price);
        // postOrder adds the district, price, pickup time, runner and coupon before sending.
        postOrder(Http.addOrder, map);
    }
}
