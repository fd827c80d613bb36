/*
 * Lists goods matching the search keyword stored in shared preferences, page by page, with
 * pull-to-refresh and load-more. Every request goes through Serach, which rereads the keyword and
 * sends it with the page counter and the stored coordinates. The goods array is taken from the
 * "sell_goods" field of the reply. Tapping a row fetches that goods item's seller from the server
 * and opens the shop detail screen only if the seller's is_rest flag is "0".
 */
package com.fenvobex.ipaotui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.ShopProductDetailAc;
import com.fenvobex.ipaotui.adapter.SearchGoodsAdapter;
import com.fenvobex.ipaotui.bean.GoodsListBean;
import com.fenvobex.ipaotui.bean.SellersBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_erlv)
public class SearchGoodsFrag extends Fragment {
    Context mContext;
    Activity mActivity;
    Intent intent;
    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;
    SearchGoodsAdapter adapter;
    /**
     * Despite its name, sent as the "page" parameter; 0 is the first page, and each load-more adds
     * one.
     */
    int last_id = 0;

    /**
     * Holds only the most recently parsed page, not the whole list.
     */
    List<GoodsListBean> goodsListBeanList;

    /**
     * Refreshed from shared preferences on every Serach call, so each page request uses the
     * keyword stored at that moment.
     */
    String keyword;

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
        initErlv();
    }

    private void initErlv() {
        // Resets paging so every call to initData starts a new search from page 0.
        last_id = 0;
        erlv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new SearchGoodsAdapter(mActivity, "search");
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                last_id++;
                Serach();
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
                last_id = 0;
                adapter.clear();
                Serach();
            }
        });

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // The seller id is read from the tapped row; the rest check happens later on the
                // fetched seller data.
                String seller_id = adapter.getItem(position).getSeller_id();
                getSellerInfo(mActivity, seller_id);
            }
        });
        // Initial search; unlike refresh it does not clear the adapter, which is newly created
        // here and has no rows yet.
        Serach();
    }


    private void Serach() {

        keyword = SharedUtil.getString("keyword");
        // With no stored keyword no request is sent, so the list receives no items.
        if (!TextUtils.isEmpty(keyword)) {

            HashMap<String, String> map = new HashMap<>();
            map.put("keyword", keyword);
            map.put("page", last_id + "");
            // Coordinates come from the "gdlng" and "gdlat" preference keys and go to the server
            // as stored strings.
            map.put("longitude", SharedUtil.getString("gdlng"));
            map.put("latitude", SharedUtil.getString("gdlat"));
            new WebUtil().Post(null, Http.search, map, new WebUtil.MyCallback() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // The reply is an object whose "sell_goods" field holds the goods array;
                        // if the field is missing, a JSONException is caught below and nothing is
                        // added.
                        String sell_goods = jsonObject.getString("sell_goods");
                        goodsListBeanList = new Gson().fromJson(sell_goods, new TypeToken<List<GoodsListBean>>() {
                        }.getType());

                        // Appends this page's goods after those already shown.
                        adapter.addAll(goodsListBeanList);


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


    /**
     * Asks the server for one seller's details and acts on the fresh is_rest value rather than on
     * cached list data.
     */
    public void getSellerInfo(final Activity mActivity, String seller_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("seller_id", seller_id);
        new WebUtil().Post(null, Http.getSellerInfo, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                SellersBean bean = new Gson().fromJson(data, SellersBean.class);
                // "1" only shows a toast; "0" opens the shop screen; any other value, such as an
                // empty string, does nothing.
                if (bean.getIs_rest().equals("1")) {
                    ToastUtil.show(mActivity, "店铺正在休息中");
                } else if (bean.getIs_rest().equals("0")) {
                    intent = new Intent(mActivity, ShopProductDetailAc.class);
                    // The whole parsed bean travels to ShopProductDetailAc under the "sellersBean"
                    // extra key.
                    intent.putExtra("sellersBean", bean);
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

}
