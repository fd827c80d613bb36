package com.fenvobex.ipaotui.bean;

import java.util.List;

/**
 * One goods of a shop menu or of a search: name, the shop it belongs to, pictures, detail, price,
 * sales, its kinds (sub_goods) and properties. id, menu_name and num are set on the client: id is
 * the index of the menu category it is listed under, num the count in the cart.
 */
public class GoodsListBean {

    private String goods_id;
    private String goods_name;
    private String seller_id;
    private String pic_url;
    private List<String> goods_img;
    private String detail;
    private String price;
    private String sales;
    /**
     * "0" when the goods has no kinds.
     */
    private String sub_id;
    private List<SubGoodsBean> sub_goods;
    private List<PropertyBean> property;
    /**
     * Index of the menu category the goods is listed under; set on the client.
     */
    private int id;
    private String menu_name;
    /**
     * Count of this goods in the cart; set on the client.
     */
    private int num;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public List<String> getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(List<String> goods_img) {
        this.goods_img = goods_img;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getSub_id() {
        return sub_id;
    }

    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }

    public List<SubGoodsBean> getSub_goods() {
        return sub_goods;
    }

    public void setSub_goods(List<SubGoodsBean> sub_goods) {
        this.sub_goods = sub_goods;
    }

    public List<PropertyBean> getProperty() {
        return property;
    }

    public void setProperty(List<PropertyBean> property) {
        this.property = property;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
