// Stand-in for the Baidu map SDK (not served by any registry): the answer of an address-to-point or point-to-address search.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
    /** type of an address-to-point answer. */
    public static final int MK_GEOCODE = 0;
    /** type of a point-to-address answer. */
    public static final int MK_REVERSEGEOCODE = 1;

    public int type;
    public GeoPoint geoPt;
    public String strAddr;
}
