/*
 * Pages through one seller's reviews and lets the user filter them by all, good, normal or bad.
 * The state shared by every request is the page number, the filter and a request counter;
 * getReviews posts all three to Http.getReviews. Loading more raises page by one; a pull to
 * refresh or a filter change sets page to 0 and clears the list first. The first page also fills
 * the per-filter counts and the score fields. A response is applied only if no newer request has
 * been sent since, so a late reply for an old filter or page is dropped.
 */
package com.fenvobex.ipaotui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.PingJiaAdapter;
import com.fenvobex.ipaotui.bean.PingJiaBean;
import com.fenvobex.ipaotui.bean.SellersBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.MyRatingBar;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frag_shoppingjia)
public class ShopPingJiaFM extends Fragment {
    @ViewInject(R.id.tv_pingjianum)
    TextView tv_pingjianum;
    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;
    @ViewInject(R.id.tv_shangjia)
    TextView tv_shangjia;
    @ViewInject(R.id.tv_peisong)
    TextView tv_peisong;
    @ViewInject(R.id.tv_pack)
    TextView tv_pack;
    @ViewInject(R.id.tv_taste)
    TextView tv_taste;
    @ViewInject(R.id.tv_zhiliang)
    TextView tv_zhiliang;
    @ViewInject(R.id.rb_pack)
    MyRatingBar rb_pack;
    @ViewInject(R.id.rb_taste)
    MyRatingBar rb_taste;

    @ViewInject(R.id.tv_all)
    TextView tv_all;
    @ViewInject(R.id.tv_good)
    TextView tv_good;
    @ViewInject(R.id.tv_normal)
    TextView tv_normal;
    @ViewInject(R.id.tv_bad)
    TextView tv_bad;

    public Activity mActivity;
    SellersBean sellersBean;
    PingJiaAdapter adapter;
    /**
     * Zero-based page of the next request; set back to 0 whenever the list is cleared.
     */
    int page = 0;
    /**
     * Filter sent as "review". onClick sets it to "all", "good", "normal" or "bad".
     */
    String review = "all";
    /**
     * Counts requests so that only the response to the latest one is applied.
     */
    int requestSeq = 0;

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
        // The host activity must supply a SellersBean under "sellersBean"; getReviews reads its
        // seller_id on every request.
        sellersBean = mActivity.getIntent().getParcelableExtra("sellersBean");

