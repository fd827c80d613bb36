// Stand-in for the Baidu map SDK (not served by any registry): one plan of a route search, made of routes.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKRoutePlan {
    final ArrayList<MKRoute> routes = new ArrayList<MKRoute>();

    public MKRoute getRoute(int index) {
        return routes.get(index);
    }
}
