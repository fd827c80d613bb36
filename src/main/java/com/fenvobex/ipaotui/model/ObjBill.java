/*
 * Plain holder for an account summary: balance, income and expense totals, coupon count and
 * points, all strings.
 */
package com.fenvobex.ipaotui.model;

public  class ObjBill{
	
	public String balance;
	public String total_income;    //总收入
	public String total_expenses;  //总支出
	public String user_id;
	public String coupon_count;    //优惠券个数
	public String total_integral;  //总积分
}
