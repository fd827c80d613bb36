/*
 * Carries a runner's service settings and cached ratings as plain strings. It is built either
 * empty, to be filled field by field, or all at once by the full constructor.
 */
package com.fenvobex.ipaotui.model;

public class ObjServer {

	public String user_id;
	public String server_state;
	public String server_price;
	public String server_distance;
	public String server_city;
	public String server_usuall_citys;
	public String server_province;
	public String cache_appraise_speed;
	public String cache_appraise_service;
	public String cache_appraise_efficiency;
	public String server_remark;
	public String cache_order_create;
	public String cache_order_get;
	public String vehicle;
	public String server_time;
	public String incubator;


	public ObjServer(){}

	/**
	 * Each argument is assigned to the field of the same name with no checking, so callers must
	 * pass them in parameter order; null is stored as given.
	 */
	public ObjServer(String user_id, String server_state,
			String server_price, String server_distance, String server_city,
			String server_usuall_citys, String server_province,
			String cache_appraise_speed, String cache_appraise_service,
			String cache_appraise_efficiency, String server_remark,
			String cache_order_create, String cache_order_get, String vehicle,
			String server_time, String incubator) {
		// Only runs Object's constructor.
		super();
		this.user_id = user_id;
		this.server_state = server_state;
		this.server_price = server_price;
		this.server_distance = server_distance;
		this.server_city = server_city;
		this.server_usuall_citys = server_usuall_citys;
		this.server_province = server_province;
		this.cache_appraise_speed = cache_appraise_speed;
		this.cache_appraise_service = cache_appraise_service;
		this.cache_appraise_efficiency = cache_appraise_efficiency;
		this.server_remark = server_remark;
		this.cache_order_create = cache_order_create;
		this.cache_order_get = cache_order_get;
		this.vehicle = vehicle;
		this.server_time = server_time;
		this.incubator = incubator;
	}
	
}
