package com.fenvobex.ipaotui.bean;

/**
 * One size or kind of a goods, with its own price. ischecked is "1" for the chosen one and is kept
 * on the client only.
 */
public class SubGoodsBean {

    private String sub_id;
    private String sub_name;
    private String price;
    private String ischecked;

    public String getSub_id() {
        return sub_id;
    }

    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }

    public String getSub_name() {
        return sub_name;
    }

    public void setSub_name(String sub_name) {
        this.sub_name = sub_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIschecked() {
        return ischecked;
    }

    public void setIschecked(String ischecked) {
        this.ischecked = ischecked;
    }
}
