/*
 * Shows one activity type's orders, paging through the order endpoint with the type and page
 * number. onCreate reads the type from the arguments set by getnewInstance, onCreateView inflates
 * and injects the views, and onActivityCreated builds the adapter and pager and requests the first
 * page. Later pages come through the pager's load(). A failed request and an unparseable reply
 * both go through onOrdersFailed, so the pager can ask for the same page again.
 */
package com.fenvobex.commonmall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.MallOrderDetailAc;
import com.fenvobex.ipaotui.adapter.MallOrderAdapter;
import com.fenvobex.ipaotui.bean.MallOrderBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.ListPager;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 拼团或秒杀订单列表(订单标签页里的"拼团"、"秒杀")。和商城订单同一个接口，多传活动类型 type。
 * 点一行进订单详情；标签页重新显示时刷新。
 */
@ContentView(R.layout.mall_frag_ptmsorder)
public class PTMSChildOrderFM extends Fragment {

    /**
     * Cached in onCreate and used for the adapter and the detail intents.
     */
    public Activity mActivity;
    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;
    /**
     * Created in onActivityCreated and null before that.
     */
    MallOrderAdapter adapter;
    /**
     * "pintuan" 或 "miaosha"
     */
    String type;
    /**
     * Null until onActivityCreated, which is why onHiddenChanged checks it.
     */
    ListPager pager;

    public static PTMSChildOrderFM getnewInstance(String type) {
        PTMSChildOrderFM fm = new PTMSChildOrderFM();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields, so erlv is set
        // only after this returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Missing arguments give "", which is still sent as the type.
        type = getArguments() == null ? "" : getArguments().getString("type", "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new MallOrderAdapter(mActivity);
        pager = new ListPager(erlv, adapter) {
            @Override
            public void load() {
                getOrders();
            }
        };
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mActivity, MallOrderDetailAc.class);
                intent.putExtra("order_id", adapter.getItem(position).getOrder_id());
                startActivityForResult(intent, 1);
            }
        });
        getOrders();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The null check covers a hide or show change that arrives before onActivityCreated has
        // built the pager.
        if (!hidden && pager != null) {
            pager.refresh();
        }
    }

    private void getOrders() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        // The page is read at send time from the pager.
        map.put("page", "" + pager.page);
        new WebUtil().Post(null, Http.getOrders, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The "list" member is read as text and parsed by Gson into MallOrderBean
                    // items.
                    List<MallOrderBean> list = new Gson().fromJson(jsonObject.getString("list"),
                            new TypeToken<List<MallOrderBean>>() {
                            }.getType());
                    adapter.addAll(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without a "list" member is handled the same way as a failed request.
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
        if (pager.page > 0) {
            pager.page -= 1;
        }
        // Stops both spinners: the pull-to-refresh one here and the load-more footer through
        // stopMore.
        erlv.setRefreshing(false);
        adapter.stopMore();
    }
}
