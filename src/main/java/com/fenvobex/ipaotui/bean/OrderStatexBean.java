package com.fenvobex.ipaotui.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One errand order state for the order list filter. Stored in the local xUtils table by type,
 * which is the value sent as the state filter. getName returns the shown name.
 */
@Table(name = "order_statex")
public class OrderStatexBean implements Model {

    /**
     * The table id; sent as the order list's state filter.
     */
    @Column(name = "type", isId = true, autoGen = false)
    private String type;
    @Column(name = "name")
    private String name;
    /**
     * Chosen state kept on the client only; the server never sends it.
     */
    private boolean ischecked;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
