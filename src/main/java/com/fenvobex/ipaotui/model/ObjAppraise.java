/*
 * Serializable record of a rating for an order, with scores, time and text all held as strings.
 */
package com.fenvobex.ipaotui.model;

import java.io.Serializable;

public class ObjAppraise implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String id;
	public String order_id;
	public String user_id;
	public String service;
	public String observer;
	public String efficiency;
	public String speed;
	public String time;
	public String content;
	
}
