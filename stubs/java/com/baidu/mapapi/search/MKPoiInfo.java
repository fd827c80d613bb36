// Stand-in for the Baidu map SDK (not served by any registry): one place found by a search.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
    public String name;
    public String address;
    public String city;
    public GeoPoint pt;
}
