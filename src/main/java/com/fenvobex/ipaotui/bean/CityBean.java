package com.fenvobex.ipaotui.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One city of the local xUtils city table, looked up by name or by id.
 */
@Table(name = "city")
public class CityBean {

    @Column(name = "city_id", isId = true, autoGen = false)
    private String city_id;
    @Column(name = "city_name")
    private String city_name;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
