/*
 * Holds a single gps string for a user's location.
 */
package com.fenvobex.ipaotui.model;

public class UserLocation {
	public String gps;
}
