/*
 * Edits a list of delivery addresses and returns the filled rows to the caller as the "morelist"
 * extra. It starts from the caller's "morelist" rows, or from two blank rows when none are passed.
 * The img_search button appends a blank row, and a long press removes one. Results for request
 * codes 1, 2 and 3 fill in one row each: a picked location, a contact's phone and name, or a saved
 * address. tv_ok keeps only rows that have an address, requires a phone on each of them and needs
 * at least two before finishing.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.MoreAddressAdapter;
import com.fenvobex.ipaotui.bean.MoreAddressBean;
import com.fenvobex.ipaotui.bean.MyAddressBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.DipPxUtil;
import com.fenvobex.ipaotui.util.MatchUtil;
import com.fenvobex.ipaotui.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述: 多个地址填写
 */
@ContentView(R.layout.ac_mygdsix)
public class SelectMoreAddressAc extends BaseActivity {

    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;
    @ViewInject(R.id.tv_ok)
    TextView tv_ok;
    @ViewInject(R.id.img_search)
    ImageView img_search;

    /**
     * Starting rows; initView replaces this with the intent extra, which can be null.
     */
    ArrayList<MoreAddressBean> morelist = new ArrayList<>();
    MoreAddressAdapter adapter;
    /**
     * position, gps, address, name, phone, twonship and end_city hold only the values of the
     * result currently being applied; each result overwrites them before copying them into the
     * row.
     */
    int position = 0;
    int num = 0;
    String gps = "";
    String address = "";
    String name = "";
    String phone = "";
    String twonship;
    String end_city = "";
    HashMap<Integer,String> hashMap;

    @Override
    public void initView() {
        SetTitle("添加多个地址");
        img_search.setVisibility(View.VISIBLE);
        img_search.setImageResource(R.mipmap.addtouming);
        // A padding of 0 dp clears any padding from the layout, so the add icon fills its view.
        int padding = DipPxUtil.dp2px(0);
        img_search.setPadding(padding,padding,padding,padding);

        morelist = getIntent().getParcelableArrayListExtra("morelist");
        init();
    }




    private void init() {
        // A null or empty extra gives two blank rows, the minimum tv_ok asks for. For example,
        // with no extra the list starts as two rows whose address and phone are "".
        if(morelist == null || morelist.size() == 0){
            if (morelist == null) {
                morelist = new ArrayList<>();
            }
            for (int i = 0; i < 2; i++) {
                MoreAddressBean moreAddressBean = new MoreAddressBean();
                // Blank rows start with empty strings, which onClick treats as unfilled and skips.
                moreAddressBean.setEnd_address("");
                moreAddressBean.setPhone("");
                morelist.add(moreAddressBean);
            }
        }

        erlv.setLayoutManager(new LinearLayoutManager(mActivity));
        erlv.setBackgroundColor(getResources().getColor(R.color.mygray));
        adapter = new MoreAddressAdapter(mActivity);
        erlv.setAdapterWithProgress(adapter);
        adapter.setOnItemLongClickListener(new RecyclerArrayAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                // A long press removes the row at once; returning true consumes the event so no
                // normal click follows.
                adapter.remove(position);
                return true;
            }
        });
        adapter.addAll(morelist);
    }

    @Event(value = {R.id.tv_ok,R.id.img_search}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // This counts every row, blank ones included. Rows with an empty address are
                // skipped below, where the filled rows are counted again.
                if(adapter.getAllData().size() < 2){
                    ToastUtil.show(mActivity,"至少要填写两个地址");
                }else{
                    // Rows with an address are collected, and a row that has an address but no
                    // phone stops the whole submit. For example, rows (A, phone) and (B, "") show
                    // the phone toast and return without finishing.
                    ArrayList<MoreAddressBean> morelist2 = new ArrayList<>();
                    for (MoreAddressBean item : adapter.getAllData()) {
                        if (!TextUtils.isEmpty(item.getEnd_address())) {
                            if (!TextUtils.isEmpty(item.getPhone())) {
                                morelist2.add(item);
                            } else {
                                ToastUtil.show(mActivity, "每一项电话号码不能为空");
                                return;
                            }
                        }
                    }
                    // With fewer than two filled rows, nothing is returned and the screen stays open.
                    if (morelist2.size() < 2) {
                        ToastUtil.show(mActivity,"至少要填写两个地址");
                    } else {
                        intent = new Intent();
                        // Only the filled rows go back, not the blank ones still in the adapter.
                        intent.putParcelableArrayListExtra("morelist", morelist2);
                        setResult(RESULT_OK, intent);
                        ActivityUtil.FinishActivity(mActivity);
                    }
                }
                break;
            case R.id.img_search:
                // The new row starts blank, like the default rows, so it is skipped on submit
                // until filled.
                MoreAddressBean bean = new MoreAddressBean();
                bean.setEnd_address("");
                bean.setPhone("");
                adapter.add(bean);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                    // The result names the row to fill; a missing "position" falls back to row 0.
                    position = data.getIntExtra("position", 0);
                    MoreAddressBean moreAddressBean = adapter.getItem(position);
                    // Only the location fields ("gps", "address", "cityid", "township") are
                    // copied, so the row keeps its existing name and phone.
                    gps = data.getExtras().getString("gps");
                    address = data.getExtras().getString("address");
                    end_city = data.getExtras().getString("cityid");
                    twonship = data.getExtras().getString("township");
                    Log.e("position", position + "//" + gps + "//" + address+ "//" + end_city+ "//" + twonship);
                    moreAddressBean.setTwonship(twonship);
                    moreAddressBean.setEnd_location(gps);
                    moreAddressBean.setEnd_address(address);
                    moreAddressBean.setEnd_city(end_city);
                    // Redraws only the changed row instead of the whole list.
                    adapter.notifyItemChanged(position);
            }
            if (requestCode == 2) {
                //电话
                position = adapter.getPos();
                Log.e("position2", position+"");
                MoreAddressBean moreAddressBean = adapter.getItem(position);
                if (data != null) {
                    // MatchUtil reads the phone and name from the returned contact data.
                    phone = MatchUtil.getPhone(data, mActivity);
                    name = MatchUtil.getName(data, mActivity);
                    moreAddressBean.setPhone(phone);
                    moreAddressBean.setName(name);
                    adapter.notifyItemChanged(position);
                }
            }
            if (requestCode == 3) {
                //收藏地址
                position = adapter.getPos();
                Log.e("position2", position+"");
                MoreAddressBean moreAddressBean = adapter.getItem(position);
                if (data != null) {
                    // The same "bean" extra that SelectAddressAc returns, carrying one saved
                    // address.
                    MyAddressBean myAddressBean = data.getParcelableExtra("bean");
                    name = myAddressBean.getReceiver();
                    phone = myAddressBean.getPhone();
                    address = myAddressBean.getAddr();
                    // The location is stored as "longitude,latitude"; for example, longitude 120.1
                    // and latitude 30.2 give "120.1,30.2".
                    gps = myAddressBean.getLongitude()+","+ myAddressBean.getLatitude();
                    end_city = myAddressBean.getCity_id();
                    twonship = myAddressBean.getTownship_name();

                    moreAddressBean.setTwonship(twonship);
                    moreAddressBean.setEnd_location(gps);
                    moreAddressBean.setEnd_address(address);
                    moreAddressBean.setEnd_city(end_city);
                    moreAddressBean.setName(name);
                    moreAddressBean.setPhone(phone);
                    adapter.notifyItemChanged(position);
                }
            }
        }
        // Called for every result, whether or not one of the branches above handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
