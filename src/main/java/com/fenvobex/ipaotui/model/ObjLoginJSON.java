/*
 * Login response holder; State starts as "" so it can be compared before it is set.
 */
package com.fenvobex.ipaotui.model;

public class ObjLoginJSON {
	public String State = "";
	public String Info;
}
