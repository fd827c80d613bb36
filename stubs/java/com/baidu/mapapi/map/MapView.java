// Stand-in for the Baidu map SDK (not served by any registry): a plain map view (no tiles) that draws its overlays.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without tiles: a plain background with the overlays of getOverlays() drawn on it, in
 * list order. Points are placed by a linear mapping around the controller's centre, 256 dp per
 * 360 degrees at zoom 0, doubling with each zoom level. Dragging pans the map (the listener hears
 * onMapMoveFinish on release); a tap goes to the overlays, top first.
 */
public class MapView extends ViewGroup {
    private static final int BACKGROUND = Color.rgb(0xF2, 0xEF, 0xE9);
    private static final String KEY_LAT = "mapview.center.lat";
    private static final String KEY_LON = "mapview.center.lon";
    private static final String KEY_ZOOM = "mapview.zoom";

    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    MKMapViewListener listener;

    private float downX, downY, lastX, lastY;
    private boolean panning;

    private final Projection projection = new Projection() {
        @Override
        public Point toPixels(GeoPoint in, Point out) {
            if (out == null)
                out = new Point();
            double perDegree = pixelsPerDegree();
            GeoPoint c = controller.center;
            out.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() - c.getLongitudeE6()) / 1e6 * perDegree);
            out.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() - c.getLatitudeE6()) / 1e6 * perDegree);
            return out;
        }

        @Override
        public GeoPoint fromPixels(int x, int y) {
            double perDegree = pixelsPerDegree();
            GeoPoint c = controller.center;
            double lon = c.getLongitudeE6() / 1e6 + (x - getWidth() / 2.0) / perDegree;
            double lat = c.getLatitudeE6() / 1e6 - (y - getHeight() / 2.0) / perDegree;
            lat = Math.max(-90, Math.min(90, lat));
            return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
        }
    };

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private double pixelsPerDegree() {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, controller.zoom) / 360.0;
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    public GeoPoint getMapCenter() {
        return controller.center;
    }

    /** Redraws the map after its overlays or their items changed. */
    public void refresh() {
        mapChanged();
    }

    /** listener hears this map's events; onMapLoadFinish comes first (the map has nothing to load). */
    public void regMapViewListener(BMapManager manager, final MKMapViewListener listener) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (MapView.this.listener == listener && listener != null)
                    listener.onMapLoadFinish();
            }
        });
    }

    /** Nothing runs in the background of the stand-in map, so there is nothing to pause or resume. */
    public void onPause() {
    }

    public void onResume() {
    }

    /** Drops overlays, popups and the listener. */
    public void destroy() {
        listener = null;
        overlays.clear();
        removeAllViews();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_LAT, controller.center.getLatitudeE6());
        outState.putInt(KEY_LON, controller.center.getLongitudeE6());
        outState.putFloat(KEY_ZOOM, controller.zoom);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null || !savedInstanceState.containsKey(KEY_LAT))
            return;
        controller.center = new GeoPoint(savedInstanceState.getInt(KEY_LAT), savedInstanceState.getInt(KEY_LON));
        controller.setZoom(savedInstanceState.getFloat(KEY_ZOOM, controller.zoom));
    }

    /** Centre, zoom or contents changed: draw again and move the popups to their points. */
    void mapChanged() {
        invalidate();
        if (getChildCount() > 0)
            requestLayout();
    }

    void addPopup(View view, GeoPoint point, int yOffset) {
        addView(view, new PopupParams(point, yOffset));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        for (Overlay overlay : new ArrayList<Overlay>(overlays))
            overlay.draw(canvas, this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof PopupParams))
                continue;
            PopupParams params = (PopupParams) child.getLayoutParams();
            Point p = projection.toPixels(params.point, null);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = p.x - w / 2;
            int bottom = p.y - params.yOffset;
            child.layout(left, bottom - h, left + w, bottom);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                panning = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!panning && Math.abs(x - downX) + Math.abs(y - downY) > touchSlop)
                    panning = true;
                if (panning) {
                    // the point that was under the finger stays under it
                    controller.center = projection.fromPixels(
                            Math.round(getWidth() / 2f + lastX - x), Math.round(getHeight() / 2f + lastY - y));
                    mapChanged();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (panning) {
                    panning = false;
                    if (listener != null)
                        listener.onMapMoveFinish();
                } else if (controller.clickEnabled) {
                    tap(Math.round(x), Math.round(y));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (panning && listener != null)
                    listener.onMapMoveFinish();
                panning = false;
                return true;
            default:
                return true;
        }
    }

    private void tap(int x, int y) {
        List<Overlay> list = new ArrayList<Overlay>(overlays);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).tap(x, y, this))
                return;
        }
    }

    /** Where a popup view stands: centred above point, its bottom yOffset pixels higher. */
    static class PopupParams extends ViewGroup.LayoutParams {
        final GeoPoint point;
        final int yOffset;

        PopupParams(GeoPoint point, int yOffset) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.point = point;
            this.yOffset = yOffset;
        }
    }
}
