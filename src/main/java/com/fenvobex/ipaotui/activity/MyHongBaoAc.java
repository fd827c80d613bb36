/*
 * Lists the user's red packets page by page and returns an unused, unexpired one to the caller.
 * getShareUserList posts the page held in last_id and appends the "list" array from the reply.
 * Reaching the end increments last_id and loads the next page, while pull-to-refresh resets it to
 * 0 and clears the adapter. A tapped packet is checked for state and deadline: an unused,
 * unexpired one goes back in the draw_money, draw_name and draw_id extras with RESULT_OK,
 * otherwise a toast says it is used or expired.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.HongBaoAdapter;
import com.fenvobex.ipaotui.bean.HongBaoBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_erlv)
public class MyHongBaoAc extends BaseActivity {

    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;
    HongBaoAdapter adapter;
    List<HongBaoBean> hongBaoBeanList;
    ZProgressHUD pop;
    /**
     * Zero-based page index sent as "page": the first request asks for page 0, each load-more adds
     * one, and refresh sets it back to 0.
     */
    int last_id=0;
    @ViewInject(R.id.ll_top)
    LinearLayout ll_top;
    @Override
    public void initView() {
        pop=new ZProgressHUD(this);
        SetTitle("我的红包");
        ll_top.setBackgroundColor(getResources().getColor(R.color.mygray));
        initErlv();
        getShareUserList();
    }

    private void initErlv() {
        erlv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter=new HongBaoAdapter(mActivity);
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                last_id++;
                getShareUserList();
            }
        });
        erlv.setAdapterWithProgress(adapter);
        adapter.setNoMore(R.layout.view_no, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                adapter.resumeMore();
            }

            @Override
            public void onNoMoreClick() {
                adapter.resumeMore();
            }
        });
        erlv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page is reset before clearing so the request that follows fetches page 0
                // into an empty adapter, rather than appending a later page.
                last_id=0;
                adapter.clear();
                getShareUserList();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                HongBaoBean hongBaoBean= adapter.getItem(position);
                Boolean isUse=false;
                String end;
                // A null or empty deadline becomes "0", which the check below treats as never
                // expiring.
                if(TextUtils.isEmpty(hongBaoBean.getDeadline_time())){
                    end="0";
                }else {
                    end= hongBaoBean.getDeadline_time();
                }
                // A deadline (seconds) that has passed makes it unusable; "0" means no deadline.
                if(DateUtils.TimeToLong(end)<System.currentTimeMillis()&&!end.equals("0")){
                    isUse=false;
                }else {
                    isUse=true;
                }
                // State is checked first: any state other than "0" shows "used" even if the
                // deadline has passed, and only state "0" reaches the expiry check.
                if(hongBaoBean.getState().equals("0")) {
                    if(isUse) {
                        intent = new Intent();
                        intent.putExtra("draw_money", hongBaoBean.getMoney());
                        // The label joins name, a yen sign, a tab and the amount, so name "A" with
                        // money "5" gives "A¥\t5".
                        intent.putExtra("draw_name", hongBaoBean.getName() + "¥\t" + hongBaoBean.getMoney());
                        intent.putExtra("draw_id", hongBaoBean.getDraw_id());
                        setResult(RESULT_OK, intent);
                        ActivityUtil.FinishActivity(mActivity);
                    }else {
                        ToastUtil.show(mActivity,"红包已过期");
                    }
                }else {
                    ToastUtil.show(mActivity,"红包已使用");
                }
            }
        });
    }

    private void getShareUserList() {
        HashMap<String, String> map = new HashMap<>();
        // Sends the page as a decimal string, for example "2" after two load-more calls.
        map.put("page",last_id+"");
        pop.show();
        new WebUtil().Post(pop, Http.getShareUserList, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    // The reply is an object whose "list" field holds the array as text for Gson.
                    // If "list" is missing, getString throws JSONException, which is printed, and
                    // no rows are added for that page.
                    String list=jsonObject.getString("list");
                    hongBaoBeanList= new Gson().fromJson(list, new TypeToken<List<HongBaoBean>>() {}.getType());
                    if (hongBaoBeanList != null) {
                        Log.e("hongBaoBeanList",""+hongBaoBeanList.size());
                        adapter.addAll(hongBaoBeanList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }
}
