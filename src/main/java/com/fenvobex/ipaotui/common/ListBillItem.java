/*
 * Subclasses supply the already formatted text for each field of a bill row.
 */
package com.fenvobex.ipaotui.common;

/**
 * 账单列表的一行：说明、金额（带正负号）、时间，都是显示用的文字
 */
public abstract class ListBillItem {
	public abstract String getDescription();
	public abstract String getMoney();
	public abstract String getAddTime();
}
