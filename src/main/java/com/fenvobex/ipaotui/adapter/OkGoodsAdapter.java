/*
 * Shows chosen order items as rows with a name, a line total and a quantity. The plus and minus
 * buttons pass their work to the OkGoods callback given to the constructor. Each click hands over
 * the item bean and this row's quantity and price views. The callback changes the counts and
 * rewrites those views itself. The view holder only renders the item and forwards clicks; it keeps
 * no running count of its own.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.PropertyBean;
import com.fenvobex.ipaotui.bean.PropertyNameId;
import com.fenvobex.ipaotui.bean.QuasiOrderBean;

import java.math.BigDecimal;
import java.util.List;

public class OkGoodsAdapter extends RecyclerArrayAdapter<QuasiOrderBean> {

    Activity mActivity;
    /**
     * The owner of the quantity changes; it receives every plus and minus click from every row.
     */
    OkGoods okGoods;

    public OkGoodsAdapter(Activity mActivity, OkGoods okGoods) {
        super(mActivity);
        this.mActivity = mActivity;
        this.okGoods = okGoods;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    public class MyViewHolder extends BaseViewHolder<QuasiOrderBean> {
        ImageView iv_jian_sub;
        ImageView iv_jia_sub;
        TextView tv_name_sub;
        TextView tv_price_sub;
        TextView tv_num_sub;
        float price = 0;

        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.lv_sub_item);
            iv_jian_sub = (ImageView) itemView.findViewById(R.id.iv_jian_sub);
            iv_jia_sub = (ImageView) itemView.findViewById(R.id.iv_jia_sub);
            tv_name_sub = (TextView) itemView.findViewById(R.id.tv_name_sub);
            tv_price_sub = (TextView) itemView.findViewById(R.id.tv_price_sub);
            tv_num_sub = (TextView) itemView.findViewById(R.id.tv_num_sub);
        }

        @Override
        public void setData(final QuasiOrderBean bean) {
            super.setData(bean);
            // Both views are made visible again on every bind, so a recycled row always starts
            // with the minus button and count shown.
            iv_jian_sub.setVisibility(View.VISIBLE);
            tv_num_sub.setVisibility(View.VISIBLE);
            // Line total = price × quantity. Each value is turned into text with Float.toString
            // before the BigDecimal multiply, so the product is computed in decimal. Example:
            // price 2.5 and num 3 give "2.5" × "3.0" = 7.5, which displays as "7.5元".
            tv_price_sub.setText(new BigDecimal(Float.valueOf(bean.getPrice()).toString()).multiply(new BigDecimal(Float.valueOf(bean.getNum()).toString())).floatValue() + "元");
            tv_num_sub.setText("" + bean.getNum());
            // Builds a "/"-prefixed list of all selected property names across every property
            // group. Example: goods "Tea" with groups [Large] and [Ice, Sugar] displays
            // "Tea/Large/Ice/Sugar".
            String name = "";
            if (bean.getPropertyBeanList_select() != null) {
                for (int i = 0; i < bean.getPropertyBeanList_select().size(); i++) {
                    List<PropertyNameId> propertyNameIdList = bean.getPropertyBeanList_select().get(i).getList();
                    for (int j = 0; j < propertyNameIdList.size(); j++) {
                        name = name + "/" + propertyNameIdList.get(j).getProperty_name();
                    }
                }
                tv_name_sub.setText(bean.getGoods_name() + name);
            } else {
                tv_name_sub.setText(bean.getGoods_name());
            }
            iv_jian_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the decrease callback receives the item's data position, read at click
                    // time with getDataPosition().
                    okGoods.OkJianGoods(bean, tv_num_sub, tv_price_sub, getDataPosition());
                }
            });
            iv_jia_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Increasing re-shows the minus button and count before delegating to the
                    // callback.
                    iv_jian_sub.setVisibility(View.VISIBLE);
                    tv_num_sub.setVisibility(View.VISIBLE);
                    okGoods.OkAddGood(bean, tv_num_sub, tv_price_sub);
                }
            });
        }
    }

    /**
     * Both methods get the row's own TextViews, so the implementer updates the shown count and
     * price directly instead of rebinding the row.
     */
    public interface OkGoods {
        void OkJianGoods(QuasiOrderBean bean, TextView tv_num_sub, TextView tv_price_sub, int i);

        void OkAddGood(QuasiOrderBean bean, TextView tv_num_sub, TextView tv_price_sub);
    }

}
