/*
 * Lists shops matching the stored search keyword, paged, with pull-to-refresh and load-more.
 * Serach sends the keyword, the page counter and the stored coordinates to the search endpoint and
 * appends the "seller" array from the reply. Tapping a row first checks the is_rest flag already
 * held by that row. Only when it is "0" does the fragment fetch the seller's full details and open
 * the shop detail screen.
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
import com.fenvobex.ipaotui.adapter.SellersAdapter;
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
public class SearchShopsFrag extends Fragment {
    Context mContext;
    Activity mActivity;
    Intent intent;

    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;
    SellersAdapter adapter;
    /**
     * Page index sent as "page"; load-more increments it and refresh resets it to 0.
     */
    int last_id = 0;
    /**
     * Holds just the last page parsed from the response.
     */
    List<SellersBean> sellersBeanList;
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
        // Restarts paging at 0 so a repeated initData call begins a fresh search.
        last_id = 0;
        erlv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new SellersAdapter(mActivity);
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Increment before requesting, so after page 0 is shown the next request sends
                // page 1.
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
                // Reset and clear so page 0 of a refreshed search is not appended after old
                // results.
                last_id = 0;
                adapter.clear();
                Serach();
            }
        });

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The rest check uses the row's own data, so a shop marked "1" in the list is
                // rejected without any request; values other than "1" and "0" do nothing.
                if (adapter.getItem(position).getIs_rest().equals("1")) {
                    ToastUtil.show(mActivity, "店铺正在休息中");
                } else if (adapter.getItem(position).getIs_rest().equals("0")) {
                    String seller_id = adapter.getItem(position).getSeller_id();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("seller_id", seller_id);
                    // A second request loads the seller's full record, which becomes the
                    // "sellersBean" extra for the detail screen, instead of the row's list entry.
                    new WebUtil().Post(null, Http.getSellerInfo, map, new WebUtil.MyCallback() {
                        @Override
                        public void onSuccess(String data) {
                            SellersBean bean = new Gson().fromJson(data, SellersBean.class);
                            intent = new Intent(mActivity, ShopProductDetailAc.class);
                            intent.putExtra("sellersBean", bean);
                            startActivity(intent);
                        }

                        @Override
                        public void onFail(String info, String code) {

                        }
                    });
                }
            }
        });

        // First search runs once the listeners are in place; the adapter is new, so nothing needs
        // clearing.
        Serach();
    }

    private void Serach() {

        // Read on every call, so the search uses whatever keyword is currently in shared
        // preferences.
        keyword = SharedUtil.getString("keyword");
        // An empty or missing keyword skips the request entirely.
        if (!TextUtils.isEmpty(keyword)) {

            HashMap<String, String> map = new HashMap<>();

            map.put("keyword", keyword);
            // The shared page counter is sent as a decimal string, for example "2" on the third
            // page.
            map.put("page", last_id + "");
            // Longitude and latitude are taken from preferences under "gdlng" and "gdlat" and
            // passed through unchanged.
            map.put("longitude", SharedUtil.getString("gdlng"));
            map.put("latitude", SharedUtil.getString("gdlat"));
            new WebUtil().Post(null, Http.search, map, new WebUtil.MyCallback() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // The search reply is an object; the shops are in its "seller" field, and
                        // a missing field throws a JSONException that is caught below, leaving the
                        // list unchanged.
                        String seller = jsonObject.getString("seller");
                        sellersBeanList = new Gson().fromJson(seller, new TypeToken<List<SellersBean>>() {
                        }.getType());

                        // Adds this page's shops after the existing rows.
                        adapter.addAll(sellersBeanList);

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

}
