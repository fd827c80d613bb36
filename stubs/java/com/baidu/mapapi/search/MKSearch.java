// Stand-in for the Baidu map SDK (not served by any registry): place and route search.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * The search runs on a map server that can't be had, so it searches the small place table of
 * {@link Places} instead: a place matches a key when its name or address holds it. Every search is
 * answered on the main thread after the call returns; a search with no match is answered with no
 * result and the SDK's no-result error. A search returns 0 when its answer is on the way, -1 before
 * init or after destory.
 */
public class MKSearch {
    /** Driving policy: shortest distance first. */
    public static final int ECAR_DIS_FIRST = 1;

    /** The error code of an answer without result (MKEvent.ERROR_RESULT_NOT_FOUND). */
    private static final int ERROR_RESULT_NOT_FOUND = 100;
    private static final int TYPE_POI_IN_CITY = 11;
    private static final int TYPE_POI_NEARBY = 12;
    private static final double EARTH_RADIUS_METRES = 6371000;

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

    /**
     * Places matching key in city, a page of them; when the city holds none, the cities that do
     * (a result without places).
     */
    public int poiSearchInCity(String city, String key) {
        MKPoiResult result = new MKPoiResult();
        for (String[] row : Places.ROWS) {
            if (!matches(row, key))
                continue;
            if (row[2].equals(city)) {
                if (result.pois.size() < poiPageCapacity)
                    result.pois.add(poi(row));
            } else if (!holdsCity(result, row[2])) {
                MKCityListInfo other = new MKCityListInfo();
                other.city = row[2];
                result.cities.add(other);
            }
        }
        if (!result.pois.isEmpty())
            result.cities.clear();
        return answerPoi(TYPE_POI_IN_CITY, result.pois.isEmpty() && result.cities.isEmpty() ? null : result);
    }

    /** Places matching key within radius metres of point, a page of them. */
    public int poiSearchNearBy(String key, GeoPoint point, int radius) {
        MKPoiResult result = new MKPoiResult();
        for (String[] row : Places.ROWS) {
            if (point != null && matches(row, key) && result.pois.size() < poiPageCapacity) {
                MKPoiInfo poi = poi(row);
                if (metres(point, poi.pt) <= radius)
                    result.pois.add(poi);
            }
        }
        return answerPoi(TYPE_POI_NEARBY, result.pois.isEmpty() ? null : result);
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

    /**
     * A driving route from start in startCity to end in endCity: one plan with one route, as long
     * as the distance between the two nodes' points; no result when a point is missing.
     */
    public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        final MKSearchListener l = listener;
        if (l == null)
            return -1;
        final MKDrivingRouteResult result;
        if (start == null || start.pt == null || end == null || end.pt == null) {
            result = null;
        } else {
            MKRoute route = new MKRoute();
            route.distance = (int) Math.round(metres(start.pt, end.pt));
            MKRoutePlan plan = new MKRoutePlan();
            plan.routes.add(route);
            result = new MKDrivingRouteResult();
            result.plans.add(plan);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == l)
                    l.onGetDrivingRouteResult(result, result == null ? ERROR_RESULT_NOT_FOUND : 0);
            }
        });
        return 0;
    }

    /** Releases the search; answers still on the way are dropped. */
    public void destory() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private int answerPoi(final int type, final MKPoiResult result) {
        final MKSearchListener l = listener;
        if (l == null)
            return -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == l)
                    l.onGetPoiResult(result, type, result == null ? ERROR_RESULT_NOT_FOUND : 0);
            }
        });
        return 0;
    }

    /** A row's name or address holds the key (an empty key holds nothing). */
    private static boolean matches(String[] row, String key) {
        return key != null && !key.isEmpty() && (row[0].contains(key) || row[1].contains(key));
    }

    private static boolean holdsCity(MKPoiResult result, String city) {
        for (MKCityListInfo c : result.cities) {
            if (c.city.equals(city))
                return true;
        }
        return false;
    }

    private static MKPoiInfo poi(String[] row) {
        MKPoiInfo poi = new MKPoiInfo();
        poi.name = row[0];
        poi.address = row[1];
        poi.city = row[2];
        poi.pt = new GeoPoint((int) Math.round(Double.parseDouble(row[4]) * 1e6),
                (int) Math.round(Double.parseDouble(row[3]) * 1e6));
        return poi;
    }

    /** Great-circle distance in metres between two points. */
    private static double metres(GeoPoint a, GeoPoint b) {
        double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6);
        double lat2 = Math.toRadians(b.getLatitudeE6() / 1e6);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
