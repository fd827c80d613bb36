/*
 * Callback reporting the index of the item clicked on a WheelViews.
 */
package com.fenvobex.ipaotui.widget;

public interface OnWheelClickedListener {
	void onItemClicked(WheelViews wheel, int itemIndex);
}
