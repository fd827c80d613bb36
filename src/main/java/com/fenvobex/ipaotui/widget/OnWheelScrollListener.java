/*
 * Callbacks fired when a WheelViews starts and finishes a scroll.
 */
package com.fenvobex.ipaotui.widget;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelViews wheel);

	void onScrollingFinished(WheelViews wheel);
}
