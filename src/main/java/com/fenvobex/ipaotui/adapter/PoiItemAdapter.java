package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.fenvobex.ipaotui.R;

import java.util.List;

/**
 * Nearby or searched places on the address map: each row shows the place's title and, below it,
 * its address (snippet).
 */
public class PoiItemAdapter extends BaseSimpleAdapter<PoiItem> {

    public PoiItemAdapter(Activity mActivity, List<PoiItem> list) {
        super(mActivity, list);
    }

    @Override
    public View simpleGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.lv_poiitem_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        PoiItem bean = list.get(position);
        mHolder.tv_name.setText("" + bean.getTitle());
        // A place without an address shows only its title.
        if (TextUtils.isEmpty(bean.getSnippet())) {
            mHolder.tv_address.setVisibility(View.GONE);
        } else {
            mHolder.tv_address.setVisibility(View.VISIBLE);
            mHolder.tv_address.setText(bean.getSnippet());
        }
        return convertView;
    }

    public class ViewHolder {
        TextView tv_name, tv_phone, tv_address;
        ImageView iv_edit;

        public ViewHolder(View itemView) {
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            iv_edit = (ImageView) itemView.findViewById(R.id.iv_edit);
            // The row layout is shared with saved addresses; places have no phone and no edit
            // button.
            tv_phone.setVisibility(View.GONE);
            iv_edit.setVisibility(View.GONE);
        }
    }
}
