/*
 * Same selection rendering as FenLeiAdapter, but each row is inflated from the mall category
 * layout. It reads names and checked flags from a list of Model objects. The num field switches
 * between the rounded-drawable style (0) and the flat gray/white style (1). Any other num value
 * leaves a reused row's colors untouched. Rows change only after getView is called for them again.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.Model;

import java.util.List;

public class FenLeiAdapter2 extends BaseAdapter {
    /**
     * Any Model subclass list fits, and the adapter never modifies it.
     */
    List<? extends Model> list;
    Activity mActivity;
    /**
     * This style switch starts at 0 and is changed through setNum.
     */
    int num = 0;

    public FenLeiAdapter2(Activity mActivity, List<? extends Model> list) {
        this.list = list;
        this.mActivity = mActivity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.mall_gv_fenlei_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        Model bean = list.get(position);
        mHolder.tv_fenlei.setText(bean.getName());
        // Background and text color are both written in each styled branch, which keeps recycled
        // rows from showing stale selection colors.
        if (num == 0) {
            if (bean.getIschecked()) {
                mHolder.ll_top.setBackgroundResource(R.drawable.yuanjiao_bg_white2_blue);
                mHolder.tv_fenlei.setTextColor(mActivity.getResources().getColor(R.color.white));
            } else {
                mHolder.ll_top.setBackgroundResource(R.drawable.yuanjiao_bg_white2);
                mHolder.tv_fenlei.setTextColor(mActivity.getResources().getColor(R.color.txt666));
            }
        } else if (num == 1) {
            // This white fill is overwritten right away by whichever setBackgroundResource call
            // the checked flag selects.
            mHolder.ll_top.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
            if (bean.getIschecked()) {
                mHolder.ll_top.setBackgroundResource(R.color.mygray);
                mHolder.tv_fenlei.setTextColor(mActivity.getResources().getColor(R.color.btn_blue_normal));
            } else {
                mHolder.ll_top.setBackgroundResource(R.color.white);
                mHolder.tv_fenlei.setTextColor(mActivity.getResources().getColor(R.color.txt666));
            }
        } else if (num == 1) {

        }


        return convertView;
    }

    public int getNum() {
        return num;
    }

    /**
     * Visible rows pick up this value only on their next bind.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public class ViewHolder {

        TextView tv_fenlei;
        LinearLayout ll_top;

        public ViewHolder(View view) {
            tv_fenlei = (TextView) view.findViewById(R.id.tv_fenlei);
            ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        }
    }
}
