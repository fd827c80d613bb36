// Stand-in for the Baidu map SDK (not served by any registry): a point of interest clicked on the map.
package com.baidu.mapapi.map;

/**
 * The stand-in map draws no points of interest of its own, so none is ever clicked; the type
 * exists for MKMapViewListener.onClickMapPoi.
 */
public class MapPoi {
}
