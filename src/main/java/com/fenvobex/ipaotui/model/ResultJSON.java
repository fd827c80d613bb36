/*
 * Holds a server response as four strings: code, state, data and info.
 */
package com.fenvobex.ipaotui.model;

public class ResultJSON {
	public String code;
	public String State;
	public String data;
	public String info;
}
