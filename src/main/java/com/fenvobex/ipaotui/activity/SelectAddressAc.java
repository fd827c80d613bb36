/*
 * Lists the user's saved addresses fetched from the server and returns the one tapped to the
 * caller as the "bean" extra with RESULT_OK. initView builds the list through initErlv, which runs
 * the first getUserAddrs load; pull-to-refresh clears the adapter and loads again. The tv_ok
 * button opens AddAddressAc with request code 1 and passes on the caller's "form" extra. On that
 * result the screen either hands the new address straight back, when form is "buy", or reloads the
 * list. deleteUserAddr removes a row by position and blanks the stored "mall_" preferences when
 * the deleted id is the one saved there.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.AddressAdapter;
import com.fenvobex.ipaotui.bean.MyAddressBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述: 地址选择页面
 */
@ContentView(R.layout.ac_erlvblue)
public class SelectAddressAc extends BaseActivity {

    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;
    @ViewInject(R.id.tv_ok)
    TextView tv_ok;
    AddressAdapter adapter;

    /**
     * Shown before each request and passed to WebUtil.Post along with it.
     */
    ZProgressHUD pop;
    /**
     * Holds the list parsed by the latest getUserAddrs call; deleteUserAddr removes rows from it
     * by position.
     */
    List<MyAddressBean> myAddressBeanList;

    @Override
    public void initView() {
        pop = new ZProgressHUD(this);
        SetTitle("收藏地址");
        tv_ok.setVisibility(View.VISIBLE);
        initErlv();
    }

    private void initErlv() {
        erlv.setLayoutManager(new LinearLayoutManager(mActivity));
        erlv.setBackgroundColor(getResources().getColor(R.color.mygray));
        adapter = new AddressAdapter(mActivity);
        // The library's progress view is shown in the list until the adapter receives data.
        erlv.setAdapterWithProgress(adapter);
        erlv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first is required because getUserAddrs appends with addAll; without it
                // each refresh would duplicate every row.
                adapter.clear();
                getUserAddrs();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped address goes back as the Parcelable "bean" extra, and the screen
                // closes.
                intent = new Intent();
                intent.putExtra("bean", adapter.getItem(position));
                setResult(RESULT_OK, intent);
                ActivityUtil.FinishActivity(mActivity);
            }
        });
        getUserAddrs();
    }

    //删除地址
    private void deleteUserAddr(final int position, final String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("addr_id", id);
        pop.show();
        new WebUtil().Post(pop, Http.deleteUserAddr, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                myAddressBeanList.remove(position);
                adapter.notifyDataSetChanged();
                // If the deleted address is the one stored as mall_addr_id, all six mall_ keys are
                // blanked so no stored default points at an address that no longer exists.
                String mall_addr_id = SharedUtil.getString("mall_addr_id");
                if(mall_addr_id.equals(id)){
                    SharedUtil.putString("mall_addr_id", "");
                    SharedUtil.putString("mall_nick", "");
                    SharedUtil.putString("mall_phone", "");
                    SharedUtil.putString("mall_address", "");
                    SharedUtil.putString("mall_endGps", "");
                    SharedUtil.putString("mall_endId", "");
                }
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    //获取地址列表
    private void getUserAddrs() {
        pop.show();
        new WebUtil().Post(pop, Http.getUserAddrs, null, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                // The TypeToken carries the generic List<MyAddressBean> type, which Gson needs to
                // parse the JSON array into beans rather than maps.
                myAddressBeanList = gson.fromJson(data, new TypeToken<List<MyAddressBean>>() {
                }.getType());
                // Appends to whatever the adapter already holds, so callers clear it first.
                adapter.addAll(myAddressBeanList);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    @Event(value = {R.id.tv_ok}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                intent = new Intent(mActivity,AddAddressAc.class);
                // Passes on the caller's "form" value so AddAddressAc gets the same context this
                // screen was opened with.
                intent.putExtra("form",getIntent().getStringExtra("form"));
                startActivityForResult(intent,1);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1){
            if(resultCode == mActivity.RESULT_OK){
                String form = getIntent().getStringExtra("form");
                // Only for "buy" is the address just added returned straight to the caller; any
                // other or missing form reloads the list so the new entry appears.
                if(form!=null && form.equals("buy")){
                    intent = new Intent();
                    intent.putExtra("bean", (Parcelable) data.getParcelableExtra("bean"));
                    setResult(mActivity.RESULT_OK, intent);
                    ActivityUtil.FinishActivity(mActivity);
                }else{
                    adapter.clear();
                    getUserAddrs();
                }
            }
        }
        // Called for every request code, including 1 after it has been handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
