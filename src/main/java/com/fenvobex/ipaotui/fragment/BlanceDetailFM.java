/*
 * Shows the user's balance records in a pull-to-refresh list that loads more as it scrolls. Each
 * request sends the cursor last_id, and each successful reply stores the server's next cursor
 * before its rows are appended. A swipe clears the rows and resets the cursor to "0". The
 * load-more footer, the end footer and a failure all lead back into the same getUserBillList
 * request.
 */
package com.fenvobex.ipaotui.fragment;

import android.app.Activity;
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
import com.fenvobex.ipaotui.adapter.BlanceDetailAdapter;
import com.fenvobex.ipaotui.bean.BlanceDetailBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 余额明细Frag
 *
 */
@ContentView(R.layout.layout_erlv)
public class BlanceDetailFM extends Fragment {
    /**
     * 显示数据的Activity
     */
    public Activity mActivity;
    /**
     * Paging cursor. It starts at "0" and is replaced by the "last_id" of every successful reply;
     * zhanghao is never assigned here.
     */
    String zhanghao, last_id = "0";
    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;
    BlanceDetailAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils builds the view from @ContentView and fills the @ViewInject fields, so erlv
        // exists only after this returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so erlv is already injected when initErlv uses it.
        initData();
    }

    public void initData() {
        initErlv();
        getUserBillList();
    }

    private void initErlv() {
        erlv.setLayoutManager(new LinearLayoutManager(mActivity));
        erlv.setBackgroundColor(getResources().getColor(R.color.mygray));
        adapter = new BlanceDetailAdapter(mActivity);
        // Each time the footer is reached, the next page is fetched with the cursor from the
        // previous reply.
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getUserBillList();
            }
        });
        //加载圈
        erlv.setAdapterWithProgress(adapter);
        //没有更多的View
        adapter.setNoMore(R.layout.view_no, new RecyclerArrayAdapter.OnNoMoreListener() {
            // Showing or tapping the end footer re-arms load-more, so the list can keep asking for
            // further pages.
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
                // Clears the rows and resets last_id so the refetch asks for the first page again.
                adapter.clear();
                last_id = "0";
                getUserBillList();
            }
        });

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {

            }
        });


    }

    private void getUserBillList() {
        HashMap<String, String> map = new HashMap<>();
        // Sends the current cursor: "0" for the first page, then the value from the last reply.
        map.put("last_id", last_id + "");
        new WebUtil().Post(null, Http.getUserBillList, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String list = jsonObject.getString("list");
                    // The cursor is saved before the list is parsed, so a Gson failure on the rows
                    // still moves paging on.
                    last_id = jsonObject.getString("last_id");
                    List<BlanceDetailBean> couponBeanList = new Gson().fromJson(list, new TypeToken<List<BlanceDetailBean>>() {
                    }.getType());
                    // Gson can yield null for an empty payload, so only a parsed list is appended.
                    if (couponBeanList != null) {
                        adapter.addAll(couponBeanList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String info, String code) {
                // With no rows yet, the whole list switches to its error view; otherwise pauseMore
                // keeps the loaded rows and pauses the footer.
                if (adapter.getCount() == 0) {
                    erlv.showError();
                } else {
                    adapter.pauseMore();
                }
            }
        });
    }


}
