package com.fenvobex.ipaotui.bean;

import java.util.List;

/**
 * One category of a shop menu as the server sends it, with its goods.
 */
public class MenuListBean {

    private String menu_name;
    private List<GoodsListBean> goods2;

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public List<GoodsListBean> getGoods2() {
        return goods2;
    }

    public void setGoods2(List<GoodsListBean> goods2) {
        this.goods2 = goods2;
    }
}
