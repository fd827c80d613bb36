package com.fenvobex.ipaotui.widget;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel position is changed.
 */
public interface OnWheelChangedListener {

	/**
	 * oldValue and newValue are the wheel positions before and after the change.
	 */
	void onChanged(WheelViews wheel, int oldValue, int newValue);

}