        initErlv();
        getReviews();

    }


    private void initErlv() {
        erlv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new PingJiaAdapter(mActivity);
        // Reaching the end of the list requests the following page and appends it to what is
        // shown.
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                page++;
                getReviews();
            }
        });
        erlv.setAdapterWithProgress(adapter);
        // When the no-more view is shown or clicked, resumeMore is called, which turns load-more
        // back on for the adapter.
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
                // A refresh starts again from page 0 with an empty list, so the first page's
                // counts and scores are refreshed too.
                page = 0;
                adapter.clear();

                getReviews();

            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_all, R.id.tv_good, R.id.tv_normal, R.id.tv_bad})
    private void onClick(View v) {
        // Each branch records the filter and highlights only the tapped tab, giving it white text
        // on the blue background; the other three get blue text on the white background.
        switch (v.getId()) {
            case R.id.tv_all:
                review = "all";
                tv_all.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_all.setBackgroundResource(R.drawable.yuanjiao_bg_blue);
                tv_good.setTextColor(mActivity.getResources().getColor(R.color.btn_blue_normal));
                tv_good.setBackgroundResource(R.drawable.yuanjiao_bg_white2);
                tv_normal.setTextColor(mActivity.getResources().getColor(R.color.btn_blue_normal));
                tv_normal.setBackgroundResource(R.drawable.yuanjiao_bg_white2);
                tv_bad.setTextColor(mActivity.getResources().getColor(R.color.btn_blue_normal));
                tv_bad.setBackgroundResource(R.drawable.yuanjiao_bg_white2);
                break;
            case R.id.tv_good:
                review = "good";
                tv_all.setTextColor(mActivity.getResources().getColor(R.color.btn_blue_normal));
                tv_all.setBackgroundResource(R.drawable.yuanjiao_bg_white2);
                tv_good.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_good.setBackgroundResource(R.drawable.yuanjiao_bg_blue);
                tv_normal.setTextColor(mActivity.getResources().getColor(R.color.btn_blue_normal));
                tv_normal.setBackgroundResource(R.drawable.yuanjiao_bg_white2);
                tv_bad.setTextColor(mActivity.getResources().getColor(R.color.btn_blue_normal));
                tv_bad.setBackgroundResource(R.drawable.yuanjiao_bg_white2);
                break;
            case R.id.tv_normal:
                review = "normal";
                tv_all.setTextColor(mActivity.getResources().getColor(R.color.btn_blue_normal));
                tv_all.setBackgroundResource(R.drawable.yuanjiao_bg_white2);
                tv_good.setTextColor(mActivity.getResources().getColor(R.color.btn_blue_normal));
                tv_good.setBackgroundResource(R.drawable.yuanjiao_bg_white2);
                tv_normal.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_normal.setBackgroundResource(R.drawable.yuanjiao_bg_blue);
                tv_bad.setTextColor(mActivity.getResources().getColor(R.color.btn_blue_normal));
                tv_bad.setBackgroundResource(R.drawable.yuanjiao_bg_white2);
                break;
            case R.id.tv_bad:
                review = "bad";
                tv_all.setTextColor(mActivity.getResources().getColor(R.color.btn_blue_normal));
                tv_all.setBackgroundResource(R.drawable.yuanjiao_bg_white2);
                tv_good.setTextColor(mActivity.getResources().getColor(R.color.btn_blue_normal));
                tv_good.setBackgroundResource(R.drawable.yuanjiao_bg_white2);
                tv_normal.setTextColor(mActivity.getResources().getColor(R.color.btn_blue_normal));
                tv_normal.setBackgroundResource(R.drawable.yuanjiao_bg_white2);
                tv_bad.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_bad.setBackgroundResource(R.drawable.yuanjiao_bg_blue);
                break;
        }
        // Every filter change reloads from page 0 with an empty list, so rows from two filters are
        // never mixed.
        page = 0;
        adapter.clear();
        getReviews();

    }

    /**
     * Sends one request for the current page and filter; new rows are appended to the adapter.
     * Page 0 also updates the filter counts and scores.
     */
    private void getReviews() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        map.put("seller_id", sellersBean.getSeller_id());
        map.put("review", "" + review);
        // Each request takes a new number. Example: page 2 is loading as request 3 when the user
        // taps the good tab, which sends request 4. The page-2 reply then sees seq 3 and
        // requestSeq 4 and is dropped.
        final int seq = ++requestSeq;
        // The page is copied now because page may change before the reply arrives; only the reply
        // for page 0 updates the summary fields.
        final int reqPage = page;
        new WebUtil().Post(null, Http.getReviews, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                if (seq != requestSeq) {
                    return;
                }
                PingJiaBean pingJiaBean = new Gson().fromJson(data, PingJiaBean.class);
                if (reqPage == 0) {
                    PingJiaBean.ReviewBean reviewBean = pingJiaBean.getReview_count();
                    tv_all.setText("  全部(" + reviewBean.getAll() + ")  ");
                    tv_good.setText("  好评(" + reviewBean.getGood() + ")  ");
                    tv_normal.setText("  中评(" + reviewBean.getNormal() + ")  ");
                    tv_bad.setText("  差评(" + reviewBean.getBad() + ")  ");

                    tv_shangjia.setText("" + pingJiaBean.getQuality());
                    tv_peisong.setText("" + pingJiaBean.getService());

                    // An empty or zero pack score is shown as 5. Example: "" becomes "0", then 0,
                    // then 5, and the text shows "5.0" since a float is printed; "4.5" stays 4.5.
                    String packs = TextUtils.isEmpty(pingJiaBean.getPack()) ? "0" : pingJiaBean.getPack();
                    float pack = Float.valueOf(packs);
                    if (pack == 0) {
                        pack = 5;
                    }
                    rb_pack.setRating(pack);
                    tv_pack.setText("" + pack);

                    // The taste score follows the same rule: an empty or zero value is shown as 5.
                    String tastes = TextUtils.isEmpty(pingJiaBean.getTaste()) ? "0" : pingJiaBean.getTaste();
                    float taste = Float.valueOf(tastes);
                    if (taste == 0) {
                        taste = 5;
                    }
                    rb_taste.setRating(taste);
                    tv_taste.setText("" + taste);
                }


                List<PingJiaBean.PingJiaList> list = pingJiaBean.getList();
                Log.e("list", "" + list.size());
                adapter.addAll(list);
            }

            @Override
            public void onFail(String info, String code) {
                if (seq != requestSeq) {
                    return;
                }
                // Steps page back, so the next load-more asks again for the page that failed
                // rather than skipping it. It does not go below 0.
                if (page > 0) {
                    page--;
                }
                // Pauses load-more so a failed page does not trigger more requests on its own.
                adapter.pauseMore();
            }
        });
    }

}
