/*
 * Holds one enterprise's account data in nine String fields. Each field has a plain getter and
 * setter that store or return the value unchanged, with no parsing or checks. Because the class
 * implements Serializable, an instance can be put whole into an Intent or Bundle.
 */
package com.fenvobex.commonqiye.bean;

import java.io.Serializable;

public class EnterpriseBean implements Serializable {
    /**
     * Every field stays a String, including number-like ones such as this_month_pay and
     * user_count, and is null until its setter runs. Callers do any number conversion.
     */
    private String free;
    private String this_month_pay;
    private String user_count;
    private String city_id;
    private String enterprise_name;
    private String cr_name;
    private String cr_phone;
    private String pic_id;
    private String bound_phone;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getEnterprise_name() {
        return enterprise_name;
    }

    public void setEnterprise_name(String enterprise_name) {
        this.enterprise_name = enterprise_name;
    }

    public String getCr_name() {
        return cr_name;
    }

    public void setCr_name(String cr_name) {
        this.cr_name = cr_name;
    }

    public String getCr_phone() {
        return cr_phone;
    }

    public void setCr_phone(String cr_phone) {
        this.cr_phone = cr_phone;
    }

    public String getPic_id() {
        return pic_id;
    }

    public void setPic_id(String pic_id) {
        this.pic_id = pic_id;
    }

    public String getBound_phone() {
        return bound_phone;
    }

    public void setBound_phone(String bound_phone) {
        this.bound_phone = bound_phone;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getThis_month_pay() {
        return this_month_pay;
    }

    public void setThis_month_pay(String this_month_pay) {
        this.this_month_pay = this_month_pay;
    }

    public String getUser_count() {
        return user_count;
    }

    public void setUser_count(String user_count) {
        this.user_count = user_count;
    }


}
