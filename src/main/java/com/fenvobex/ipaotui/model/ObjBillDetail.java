/*
 * Bill entry shown through ListBillItem, formatting description, signed amount and time for
 * display.
 */
package com.fenvobex.ipaotui.model;

import com.fenvobex.ipaotui.common.ListBillItem;
import com.fenvobex.ipaotui.ui.DateUtils;

import java.io.Serializable;

public class ObjBillDetail extends ListBillItem implements Serializable  {
	
	private static final long serialVersionUID = 1L;
	public String warning;
	public String income_and_expenses;
	public String bill_id;
	public String money;
	public String description;
	public String type;
	public String user_id;
	public Long add_time;
	
	@Override
	public String getDescription() {
		// A null or empty warning returns the plain description; otherwise it is appended in
		// brackets, as in "Top-up(pending)".
		if(warning==null||warning.equals(""))
			return description;
		else
			return description+"("+warning+")";
	}
	
	@Override
	public String getMoney() {
		// Only the exact value "income" gets "+"; any other value gets "-". A null
		// income_and_expenses throws.
		if(income_and_expenses.equals("income"))
			return "+"+money;
		else
			return "-"+money;
	}

	@Override
	public String getAddTime() {
		return DateUtils.getTime(add_time);
	}
}
