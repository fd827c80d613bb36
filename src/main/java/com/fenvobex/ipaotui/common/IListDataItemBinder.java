/*
 * Single-method callback: bind gets one ListDataItemBase and the row view that it should write the
 * item's data into.
 */
package com.fenvobex.ipaotui.common;

import android.view.View;

import com.fenvobex.ipaotui.ui.list.ListDataItemBase;

/**
 * 列表行的数据绑定：AsyncListAdapter每画一行就把这一行的数据和行视图交给它
 */
public interface IListDataItemBinder {
	public void bind(ListDataItemBase item, View view);
}
