/*
 * Shows the user's feedback results. initView sets the title and calls initErlv, which binds a
 * YiJianAdapter and requests the first page. getMyFeedback posts last_id and appends the reply,
 * parsed as a bare JSON array of YiJianBean, to the adapter. Pull-to-refresh resets last_id to 0
 * and clears the adapter before asking again.
 */
package com.fenvobex.ipaotui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.YiJianAdapter;
import com.fenvobex.ipaotui.bean.YiJianBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_erlv)
public class YiJianListAc extends BaseActivity {

    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;
    YiJianAdapter adapter;
    /**
     * Never advanced here, so every request is sent with last_id 0.
     */
    int last_id = 0;

    @Override
    public void initView() {
        SetTitle("反馈结果");
        initErlv();
    }

    private void initErlv() {
        erlv.setLayoutManager(new LinearLayoutManager(mActivity));
        erlv.setBackgroundColor(getResources().getColor(R.color.mygray));
        adapter = (new YiJianAdapter(mActivity));
        // Plain setAdapter with no load-more footer, so one request is made per refresh.
        erlv.setAdapter(adapter);

        erlv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                last_id = 0;
                adapter.clear();
                getMyFeedback();
            }
        });
        getMyFeedback();
    }

    private void getMyFeedback() {
        HashMap<String, String> map = new HashMap<>();
        map.put("last_id", "" + last_id);
        new WebUtil().Post(null, Http.getMyFeedback, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                // The whole reply is the array, with no wrapping list field.
                List<YiJianBean> couponBeanList = gson.fromJson(data, new TypeToken<List<YiJianBean>>() {
                }.getType());
                adapter.addAll(couponBeanList);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }
}
