/*
 * Single-method callback: bind gets one ListBillItem and the row view that it should fill in.
 */
package com.fenvobex.ipaotui.common;

import android.view.View;

/**
 * 账单列表行的数据绑定：AsyncListBillAdapter每画一行就把这一行的账单和行视图交给它
 */
public interface IListBillItemBinder {
	public void bind(ListBillItem item, View view);
}
