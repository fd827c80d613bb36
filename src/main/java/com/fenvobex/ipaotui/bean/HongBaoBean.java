/*
 * Holds one red packet as five strings, each with a getter and setter. Nothing is parsed, so money
 * and deadline_time reach callers exactly as they were set.
 */
package com.fenvobex.ipaotui.bean;

/**
 * One red packet of the user. state "0" is unused; deadline_time is the shown expiry.
 */
public class HongBaoBean {

    private String draw_id;
    private String name;
    /**
     * Kept as text, so its decimal digits are not rounded here, and any sum needs parsing first.
     */
    private String money;
    private String deadline_time;
    private String state;

    public String getDraw_id() {
        return draw_id;
    }

    public void setDraw_id(String draw_id) {
        this.draw_id = draw_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDeadline_time() {
        return deadline_time;
    }

    public void setDeadline_time(String deadline_time) {
        this.deadline_time = deadline_time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
