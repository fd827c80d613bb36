/*
 * Searches shops and goods as the user types, and shows past searches while the box is empty. Each
 * text change resets the page to 0 and posts the keyword with the stored coordinates. An answer
 * for an outdated keyword is ignored; a current one builds one tab per non-empty result list,
 * stores the keyword under "keyword", appends it to the saved history and shows the ViewPager.
 * History is kept as one comma-joined SharedUtil string. GetQueryHistory shows at most its last 20
 * entries, newest first, in a three-column grid, and tapping an entry refills the box, which
 * starts a new search.
 */
package com.fenvobex.ipaotui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.MyOnClickListenr;
import com.fenvobex.ipaotui.adapter.MyPagerListAdapter;
import com.fenvobex.ipaotui.adapter.SearchHistoryAdapter;
import com.fenvobex.ipaotui.bean.GVBean;
import com.fenvobex.ipaotui.bean.GoodsListBean;
import com.fenvobex.ipaotui.bean.SellersBean;
import com.fenvobex.ipaotui.fragment.SearchGoodsFrag;
import com.fenvobex.ipaotui.fragment.SearchShopsFrag;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_searchhistory)
public class SearchAc extends BaseActivity {
    @ViewInject(R.id.ll_history)
    LinearLayout ll_history;
    @ViewInject(R.id.ll_data)
    LinearLayout ll_data;
    @ViewInject(R.id.et_search)
    TextView et_search;
    @ViewInject(R.id.tv_search)
    TextView tv_search;
    /**
     * Current search text; the Serach callback compares its own word against this field to drop
     * stale answers.
     */
    String keyword;
    @ViewInject(R.id.reclv_history)
    RecyclerView reclv_history;

    List<GVBean> gvBeanList;
    List<String> listHistory;
    //TabLayout控件
    @ViewInject(R.id.tablayout)
    TabLayout tablayout;

        //ViewPager控件
    @ViewInject(R.id.myviewpager)
    ViewPager myviewpager;
    //声明Fragment的集合
    ArrayList<Fragment> mFragments;
    //分页控件tab的标题
    List<String> list;

    List<SellersBean> sellersBeanList;
    List<GoodsListBean> goodsListBeanList;

    /**
     * Page number sent with each search; reset to 0 on every text change.
     */
    int last_id = 0;

