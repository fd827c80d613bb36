/*
 * Turns the distance between the user's saved position and another point into display text. The
 * saved position is the gdlat/gdlng strings in SharedUtil. juli and juli2 parse a
 * "longitude,latitude" string and measure the straight-line distance in metres with
 * AMapUtils.calculateLineDistance. They write it to a TextView in metres with one decimal up to
 * 1000, or in kilometres with three decimals above that. juli3 instead takes two LatLng values and
 * returns a string with a compass direction in front.
 */
package com.fenvobex.ipaotui.util;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AddressUtil {

    /**
     * num 1 writes the bare distance and num 2 adds a "离我" prefix; any other num leaves the text
     * unchanged. A missing saved position shows "gps错误", and an empty or all-zero gps string shows
     * "未知".
     */
    public static void juli(TextView tv_julistart, String gps, int num) {
        if (!TextUtils.isEmpty(SharedUtil.getString("gdlat")) && !TextUtils.isEmpty(SharedUtil.getString("gdlng"))) {

            float startdistance;
            LatLng myLatlng = new LatLng(Double.valueOf(SharedUtil.getString("gdlat")), Double.valueOf(SharedUtil.getString("gdlng")));
            if (!TextUtils.isEmpty(gps)&&!gps.equals("0.000000,0.000000")) {

                // gps 格式为 "经度,纬度"
                String[] starts = gps.split(",");

                // Index 1 is the latitude and index 0 the longitude, so "116.4,39.9" becomes
                // LatLng(39.9, 116.4).
                LatLng startLatlng = new LatLng(Double.valueOf(starts[1]), Double.valueOf(starts[0]));

                startdistance = AMapUtils
                        .calculateLineDistance(startLatlng, myLatlng);

                // Exactly 1000 m is not above the limit, so it stays in metres as "1000.0m". 2500
                // m becomes 2.5 and is formatted "2.500km", while 850.26 m gives "850.3m".
                if (startdistance > 1000) {
                    startdistance = startdistance / 1000;
                    DecimalFormat df = new DecimalFormat("0.000");
                    String filesize = df.format(startdistance);//返回的是String类型
                    if (num == 1) {
                        tv_julistart.setText(filesize + "km");
                    } else if (num == 2) {
                        tv_julistart.setText("离我" + filesize + "km");
                    }

                } else {
                    DecimalFormat df = new DecimalFormat("0.0");
                    String filesize = df.format(startdistance);//返回的是String类型
                    if (num == 1) {
                        tv_julistart.setText(filesize + "m");
                    } else if (num == 2) {
                        tv_julistart.setText("离我" + filesize + "m");
                    }


                }
            } else {
                tv_julistart.setText("未知");
            }
        } else {
            tv_julistart.setText("gps错误");
        }
    }

    /**
     * Matches juli with num 1, except the all-zero string is measured like any other point.
     */
    public static void juli2(TextView tv_julistart, String gps) {
        if (!TextUtils.isEmpty(SharedUtil.getString("gdlat")) && !TextUtils.isEmpty(SharedUtil.getString("gdlng"))) {
            float startdistance;
            // Uses the gdlat/gdlng pair that the condition above checks. An empty gps leaves the
            // text untouched.
            LatLng myLatlng = new LatLng(Double.valueOf(SharedUtil.getString("gdlat")), Double.valueOf(SharedUtil.getString("gdlng")));
            if (!TextUtils.isEmpty(gps)) {

                // gps 格式为 "经度,纬度"
                String[] starts = gps.split(",");

                LatLng startLatlng = new LatLng(Double.valueOf(starts[1]), Double.valueOf(starts[0]));

                startdistance = AMapUtils
                        .calculateLineDistance(startLatlng, myLatlng);

                if (startdistance > 1000) {
                    startdistance = startdistance / 1000;
                    DecimalFormat df = new DecimalFormat("0.000");
                    String filesize = df.format(startdistance);//返回的是String类型

                    tv_julistart.setText(filesize + "km");


                } else {
                    DecimalFormat df = new DecimalFormat("0.0");
                    String filesize = df.format(startdistance);//返回的是String类型

                    tv_julistart.setText(filesize + "m");


                }
            }
        } else {
            tv_julistart.setText("gps错误");
        }
    }

    public static String juli3(LatLng poiLatlng,
                               LatLng latLng) {//输入2点经纬度 算出方位和距离
        // Stays empty when either point is null.
        String startdistance_goods = "";
        if (poiLatlng != null && latLng != null) {
            // Locale.US gives a dot decimal separator, so Float.valueOf can parse the result. The
            // default locale could produce a comma, which Float.valueOf rejects. The rounded
            // floats are used only to pick the direction; the distance uses the original LatLng
            // values.
            DecimalFormat df = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
            float poilat = Float.valueOf(df.format(poiLatlng.latitude));
            float poilng = Float.valueOf(df.format(poiLatlng.longitude));
            float selectlat = Float.valueOf(df.format(latLng.latitude));
            float selectlng = Float.valueOf(df.format(latLng.longitude));
            String direction = "";
            // The direction describes the selected point relative to poiLatlng. A zero or positive
            // difference counts as west, and a lower latitude as south. For poi (30.0, 120.0) and
            // selected (29.5, 119.5), cha is 0.5, giving "西南". Equal latitudes leave direction
            // empty, so only the distance appears.
            float cha = poilng - selectlng;
            if (cha >= 0) {
                if (selectlat < poilat) {
                    direction = "西南";
                }
                if (selectlat > poilat) {
                    direction = "西北";
                }
            } else {
                if (selectlat < poilat) {
                    direction = "东南";
                }
                if (selectlat > poilat) {
                    direction = "东北";
                }
            }
            Log.e("cha=", cha + "");
            Log.e("latLng", latLng.latitude + "----" + latLng.longitude);
            Log.e("poiLatlng", poiLatlng.latitude + "----" + poiLatlng.longitude);
            float startdistance = AMapUtils
                    .calculateLineDistance(poiLatlng, latLng);

            // Uses the same metre and kilometre rule as juli but with 千米/米 units. A point 2500 m
            // away to the north-east yields "东北2.500千米".
            if (startdistance > 1000) {
                startdistance = startdistance / 1000;
                DecimalFormat df2 = new DecimalFormat("0.000");
                startdistance_goods = direction + df2.format(startdistance) + "千米";

            } else {

                DecimalFormat df3 = new DecimalFormat("0.0");
                startdistance_goods = direction + df3.format(startdistance) + "米";

            }
        }
        return startdistance_goods;
    }
}
