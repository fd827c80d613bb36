/*
 * Screen whose initView reads every CityBean row from the local database and logs each city's id
 * and name, logging a second time when the name equals one fixed city name. It also holds a paged
 * runner list. initErlv wires load-more, no-more and refresh handlers around the last_id page
 * counter and asks for the first page. getServerList posts that counter with fixed query values
 * and appends the parsed RunnerBean list to the adapter.
 */
package com.fenvobex.ipaotui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.RunnerAdapter;
import com.fenvobex.ipaotui.bean.CityBean;
import com.fenvobex.ipaotui.bean.RunnerBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_erlv)
public class TestAc extends BaseActivity {

    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;
    RunnerAdapter adapter;
    /**
     * Page counter sent as last_id. Refresh resets it to 0 and each load-more adds 1, so
     * successive requests ask for 0, 1, 2 and so on until the next refresh.
     */
    int last_id = 0;

    @Override
    public void initView() {
        // Nothing read here reaches the view; rows are only written to the log under the tag bean,
        // with a second entry under bean2 for the one matching name.
        List<CityBean> cityBeanList = DB.selectAll(CityBean.class);
        for(CityBean bean:cityBeanList){
            Log.e("bean",bean.getCity_id()+bean.getCity_name());
            if(bean.getCity_name().equals("佳木斯市")){
                Log.e("bean2",bean.getCity_id()+bean.getCity_name());
            }
        }
    }

    private void initErlv() {
        erlv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = (new RunnerAdapter(mActivity));
        // Advancing last_id before the call makes the load-more request ask for the next page
        // rather than repeat the current one.
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                last_id = last_id + 1;
                getServerList();
            }
        });
        erlv.setAdapterWithProgress(adapter);
        // Both showing the no-more footer and tapping it call resumeMore, so the footer switches
        // back to load-more and paging is tried again.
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
                // Refresh restarts at page 0 and clears the adapter before the request, so the
                // first page is not appended after the old rows.
                last_id = 0;
                adapter.clear();
                getServerList();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        // First request, sent with last_id still 0.
        getServerList();
    }

    private void getServerList() {
        HashMap<String, String> map = new HashMap<>();
        // Coordinates, city and type are fixed; only last_id changes between calls.
        map.put("gps", "112.540918,32.999082");
        map.put("last_id", last_id + "");
        // server_city is the value GetCityId2 returns for one fixed city name.
        map.put("server_city", GetCityId2("南阳市"));
        map.put("type", "0");
        new WebUtil().Post(null, Http.getServerList, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The reply must wrap a JSON array of RunnerBean in a "list" field. If that
                    // field is missing, JSONException is thrown, nothing is added and load-more
                    // pauses.
                    String list = jsonObject.getString("list");
                    Gson gson = new Gson();
                    List<RunnerBean> objRunnerList = gson.fromJson(list, new TypeToken<List<RunnerBean>>() {
                    }.getType());
                    adapter.addAll(objRunnerList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.pauseMore();
                }
            }

            // A failed request changes nothing here, and last_id keeps any value load-more already
            // advanced it to.
            @Override
            public void onFail(String info, String code) {

            }
        });
    }
}
