/*
 * Fills a list of shop coupons using the view-holder pattern over BaseSimpleAdapter. Each row
 * shows the deadline, amount and minimum spend of a ShopYHQBean. The title is either the seller
 * name passed to the constructor, or the coupon's own name when that argument is "0".
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.ShopYHQBean;

import java.util.List;

public class ShopYHQAdapter extends BaseSimpleAdapter<ShopYHQBean> {

    /**
     * The title for every row. The value "0" means no shared seller name, so each row shows its
     * coupon name instead.
     */
    String seller_name;

    public ShopYHQAdapter(Activity mActivity, List<ShopYHQBean> list, String seller_name) {
        super(mActivity, list);
        this.seller_name = seller_name;
    }

    @Override
    public View simpleGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A new row inflates lv_shopyhq_item and stores its holder as the tag. A recycled row
        // reuses the holder from its tag without a second findViewById.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.lv_shopyhq_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        ShopYHQBean bean = list.get(position);
        mHolder.tv_time.setText("有效期至" + bean.getDeadline());
        mHolder.tv_price.setText("" + bean.getMoney());
        mHolder.tv_man.setText("满" + bean.getCondition() + "元可用");
        // For example, seller_name "0" with a coupon named "New user" shows "New user". Any other
        // seller_name is shown on every row.
        if (!seller_name.equals("0")) {
            mHolder.tv_name.setText(seller_name);
        } else {
            mHolder.tv_name.setText(bean.getCoupon_name());
        }
        return convertView;
    }


    public class ViewHolder {
        TextView tv_name;
        TextView tv_time;
        TextView tv_price;
        TextView tv_man;

        public ViewHolder(View v) {
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_price = (TextView) v.findViewById(R.id.tv_price);
            tv_man = (TextView) v.findViewById(R.id.tv_man);
        }
    }
}
