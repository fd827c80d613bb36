// Stand-in for the Baidu map SDK (not served by any registry): converts between map points and view pixels.
package com.baidu.platform.comapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {
    /** The pixel of the map view where the point lies; written into out (or a new Point when out is null). */
    Point toPixels(GeoPoint in, Point out);

    /** The map point under the pixel (x, y) of the map view. */
    GeoPoint fromPixels(int x, int y);
}
