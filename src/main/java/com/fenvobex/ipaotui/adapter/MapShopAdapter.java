/*
 * Lists map points of interest from the AMap search service, one row each with the title, the
 * address snippet and the distance.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.AddressUtil;

public class MapShopAdapter extends RecyclerArrayAdapter<PoiItem> {
    Activity mActivity;

    public MapShopAdapter(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;

    }

    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    public class MyViewHolder extends BaseViewHolder<PoiItem> {
        TextView tv_name, tv_address, tv_juli;
        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.lv_mapshop_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_juli = (TextView) itemView.findViewById(R.id.tv_juli);
        }

        @Override
        public void setData(final PoiItem bean) {
            super.setData(bean);
            tv_name.setText(bean.getTitle());
            tv_address.setText(bean.getSnippet());
            // The point is joined as longitude, then latitude, with a comma, which is the form
            // passed to AddressUtil.juli.
            String gps=bean.getLatLonPoint().getLongitude()+","+bean.getLatLonPoint().getLatitude();

           // The distance text is written into tv_juli by AddressUtil.juli and not set here.
           AddressUtil.juli(tv_juli,gps,2);
        }
    }
}
