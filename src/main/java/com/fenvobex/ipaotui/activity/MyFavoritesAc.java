/*
 * Lists the user's favourite shops and opens a shop's detail screen when one is tapped.
 * getFavorites shows the progress dialog, posts, and appends the parsed SellersBean list to the
 * adapter. Pull-to-refresh clears the adapter and calls getFavorites again, and a failed request
 * stops the refresh spinner and shows the error view. The tapped SellersBean itself travels to
 * ShopProductDetailAc as the "sellersBean" extra.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.SellersAdapter;
import com.fenvobex.ipaotui.bean.SellersBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_erlv)
public class MyFavoritesAc extends BaseActivity {

    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;
    List<SellersBean> sellersBeanList;
    SellersAdapter adapter;
    ZProgressHUD pop;

    @Override
    public void initView() {
        pop=new ZProgressHUD(this);
        SetTitle("店铺收藏");
        initErlv();
        getFavorites();
    }

    private void initErlv() {
        erlv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new SellersAdapter(mActivity);
        erlv.setAdapterWithProgress(adapter);
        erlv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the request matters because onSuccess appends, so without it a
                // refresh would repeat every shop.
                adapter.clear();
                getFavorites();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                intent=new Intent(mActivity, ShopProductDetailAc.class);
                // Putting the bean object into the intent requires SellersBean to be Serializable
                // or Parcelable.
                intent.putExtra("sellersBean",adapter.getItem(position));
                startActivity(intent);
            }
        });
    }
    private void getFavorites() {
        pop.show();
        new WebUtil().Post(pop, Http.getFavorites, null, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                sellersBeanList= new Gson().fromJson(data, new TypeToken<List<SellersBean>>() {}.getType());
                // A reply of JSON null parses to null and is skipped, so addAll never gets null;
                // an empty array is added and leaves the list empty.
                if (sellersBeanList != null) {
                    Log.e("sellersBeanList",""+sellersBeanList.size());
                    adapter.addAll(sellersBeanList);
                }
            }

            @Override
            public void onFail(String info, String code) {
                // Refreshing is stopped explicitly here because no rows arrive to end it.
                erlv.setRefreshing(false);
                erlv.showError();
            }
        });
    }
}
