/*
 * Shows the user's coupons in a paged, pull-to-refresh list and returns the tapped coupon to the
 * calling screen. initView sets the title and a help icon, then initErlv wires the adapter with
 * its load-more, no-more, refresh and item-click listeners before it fetches the first page. Every
 * fetch goes through getCouponList, which sends the shared page counter last_id: load-more raises
 * it first, refresh resets it to 0 and clears the list, and a failed later page steps it back. A
 * coupon is returned only when its state is "1" and the current time lies strictly between its
 * start and end times.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.CouponAdapter;
import com.fenvobex.ipaotui.bean.CouponBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_erlv)
public class YouHuiQuanAc extends BaseActivity {
    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;

    CouponAdapter adapter;

    @ViewInject(R.id.img_search)
    ImageView img_search;

    /**
     * Holds only the most recently parsed page; the adapter keeps the accumulated items.
     */
    List<CouponBean> couponBeanList;
    /**
     * Page index sent to the server as last_id, where 0 is the first page; load-more increments it
     * before each request and onFail steps it back after a failed later page.
     */
    int last_id = 0;
    ZProgressHUD pop;
    @ViewInject(R.id.ll_top)
    LinearLayout ll_top;

    @Override
    public void initView() {
        pop = new ZProgressHUD(this);
        SetTitle("我的代金券");
        img_search.setImageResource(R.mipmap.wenhao2);
        img_search.setVisibility(View.VISIBLE);
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help icon opens ShuoMingAc with type 11.
                intent = new Intent(mActivity, ShuoMingAc.class);
                intent.putExtra("type", 11);
                startActivity(intent);
            }
        });
        initErlv();
    }

    private void initErlv() {
        ll_top.setBackgroundColor(getResources().getColor(R.color.linecolor));
        erlv.setLayoutManager(new LinearLayoutManager(mActivity));
        erlv.setBackgroundColor(getResources().getColor(R.color.mygray));
        adapter = new CouponAdapter(mActivity);
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incrementing before the request makes getCouponList ask for the next page;
                // onFail undoes this if that page cannot be loaded.
                last_id++;
                getCouponList();
            }
        });
        erlv.setAdapterWithProgress(adapter);
        // When the no-more footer appears and when it is tapped, resumeMore is called, so reaching
        // the end of the list can trigger another load-more.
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
                // Resetting to 0 and clearing before the request makes the first page replace the
                // list instead of being appended, and it also shows the progress HUD again.
                last_id = 0;
                adapter.clear();
                getCouponList();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CouponBean bean = adapter.getItem(position);
                Log.e("getStart_time", "" + DateUtils.TimeToData(bean.getStart_time()));
                // All three values are parsed with Long.valueOf, so a non-numeric time string
                // throws NumberFormatException. The bounds are exclusive: with start 1000 and end
                // 2000, a now of 1500 selects the coupon, while 1000 or 2000 shows the
                // not-available toast.
                long now = Long.valueOf(DateUtils.getUnixStamp());
                long stime = Long.valueOf(bean.getStart_time());
                long etime = Long.valueOf(bean.getEnd_time());
                // State "1" is the only value treated as usable; any other state shows the
                // already-used toast.
                if (bean.getState().equals("1")) {
                    if (now > stime && now < etime) {
                        Intent intent = new Intent();
                        intent.putExtra("user_coupon_id", bean.getUser_coupon_id());
                        intent.putExtra("coupon_name", bean.getCoupon_name());
                        intent.putExtra("coupon_price", bean.getCut());
                        Log.e("CouponBean", new Gson().toJson(bean).toString());
                        // The caller reads user_coupon_id, coupon_name and coupon_price (the
                        // bean's cut) from this result intent once this screen is finished.
                        setResult(RESULT_OK, intent);
                        ActivityUtil.FinishActivity(mActivity);
                    } else {
                        ToastUtil.show(mActivity, "优惠券暂不可用");
                    }
                } else {
                    ToastUtil.show(mActivity, "优惠券已使用");
                }
            }
        });
        getCouponList();
    }

    private void getCouponList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("last_id", last_id + "");
        map.put("state", "1");
        // The progress HUD is shown only for the first page; later pages rely on the load-more
        // footer.
        if (last_id == 0) {
            pop.show();
        }
        new WebUtil().Post(pop, Http.getCouponList, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // Expects a JSON object whose list field holds an array of coupons; a missing
                    // list field throws JSONException, which is only printed and leaves the
                    // adapter unchanged.
                    String list = object.getString("list");
                    couponBeanList = new Gson().fromJson(list, new TypeToken<List<CouponBean>>() {
                    }.getType());
                    adapter.addAll(couponBeanList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String info, String code) {
                // Only later pages are rolled back: the counter returns to the last loaded page
                // and pauseMore stops the load-more footer. A failed first page leaves last_id at
                // 0 and the list empty.
                if (last_id > 0) {
                    last_id--;
                    adapter.pauseMore();
                }
            }
        });
    }

}
