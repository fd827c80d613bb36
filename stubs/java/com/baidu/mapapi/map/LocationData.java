// Stand-in for the Baidu map SDK (not served by any registry): the data a MyLocationOverlay shows.
package com.baidu.mapapi.map;

public class LocationData {
    /** Degrees. */
    public double latitude;
    public double longitude;
    /** Accuracy radius in metres. */
    public float accuracy;
    /** Heading in degrees clockwise from north. */
    public float direction;
}
