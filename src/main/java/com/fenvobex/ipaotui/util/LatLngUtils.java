/*
 * Converts coordinates between GCJ-02 and BD-09 with the usual polar-coordinate adjustment. The
 * two methods return their pairs in opposite orders.
 */
package com.fenvobex.ipaotui.util;

/**
 * 高德（GCJ-02）与百度（BD-09）坐标互转。服务端存的是百度坐标，地图上画的是高德坐标。
 */
public class LatLngUtils {

    /**
     * Scales degrees for the small sine and cosine corrections on radius and angle.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * 百度转高德
     *
     * @return "纬度,经度"
     */
    public static String BDToGD(double bd_lat, double bd_lng) {
        // The fixed BD-09 shift is removed first, then the radius and angle corrections are
        // undone.
        double x = bd_lng - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gd_lng = z * Math.cos(theta);
        double gd_lat = z * Math.sin(theta);
        // The order is latitude,longitude, the reverse of GDToBD.
        return gd_lat + "," + gd_lng;
    }

    /**
     * 高德转百度
     *
     * @return "经度,纬度"（服务端gps字段的格式）
     */
    public static String GDToBD(double gd_lat, double gd_lng) {
        double x = gd_lng;
        double y = gd_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        // The corrections are applied in the opposite direction, and the fixed shift is added
        // after them.
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        // The order is longitude,latitude; a caller that swaps the two parts gets a wrong point.
        return bd_lng + "," + bd_lat;
    }
}
