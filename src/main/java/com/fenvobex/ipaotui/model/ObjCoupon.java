package com.fenvobex.ipaotui.model;

import android.graphics.drawable.Drawable;

import com.fenvobex.ipaotui.ui.list.ListDataItemBase;

/**
 * Coupon record as a ListDataItemBase, holding its fields as strings. Every list-item override
 * returns null, or 0 for the image id, so lists must read the fields directly.
 */
public class ObjCoupon extends ListDataItemBase {
	public String user_coupon_id;
	public String order_id;
	public String coupon_id;
	public String user_id;
	public String state;
	public String coupon_name;
	public String type;
	public String start_time;
	public String end_time;
	public String cut;
	public String discount;
	public String images;
	public String use_time;
	public String real_cut;

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getSubTitle() {
		return null;
	}

	@Override
	public Drawable getImageDrawable() {
		return null;
	}

	@Override
	public int getImageResID() {
		return 0;
	}

	@Override
	public String getImageUrl() {
		return null;
	}
}
