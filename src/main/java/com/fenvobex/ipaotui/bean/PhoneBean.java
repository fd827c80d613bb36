package com.fenvobex.ipaotui.bean;

import android.graphics.Bitmap;

/**
 * One phone contact in the invite list: name, number, photo and whether it is ticked. Built from
 * the phone's contacts, not from the server.
 */
public class PhoneBean {

    private String name;
    private String phone;
    /**
     * The contact photo, or null when the contact has none.
     */
    private Bitmap headpic;
    private boolean check;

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
}
