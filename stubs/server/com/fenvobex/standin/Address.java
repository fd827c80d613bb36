// Stand-in for the app's backend (the real server can't be had): one saved address of its store.
package com.fenvobex.standin;

/**
 * A user's saved address, sent as the app's MyAddressBean reads it. The owner is kept out of the
 * JSON.
 */
public class Address {
    public String addr_id = "";
    public String receiver = "";
    public String phone = "";
    public String city_id = "";
    public String district_name = "";
    public String township_name = "";
    /** The place as picked on the map (name and door number). */
    public String addr = "";
    public String detail = "";
    public String longitude = "";
    public String latitude = "";
    /** user_id of the owner */
    transient String owner = "";
}
