/*
 * Shows a list of plain strings in a TextView with id tv_address. The layout comes from the num
 * given at construction and is used for every row.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;

import java.util.List;

public class StringAdapter extends BaseSimpleAdapter<String> {

    /**
     * Picks the row layout: 1 uses lv_str_item and 2 uses lv_str_item45. Both layouts must contain
     * tv_address.
     */
    int num;

    public StringAdapter(Activity mActivity, List<String> list, int num) {
        super(mActivity, list);
        this.num = num;
    }

    @Override
    public View simpleGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder ;
        if (convertView == null) {
            if (num == 1) {
                convertView = View.inflate(mActivity, R.layout.lv_str_item, null);
            } else if (num == 2) {
                convertView = View.inflate(mActivity, R.layout.lv_str_item45, null);
            }
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Each list element is written as-is into the row's text view.
        String bean = list.get(position);
        mHolder.tv_address.setText(bean);
        return convertView;
    }


    public class ViewHolder {

        private TextView tv_address;

        public ViewHolder(View view) {
            tv_address = (TextView) view.findViewById(R.id.tv_address);
        }
    }
}
