// Stand-in for the Baidu map SDK (not served by any registry): answers of MKSearch, delivered on the main thread.
package com.baidu.mapapi.search;

/**
 * Every answer carries an error code, 0 on success; on an error the result is null. A listener
 * implements the answers it waits for.
 */
public interface MKSearchListener {
    default void onGetPoiResult(MKPoiResult result, int type, int error) {
    }

    default void onGetPoiDetailSearchResult(int type, int error) {
    }

    default void onGetAddrResult(MKAddrInfo result, int error) {
    }

    default void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
    }

    default void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
    }

    default void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
    }

    default void onGetBusDetailResult(MKBusLineResult result, int error) {
    }

    default void onGetSuggestionResult(MKSuggestionResult result, int error) {
    }

    default void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
    }
}
