package com.fenvobex.ipaotui.bean;

/**
 * A row that a choice grid can show: its label and whether it is the chosen one.
 */
public interface Model {

    String getName();

    boolean getIschecked();
}
