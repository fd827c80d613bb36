/*
 * Collects a delivery address, either new or prefilled from a MyAddressBean passed as the "bean"
 * extra for editing, and posts it to the add or update endpoint. Address, city, GPS, district and
 * township come back from MapGetAddressAc under request code 1. Receiver and phone can be filled
 * from the contacts picker under request code 2. addUserAddr reads the fields, normalizes the
 * phone and validates the input. On success it returns RESULT_OK, with the saved address attached
 * as a bean when the screen was started with form "buy".
 */
package com.fenvobex.ipaotui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.MyAddressBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.EmojiFilter;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.MatchUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加收货地址页面
 */
@ContentView(R.layout.ac_addaddress)
public class AddAddressAc extends BaseActivity {
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.et_man)
    EditText et_man;
    @ViewInject(R.id.et_menpai)
    EditText et_menpai;
    @ViewInject(R.id.tv_title02)
    TextView tv_title02;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    /**
     * Progress dialog shown before each save request and handed to WebUtil.Post along with it.
     */
    ZProgressHUD pop;
    MyAddressBean bean;
    /**
     * Form state kept across the map and contact pickers; addUserAddr sends these values, so
     * whatever the last picker or SetData left here is what gets saved.
     */
    String  city_id, addr_id, addr, detail, gps, district_name, receiver, phone, township;
    /**
     * True when a bean was passed in; it switches the save to the update URL and adds addr_id to
     * the request.
     */
    boolean isUpdate = false;

    @Override
    public void initView() {
        pop = new ZProgressHUD(mActivity);
        tv_title02.setText("保存");
        bean = getIntent().getParcelableExtra("bean");
        if (bean != null) {
            SetData();
            isUpdate = true;
            SetTitle("修改地址");
        } else {
            SetTitle("添加地址");
        }
    }

    /**
     * 用原有地址填充表单
     */
    private void SetData() {
        city_id = bean.getCity_id();
        addr_id = bean.getAddr_id();
        addr = bean.getAddr();
        detail = bean.getDetail();
        // Joined as "longitude,latitude", the same order the success handler splits back, so a
        // bean with 121.4 and 31.2 gives gps "121.4,31.2".
        gps = bean.getLongitude() + "," + bean.getLatitude();
        district_name = bean.getDistrict_name();
        township = bean.getTownship_name();
        receiver = bean.getReceiver();
        phone = bean.getPhone();
        et_man.setText("" + receiver);
        et_phone.setText("" + phone);
        tv_address.setText(addr);
        et_menpai.setText("" + detail);
    }

    @Event(value = {R.id.tv_phonelist, R.id.ll_address, R.id.tv_ok}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address: // 搜索地址
                et_menpai.requestFocus();
                intent = new Intent(mActivity, MapGetAddressAc.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_ok: // 保存
                addUserAddr();
                break;
            case R.id.tv_phonelist: // 选择联系人
                try {
                    intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 2);
                } catch (ActivityNotFoundException e) {

                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果从地址搜索页面返回
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The map result replaces city, address, detail, gps, district and township
                // together.
                city_id = data.getStringExtra("cityid");
                addr = data.getStringExtra("address");
                detail = data.getStringExtra("menpai");
                gps = data.getStringExtra("gps");
                district_name = data.getStringExtra("district_name");
                township = data.getStringExtra("township");
                tv_address.setText(addr);
            }
            if (requestCode == 2) {// 联系人
                String name = MatchUtil.getName(data, mActivity);
                String num = MatchUtil.getPhone(data, mActivity);
                // When the picked contact's name equals its number, the default receiver name is
                // shown instead of the number twice.
                if (name.equals(num)){
                    receiver = "爱跑腿用户";
                    et_man.setText(receiver);
                }else{
                    et_man.setText(name);
                }

                // A non-empty number also clears the red border that addUserAddr puts on an
                // invalid phone.
                if (!TextUtils.isEmpty(num)) {
                    et_phone.setText(num);
                    et_phone.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    // 添加地址
    private void addUserAddr() {
        // Field text is read fresh here, so edits typed after a pick override the picker values
        // for phone, receiver and detail; addr comes from the label that the map pick sets.
        phone = et_phone.getText().toString();
        receiver = et_man.getText().toString();
        addr = tv_address.getText().toString();
        detail = et_menpai.getText().toString();

        // Separators common in contact numbers are stripped before validation, e.g. "138
        // 0000-0000" becomes "13800000000".
        if (phone.contains(" ")) { // 有空格则取消空格
            phone = phone.replace(" ", "");
        }
        if (phone.contains("-")) { // 如果分隔则取消分隔号
            phone = phone.replace("-", "");
        }
        if (phone.contains("/")) { // 如果分隔则取消分隔号
            phone = phone.replace("/", "");
        }

        // An empty receiver falls back to the default name, so the emoji check below always runs
        // on non-empty text.
        if (TextUtils.isEmpty(receiver)){
            receiver = "爱跑腿用户";
        }
        if (!TextUtils.isEmpty(receiver) && EmojiFilter.containsEmoji(receiver)){
            receiver = EmojiFilter.filterEmoji(receiver);
            // Writing the filtered name back shows the user the exact text that will be sent.
            et_man.setText(receiver);
        }

        if (!MatchUtil.isMobile(phone)) {
            ToastUtil.ErrorOrRight(mActivity, "手机号码不能为空或格式错误", 1);
            et_phone.setBackground(getResources().getDrawable(R.drawable.yuanjiao_redkuang));
            return;
        }

        // A new address has no gps until a map pick succeeds, so saving before picking reopens the
        // map instead of posting.
        if (TextUtils.isEmpty(addr) || TextUtils.isEmpty(gps)) {
            ToastUtil.ErrorOrRight(mActivity, "地址或GPS不能为空", 1);
            intent = new Intent(mActivity, MapGetAddressAc.class);
            startActivityForResult(intent, 1);
            return;
        }
        // In edit mode without a new map pick, township keeps the value SetData loaded.
        HashMap<String, String> map = new HashMap<>();
        map.put("city_id", city_id);
        map.put("addr", addr);
        map.put("gps", gps);
        map.put("district_name", district_name);
        map.put("receiver", receiver);
        map.put("phone", phone);
        map.put("detail", detail);
        map.put("township", township);

        String url = "";
        if (!isUpdate) {
            url = Http.addUserAddr;
        } else {
            map.put("addr_id", addr_id);
            url = Http.updateUserAddr;
        }
        pop.show();
        new WebUtil().Post(pop, url, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // form is an extra from the starting Intent; "buy" callers receive the saved
                // address as a bean, and others only see a toast.
                String form = getIntent().getStringExtra("form");
                intent = new Intent();
                if (form != null && form.equals("buy")) {
                    MyAddressBean bean = new MyAddressBean();
                    bean.setPhone(phone);
                    bean.setCity_id(city_id);
                    bean.setAddr(addr);
                    bean.setReceiver(receiver);
                    bean.setTownship_name(township);
                    bean.setDistrict_name(district_name);
                    // gps holds "longitude,latitude", so index 0 is the longitude and index 1 the
                    // latitude.
                    String[] gps1 = gps.split(",");
                    bean.setLongitude(gps1[0]);
                    bean.setLatitude(gps1[1]);
                    intent.putExtra("bean", bean);
                } else {
                    ToastUtil.show(mActivity, "成功");
                }
                // RESULT_OK is set on every success; the Intent carries the bean only in the "buy"
                // case.
                setResult(RESULT_OK, intent);
                ActivityUtil.FinishActivity(mActivity);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

}
