/*
 * Holds share text and links; the constructor sets every field to "" so none starts null.
 */
package com.fenvobex.ipaotui.model;

public class ObjShare
{
	public String title;
	public String content;
	public String url;
	public String main_url;
	public ObjShare()
	{
		this.title ="";
		this.content ="";
		this.url ="";
		this.main_url ="";
	}
	
}
