// Stand-in for the Baidu map SDK (not served by any registry): map view events.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
    /** The user finished panning the map. */
    void onMapMoveFinish();

    /** A point of interest of the map itself was clicked (the stand-in map has none). */
    void onClickMapPoi(MapPoi mapPoi);

    /** A snapshot of the map was taken (the stand-in map takes none). */
    void onGetCurrentMap(Bitmap bitmap);

    /** An animated move (MapController.animateTo) finished. */
    void onMapAnimationFinish();

    /** The map finished loading. */
    void onMapLoadFinish();
}
