// Stand-in for the Baidu map SDK (not served by any registry): one route of a route plan.
package com.baidu.mapapi.search;

public class MKRoute {
    int distance;

    /** Length in metres. */
    public int getDistance() {
        return distance;
    }
}