    @Override
    public void initView() {
        ll_history.setVisibility(View.VISIBLE);
        ll_data.setVisibility(View.GONE);
        //获取历史
        GetQueryHistory();
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit sends a request, so several can be in flight at once; only the one
                // whose word still matches keyword is applied.
                keyword = et_search.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    last_id = 0;
                    Serach();

                } else {
                    // Clearing the box hides the results and shows the history again; the old
                    // pager adapter stays in place until the next successful search.
                    list = new ArrayList<>();
                    ll_data.setVisibility(View.GONE);
                    ll_history.setVisibility(View.VISIBLE);
                }

            }
        });

    }
    //得到搜索历史
    private void GetQueryHistory() {
        String pre = SharedUtil.getString("MallQueryHistory");
        // A stored value such as ",a,b" splits into "", "a" and "b"; the loops below skip the
        // empty entries.
        String[] QueryHistory = pre.split(",");
        listHistory = new ArrayList<>();
        int hislong = QueryHistory.length;
        if (hislong > 0) {
            // Only the newest 20 positions are read, from the end. With 25 entries, indexes 24
            // down to 5 are shown. Empty entries among them are skipped, not replaced, so fewer
            // than 20 may appear.
            if (hislong > 20) {
                for (int i = hislong - 1; i >= hislong - 20; i--) {
                    if (!QueryHistory[i].equals("")) {
                        listHistory.add(QueryHistory[i]);
                    }
                }
            } else {
                for (int i = hislong - 1; i >= 0; i--) {
                    if (!QueryHistory[i].equals("")) {
                        listHistory.add(QueryHistory[i]);
                    }
                }
            }
            reclv_history.setLayoutManager(new GridLayoutManager(mActivity, 3));
            gvBeanList=new  ArrayList<>();
            for (int i = 0; i < listHistory.size(); i++) {
                 GVBean bean = new  GVBean();
                bean.setTxt(listHistory.get(i));
                gvBeanList.add(bean);
            }
            SearchHistoryAdapter adapter = new SearchHistoryAdapter(mActivity);
            adapter.setAnswerTagBeanList(gvBeanList);
            reclv_history.setAdapter(adapter);
            // Setting the text fires afterTextChanged, which starts the search for the tapped
            // word.
            adapter.setMyonclick(new MyOnClickListenr() {
                @Override
                public void MyOnClick(int pos) {
                         keyword=  gvBeanList.get(pos).getTxt();
                        et_search.setText(keyword);
                }
            });
        }
    }
    //保存搜索历史
    private void saveDate(String data) {
        //取出数据并用逗号分隔
        String history = SharedUtil.getString("MallQueryHistory");
        // A word already present anywhere in the stored string is not added again, so repeated
        // searches do not duplicate it and it keeps its old position.
        String[] QueryHistory = history.split(",");
        boolean isNew = true;
        for (int i = 0; i < QueryHistory.length; i++) {
            if (data.equals(QueryHistory[i])) {
                isNew = false;
            }
        }
        if (isNew) {
            //将最新的搜索历史追加到后面
            String str = history + "," + data;
            Log.e("str", str);
            SharedUtil.putString("MallQueryHistory", str);
        }
    }

    private void Serach() {
        // Captures the keyword at send time so the callback can tell whether the user has typed on
        // since.
        final String word = keyword;
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("page", last_id + "");
        map.put("longitude", SharedUtil.getString("gdlng"));
        map.put("latitude", SharedUtil.getString("gdlat"));
        new WebUtil().Post(null, Http.search, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // An answer for a word that has since been changed is dropped.
                if (!word.equals(keyword)) {
                    return;
                }
                try {
                    // Both "seller" and "sell_goods" must be present; if either is missing,
                    // getString throws JSONException, which is only printed, and the current view
                    // is left unchanged.
                    JSONObject jsonObject = new JSONObject(data);
                    String seller = jsonObject.getString("seller");
                    String sell_goods = jsonObject.getString("sell_goods");

                    sellersBeanList = new Gson().fromJson(seller, new TypeToken<List<SellersBean>>() {
                    }.getType());
                    goodsListBeanList = new Gson().fromJson(sell_goods, new TypeToken<List<GoodsListBean>>() {
                    }.getType());

                    // Titles and fragments are rebuilt together with shops first, so tab order
                    // matches fragment order. Each title carries its list size: three shops give a
                    // shop tab ending in "(3)".
                    list = new ArrayList<>();
                    mFragments=new ArrayList<Fragment>();
                         if (sellersBeanList.size()>0){
                             SharedUtil.putString("keyword",keyword);
                             list.add("店铺("+sellersBeanList.size()+")");
                             mFragments.add(new SearchShopsFrag());
                         }
                     if(goodsListBeanList.size()>0){
                            SharedUtil.putString("keyword",keyword);
                            list.add("商品("+goodsListBeanList.size()+")");
                           mFragments.add(new SearchGoodsFrag());
                          }
                    if (list.size() > 0) {
                        // Only a keyword that produced results is saved to history; with no
                        // results, the history view stays visible.
                        saveDate(keyword);
                        ll_history.setVisibility(View.GONE);
                        ll_data.setVisibility(View.VISIBLE);
                        VPData();
                    }else {
                        ll_history.setVisibility(View.VISIBLE);
                        ll_data.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }



    /**
     * Builds a new pager adapter from mFragments and list each time results arrive, then links the
     * pager and the tab strip in both directions, with setupWithViewPager as the last step.
     */
    public  void VPData() {
        //加载页面
        MyPagerListAdapter adapter = new MyPagerListAdapter(getSupportFragmentManager(), mFragments, list);
        myviewpager.setAdapter(adapter);
        //滑动监听
        myviewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab at the page's index keeps the tab strip in step with swiping.
                tablayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //tablayout监听
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the tapped tab's index; this works because titles and
                // fragments share the same order.
                myviewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tablayout.setupWithViewPager(myviewpager);
    }
    @Event(type = View.OnClickListener.class, value = {R.id.ll_back,R.id.img_search})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.img_search: //搜索说明
                // Opens the explanation screen and passes type 8 to it.
                intent=new Intent(mActivity, ShuoMingAc.class);
                intent.putExtra("type",8);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode ==Activity.RESULT_OK){

            ToastUtil.show(mActivity,"123");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
