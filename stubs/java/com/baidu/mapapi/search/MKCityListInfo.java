// Stand-in for the Baidu map SDK (not served by any registry): a city where a place search found matches.
package com.baidu.mapapi.search;

public class MKCityListInfo {
    public String city;
}
