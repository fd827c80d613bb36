/*
 * Shows a paged, pull-to-refresh list of runner appraisals fetched from the appraisal-list
 * endpoint with "to" set to "runner". Once the view is injected, initErlv wires the recycler view,
 * the adapter and its load-more, no-more and refresh listeners, then requests page 0. Every fetch
 * goes through getAppraiseList, which reads the shared page counter. Load-more bumps the counter
 * first, refresh resets it to 0 and clears the adapter, and a failed request steps it back so the
 * same page is asked for again.
 */
package com.fenvobex.ipaotui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.RunnerPJAdapter;
import com.fenvobex.ipaotui.bean.RunnerPJBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_erlv)
public class PJRunnerFrag extends Fragment {
    Context mContext;
    Activity mActivity;
    Intent intent;

    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;
    RunnerPJAdapter adapter;
    /**
     * Zero-based page number sent with each request; the load-more, refresh and failure paths all
     * change it.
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
     * Runs after onCreateView, so erlv is already injected when initErlv uses it.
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
        adapter = new RunnerPJAdapter(mActivity);
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("111", "111");
                // Incremented before the request so the next page is fetched; with pages 0 and 1
                // shown, this sends page 2.
                page++;
                getAppraiseList();
            }
        });
        erlv.setAdapterWithProgress(adapter);
        adapter.setNoMore(R.layout.view_no, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                Log.e("111", "222");
                adapter.resumeMore();
            }

            @Override
            public void onNoMoreClick() {
                Log.e("111", "333");
                adapter.resumeMore();
            }
        });
        erlv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("111", "444");
                // Reset and clear together so the reloaded page 0 replaces the old rows instead of
                // being appended after them.
                page = 0;
                adapter.clear();
                getAppraiseList();
            }
        });

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {

            }
        });


        // Initial load uses the same reset as a refresh, then requests page 0.
        page = 0;
        adapter.clear();
        getAppraiseList();
    }

    /**
     * 获取骑手的评价
     */
    private void getAppraiseList() {
        Log.e("111", "000");
        HashMap<String, String> map = new HashMap<>();
        map.put("to", "runner");
        map.put("page",page+"");
        new WebUtil().Post(null, Http.getAppraiseListForUser, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // Expects the body to be a JSON array of appraisal objects; each page is appended
                // after the rows already shown.
                List<RunnerPJBean> couponBeanList = new Gson().fromJson(data,
                        new TypeToken<List<RunnerPJBean>>(){}.getType());
                adapter.addAll(couponBeanList);
            }
            @Override
            public void onFail(String info, String code) {
                // Undoes the load-more increment: if page 2 fails, page returns to 1 and the next
                // load-more asks for page 2 again; the check keeps a failed page-0 request from
                // going negative.
                if (page > 0) {
                    page--;
                }
                // With no rows the whole list switches to its error view; with rows already shown
                // only the load-more footer is paused, so they stay visible.
                if (adapter.getCount() == 0) {
                    erlv.showError();
                } else {
                    adapter.pauseMore();
                }
            }
        });
    }
}
