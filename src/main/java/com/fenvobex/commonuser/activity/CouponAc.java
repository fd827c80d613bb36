/*
 * Shows the user's coupons as a paged list. initView builds the adapter and a ListPager whose
 * load() runs getCouponList, then requests the first page itself. Each request sends the pager's
 * current page as last_id with state 1 and appends the reply's "list" array to the adapter. On
 * failure it steps the page back, so the same page is asked for again.
 */
package com.fenvobex.commonuser.activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.BaseActivity;
import com.fenvobex.ipaotui.adapter.CouponAdapter;
import com.fenvobex.ipaotui.bean.CouponBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.ListPager;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的优惠券：只查看，不选取(下单时选券用 YouHuiQuanAc)。分页方式和 YouHuiQuanAc 相同，
 * last_id 是从0开始的页号。
 */
@ContentView(R.layout.user_ac_coupon)
public class CouponAc extends BaseActivity {

    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;

    CouponAdapter adapter;
    ListPager pager;

    @Override
    public void initView() {
        SetTitle("我的优惠券");
        adapter = new CouponAdapter(mActivity);
        pager = new ListPager(erlv, adapter) {
            @Override
            public void load() {
                getCouponList();
            }
        };
        // The first page is requested here; load() above runs the same request with whatever page
        // the pager then holds.
        getCouponList();
    }

    private void getCouponList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("last_id", pager.page + "");
        map.put("state", "1");
        new WebUtil().Post(null, Http.getCouponList, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    // The reply is an object whose "list" field holds the array text that Gson
                    // turns into beans; a missing "list" key makes getString throw JSONException,
                    // and nothing is added.
                    JSONObject object = new JSONObject(data);
                    List<CouponBean> list = new Gson().fromJson(object.getString("list"),
                            new TypeToken<List<CouponBean>>() {
                            }.getType());
                    adapter.addAll(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String info, String code) {
                // Stepping back by one makes the next load send the same last_id again, e.g. a
                // failed request for page 2 leaves page at 1; a failure on page 0 changes nothing
                // and does not pause loading more.
                if (pager.page > 0) {
                    pager.page--;
                    adapter.pauseMore();
                }
            }
        });
    }
}
