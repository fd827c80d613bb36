// Stand-in for the Baidu map SDK (not served by any registry): the plans of a driving route search.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKDrivingRouteResult {
    final ArrayList<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();

    public MKRoutePlan getPlan(int index) {
        return plans.get(index);
    }
}
