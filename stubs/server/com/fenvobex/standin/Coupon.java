// Stand-in for the app's backend (the real server can't be had): one coupon a user holds.
package com.fenvobex.standin;

/**
 * A coupon issued to a user, sent as the app's CouponBean reads it: cut (yuan off an errand
 * order), valid from start_time to end_time (unix seconds), state "1" usable, "2" used.
 */
public class Coupon {
    public static final String USABLE = "1";
    public static final String USED = "2";

    public String user_coupon_id = "";
    public String coupon_name = "";
    public String cut = "0";
    public String start_time = "";
    public String end_time = "";
    public String state = USABLE;
    /** user_id of the holder */
    transient String owner = "";
    /** the order it paid for, once used */
    transient String order_id = "";
}
