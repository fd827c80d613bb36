/*
 * Holds one runner shown on the map as thirteen plain strings with getters and setters and no
 * logic. Unlike the address and message beans it is not Parcelable, so it cannot be put into an
 * Intent as it is. Flags such as gold_online and vehicle stay text, so callers compare them with
 * equals against values like "1" rather than parsing numbers.
 */
package com.fenvobex.ipaotui.bean;

/**
 * One runner near the user on the map. gps_lat/gps_lng are Baidu coordinates; gold_online "1" is
 * at work; vehicle "0" walks, "1" and "2" are the vehicle kinds.
 */
public class RunnerBean {

    private String user_id;
    private String nick;
    private String phone;
    private String head_pic;
    private String level;
    private String true_order_get;
    /**
     * Both coordinates must be parsed to numbers before use as a map point; Double.parseDouble
     * throws on null or empty input.
     */
    private String gps_lat;
    private String gps_lng;
    private String gold_online;
    private String is_gold;
    private String incubator;
    private String server_time;
    /**
     * Compared as text, so "1" and "01" differ. A check written as vehicle.equals("0") throws when
     * the field was never set, while "0".equals(vehicle) does not.
     */
    private String vehicle;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTrue_order_get() {
        return true_order_get;
    }

    public void setTrue_order_get(String true_order_get) {
        this.true_order_get = true_order_get;
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public String getGps_lng() {
        return gps_lng;
    }

    public void setGps_lng(String gps_lng) {
        this.gps_lng = gps_lng;
    }

    public String getGold_online() {
        return gold_online;
    }

    public void setGold_online(String gold_online) {
        this.gold_online = gold_online;
    }

    public String getIs_gold() {
        return is_gold;
    }

    public void setIs_gold(String is_gold) {
        this.is_gold = is_gold;
    }

    public String getIncubator() {
        return incubator;
    }

    public void setIncubator(String incubator) {
        this.incubator = incubator;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }
}
