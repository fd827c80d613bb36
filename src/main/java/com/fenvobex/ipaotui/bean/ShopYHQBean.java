/*
 * Holds one shop coupon as five string fields with a getter and setter each and no validation. Any
 * field stays null until set.
 */
package com.fenvobex.ipaotui.bean;

/**
 * One coupon of a shop: money off when the order reaches condition, valid until deadline.
 */
public class ShopYHQBean {

    private String user_coupon_id;
    private String coupon_name;
    /**
     * money and condition both stay strings. To check whether an order total reaches condition,
     * parse both as numbers first.
     */
    private String money;
    private String condition;
    private String deadline;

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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }
}
