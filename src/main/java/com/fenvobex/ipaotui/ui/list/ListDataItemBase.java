/*
 * Abstract list-row contract; subclasses supply title, subtitle and an image by resource ID, URL
 * or drawable.
 */
package com.fenvobex.ipaotui.ui.list;

import android.graphics.drawable.Drawable;

public abstract class ListDataItemBase {
	public abstract String getTitle();
	public abstract String getSubTitle();
	public abstract int getImageResID();
	public abstract String getImageUrl();
	public abstract Drawable getImageDrawable();
}
