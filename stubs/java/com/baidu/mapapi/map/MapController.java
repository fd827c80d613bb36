// Stand-in for the Baidu map SDK (not served by any registry): keeps a MapView's centre and zoom level.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 19f;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    GeoPoint center = new GeoPoint(0, 0);
    float zoom = 12f;
    boolean clickEnabled = true;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        if (point == null)
            return;
        center = point;
        mapView.mapChanged();
    }

    /** Moves the centre to point; the map view's listener then hears onMapAnimationFinish. */
    public void animateTo(GeoPoint point) {
        if (point == null)
            return;
        center = point;
        mapView.mapChanged();
        handler.post(new Runnable() {
            @Override
            public void run() {
                MKMapViewListener listener = mapView.listener;
                if (listener != null)
                    listener.onMapAnimationFinish();
            }
        });
    }

    /** Zoom level, kept within MIN_ZOOM..MAX_ZOOM; each level doubles the scale. */
    public void setZoom(float level) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        mapView.mapChanged();
    }

    /** Whether taps on the map reach its overlays. */
    public void enableClick(boolean enabled) {
        clickEnabled = enabled;
    }
}
