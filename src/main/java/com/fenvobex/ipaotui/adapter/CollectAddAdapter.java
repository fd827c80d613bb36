/*
 * Binds a list of saved addresses to list rows, reusing each inflated row through a ViewHolder
 * kept in the view's tag. When a bean has a gate number, the name line shows it and the second
 * line shows the address; otherwise the second line is hidden and the address moves into the name
 * line. Tapping a row's icon passes the bean's id and the row position to the DelCollectAdd
 * callback given to the constructor, and that callback decides what happens next.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.CollectAddBean;

import java.util.List;

public class CollectAddAdapter extends BaseSimpleAdapter<CollectAddBean> {
    DelCollectAdd delCollectAdd;

    /**
     * The owner implements this. It receives the id of the bean shown in the row whose icon was
     * tapped, plus that row's list position.
     */
    public interface DelCollectAdd{
        void del(String id, int position);
    }

    public CollectAddAdapter(Activity mActivity, List<CollectAddBean> list, DelCollectAdd delCollectAdd) {
        super(mActivity, list);
        this.delCollectAdd = delCollectAdd;
    }

    @Override
    public View simpleGetView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder mHolder;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.lv_poiitem_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final CollectAddBean bean = list.get(position);
        // An empty or null gate number both count as empty here. In that case only the address is
        // shown.
        if (TextUtils.isEmpty(bean.getGate_number())) {
            mHolder.tv_address.setVisibility(View.GONE);
            mHolder.tv_name.setText("" + bean.getAddress());

        } else {
            // a recycled row may have had the address hidden
            mHolder.tv_address.setVisibility(View.VISIBLE);
            mHolder.tv_name.setText("" + bean.getGate_number());
            mHolder.tv_address.setText("" + bean.getAddress());
        }
        // A fresh listener is attached on every bind. A recycled row therefore reports the bean
        // and position it shows now, not the ones it was first inflated for.
        mHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delCollectAdd.del(bean.getId(),position);
            }
        });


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
            // The icon is set only once per row view, because a holder is built only when a new
            // row is inflated.
            iv_edit.setImageResource(R.mipmap.icon_wodeshoucang);

        }
    }


}
