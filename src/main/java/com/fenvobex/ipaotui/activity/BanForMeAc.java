package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.FenLeiAdapter;
import com.fenvobex.ipaotui.bean.MyAddressBean;
import com.fenvobex.ipaotui.bean.OrderInfoBean;
import com.fenvobex.ipaotui.bean.PriceBean;
import com.fenvobex.ipaotui.bean.WantTypeBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.TimeSelectUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;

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
public class BanForMeAc extends BaseActivity {

    @ViewInject(R.id.img_search)
    ImageView img_search;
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
    @ViewInject(R.id.tv_qutime)
    TextView tv_qutime;
    @ViewInject(R.id.tv_quan)
    TextView tv_quan;
    @ViewInject(R.id.tv_paotuinear)
    TextView tv_paotuinear;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_totalprice)
    TextView tv_totalprice;

    List<WantTypeBean> typeList = new ArrayList<>();
    FenLeiAdapter typeAdapter;
    //办事类别
    String dotype = "";
    String iwd_name = "";
    //在哪办
    String sender_name = "";
    String send_start_phones = "";
    String start_address = "";
    String start_location = "";
    String start_city = "";
    String district_name = "";
    String township = "";

    String receive_specify = "";
    String receive_specifyName = "";
    String user_coupon_id = "";
    String errands_price = "";
    String incprice = "0";
    ZProgressHUD pop;

    @Override
    public void initView() {
        pop = new ZProgressHUD(this);
        SetTitle("代我办");
        img_search.setImageResource(R.mipmap.wenhao2);
        img_search.setVisibility(View.VISIBLE);
        district_name = SharedUtil.getString("district_name");
        township = SharedUtil.getString("township");
        if (!TextUtils.isEmpty(SharedUtil.getString("gps"))) {
            sender_name = SharedUtil.getString("nick");
            send_start_phones = SharedUtil.getString("bound_phone");
            start_address = SharedUtil.getString("poi");
            start_location = SharedUtil.getString("gps");
            start_city = SharedUtil.getString("cityid");
        }
        OrderInfoBean bean = getIntent().getParcelableExtra("bean");
        if (bean != null) {
            SetDataBean(bean);
        } else {
            receive_specify = getIntent().getStringExtra("receive_specify");
            receive_specifyName = getIntent().getStringExtra("receive_specifyName");
            if (!TextUtils.isEmpty(receive_specifyName)) {
                tv_paotuinear.setText(receive_specifyName);
            }
        }
        receive_specify = TextUtils.isEmpty(receive_specify) ? "" : receive_specify;
        showStart();
        initType();
    }

    /**
     * 再来一单: 带出原订单的类别、内容、地址和指定跑男
     */
    private void SetDataBean(OrderInfoBean bean) {
        dotype = TextUtils.isEmpty(bean.getDotype()) ? "" : bean.getDotype();
        et_content.setText(TextUtils.isEmpty(bean.getContent()) ? "" : bean.getContent());
        if (!TextUtils.isEmpty(bean.getStart_address())) {
            sender_name = bean.getSender_name();
            send_start_phones = bean.getSend_start_phones();
            start_address = bean.getStart_address();
            start_location = bean.getStart_location();
            start_city = bean.getStart_city();
        }
        if (!TextUtils.isEmpty(bean.getReceive_specify())) {
            receive_specify = bean.getReceive_specify();
            receive_specifyName = bean.getReceive_nick();
            tv_paotuinear.setText(receive_specifyName);
        }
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
        HashMap<String, String> map = new HashMap<>();
        map.put("city_id", start_city);
        map.put("district_name", district_name);
        new WebUtil().Post(null, Http.getIwantdoType, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                List<WantTypeBean> list = new Gson().fromJson(data, new TypeToken<List<WantTypeBean>>() {
                }.getType());
                typeList.clear();
                if (list != null) {
                    typeList.addAll(list);
                }
                int selected = 0;
                for (int i = 0; i < typeList.size(); i++) {
                    if (dotype.equals(typeList.get(i).getId())) {
                        selected = i;
                    }
                }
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

    private void selectType(int position) {
        for (int i = 0; i < typeList.size(); i++) {
            typeList.get(i).setIschecked(i == position);
        }
        typeAdapter.notifyDataSetChanged();
        dotype = typeList.get(position).getId();
        iwd_name = typeList.get(position).getIwd_name();
        getIwantdoPrice();
    }

    @Event(value = {R.id.img_search, R.id.ll_start_address, R.id.ll_qutime, R.id.ll_quan, R.id.tv_paotuinear,
            R.id.tv_pay}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search:
                //代办说明
                intent = new Intent(mActivity, ShuoMingAc.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.ll_start_address:
                intent = new Intent(mActivity, SelectAddressAc.class);
                intent.putExtra("form", "buy");
                startActivityForResult(intent, 100);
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
                if (!check()) {
                    return;
                }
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    receive_specify = data.getStringExtra("receive_specify");
                    receive_specifyName = data.getStringExtra("receive_specifyName");
                    if (!TextUtils.isEmpty(receive_specifyName)) {
                        tv_paotuinear.setText(receive_specifyName);
                    }
                    break;
                case 50:
                    user_coupon_id = data.getStringExtra("user_coupon_id");
                    tv_quan.setText(data.getStringExtra("coupon_name") + " -" + data.getStringExtra("coupon_price"));
                    break;
                case 100:
                    MyAddressBean myAddressBean = data.getParcelableExtra("bean");
                    if (myAddressBean != null) {
                        sender_name = myAddressBean.getReceiver();
                        send_start_phones = myAddressBean.getPhone();
                        start_address = myAddressBean.getAddr();
                        start_location = myAddressBean.getLongitude() + "," + myAddressBean.getLatitude();
                        start_city = myAddressBean.getCity_id();
                        district_name = myAddressBean.getDistrict_name();
                        township = myAddressBean.getTownship_name();
                        showStart();
                        getIwantdoPrice();
                    }
                    break;
                case 200:
                    // 支付完成, 本页一起关闭
                    ActivityUtil.FinishActivity(mActivity);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getIwantdoPrice() {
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
                PriceBean priceBean = new Gson().fromJson(data, PriceBean.class);
                errands_price = TextUtils.isEmpty(priceBean.getPrice()) ? "0" : priceBean.getPrice();
                incprice = TextUtils.isEmpty(priceBean.getIncprice()) ? "0" : priceBean.getIncprice();
                tv_price.setText(errands_price);
                tv_totalprice.setText(errands_price);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    private boolean check() {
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
        if (TextUtils.isEmpty(errands_price) || Double.valueOf(errands_price) <= 0) {
            ToastUtil.ErrorOrRight(mActivity, "价格不能为空", 1);
            return false;
        }
        return true;
    }

    private void addOrder() {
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
        map.put("consignee_name", sender_name);
        map.put("send_finish_key_phones", send_start_phones);
        map.put("end_address", start_address);
        map.put("end_location", start_location);
        map.put("end_city", start_city);
        map.put("district_name", district_name);
        map.put("township", township);
        map.put("errands_price", errands_price);
        map.put("incprice", incprice);
        map.put("price", errands_price);
        map.put("pickup_time", SendForMeAc.pickupTime(tv_qutime.getText().toString()));
        map.put("receive_specify", receive_specify);
        map.put("user_coupon_id", user_coupon_id);
        map.put("pay_type", "0");
        pop.setMessage("正在提交数据");
        pop.show();
        new WebUtil().Post(pop, Http.addOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                SendForMeAc.toPay(mActivity, data);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }
}
