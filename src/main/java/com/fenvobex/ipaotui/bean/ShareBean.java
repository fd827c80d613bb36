/*
 * Holds the invitation summary as plain fields: the total reward as a string, and a list of a
 * nested type for each invited person. Both are filled through setters and read through getters
 * with no checks, so list is null until set.
 */
package com.fenvobex.ipaotui.bean;

import java.util.List;

/**
 * The user's invitations: the reward won so far and the people invited.
 */
public class ShareBean {

    /**
     * The reward total is kept as the server's string, not a number, so sums or comparisons need
     * parsing first.
     */
    private String coupon_money_gets;
    private List<ShareList> list;

    public String getCoupon_money_gets() {
        return coupon_money_gets;
    }

    public void setCoupon_money_gets(String coupon_money_gets) {
        this.coupon_money_gets = coupon_money_gets;
    }

    public List<ShareList> getList() {
        return list;
    }

    public void setList(List<ShareList> list) {
        this.list = list;
    }

    /**
     * One person the user invited: the phone and the state of the invitation ("1" done).
     */
    public static class ShareList {

        private String phone;
        /**
         * State stays a string; compare it as text, such as against "1", rather than expecting a
         * parsed value.
         */
        private String state;
        private String coupon_id;
        private String hasRemind;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCoupon_id() {
            return coupon_id;
        }

        public void setCoupon_id(String coupon_id) {
            this.coupon_id = coupon_id;
        }

        public String getHasRemind() {
            return hasRemind;
        }

        public void setHasRemind(String hasRemind) {
            this.hasRemind = hasRemind;
        }
    }
}
