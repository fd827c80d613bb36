package com.fenvobex.ipaotui.bean;

/**
 * One picture of the home carousel. type says what a tap opens ("2" a shop or the mall, "5" a
 * page) and value is the shop id or the page url.
 */
public class AdvertPicBean {

    private String adverticonurl;
    private String type;
    private String value;

    public String getAdverticonurl() {
        return adverticonurl;
    }

    public void setAdverticonurl(String adverticonurl) {
        this.adverticonurl = adverticonurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
