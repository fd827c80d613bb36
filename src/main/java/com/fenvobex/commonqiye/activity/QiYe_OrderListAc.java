/*
 * Shows one enterprise user's orders, or all employees' orders, as a paged list. Pull-to-refresh
 * and load-more both call getList, which posts to the order API and adds only orders in the
 * allowed states to MyOrderAdapter. The last_id cursor and the isLoad flag are shared across
 * calls: a refresh resets the cursor to "0", which makes getList clear the adapter, and each full
 * page moves the cursor forward. A date picked from the title button is stored in when and starts
 * a fresh refresh.
 */
package com.fenvobex.commonqiye.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenvobex.commonlib.base.MyBaseActivity;
import com.fenvobex.ipaotui.bean.OrderInfoBean;
import com.fenvobex.commonlib.util.UserUtil;
import com.fenvobex.commonlib.util.WebUtil;
import com.fenvobex.commonlib.utils.JsonUtil;
import com.fenvobex.commonlib.view.MultipleLayout;
import com.fenvobex.ipaotui.view.time.SelectDateUtil;
import com.fenvobex.commonqiye.R;
import com.fenvobex.commonqiye.R2;
import com.fenvobex.commonuser.adapter.MyOrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QiYe_OrderListAc extends MyBaseActivity {
    @BindView(R2.id.mLlStateful)
    MultipleLayout mLlStateful;
    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    MyOrderAdapter adapter;
    /**
     * Read from the intent before initErlv runs, because the adapter constructor takes it.
     */
    String role = "";
    String enterprise_user_id;
    /**
     * Paging cursor sent to the server; "0" means the first page and also tells getList to clear
     * the adapter.
     */
    String last_id = "0";
    /**
     * True only when the last response held exactly 10 raw rows, so more pages may exist.
     */
    boolean isLoad;
    /**
     * Date filter sent as "when"; empty means no date filter.
     */
    String when = "";

    @Override
    public int getLayout() {
        return R.layout.layout_rv_title;
    }

    @Override
    public void initView() {
        String title = getIntent().getStringExtra("title");
        // A missing or empty title extra gives the all-employees heading; otherwise the name is
        // followed by the orders suffix.
        if (TextUtils.isEmpty(title)) {
            SetTitle("全部员工订单");
        } else {
            SetTitle(title + "的订单");
        }
        role = getIntent().getStringExtra("role");
        tv_title02.setText("选择日期");
        tv_title02.setVisibility(View.VISIBLE);
        initErlv();
    }

    private void initErlv() {
        //设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter also gets the refresh layout.
        adapter = new MyOrderAdapter(mActivity, role, mRefreshLayout);
        mRecyclerView.setAdapter(adapter);
        //设置刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting the cursor makes getList clear the old rows and fetch from the start.
                last_id = "0";
                getList();
            }
        });
        //设置加载更多
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // After a short page there is nothing more to fetch, so only the load-more spinner
                // is closed.
                if (isLoad) {
                    getList();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
        // Runs onRefresh once, which performs the first load.
        mRefreshLayout.autoRefresh();
    }

    private void getList() {
        if (!UserUtil.isLogin()) {
            return;
        }
        if (last_id.equals("0")) {
            adapter.clear();
        }
        // Re-read on every call; onSuccess also uses it to choose which states to keep.
        enterprise_user_id = getIntent().getStringExtra("enterprise_user_id");
        Map<String, String> map = new HashMap<>();
        map.put("type", "-1");
        map.put("when", when);
        map.put("last_id", last_id + "");
        map.put("state", "-1");
        //获取某个员工的订单
        map.put("enterprise_user_id", enterprise_user_id);
        // The same callback serves both refresh and load-more, so it finishes both spinners.
        WebUtil.getInstance().Post(null, "Api&c=Order&a=getReleaseList", map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String result) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                JSONObject object = null;
                try {
                    object = JSONObject.parseObject(result);
                    List<OrderInfoBean> list = JsonUtil.dataToList(object.getString("list"), OrderInfoBean.class);
                    List<OrderInfoBean> lis = new ArrayList<>();
                    // For a specific user (id not "0") only states 9, 10 and 11 are kept; for "0"
                    // states 1 and 8 are kept as well.
                    if (!enterprise_user_id.equals("0")) {
                        for (OrderInfoBean bean : list) {
                            if (bean.getState().equals("9") || bean.getState().equals("10") || bean.getState().equals("11"))
                                lis.add(bean);
                        }
                        adapter.addData(lis);
                    } else {
                        for (OrderInfoBean bean : list) {
                            if (bean.getState().equals("1") || bean.getState().equals("8") || bean.getState().equals("9") || bean.getState().equals("10") || bean.getState().equals("11"))
                                lis.add(bean);
                        }
                        adapter.addData(lis);
                    }
                    // The page test counts raw rows before filtering: 10 rows with 3 kept still
                    // enables load-more and takes last_id from the response.
                    if (list.size() == 10) {
                        isLoad = true;
                        last_id = object.getString("last_id");
                    } else {
                        isLoad = false;
                    }
                    // The empty view depends on the adapter's whole list, so an empty later page
                    // after earlier pages still shows content.
                    if (adapter.getList().size() == 0) {
                        mLlStateful.showEmpty();
                    } else {
                        mLlStateful.showContent();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String code, String msg) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler mCountHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                when = tv_title02.getText().toString();
                // The placeholder text means no date was chosen; otherwise the full text goes into
                // when and the button shows it without its first five characters.
                if (when.equals("选择日期")) {
                    when = "";
                } else {
                    tv_title02.setText(when.substring(5));
                }
                // Triggers onRefresh, which resets the cursor so the list reloads with the new
                // filter.
                mRefreshLayout.autoRefresh();
            }
            super.handleMessage(msg);
        }
    };

    @OnClick({R2.id.tv_title02})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_title02) {
            SelectDateUtil dateUtil = new SelectDateUtil(mActivity, mCountHandler, tv_title02);
            dateUtil.GetDate();
        }
    }
}
