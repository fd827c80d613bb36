/*
 * Opens a seller given by the seller_id extra. It asks the server for the seller's data, hands the
 * parsed SellersBean to ShopProductDetailAc and then finishes itself, so going back from the
 * detail page skips this one. Each failure path writes a message into tv_state and stays on this
 * page.
 */
package com.fenvobex.commonmall.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.BaseActivity;
import com.fenvobex.ipaotui.activity.ShopProductDetailAc;
import com.fenvobex.ipaotui.bean.SellersBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 按 seller_id 打开商家：取到商家信息后交给商家详情页(ShopProductDetailAc)并关闭自己；
 * 取不到时留在本页显示原因。
 */
@ContentView(R.layout.mall_ac_seller)
public class SellerAc extends BaseActivity {

    /**
     * The only view used here; it shows why no seller was opened.
     */
    @ViewInject(R.id.tv_state)
    TextView tv_state;

    @Override
    public void initView() {
        SetTitle("商家");
        String seller_id = getIntent().getStringExtra("seller_id");
        // Without an id no request is sent.
        if (TextUtils.isEmpty(seller_id)) {
            tv_state.setText("没有找到该商家");
            return;
        }
        getSellerInfo(seller_id);
    }

    private void getSellerInfo(String seller_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("seller_id", seller_id);
        new WebUtil().Post(null, Http.getSellerInfo, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                SellersBean sellersBean = new Gson().fromJson(data, SellersBean.class);
                // Gson returns null for an empty body, which lands here.
                if (sellersBean == null) {
                    tv_state.setText("没有找到该商家");
                    return;
                }
                Intent intent = new Intent(mActivity, ShopProductDetailAc.class);
                intent.putExtra("sellersBean", sellersBean);
                startActivity(intent);
                ActivityUtil.FinishActivity(mActivity);
            }

            @Override
            public void onFail(String info, String code) {
                // The server's message is shown when present, otherwise the default text.
                tv_state.setText(TextUtils.isEmpty(info) ? "没有找到该商家" : info);
            }
        });
    }
}
