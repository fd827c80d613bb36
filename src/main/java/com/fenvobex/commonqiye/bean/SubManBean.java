/*
 * Holds one entry of SubManAdapter's list: this month's spending and order count,
 * enterprise_user_id, nick and bound phone. All are Strings that plain getters and setters pass
 * through unchanged. It is Serializable, so it can be put whole into an Intent or Bundle.
 */
package com.fenvobex.commonqiye.bean;

import java.io.Serializable;

public class SubManBean implements Serializable {
    private String this_month_pay;
    private String this_month_count;
    /**
     * SubManAdapter sends this id in the delete callback and as the enterprise_user_id extra for
     * the order list screen.
     */
    private String enterprise_user_id;
    private String nick;
    private String bound_phone;

    public String getThis_month_pay() {
        return this_month_pay;
    }

    public void setThis_month_pay(String this_month_pay) {
        this.this_month_pay = this_month_pay;
    }

    public String getThis_month_count() {
        return this_month_count;
    }

    public void setThis_month_count(String this_month_count) {
        this.this_month_count = this_month_count;
    }

    public String getEnterprise_user_id() {
        return enterprise_user_id;
    }

    public void setEnterprise_user_id(String enterprise_user_id) {
        this.enterprise_user_id = enterprise_user_id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getBound_phone() {
        return bound_phone;
    }

    public void setBound_phone(String bound_phone) {
        this.bound_phone = bound_phone;
    }
}
