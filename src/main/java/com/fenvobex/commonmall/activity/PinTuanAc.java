/*
 * Lists activity goods for the stored city one page at a time and opens PTGoodsAc for a tapped
 * item. getType() and getTitleText() are the only values that vary. The type goes into each
 * request, into the adapter (where it picks each row's info line) and into the detail intent, so a
 * subclass that overrides both gets a different activity list with nothing else changed. ListPager
 * calls load() when it wants a page, and getBuyGoods() reads pager.page at the moment it sends, so
 * each request carries the pager's current page. Parsed items are appended to the adapter.
 */
package com.fenvobex.commonmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.BaseActivity;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.ListPager;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 拼团：当前城市的拼团商品列表(按页取)，点一件进商品详情 PTGoodsAc。
 * 秒杀页 MiaoShaAc 只换了活动类型和标题。
 */
@ContentView(R.layout.mall_ac_ptgoodslist)
public class PinTuanAc extends BaseActivity {

    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;

    /**
     * Shared by the pager, which fills it, and by the click listener, which reads items back by
     * position.
     */
    PTGoodsAdapter adapter;
    /**
     * Holds the page number sent with each request. It is created in initView before the first
     * getBuyGoods call, which dereferences it.
     */
    ListPager pager;

    /**
     * 活动类型，作为 getBuyGoods 的 type 参数，也传给 PTGoodsAc
     */
    public String getType() {
        return "pintuan";
    }

    public String getTitleText() {
        return "拼团";
    }

    @Override
    public void initView() {
        SetTitle(getTitleText());
        // The adapter keeps the type it receives here, so a later change in what getType() returns
        // would not reach the rows.
        adapter = new PTGoodsAdapter(mActivity, getType());
        // The pager must exist before getBuyGoods runs, because the request reads pager.page.
        pager = new ListPager(erlv, adapter) {
            @Override
            public void load() {
                getBuyGoods();
            }
        };
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                intent = new Intent(mActivity, PTGoodsAc.class);
                // The tapped bean is passed as a Gson JSON string under "goods", together with the
                // same type the list used.
                intent.putExtra("goods", new Gson().toJson(adapter.getItem(position)));
                intent.putExtra("type", getType());
                startActivity(intent);
            }
        });
        // The first page is requested directly; later pages come through the pager's load().
        getBuyGoods();
    }

    private void getBuyGoods() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", getType());
        // city_id is read from the "cityid" shared value on every request, so each page follows
        // whatever city is stored at that moment.
        map.put("city_id", SharedUtil.getString("cityid"));
        map.put("page", pager.page + "");
        new WebUtil().Post(null, Http.getBuyGoods, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    // The "list" member is read as text and handed to Gson as a list of
                    // PTGoodsBean. A reply without "list" throws JSONException, which is only
                    // logged, so nothing is added.
                    JSONObject object = new JSONObject(data);
                    List<PTGoodsAc.PTGoodsBean> list = new Gson().fromJson(object.getString("list"),
                            new TypeToken<List<PTGoodsAc.PTGoodsBean>>() {
                            }.getType());
                    adapter.addAll(list);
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
     * 活动商品行：图片、名称、活动价和划掉的原价；拼团显示成团人数，秒杀显示截止时间
     */
    public static class PTGoodsAdapter extends RecyclerArrayAdapter<PTGoodsAc.PTGoodsBean> {
        Activity mActivity;
        /**
         * Compared against "miaosha" when a row is bound; any other value gives the group-size
         * line.
         */
        String type;

        public PTGoodsAdapter(Activity mActivity, String type) {
            super(mActivity);
            this.mActivity = mActivity;
            this.type = type;
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(parent);
        }

        class MyViewHolder extends BaseViewHolder<PTGoodsAc.PTGoodsBean> {
            ImageView iv_pic;
            TextView tv_name, tv_info, tv_price, tv_original_price;

            MyViewHolder(ViewGroup parent) {
                super(parent, R.layout.mall_lv_ptgoods_item);
                iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_info = (TextView) itemView.findViewById(R.id.tv_info);
                tv_price = (TextView) itemView.findViewById(R.id.tv_price);
                tv_original_price = (TextView) itemView.findViewById(R.id.tv_original_price);
                // The strike-through is set on the paint once per holder, so every row bound to it
                // keeps the original price crossed out. setFlags replaces the paint's flags with
                // just these two.
                tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }

            @Override
            public void setData(PTGoodsAc.PTGoodsBean bean) {
                super.setData(bean);
                tv_name.setText(bean.getGoods_name());
                // Empty prices fall back to "0", so a missing price shows the Http.RMB prefix
                // followed by 0.
                tv_price.setText(Http.RMB + (TextUtils.isEmpty(bean.getPrice()) ? "0" : bean.getPrice()));
                tv_original_price.setText(Http.RMB + (TextUtils.isEmpty(bean.getOriginal_price()) ? "0" : bean.getOriginal_price()));
                // Only the exact type "miaosha" gets the end-time line, and an empty end_time
                // leaves it blank. For other types, pt_num "3" shows "3人团" and an empty pt_num
                // shows "拼团".
                if (type.equals("miaosha")) {
                    tv_info.setText(TextUtils.isEmpty(bean.getEnd_time()) ? "" : "抢购截止 " + DateUtils.TimeToData(bean.getEnd_time()));
                } else {
                    tv_info.setText(TextUtils.isEmpty(bean.getPt_num()) ? "拼团" : bean.getPt_num() + "人团");
                }
                // Glide loads the picture against the activity and shows shop_default when loading
                // fails.
                Glide.with(mActivity).load(bean.getPic_url()).error(R.mipmap.shop_default).into(iv_pic);
            }
        }
    }
}
