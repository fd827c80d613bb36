/*
 * Draws one row per QuasiOrderBean in a ListView through BaseSimpleAdapter. simpleGetView reuses
 * the row's ViewHolder and builds the display name from the goods name and every chosen property
 * value. It computes the line price from the string price and quantity.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.PropertyNameId;
import com.fenvobex.ipaotui.bean.QuasiOrderBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * The goods of a mall order (to confirm, or in its detail): name with the chosen properties,
 * quantity and line price.
 */
public class SelectOrderAdapter2 extends BaseSimpleAdapter<QuasiOrderBean> {

    public SelectOrderAdapter2(Activity mActivity, List<QuasiOrderBean> list) {
        super(mActivity, list);
    }

    @Override
    public View simpleGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.lv_selectorder_item, null);
            // The holder is stored as the tag so a recycled row skips the view lookups.
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        QuasiOrderBean bean = list.get(position);
        // Each chosen property value is appended after a slash, e.g. "Tea/Large/Hot".
        String name = "";
        // Without a selected-property list the row shows the goods name alone; each entry's
        // getList must not be null.
        if (bean.getPropertyBeanList_select() != null) {
            for (int i = 0; i < bean.getPropertyBeanList_select().size(); i++) {
                List<PropertyNameId> propertyNameIdList = bean.getPropertyBeanList_select().get(i).getList();
                for (int j = 0; j < propertyNameIdList.size(); j++) {
                    name = name + "/" + propertyNameIdList.get(j).getProperty_name();
                }
            }
        }
        mHolder.tv_name.setText(bean.getGoods_name() + name);
        // Quantity is shown as sent, prefixed with x, e.g. 3 shows x3.
        mHolder.tv_num.setText("x" + bean.getNum());
        // The line price is unit price times quantity; an empty value counts as 0.
        float price = Float.valueOf(TextUtils.isEmpty(bean.getPrice()) ? "0" : bean.getPrice());
        float num = Float.valueOf(TextUtils.isEmpty(bean.getNum()) ? "0" : bean.getNum());
        // Both numbers go through their Float.toString text into BigDecimal, so the product keeps
        // that decimal text, e.g. price 19.9 and num 2 give 39.8 and the label ¥, a tab, then
        // 39.8.
        mHolder.tv_price.setText("¥\t" + new BigDecimal(Float.toString(price)).multiply(new BigDecimal(Float.toString(num))).floatValue());
        return convertView;
    }

    public class ViewHolder {
        TextView tv_name, tv_num, tv_price;

        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
        }
    }
}
