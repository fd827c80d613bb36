/*
 * Binds GoodsListBean rows for an EasyRecyclerView search list. Every row uses the same
 * MyViewHolder, whose setData writes name, sales, price and picture from one bean.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.GoodsListBean;

/**
 * Goods rows of a search result: picture, name, sales and unit price.
 */
public class SearchGoodsAdapter extends RecyclerArrayAdapter<GoodsListBean> {
    Activity mActivity;
    /**
     * Where the list is shown; the search page passes "search".
     */
    String from;

    public SearchGoodsAdapter(Activity mActivity, String from) {
        super(mActivity);
        // Kept for Glide, so picture loads follow this activity.
        this.mActivity = mActivity;
        this.from = from;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    public class MyViewHolder extends BaseViewHolder<GoodsListBean> {
        ImageView iv_pic;
        TextView tv_name, tv_sales, tv_price;

        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.lv_searchgoods_item);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_sales = (TextView) itemView.findViewById(R.id.tv_sales);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        }

        @Override
        public void setData(GoodsListBean bean) {
            super.setData(bean);
            tv_name.setText("" + bean.getGoods_name());
            // Sales follow a 销量 label and a space, e.g. 30 shows 销量 30.
            tv_sales.setText("销量 " + bean.getSales());
            // A tab separates the currency sign from the price, and 元/份 is appended, e.g. price
            // 12.5 shows ¥, a tab, then 12.5元/份.
            tv_price.setText("¥\t" + bean.getPrice() + "元/份");
            // Shop_default is shown when the picture fails to load.
            Glide.with(mActivity).load(bean.getPic_url()).error(R.mipmap.shop_default).into(iv_pic);
        }
    }
}
