/*
 * Plain string holder for account, recharge and trade fields.
 */
package com.fenvobex.ipaotui.model;

public  class ObjBlance{
		public String id;
		public String user_id;
		public String title;
		public String account_number;
		public String add_time;
		public String is_default;
		public String account_type;
		public String out_trade_no;
		public String type;
		public String account_num;
		public String is_finish;
		public String recharge_id;
		public String notify_url;
}
