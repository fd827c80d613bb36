package com.fenvobex.ipaotui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.GVBean;

import java.util.List;

/**
 * One page of the mall's category menu: cells curIndex * pageSize up to (but not including)
 * (curIndex + 1) * pageSize of the whole list, each showing its icon and name.
 */
public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<GVBean> mDatas;
    /**
     * The page this grid shows, counted from 0.
     */
    private int curIndex;
    private int pageSize;

    public GridViewAdapter(Context mContext, List<GVBean> mDatas, int curIndex, int pageSize) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
    }

    /**
     * A full page holds pageSize cells; the last page holds what is left, e.g. 11 items with
     * pageSize 8 give 8 cells on page 0 and 3 on page 1.
     */
    @Override
    public int getCount() {
        return mDatas.size() > (curIndex + 1) * pageSize ? pageSize : (mDatas.size() - curIndex * pageSize);
    }

    @Override
    public GVBean getItem(int position) {
        return mDatas.get(position + curIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        return position + curIndex * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.gv_mallmenu_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        GVBean bean = getItem(position);
        mHolder.tv_txt.setText(bean.getTxt());
        mHolder.iv_img.setImageResource(bean.getImg());
        return convertView;
    }

    public class ViewHolder {
        ImageView iv_img;
        TextView tv_txt;

        public ViewHolder(View view) {
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            tv_txt = (TextView) view.findViewById(R.id.tv_txt);
        }
    }
}
