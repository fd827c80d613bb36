/*
 * Draws an order's delivery route on the map that BaseMapAc supplies as aMap. showMap reads the
 * flowList extra and adds a marker for each step that has both coordinates, titled with the step
 * title and with the formatted add_time as snippet. It then joins those points in list order with
 * a line and centres the camera on the last one.
 */
package com.fenvobex.ipaotui.activity;

import android.graphics.Color;
import android.text.TextUtils;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.FlowBean;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 商城订单配送路线: 传入 flowList(订单的各步), 有位置的步骤按先后标在地图上并连成线
 */
@ContentView(R.layout.ac_way)
public class WayAc extends BaseMapAc {

    @Override
    public void initView() {
        SetTitle("配送路线");
    }

    @Override
    void showMap() {
        // Null when the extra is missing; that case falls through to the no-position toast.
        ArrayList<FlowBean> flowList = getIntent().getParcelableArrayListExtra("flowList");
        List<LatLng> points = new ArrayList<>();
        if (flowList != null) {
            for (FlowBean bean : flowList) {
                if (TextUtils.isEmpty(bean.getLatitude()) || TextUtils.isEmpty(bean.getLongitude())) {
                    continue;
                }
                LatLng latLng = new LatLng(Double.valueOf(bean.getLatitude()), Double.valueOf(bean.getLongitude()));
                points.add(latLng);
                aMap.addMarker(new MarkerOptions().position(latLng)
                        .title(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle())
                        .snippet(DateUtils.TimeToData(bean.getAdd_time())));
            }
        }
        // Steps without coordinates are skipped, so a list whose steps all lack them also ends
        // here.
        if (points.size() == 0) {
            ToastUtil.show(mActivity, "暂无配送位置");
            return;
        }
        // A line needs two points; a single step gets only its marker.
        if (points.size() > 1) {
            aMap.addPolyline(new PolylineOptions().addAll(points).width(10).color(Color.argb(255, 61, 143, 245)));
        }
        // 镜头对准最新的一步
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(points.size() - 1), 14));
    }
}
