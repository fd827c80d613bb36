/*
 * Plain public fields for one location; coordinates are kept as strings in lng and lat, and also
 * in gps.
 */
package com.fenvobex.ipaotui.model;

/**
 * 登录返回的用户位置（"gps"对象），由ObjUser.setGps拷进用户。
 */
public class ObjGps {
	public String address;
	public String city;
	public String city_id;
	public String district;
	public String province;
	public String gps;
	public String lng;
	public String lat;
}
