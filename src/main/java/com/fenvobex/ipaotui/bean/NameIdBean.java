package com.fenvobex.ipaotui.bean;

import android.graphics.Bitmap;

/**
 * One phone contact in the sorted invite list: id, name, number, photo, ticked state and the
 * letter it is sorted under. Built from the phone's contacts, not from the server.
 */
public class NameIdBean {

    private String id;
    private String name;
    private String phone;
    /**
     * The contact photo, or null when the contact has none.
     */
    private Bitmap headpic;
    private boolean check;
    private String state;
    /**
     * The upper case first letter of the name's pinyin, or "#".
     */
    private String sortLetters;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Bitmap getHeadpic() {
        return headpic;
    }

    public void setHeadpic(Bitmap headpic) {
        this.headpic = headpic;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
