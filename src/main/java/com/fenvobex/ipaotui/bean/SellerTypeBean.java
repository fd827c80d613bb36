package com.fenvobex.ipaotui.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One shop category. Parsed from the server's seller_type list and kept in the local xUtils table
 * keyed by seller_type, so the category grid can be shown before the server answers. getName
 * returns type_name.
 */
@Table(name = "seller_type")
public class SellerTypeBean implements Model {

    /**
     * The table id; sent as the shop list's seller_type filter.
     */
    @Column(name = "seller_type", isId = true, autoGen = false)
    private String seller_type;
    @Column(name = "type_name")
    private String type_name;
    /**
     * Chosen state kept on the client only; the server never sends it.
     */
    private boolean ischecked;

    public String getSeller_type() {
        return seller_type;
    }

    public void setSeller_type(String seller_type) {
        this.seller_type = seller_type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public boolean getIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    @Override
    public String getName() {
        return type_name;
    }
}
