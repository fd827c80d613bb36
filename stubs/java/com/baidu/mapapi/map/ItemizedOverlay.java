// Stand-in for the Baidu map SDK (not served by any registry): a layer of markers (OverlayItem) on a MapView.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * Each item is drawn with its own marker (OverlayItem.setMarker) or else the default one, its
 * bottom centre on the item's point; an item without a drawable marker is drawn as a dot. A tap on
 * an item calls onTap(index); a tap elsewhere calls onTap(point, mapView).
 */
public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
    private static final float DOT_RADIUS_DP = 6f;

    private final Drawable defaultMarker;
    private final MapView mapView;
    private final ArrayList<T> items = new ArrayList<T>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.defaultMarker = defaultMarker;
        this.mapView = mapView;
        dotPaint.setColor(Color.RED);
    }

    public void addItem(T item) {
        items.add(item);
    }

    /** The item was changed in place (point or marker); it shows so from the next refresh. */
    public void updateItem(T item) {
        mapView.invalidate();
    }

    public void removeAll() {
        items.clear();
    }

    /** The item at index, or null when there is none. */
    public T getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public ArrayList<T> getAllItem() {
        return new ArrayList<T>(items);
    }

    /** The item at index was tapped; true when handled. */
    protected boolean onTap(int index) {
        return false;
    }

    /** The map was tapped at point, off every item; true when handled. */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }

    /** Whether view pixel (x, y) falls on item drawn with marker. */
    public boolean hitTest(OverlayItem item, Drawable marker, int x, int y) {
        if (item.getPoint() == null)
            return false;
        Point p = mapView.getProjection().toPixels(item.getPoint(), null);
        int w = marker != null ? marker.getIntrinsicWidth() : -1;
        int h = marker != null ? marker.getIntrinsicHeight() : -1;
        if (w <= 0 || h <= 0) {
            float r = dotRadius();
            return Math.abs(x - p.x) <= r && Math.abs(y - p.y) <= r;
        }
        return x >= p.x - w / 2 && x <= p.x + w - w / 2 && y >= p.y - h && y <= p.y;
    }

    private Drawable markerOf(OverlayItem item) {
        return item.marker != null ? item.marker : defaultMarker;
    }

    private float dotRadius() {
        return DOT_RADIUS_DP * mapView.getResources().getDisplayMetrics().density;
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        Point p = new Point();
        for (T item : items) {
            if (item.getPoint() == null)
                continue;
            mapView.getProjection().toPixels(item.getPoint(), p);
            Drawable marker = markerOf(item);
            int w = marker != null ? marker.getIntrinsicWidth() : -1;
            int h = marker != null ? marker.getIntrinsicHeight() : -1;
            if (w > 0 && h > 0) {
                marker.setBounds(p.x - w / 2, p.y - h, p.x + w - w / 2, p.y);
                marker.draw(canvas);
            } else {
                canvas.drawCircle(p.x, p.y, dotRadius(), dotPaint);
            }
        }
    }

    @Override
    boolean tap(int x, int y, MapView mapView) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (hitTest(items.get(i), markerOf(items.get(i)), x, y))
                return onTap(i);
        }
        return onTap(mapView.getProjection().fromPixels(x, y), mapView);
    }
}
