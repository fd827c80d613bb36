// Stand-in for the Baidu map SDK (not served by any registry): place and route search.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * The search runs on a map server that can't be had, so every search is answered, on the main
 * thread after the call returns, with no result and the error SERVICE_UNAVAILABLE. A search
 * returns 0 when its answer is on the way, -1 before init or after destory.
 */
public class MKSearch {
    /** Driving policy: shortest distance first. */
    public static final int ECAR_DIS_FIRST = 1;

    /** The error code of every answer: the search server can't be reached. */
    private static final int SERVICE_UNAVAILABLE = 2;
    private static final int TYPE_POI_IN_CITY = 11;
    private static final int TYPE_POI_NEARBY = 12;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;
    private int poiPageCapacity = 10;
    private int drivingPolicy = ECAR_DIS_FIRST;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        if (manager == null || listener == null)
            return false;
        this.listener = listener;
        return true;
    }

    /** Places matching key in city. */
    public int poiSearchInCity(String city, String key) {
        return answerPoi(TYPE_POI_IN_CITY);
    }

    /** Places matching key within radius metres of point. */
    public int poiSearchNearBy(String key, GeoPoint point, int radius) {
        return answerPoi(TYPE_POI_NEARBY);
    }

    /** Places per result page. */
    public void setPoiPageCapacity(int capacity) {
        if (capacity > 0)
            poiPageCapacity = capacity;
    }

    public int setDrivingPolicy(int policy) {
        drivingPolicy = policy;
        return 0;
    }

    /** A driving route from start in startCity to end in endCity. */
    public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        final MKSearchListener l = listener;
        if (l == null)
            return -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == l)
                    l.onGetDrivingRouteResult(null, SERVICE_UNAVAILABLE);
            }
        });
        return 0;
    }

    /** Releases the search; answers still on the way are dropped. */
    public void destory() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private int answerPoi(final int type) {
        final MKSearchListener l = listener;
        if (l == null)
            return -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == l)
                    l.onGetPoiResult(null, type, SERVICE_UNAVAILABLE);
            }
        });
        return 0;
    }
}
