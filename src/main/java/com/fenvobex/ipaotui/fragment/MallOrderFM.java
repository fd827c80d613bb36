/*
 * Mall order list that pages by a page number instead of a cursor. The page number starts at 0.
 * Load-more raises it before each request, a swipe resets it to 0 and clears the rows, and any
 * failure steps it back by one so the same page is asked for again. Tapping a row opens the order
 * detail with that order's id.
 */
package com.fenvobex.ipaotui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.MallOrderDetailAc;
import com.fenvobex.ipaotui.adapter.MallOrderAdapter;
import com.fenvobex.ipaotui.bean.MallOrderBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商城订单 fragment
 *
 */
@ContentView(R.layout.frag_mall_order)
public class MallOrderFM extends Fragment {
    /**
     * 显示数据的Activity
     */
    public Activity mActivity;
    Intent intent;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.erlv_mall)
    EasyRecyclerView erlv_mall;
    MallOrderAdapter mallOrderAdapter;
    List<MallOrderBean> mallOrderBeanList;
    /**
     * Page index sent as "page"; it always refers to the last page requested.
     */
    int last_id4 = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        initData();
    }

    public void initData() {
        tv_title.setText("订单");
        iv_back.setVisibility(View.VISIBLE);

        erlv_mall.setLayoutManager(new LinearLayoutManager(mActivity));
        mallOrderAdapter = new MallOrderAdapter(mActivity);
        mallOrderAdapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request. Example: after page 0, load-more asks for page
                // 1; if that fails, onOrdersFailed sets it back to 0, and the next load-more asks
                // for page 1 again.
                last_id4 += 1;
                getOrders();
            }
        });
        erlv_mall.setAdapterWithProgress(mallOrderAdapter);
        // Showing or tapping the end footer re-arms load-more.
        mallOrderAdapter.setNoMore(R.layout.view_no, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                mallOrderAdapter.resumeMore();
            }

            @Override
            public void onNoMoreClick() {
                mallOrderAdapter.resumeMore();
            }
        });

        erlv_mall.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before clearing, so the refetch asks for page 0.
                last_id4 = 0;
                mallOrderAdapter.clear();
                getOrders();
            }
        });
        mallOrderAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                intent = new Intent(mActivity, MallOrderDetailAc.class);
                intent.putExtra("order_id", mallOrderAdapter.getItem(i).getOrder_id());
                startActivityForResult(intent, 1);
            }
        });
        // First fetch, for page 0.
        getOrders();


    }

    private void getOrders() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "" + last_id4);
        new WebUtil().Post(null, Http.getOrders, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String list = jsonObject.getString("list");
                    // The rows come from the "list" key; a reply without it throws JSONException
                    // and is handled as a failure.
                    mallOrderBeanList = new Gson().fromJson(list, new TypeToken<List<MallOrderBean>>() {
                    }.getType());
                    Log.e("mallOrderBeanList", "" + mallOrderBeanList.size());
                    // Rows are appended, so the pages accumulate until a refresh clears them.
                    mallOrderAdapter.addAll(mallOrderBeanList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onOrdersFailed();
                }
            }

            @Override
            public void onFail(String info, String code) {
                onOrdersFailed();
            }
        });
    }

    private void onOrdersFailed() {
        // Step back to the page that failed so a tap on the end footer asks for it again.
        if (last_id4 > 0) {
            last_id4 -= 1;
        }
        // Stops the swipe spinner, which is still showing when a refresh fails.
        erlv_mall.setRefreshing(false);
        mallOrderAdapter.stopMore();
    }

    /**
     * Only the back button is bound; it closes the host activity.
     */
    @Event(value = {R.id.iv_back}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ActivityUtil.FinishActivity(mActivity);

                break;
        }
    }
}
