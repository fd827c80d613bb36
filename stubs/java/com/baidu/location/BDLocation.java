// Stand-in for the Baidu location SDK (not served by any registry): one fix delivered by a LocationClient.
package com.baidu.location;

/**
 * A fix is built from the last location Android's LocationManager holds: position, accuracy
 * radius and heading from it, the address parts from Android's Geocoder (null when it has
 * none). Without a fix the position is 0,0 and the type TYPE_NO_FIX.
 */
public class BDLocation {
    /** A position was found. */
    public static final int TYPE_FIX = 61;
    /** No position could be found. */
    public static final int TYPE_NO_FIX = 62;

    int locType = TYPE_NO_FIX;
    double latitude;
    double longitude;
    float radius;
    float direction;
    String city;
    String addrStr;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** Heading in degrees clockwise from north. */
    public float getDerect() {
        return direction;
    }

    public String getCity() {
        return city;
    }

    /** The full address. */
    public String getAddrStr() {
        return addrStr;
    }
}
