/*
 * Renders each LeftBean as a single text row, reusing row views through a tagged holder so that
 * inflation and view lookup happen once per view. The bean's selected flag picks the colours: a
 * white background with orange text when selected, and a gray background with dark gray text
 * otherwise. Changing the flag and refreshing the adapter therefore restyles the row.
 */
package com.fenvobex.ipaotui.view.LinkedListView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.BaseSimpleAdapter;
import com.fenvobex.ipaotui.bean.LeftBean;

import java.util.List;

public class LeftMenuAdapter extends BaseSimpleAdapter<LeftBean> {
    public LeftMenuAdapter(Activity mActivity, List<LeftBean> list) {
        super(mActivity, list);
    }


    @Override
    public View simpleGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.lv_left_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        LeftBean bean = list.get(position);
        mHolder.tv_name.setText(bean.getName());
        // Both branches set the background and the text colour, because a recycled view may still
        // carry the other state's colours.
        if (bean.isSelected()){
            mHolder.tv_name.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
            mHolder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.orange));
        }else {
            mHolder.tv_name.setBackgroundColor(mActivity.getResources().getColor(R.color.mygray));
            mHolder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.txt666));
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView tv_name;
        public ViewHolder(View view) {
            tv_name = view.findViewById(R.id.tv_name);
        }
    }
}
