/*
 * Holds one coupon as six strings, each with a getter and setter. Nothing is parsed or checked, so
 * callers convert cut and the two times themselves.
 */
package com.fenvobex.ipaotui.bean;

/**
 * One coupon of the user. start_time and end_time are unix times in seconds as strings; cut is the
 * amount it takes off.
 */
public class CouponBean {

    private String user_coupon_id;
    private String coupon_name;
    /**
     * Kept as text, so a value such as "5.00" must be parsed before it takes part in any sum.
     */
    private String cut;
    private String start_time;
    private String end_time;
    private String state;

    public String getUser_coupon_id() {
        return user_coupon_id;
    }

    public void setUser_coupon_id(String user_coupon_id) {
        this.user_coupon_id = user_coupon_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getCut() {
        return cut;
    }

    public void setCut(String cut) {
        this.cut = cut;
    }

    /**
     * The times are in seconds, not milliseconds. A value of 1500000000 must be multiplied by 1000
     * before it is used with java.util.Date.
     */
    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
