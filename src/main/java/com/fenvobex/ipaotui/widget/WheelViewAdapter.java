/*
 * Supplies item views to a wheel by index, an empty-item view, the item count, and data-change
 * observer registration.
 */
package com.fenvobex.ipaotui.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	View getEmptyItem(View convertView, ViewGroup parent);
	View getItem(int index, View convertView, ViewGroup parent);
	int getItemsCount();
	void registerDataSetObserver(DataSetObserver observer);
	void unregisterDataSetObserver(DataSetObserver observer);
}
