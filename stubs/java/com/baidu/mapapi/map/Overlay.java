// Stand-in for the Baidu map SDK (not served by any registry): a layer drawn on a MapView (see MapView.getOverlays).
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public class Overlay {
    /** Draws this layer onto the map; called by MapView.onDraw in list order. */
    void draw(Canvas canvas, MapView mapView) {
    }

    /** A tap at view pixel (x, y); true when this layer consumed it. Layers are asked top first. */
    boolean tap(int x, int y, MapView mapView) {
        return false;
    }
}
