/*
 * Shows image URLs in a grid, one Glide-loaded picture per cell. Tapping a cell opens
 * PhotoShowActivity with the whole URL list and the tapped index, so the viewer can start at that
 * picture.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.PhotoShowActivity;

import java.util.ArrayList;

public class ShowResultAdapter extends BaseSimpleAdapter<String> {

    /**
     * Kept as an ArrayList because putStringArrayListExtra needs that type. It refers to the same
     * list handed to the base class.
     */
    ArrayList<String> list;

    public ShowResultAdapter(Activity mActivity, ArrayList<String> list) {
        super(mActivity, list);
        this.list = list;
    }

    @Override
    public View simpleGetView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder ;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.gv_shequpic_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        Glide.with(mActivity).load(list.get(position)).animate(R.anim.img_center).into(mHolder.iv_pic);
        // The listener is set again on every bind, so a recycled cell always reports its current
        // position.
        mHolder.iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, PhotoShowActivity.class);
                // The index is sent as a string, so position 3 arrives as "3".
                intent.putExtra("position", "" + position);
                intent.putStringArrayListExtra("ImgUrls", list);
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView iv_pic;

        public ViewHolder(View view) {
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        }
    }
}
