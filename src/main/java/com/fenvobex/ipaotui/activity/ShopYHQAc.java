/*
 * Lists a seller's coupons: initView reads seller_id and seller_name from the Intent, wires btn_ok
 * to close the screen, and posts seller_id to the getSellerCoupon endpoint. On success the JSON
 * reply is parsed into ShopYHQBean items and shown in lv_yhq through a ShopYHQAdapter that also
 * receives the seller name.
 */
package com.fenvobex.ipaotui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.ShopYHQAdapter;
import com.fenvobex.ipaotui.bean.ShopYHQBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.MatchUtil;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 优惠详情
@ContentView(R.layout.ac_pickyhq)
public class ShopYHQAc extends BaseActivity {

    @ViewInject(R.id.lv_yhq)
    ListView lv_yhq;
    String seller_id;
    String seller_name;
    @Override
    public void initView() {
        SetTitle("");
        seller_id= getIntent().getStringExtra("seller_id");
        seller_name= getIntent().getStringExtra("seller_name");
        TextView btn_ok= (TextView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.FinishActivity(mActivity);
            }
        });
        getSellerCoupon();
    }
    ShopYHQAdapter adapter;
    /**
     * Runs once from initView; each call builds a new adapter rather than updating an existing
     * one.
     */
    private void getSellerCoupon(){
        HashMap<String, String> params = new HashMap<>();
        params.put("seller_id", seller_id);
        WebUtil webUtil = new WebUtil();
        webUtil.Post(null, Http.getSellerCoupon, params, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // The reply must be a JSON array of coupon objects; the list becomes visible only
                // after it parses.
                List<ShopYHQBean> list=new Gson().fromJson(data,new TypeToken<List<ShopYHQBean>>(){}.getType());
                adapter=new ShopYHQAdapter(mActivity,list,seller_name);
                lv_yhq.setVisibility(View.VISIBLE);
                lv_yhq.setAdapter(adapter);
                MatchUtil.setLvHeight(lv_yhq);
            }

            // A failed request leaves the list with whatever visibility the layout gives it.
            @Override
            public void onFail(String info, String code) {

            }
        });
    }
}
