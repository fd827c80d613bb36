/*
 * Shows OrderInfoBean orders in grab-order rows. The type icon and the pickup-tag background are
 * chosen from the bean's type code. The holder looks up its views once. It also records the grab
 * button's original background and text while it is being built. Every bind restores those two
 * values first, and only then applies type-specific styling. Only type "5" replaces them, so
 * without the restore a recycled row that last showed a type "5" order would keep its label and
 * color.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.OrderInfoBean;

public class OrderInfoAdapter extends RecyclerArrayAdapter<OrderInfoBean> {

    Activity mActivity;

    public OrderInfoAdapter(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    public class MyViewHolder extends BaseViewHolder<OrderInfoBean> {
        TextView start;
        TextView startTag;
        TextView end;
        TextView goods;
        TextView price;
        TextView qiangdan;
        TextView quhuo;
        TextView quhuoTag;
        TextView tvCreatedTime;//创建时间
        TextView tvStartDistance;//起点距离
        TextView tvEndDistance;//终点距离
        ImageView imgvType;//单子类型
        ImageView imgvZDType;//置顶标记
        ImageView image;
        /**
         * Default look of the grab button, read from the inflated layout before any bind has
         * changed it.
         */
        private final Drawable qiangdanBackground;
        private final CharSequence qiangdanText;

        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.listrow_fragment_rob2);
            start = (TextView) itemView.findViewById(R.id.start);
            startTag = (TextView) itemView.findViewById(R.id.start_tag);
            end = (TextView) itemView.findViewById(R.id.end);
            goods = (TextView) itemView.findViewById(R.id.goods);
            price = (TextView) itemView.findViewById(R.id.price);
            qiangdan = (TextView) itemView.findViewById(R.id.qiangdan);
            quhuo = (TextView) itemView.findViewById(R.id.quhuo);
            quhuoTag = (TextView) itemView.findViewById(R.id.quhuo_tag);
            tvCreatedTime = (TextView) itemView.findViewById(R.id.rob_row_createtime_tv);
            tvStartDistance = (TextView) itemView.findViewById(R.id.start_distance);
            tvEndDistance = (TextView) itemView.findViewById(R.id.end_distance);
            imgvType = (ImageView) itemView.findViewById(R.id.rob_row_type_imgv);
            imgvZDType = (ImageView) itemView.findViewById(R.id.rob_row_zd_imgv);
            image = (ImageView) itemView.findViewById(R.id.imgPhoto);
            qiangdanBackground = qiangdan.getBackground();
            qiangdanText = qiangdan.getText();
        }

        @Override
        public void setData(OrderInfoBean bean) {
            super.setData(bean);
            // Resetting here must come before the type checks, so that only the type "5" branch
            // can override it.
            qiangdan.setBackgroundDrawable(qiangdanBackground);
            qiangdan.setText(qiangdanText);
            // The type codes are compared as strings. Codes "0" and "10" share the deliver icon
            // and pick-time tag. A null type throws at this first equals call.
            if (bean.getType().equals("0") || bean.getType().equals("10")) {//外卖
                imgvType.setImageResource(R.mipmap.order_type_deliver);
                quhuoTag.setBackgroundResource(R.mipmap.order_picktime);
            } else if (bean.getType().equals("1")) {//代
                imgvType.setImageResource(R.mipmap.order_type_buy);
                quhuoTag.setBackgroundResource(R.mipmap.order_pretendtime);
            } else if (bean.getType().equals("3")) {//帮拿
                imgvType.setImageResource(R.mipmap.order_type_take);
                quhuoTag.setBackgroundResource(R.mipmap.order_picktime);
            } else if (bean.getType().equals("4")) {//交易
                imgvType.setImageResource(R.mipmap.order_type_transact);
                quhuoTag.setBackgroundResource(R.mipmap.order_pretendtime);
            } else if (bean.getType().equals("5")) {//顺路单
                imgvType.setImageResource(R.mipmap.order_type_deliver);
                quhuoTag.setBackgroundResource(R.mipmap.order_picktime);
                qiangdan.setBackgroundDrawable(new ColorDrawable(mActivity.getResources().getColor(R.color.order_shunlu)));
                qiangdan.setText("顺路单");
            } else {//其他
                imgvType.setImageResource(R.mipmap.order_type_other);
                startTag.setVisibility(View.VISIBLE);
                quhuoTag.setVisibility(View.VISIBLE);
                start.setVisibility(View.VISIBLE);
                quhuo.setVisibility(View.VISIBLE);
            }
        }
    }
}
