/*
 * Shows one seller on the map: it reads lat, lng and name from the intent, drops a titled marker
 * with its info window open, centres the camera there at zoom 16, and makes a marker tap open a
 * navigation choice.
 */
package com.fenvobex.ipaotui.activity;

import android.text.TextUtils;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.ShopUtil;
import com.fenvobex.ipaotui.util.ToastUtil;

import org.xutils.view.annotation.ContentView;

/**
 * 商家位置: 传入 lat、lng(高德坐标)、name, 在地图上标出商家, 点标记可选导航
 */
@ContentView(R.layout.ac_mapshop)
public class MapShopAc extends BaseMapAc {

    @Override
    public void initView() {
        SetTitle("商家位置");
    }

    @Override
    void showMap() {
        String lat = getIntent().getStringExtra("lat");
        String lng = getIntent().getStringExtra("lng");
        final String name = getIntent().getStringExtra("name");
        // Without either coordinate nothing is drawn and the map keeps its default view.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            ToastUtil.show(mActivity, "商家位置未知");
            return;
        }
        final LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
        Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(name));
        marker.showInfoWindow();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                ShopUtil.SelectCamera(mActivity, latLng, name);
                // Returning true consumes the tap, so the map's own marker handling does not run
                // once the navigation choice opens.
                return true;
            }
        });
    }
}
