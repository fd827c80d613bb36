package com.fenvobex.ipaotui.bean;

/**
 * One saved address of the user: the address text, the house number and the id it is deleted by.
 */
public class CollectAddBean {

    private String id;
    private String address;
    private String gate_number;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGate_number() {
        return gate_number;
    }

    public void setGate_number(String gate_number) {
        this.gate_number = gate_number;
    }
}
