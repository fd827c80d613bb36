package com.fenvobex.ipaotui.bean;

/**
 * The top-up that is about to be paid. The caller sets price to the amount typed in before the
 * bean goes to payment.
 */
public class ChongZhiBean {

    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
