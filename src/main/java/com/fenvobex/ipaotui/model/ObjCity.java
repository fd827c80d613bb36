/*
 * City entry for lists built on ListDataItemBase. Only the city name is shown, as the title;
 * subtitle, drawable and URL are null and the image resource id is 0. All fields are strings and
 * can be set through the full constructor or the setters.
 */
package com.fenvobex.ipaotui.model;

import android.graphics.drawable.Drawable;

import com.fenvobex.ipaotui.ui.list.ListDataItemBase;

public class ObjCity extends ListDataItemBase {
	public String id;
	public String city_id;
	public String city_name;
	public String other_name;
	public String province_id;
	public String first_letter;
	public String baidu_id;
	public String baidu_name;
	public String baidu_gps;
	public String is_hot;
	public String state;

	/**
	 * Arguments are taken in field order, all as strings, and stored as given.
	 */
	public ObjCity(String id, String city_id, String city_name,
			String other_name, String province_id, String first_letter,
			String baidu_id, String baidu_name, String baidu_gps,
			String is_hot, String state) {
		super();
		this.id = id;
		this.city_id = city_id;
		this.city_name = city_name;
		this.other_name = other_name;
		this.province_id = province_id;
		this.first_letter = first_letter;
		this.baidu_id = baidu_id;
		this.baidu_name = baidu_name;
		this.baidu_gps = baidu_gps;
		this.is_hot = is_hot;
		this.state = state;
	}

	/**
	 * Leaves every field null, to be filled through the setters or public fields.
	 */
	public ObjCity() {
		super();
	}

	@Override
	public String getTitle() {
		return city_name;
	}

	@Override
	public String getSubTitle() {
		// Null means the list shows no subtitle text for a city.
		return null;
	}

	@Override
	public Drawable getImageDrawable() {
		return null;
	}

	@Override
	public int getImageResID() {
		// 0 is not a valid resource id, so no image resource is named.
		return 0;
	}

	@Override
	public String getImageUrl() {
		return null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getOther_name() {
		return other_name;
	}

	public void setOther_name(String other_name) {
		this.other_name = other_name;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getFirst_letter() {
		return first_letter;
	}

	public void setFirst_letter(String first_letter) {
		this.first_letter = first_letter;
	}

	public String getBaidu_name() {
		return baidu_name;
	}

	public void setBaidu_name(String baidu_name) {
		this.baidu_name = baidu_name;
	}

	public String getBaidu_id() {
		return baidu_id;
	}

	public void setBaidu_id(String baidu_id) {
		this.baidu_id = baidu_id;
	}

	public String getBaidu_gps() {
		return baidu_gps;
	}

	public void setBaidu_gps(String baidu_gps) {
		this.baidu_gps = baidu_gps;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}

}
