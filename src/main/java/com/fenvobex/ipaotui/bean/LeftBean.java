package com.fenvobex.ipaotui.bean;

/**
 * One category of a shop menu. id is the category's index, shared by the goods under it.
 */
public class LeftBean {

    private int id;
    private String name;
    /**
     * Public because the menu flips it directly as well as through setSelected.
     */
    public boolean isSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
