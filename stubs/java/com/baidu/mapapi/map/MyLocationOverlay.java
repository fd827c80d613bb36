// Stand-in for the Baidu map SDK (not served by any registry): the layer showing the device's own position on a MapView.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Draws the position of its LocationData as a blue dot inside its accuracy circle, with a heading
 * line once the compass is enabled. A tap on the dot calls dispatchTap().
 */
public class MyLocationOverlay extends Overlay {
    private static final float DOT_RADIUS_DP = 6f;
    private static final float TAP_RADIUS_DP = 16f;
    private static final double METRES_PER_DEGREE = 111320.0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LocationData data;
    private boolean compass;

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    /** Shows the heading (LocationData.direction) too. */
    public void enableCompass() {
        compass = true;
    }

    /** The position dot was tapped; true when handled. */
    protected boolean dispatchTap() {
        return false;
    }

    private GeoPoint position() {
        return new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6));
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        if (data == null)
            return;
        float density = mapView.getResources().getDisplayMetrics().density;
        Point p = mapView.getProjection().toPixels(position(), null);
        if (data.accuracy > 0) {
            GeoPoint edge = new GeoPoint((int) ((data.latitude + data.accuracy / METRES_PER_DEGREE) * 1e6),
                    (int) (data.longitude * 1e6));
            float radius = Math.abs(p.y - mapView.getProjection().toPixels(edge, null).y);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(0x40, 0x33, 0x66, 0xFF));
            canvas.drawCircle(p.x, p.y, radius, paint);
        }
        paint.setColor(Color.rgb(0x33, 0x66, 0xFF));
        canvas.drawCircle(p.x, p.y, DOT_RADIUS_DP * density, paint);
        if (compass) {
            double rad = Math.toRadians(data.direction);
            float len = 3 * DOT_RADIUS_DP * density;
            paint.setStrokeWidth(2 * density);
            canvas.drawLine(p.x, p.y, (float) (p.x + len * Math.sin(rad)), (float) (p.y - len * Math.cos(rad)), paint);
        }
    }

    @Override
    boolean tap(int x, int y, MapView mapView) {
        if (data == null)
            return false;
        Point p = mapView.getProjection().toPixels(position(), null);
        float r = TAP_RADIUS_DP * mapView.getResources().getDisplayMetrics().density;
        if (Math.abs(x - p.x) <= r && Math.abs(y - p.y) <= r)
            return dispatchTap();
        return false;
    }
}
