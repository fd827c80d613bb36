/*
 * Public fields with matching getters and setters; type holds the code and name holds the display
 * text.
 */
package com.fenvobex.ipaotui.model;

/**
 * 系统配置里的一项选择（省、交通工具、支付方式、订单类型、状态等）：编码type和名称name。
 */
public class ObjProvince {
	public String type;
	public String name;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
