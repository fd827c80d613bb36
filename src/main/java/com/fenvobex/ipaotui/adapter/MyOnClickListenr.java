/*
 * Single-method callback that reports a click by the item's integer position.
 */
package com.fenvobex.ipaotui.adapter;

public interface MyOnClickListenr {
    public void MyOnClick(int pos);
}
