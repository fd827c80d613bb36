package com.fenvobex.ipaotui.bean;

/**
 * The like ("1") or dislike ("-1") the user gives one goods of a mall order; "0" means not rated.
 * Sent to the server as JSON, so the field names are the request's names.
 */
public class PJGoodsBean {

    private String goods_id;
    private String praise;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }
}
