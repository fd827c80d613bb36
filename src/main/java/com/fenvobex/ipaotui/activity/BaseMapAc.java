/*
 * Shared base for AMap map pages. It forwards the activity lifecycle calls to the MapView from the
 * layout, hides the zoom buttons, and then lets the subclass draw through showMap.
 */
package com.fenvobex.ipaotui.activity;

import android.os.Bundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.fenvobex.ipaotui.R;

import org.xutils.view.annotation.ViewInject;

/**
 * 高德地图页(商家位置 MapShopAc、配送路线 WayAc)共用: 布局里的 map 跟着页面的生命周期走,
 * 建好后去掉缩放按钮, 由子类 showMap() 在图上标出内容.
 */
public abstract class BaseMapAc extends BaseActivity {

    @ViewInject(R.id.map)
    MapView mapView;
    AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapView 要跟着页面的生命周期走
        mapView.onCreate(savedInstanceState);
        // aMap is set before showMap runs, so a subclass can draw on it immediately.
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        showMap();
    }

    /**
     * Called once from onCreate, after the map has been created and configured.
     */
    abstract void showMap();

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
