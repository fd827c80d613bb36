/*
 * Binds one seller per row of a recycler list from SellersBean data: picture, name, sales, minimum
 * order price, service rating, rest badge, distance and up to two promotions. The adapter creates
 * a MyViewHolder for every row, and the holder's setData fills the recycled views on each bind.
 * The Activity passed to the constructor is shared by all holders for Glide loads. The public
 * listMenu collects every row's rounded picture view, each at most once, so code outside the
 * adapter can reach them.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.SellersBean;
import com.fenvobex.ipaotui.util.AddressUtil;
import com.fenvobex.ipaotui.view.ImageViewRoundOval;
import com.fenvobex.ipaotui.view.MyRatingBar;

import java.util.ArrayList;
import java.util.List;

public class SellersAdapter extends RecyclerArrayAdapter<SellersBean> {

    /**
     * Context used for every Glide load in the holders, so image requests follow this Activity's
     * lifecycle.
     */
    Activity mActivity;
    /**
     * Held by this adapter only. Every bind adds the row's picture only if it is not already
     * listed, so a recycled holder is held once.
     */
    public List<ImageViewRoundOval> listMenu;

    public SellersAdapter(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
        listMenu = new ArrayList<>();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    /**
     * The views are looked up in field initializers, which run only after super(parent,
     * R.layout.lv_sellers_item) has inflated the row, so itemView is already set when findViewById
     * is called.
     */
    public class MyViewHolder extends BaseViewHolder<SellersBean> {

        ImageViewRoundOval iv_pic = (ImageViewRoundOval) itemView.findViewById(R.id.iv_pic);
        MyRatingBar rb_server = (MyRatingBar) itemView.findViewById(R.id.rb_server);
        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        TextView tv_sales = (TextView) itemView.findViewById(R.id.tv_sales);
        TextView tv_min_price = (TextView) itemView.findViewById(R.id.tv_min_price);
        TextView tv_newuser = (TextView) itemView.findViewById(R.id.tv_newuser);
        TextView tv_jian = (TextView) itemView.findViewById(R.id.tv_jian);
        TextView tv_isrest = (TextView) itemView.findViewById(R.id.tv_isrest);
        TextView tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
        LinearLayout ll_newuser = (LinearLayout) itemView.findViewById(R.id.ll_newuser);
        LinearLayout ll_jian = (LinearLayout) itemView.findViewById(R.id.ll_jian);
        ImageView iv_newuser = (ImageView) itemView.findViewById(R.id.iv_newuser);
        ImageView iv_jian = (ImageView) itemView.findViewById(R.id.iv_jian);

        /**
         * The rounded style and radius of 18 are set once per holder, because the same picture
         * view is reused for every seller bound to it later.
         */
        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.lv_sellers_item);
            iv_pic.setType(ImageViewRoundOval.TYPE_ROUND);
            iv_pic.setRoundRadius(18);
        }

        @Override
        public void setData(final SellersBean bean) {
            super.setData(bean);
            if (!listMenu.contains(iv_pic)) {
                listMenu.add(iv_pic);
            }
            Log.e("bean",new Gson().toJson(bean).toString());
            // A recycled holder may still show the rest badge or promotion rows of an earlier
            // seller, so all three are hidden first and only turned back on by the checks below.
            tv_isrest.setVisibility(View.GONE);
            ll_newuser.setVisibility(View.GONE);
            ll_jian.setVisibility(View.GONE);
            // If the HD picture fails to load, the launcher icon is shown instead.
            Glide.with(mActivity).load(bean.getPic_hd()).error(R.mipmap.ic_launcher).into(iv_pic);
            tv_name.setText(bean.getSeller_name());
            tv_sales.setText("销量" + bean.getSales());
            tv_min_price.setText(bean.getMin_price() + "元起送");
            // The rating bar never shows zero: an empty service value and a value equal to 0 both
            // become 5. For example, "" or "0" gives 5 stars, while "3.5" gives 3.5.
            String service = "";
            if (TextUtils.isEmpty(bean.getService())){
                service = "5";
            }else {
                service = bean.getService();
            }
            if (Float.valueOf(service)==0){
                 service = "5";
            }
            rb_server.setRating(Float.valueOf(service));
            // If getIs_rest() returns null, equals throws, the exception is swallowed and the
            // badge stays hidden from the reset above. Only the exact string "1" shows it.
            try {
                if (bean.getIs_rest().equals("1")) {
                    tv_isrest.setVisibility(View.VISIBLE);
                } else {
                    tv_isrest.setVisibility(View.GONE);
                }
            }catch (NullPointerException e){

            }

            // 距离
            if (!TextUtils.isEmpty(bean.getLatitude()) && !TextUtils.isEmpty(bean.getLongitude())) {
                // Coordinates are passed longitude first. If either is empty, tv_distance is
                // cleared.
                AddressUtil.juli(tv_distance, bean.getLongitude() + "," + bean.getLatitude(), 2);
            } else {
                tv_distance.setText("");
            }
            // Size 1 fills the first row, size 2 or more fills both with the first two
            // promotions, and 0 leaves both hidden.
            if (bean.getPromotion() != null) {
                if (bean.getPromotion().size() == 1) {
                    ll_newuser.setVisibility(View.VISIBLE);
                    Glide.with(mActivity).load(bean.getPromotion().get(0).getPic_url()).into(iv_newuser);
                    tv_newuser.setText(bean.getPromotion().get(0).getInfo());
                }
                if (bean.getPromotion().size() >= 2) {
                    ll_newuser.setVisibility(View.VISIBLE);
                    Glide.with(mActivity).load(bean.getPromotion().get(0).getPic_url()).into(iv_newuser);
                    tv_newuser.setText(bean.getPromotion().get(0).getInfo());
                    ll_jian.setVisibility(View.VISIBLE);
                    Glide.with(mActivity).load(bean.getPromotion().get(1).getPic_url()).into(iv_jian);
                    tv_jian.setText(bean.getPromotion().get(1).getInfo());
                }
            }
        }
    }
}
