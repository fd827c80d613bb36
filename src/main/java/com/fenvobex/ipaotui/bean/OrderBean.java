package com.fenvobex.ipaotui.bean;

/**
 * The answer to a new errand order: the order that was created.
 */
public class OrderBean {

    private OrderInfoBean order_info;

    public OrderInfoBean getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderInfoBean order_info) {
        this.order_info = order_info;
    }
}
