/*
 * Lists the coupons a user holds for one seller and hands the picked one back to the screen that
 * opened this one. initView reads the seller id, the seller name and the order total from the
 * launching intent, then posts the seller id to the coupon-list endpoint. On success the JSON
 * array is parsed into ShopYHQBean items and shown in the list. A click either finishes with
 * RESULT_OK and the coupon's user_coupon_id, or shows a toast when the total is too low. A failed
 * request does nothing.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.ShopYHQAdapter;
import com.fenvobex.ipaotui.bean.ShopYHQBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商家代金券
 */
@ContentView(R.layout.ac_lv2)
public class MyShopYHQAc extends BaseActivity {

    String seller_id;
    String seller_name;
    /**
     * Order total from the caller; without the extra it is 0, so any coupon whose condition is
     * above 0 is refused.
     */
    float totalmoney;

    @ViewInject(R.id.ll_top)
    LinearLayout ll_top;
    @ViewInject(R.id.lv)
    ListView lv;

    ShopYHQAdapter adapter;
    @Override
    public void initView() {
        SetTitle("商家代金券");
        ll_top.setBackgroundColor(getResources().getColor(R.color.mygray));
        seller_id = getIntent().getStringExtra("seller_id");
        seller_name = getIntent().getStringExtra("seller_name");
        totalmoney = getIntent().getFloatExtra("totalmoney",0);
        getUserCouponList();
    }


    /**
     * Shared by the adapter and the click listener, so a clicked position indexes the same item
     * the row displays.
     */
    List<ShopYHQBean> list;
    private void getUserCouponList(){
        HashMap<String,String> map = new HashMap<>();
        map.put("seller_id", seller_id);
        new WebUtil().Post(null, Http.getUserCouponList, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // A TypeToken is needed because a plain List class would lose the ShopYHQBean
                // element type, and Gson would not build beans.
                list = new Gson().fromJson(data,new TypeToken<List<ShopYHQBean>>(){}.getType());
                adapter = new ShopYHQAdapter(mActivity,list,seller_name);
                // The list is made visible only once data has arrived.
                lv.setVisibility(View.VISIBLE);
                lv.setAdapter(adapter);

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The coupon's condition is its minimum spend. With totalmoney 30, a
                        // condition of "20" is accepted, while "50" shows "满50.0可用" because a float
                        // concatenates with ".0".
                        float money = Float.valueOf(list.get(position).getCondition());
                        // The comparison is inclusive: a total of 20 with a condition of "20" is
                        // accepted.
                        if(totalmoney>=money){
                            intent = new Intent();
                            intent.putExtra("user_coupon_id",list.get(position).getUser_coupon_id());
                            // The result is set before finishing so the caller receives
                            // user_coupon_id in its result intent.
                            setResult(RESULT_OK,intent);
                            ActivityUtil.FinishActivity(mActivity);
                        }else{
                            ToastUtil.show(mActivity,"满"+money+"可用");
                        }
                    }
                });
            }

            // On failure no list or listener is set, so clicks cannot happen.
            @Override
            public void onFail(String info, String code) {

            }
        });
    }
}
