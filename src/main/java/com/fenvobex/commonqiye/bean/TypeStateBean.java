package com.fenvobex.commonqiye.bean;

import java.io.Serializable;

/**
 * One right of a company member: its type, shown name, and state ("1" granted).
 */
public class TypeStateBean implements Serializable {

    private String type;
    private String name;
    private String state;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
