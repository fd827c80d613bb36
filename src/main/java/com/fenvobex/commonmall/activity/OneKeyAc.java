/*
 * Loads the bind list from Http.getBindInfo when the page opens, and again after a successful
 * return from binding. Each success parses the data with Gson into BindInfoBean objects and
 * replaces the list's adapter with a new BindAdapter.
 */
package com.fenvobex.commonmall.activity;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.BaseActivity;
import com.fenvobex.ipaotui.adapter.BindAdapter;
import com.fenvobex.ipaotui.bean.BindInfoBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 一键发单：列出可绑定的外卖平台店铺。未绑定的行去绑定，已绑定的行一键把平台订单发给跑腿
 * (行上的操作都在 BindAdapter 里)。绑定页以请求码4返回，成功后重新取列表。
 */
@ContentView(R.layout.mall_ac_onekey)
public class OneKeyAc extends BaseActivity {

    /**
     * xUtils fills this field from the layout by id.
     */
    @ViewInject(R.id.lv_bind)
    ListView lv_bind;

    @Override
    public void initView() {
        SetTitle("一键发单");
        getBindInfo();
    }

    private void getBindInfo() {
        new WebUtil().Post(null, Http.getBindInfo, null, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // The TypeToken keeps the element type, so Gson builds BindInfoBean objects rather
                // than generic maps.
                List<BindInfoBean> list = new Gson().fromJson(data, new TypeToken<List<BindInfoBean>>() {
                }.getType());
                lv_bind.setAdapter(new BindAdapter(mActivity, list));
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled returns leave the list as it was.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            getBindInfo();
        }
    }
}
