/*
 * Shows shop reviews in a recycler list from RunnerPJBean data. Each holder's setData fills the
 * shop name, time, avatar and review text, and four rating bars parsed from strings. It also
 * builds a fresh FenLeiAdapter for a GridView of tags split from the comma-separated
 * service_content. An empty rating string counts as 0, and an empty tag string hides the grid.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.GVBean;
import com.fenvobex.ipaotui.bean.RunnerPJBean;
import com.fenvobex.ipaotui.view.CircleImageView;
import com.fenvobex.ipaotui.view.MyRatingBar;

import java.util.ArrayList;
import java.util.List;

public class ShopPJAdapter extends RecyclerArrayAdapter<RunnerPJBean> {

    Activity mActivity;

    public ShopPJAdapter(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    /**
     * Views are found once per holder in field initializers, after the super constructor has
     * inflated lv_shoppj_item.
     */
    public class MyViewHolder extends BaseViewHolder<RunnerPJBean> {

        TextView tv_shopname = (TextView) itemView.findViewById(R.id.tv_shopname);
        TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        TextView tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        MyRatingBar rb_pingjia = (MyRatingBar) itemView.findViewById(R.id.rb_pingjia);
        MyRatingBar rb_quality = (MyRatingBar) itemView.findViewById(R.id.rb_quality);
        MyRatingBar rb_taste = (MyRatingBar) itemView.findViewById(R.id.rb_taste);
        MyRatingBar rb_pack = (MyRatingBar) itemView.findViewById(R.id.rb_pack);
        GridView gv_pingjia = (GridView) itemView.findViewById(R.id.gv_pingjia);
        CircleImageView iv_shop_headportrait = (CircleImageView) itemView.findViewById(R.id.iv_shop_headportrait);
        TextView tv_remark = (TextView) itemView.findViewById(R.id.tv_remark);

        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.lv_shoppj_item);
        }

        @Override
        public void setData(RunnerPJBean bean) {
            super.setData(bean);
            tv_time.setText("" + bean.getTime());
            tv_shopname.setText("" + bean.getSeller_name());
            Glide.with(mActivity).load(bean.getPic_url()).error(R.mipmap.ic_launcher).into(iv_shop_headportrait);

            // Each rating is parsed from its string, with an empty or null value replaced by "0".
            // For example, quality "4" gives 4 stars and quality "" gives none.
            float general = Float.valueOf(TextUtils.isEmpty(bean.getService()) ? "0" : bean.getService());
            rb_pingjia.setRating(general);
            // The first two bars are made read-only through MyRatingBar's setmClickable(false),
            // the last two through the standard View setEnabled(false).
            rb_pingjia.setmClickable(false);
            float quality = Float.valueOf(TextUtils.isEmpty(bean.getQuality()) ? "0" : bean.getQuality());
            rb_quality.setRating(quality);
            rb_quality.setmClickable(false);
            float taste = Float.valueOf(TextUtils.isEmpty(bean.getTaste()) ? "0" : bean.getTaste());
            rb_taste.setRating(taste);
            rb_taste.setEnabled(false);
            float pack = Float.valueOf(TextUtils.isEmpty(bean.getPack()) ? "0" : bean.getPack());
            rb_pack.setRating(pack);
            rb_pack.setEnabled(false);

            tv_remark.setText("" + bean.getContent());

            // When the tags are empty, the grid is hidden.
            if (!TextUtils.isEmpty(bean.getService_content())) {
                gv_pingjia.setVisibility(View.VISIBLE);
                // Tags are split on commas, and each piece becomes one GVBean cell. For example,
                // "fast,friendly" gives two cells, "fast" and "friendly".
                String[] strs = bean.getService_content().split(",");
                List<GVBean> listPJ = new ArrayList<>();
                for (int j = 0; j < strs.length; j++) {
                    GVBean bean2 = new GVBean();
                    bean2.setTxt(strs[j]);
                    listPJ.add(bean2);
                }
                // A new FenLeiAdapter is built on every bind, so a recycled grid never keeps the
                // previous review's tags.
                FenLeiAdapter fenLeiAdapter = new FenLeiAdapter(mActivity, listPJ);
                gv_pingjia.setAdapter(fenLeiAdapter);
            } else {
                gv_pingjia.setVisibility(View.GONE);
            }

        }
    }
}
