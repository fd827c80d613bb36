/*
 * Shows a paged, pull-to-refresh list of shop appraisals, requested from the appraisal-list
 * endpoint with "to" set to "shop". initErlv sets up the adapter and its listeners once the view
 * exists, then loads page 0 through getSellers. Each listener moves the shared page counter before
 * calling getSellers. Load-more adds one, refresh resets to 0 after clearing the rows, and a
 * failed request subtracts one so the page can be retried.
 */
package com.fenvobex.ipaotui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.ShopPJAdapter;
import com.fenvobex.ipaotui.bean.RunnerPJBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_erlv)
public class PJShopFrag extends Fragment {
    Context mContext;
    Activity mActivity;
    Intent intent;

    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;
    ShopPJAdapter adapter;
    /**
     * Page index sent as a string; 0 is the first page.
     */
    int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    /**
     * Lifecycle order guarantees erlv is injected here, so the list can be built.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public void initData() {
        initErlv();
    }

    private void initErlv() {
        erlv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new ShopPJAdapter(mActivity);
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advance before fetching: after page 0 loads, the first load-more asks for page
                // 1.
                page++;
                getSellers();
            }
        });
        // The progress view stays up until the adapter receives its first items.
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
                // Clearing here keeps the fresh page 0 from being added after the stale rows.
                page = 0;
                adapter.clear();
                getSellers();
            }
        });

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {

            }
        });


        // First load follows the same reset-then-fetch order as a refresh.
        page = 0;
        adapter.clear();
        getSellers();
    }

    /**
     * 获取商家的评价
     */
    private void getSellers() {
        HashMap<String, String> map = new HashMap<>();
        map.put("to", "shop");
        map.put("page",page+"");
        new WebUtil().Post(null, Http.getAppraiseListForUser, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // The response is parsed as a JSON array into the same bean type the runner list
                // uses, then appended to the adapter.
                List<RunnerPJBean> couponBeanList = new Gson().fromJson(data,
                        new TypeToken<List<RunnerPJBean>>(){}.getType());
                adapter.addAll(couponBeanList);
            }

            @Override
            public void onFail(String info, String code) {
                // Roll back the load-more step so a retry repeats the failed page; page 0 is left
                // as is.
                if (page > 0) {
                    page--;
                }
                // An empty list shows the full error view; otherwise only the footer is paused and
                // the loaded appraisals remain.
                if (adapter.getCount() == 0) {
                    erlv.showError();
                } else {
                    adapter.pauseMore();
                }
            }
        });
    }
}
