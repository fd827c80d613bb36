/*
 * One entry of the order state list; ObjOrder.getStateName matches its state_code and shows its
 * state_name.
 */
package com.fenvobex.ipaotui.model;

public class ObjState{
	public String id;
	public String state_code;
	public String state_name;
	public String role;
	public String operate_code;
	public String operate_name;
	public String operate_btn;//操作按钮
	public String next_code;
	public String next_name;
	public String remark;
	
}
