// Stand-in for the Baidu map SDK (not served by any registry): a page of places found, or the cities that hold matches.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
    final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
    final ArrayList<MKCityListInfo> cities = new ArrayList<MKCityListInfo>();

    /** Places on this page. */
    public int getCurrentNumPois() {
        return pois.size();
    }

    public ArrayList<MKPoiInfo> getAllPoi() {
        return pois;
    }

    /** Cities holding matches, when the searched city holds none. */
    public int getCityListNum() {
        return cities.size();
    }

    public MKCityListInfo getCityListInfo(int index) {
        return cities.get(index);
    }
}
