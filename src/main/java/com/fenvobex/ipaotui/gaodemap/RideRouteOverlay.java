/*
 * Draws one ride route on an AMap and keeps handles to what it drew. addToMap builds a point list
 * (the start, each step's polyline points in order, then the end), draws that list as one polyline
 * and adds start and end markers. removeFromMap removes the recorded markers and polylines.
 * zoomToSpan fits the camera to the point list, so it does nothing until addToMap has filled that
 * list.
 */
package com.fenvobex.ipaotui.gaodemap;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.fenvobex.ipaotui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在高德地图上画骑行路线：起点、终点各一个标记，各路段的折线连成一条线。
 */
public class RideRouteOverlay {

    private final Context mContext;
    private final AMap mAMap;
    private final RidePath ridePath;
    private final LatLng startPoint;
    private final LatLng endPoint;
    private final int roadType;
    private final String startTitle;
    private final String endTitle;

    /**
     * Handles to the drawn objects, kept so removeFromMap can take them off; each addToMap call
     * adds more to them.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    /**
     * Route points in drawing order; removeFromMap leaves them in place, so zoomToSpan still works
     * after removal.
     */
    private final List<LatLng> points = new ArrayList<>();

    /**
     * @param roadType 1从我的位置出发（起点用我的位置图标），2订单的起点到终点
     */
    public RideRouteOverlay(Context context, AMap amap, RidePath path, LatLng start, LatLng end,
                            int roadType, String startTitle, String endTitle) {
        this.mContext = context;
        this.mAMap = amap;
        this.ridePath = path;
        this.startPoint = start;
        this.endPoint = end;
        this.roadType = roadType;
        this.startTitle = startTitle;
        this.endTitle = endTitle;
    }

    /**
     * 画起终点标记和路线
     */
    public void addToMap() {
        points.clear();
        // The start and end are added around the step points so the line always reaches both
        // markers.
        points.add(startPoint);
        List<RideStep> steps = ridePath.getSteps();
        if (steps != null) {
            for (RideStep step : steps) {
                List<LatLonPoint> line = step.getPolyline();
                // Steps without geometry are skipped, and the line then runs straight between the
                // neighbouring points.
                if (line == null) {
                    continue;
                }
                for (LatLonPoint p : line) {
                    points.add(new LatLng(p.getLatitude(), p.getLongitude()));
                }
            }
        }
        points.add(endPoint);

        polylines.add(mAMap.addPolyline(new PolylineOptions()
                .addAll(points)
                .width(12f)
                .color(Color.parseColor("#3A8FF2"))));

        // roadType 1 shows the my-location icon; every other value, including 2, uses the start
        // icon.
        int startIcon = roadType == 1 ? R.mipmap.dizhi : R.mipmap.map_start;
        markers.add(mAMap.addMarker(new MarkerOptions().position(startPoint).title(startTitle)
                .icon(BitmapDescriptorFactory.fromResource(startIcon))));
        markers.add(mAMap.addMarker(new MarkerOptions().position(endPoint).title(endTitle)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_end))));
    }

    /**
     * 去掉这个路线画过的标记和线
     */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
    }

    /**
     * 移动地图使整条路线都在视野里
     */
    public void zoomToSpan() {
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        // Edge padding of 50dp in pixels, e.g. 150px at density 3, keeps the route clear of the
        // screen border.
        int padding = (int) (50 * mContext.getResources().getDisplayMetrics().density);
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
    }
}
