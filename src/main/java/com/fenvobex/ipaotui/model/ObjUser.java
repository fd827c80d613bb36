/*
 * Flat user profile record with public string fields, filled either by the long positional
 * constructor or field by field, with setServer and setGps copying values out of ObjServer and
 * ObjGps objects into the matching flat fields. The numeric level string drives both the
 * level-name lookup and the cup count, which share the thresholds 10, 20, 50, 100, 300 and 500.
 * setPhoto shows a head picture in an ImageView, preferring a locally cached bitmap, then a
 * network load, then a placeholder image.
 */
package com.fenvobex.ipaotui.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.common.GraphyHelper;
import com.fenvobex.ipaotui.ui.list.ListDataItemBase;
import com.fenvobex.ipaotui.common.PhoneHelper;
import com.fenvobex.ipaotui.common.StringHelper;
import com.fenvobex.ipaotui.net.AsyncImageLoader;

public class ObjUser extends ListDataItemBase {

	/**
	 * Most fields start as empty strings, so reading one that was never assigned gives "" rather
	 * than null; sex defaults to "0".
	 */
	public String username = "";
	public String bound_email = "";
	public String bound_phone = "";
	public String bound_qq = "";
	public String bound_weixin = "";
	public String password = "";
	public String user_token = "";
	public String weixin_token = "";
	public String qq_token = "";
	public String head_pic = "";
	public String nick = "";
	public String description = "";
	public String sex = "0";
	public String birthday = "";
	public String constellation = "";
	public String phone = "";
	public String email = "";
	public String weixin = "";
	public String qq = "";
	public String level = "";
	public String last_login = "";
	public String identity_state = "";
	public String update_time = "";
	public String add_time = "";
	public String active = "";

	public String server_state = "";
	public String server_price = "";
	public String server_distance = "";
	public String server_city = "";
	public String server_usuall_citys = "";
	public String server_province = "";
	public String cache_appraise_speed = "";
	public String cache_appraise_service = "";
	public String cache_appraise_efficiency = "";
	public String server_remark = "";
	public String cache_order_create = "";
	public String cache_order_get = "";

	public String address = "";
	public String city = "";
	public String city_id = "";
	public String district = "";
	public String province = "";
	public String gps = "";
	public String lng = "";
	public String lat = "";
	
	
	/**
	 * These fields and the object fields below have no initializer and stay null until a
	 * constructor or a direct assignment sets them.
	 */
	public String user_id;
	public String blood;
	public String paypassword_set;
	
	public ObjServer server;
	public String vehicle;
	public String server_time;
	public String incubator;
	
	
	public ObjGps gpss;

	public ObjUser() {
		
	}
	
	/**
	 * Only user_id and user_token are set; every other field keeps its default.
	 */
	public ObjUser(String userid, String usertoken) {
		user_id = userid;
		user_token = usertoken;		
	}
	
	/**
	 * Arguments are positional and their order differs from the field declarations: blood follows
	 * birthday, and vehicle, server_time and incubator follow server_usuall_citys. Callers must
	 * match this signature, not the field list. A null argument replaces the empty-string default
	 * with null.
	 */
	public ObjUser(String user_id, String username, String bound_email,
			String bound_phone, String bound_qq, String bound_weixin,
			String password, String user_token, String weixin_token,
			String qq_token, String head_pic, String nick, String description,
			String sex, String birthday,String blood, String constellation,
			String phone, String email, String weixin, String qq, String level,
			String last_login, String identity_state, String update_time,
			String add_time, String active, String server_state,String server_price,
			String server_distance, String server_city,
			String server_usuall_citys, String vehicle,String server_time,String incubator,
			String server_province, String cache_appraise_speed,
			String cache_appraise_service, String cache_appraise_efficiency,
			String server_remark, String cache_order_create,
			String cache_order_get, String address, String city,
			String city_id, String district, String province, String gps,
			String lng, String lat,String paypassword_set) {
		this.user_id = user_id;
		this.username = username;
		this.bound_email = bound_email;
		this.bound_phone = bound_phone;
		this.bound_qq = bound_qq;
		this.bound_weixin = bound_weixin;
		this.password = password;
		this.user_token = user_token;
		this.weixin_token = weixin_token;
		this.qq_token = qq_token;
		this.head_pic = head_pic;
		this.nick = nick;
		this.description = description;
		this.sex = sex;
		this.birthday = birthday;
		this.blood = blood;
		this.constellation = constellation;
		this.phone = phone;
		this.email = email;
		this.weixin = weixin;
		this.qq = qq;
		this.level = level;
		this.last_login = last_login;
		this.identity_state = identity_state;
		this.update_time = update_time;
		this.add_time = add_time;
		this.active = active;
		this.paypassword_set = paypassword_set;
		this.server_state = server_state;
		this.server_price = server_price;
		this.server_distance = server_distance;
		this.server_city = server_city;
		this.server_usuall_citys = server_usuall_citys;
		this.vehicle = vehicle;
		this.server_time = server_time;
		this.incubator =incubator;
		this.server_province = server_province;
		this.cache_appraise_speed = cache_appraise_speed;
		this.cache_appraise_service = cache_appraise_service;
		this.cache_appraise_efficiency = cache_appraise_efficiency;
		this.server_remark = server_remark;
		this.cache_order_create = cache_order_create;
		this.cache_order_get = cache_order_get;
		this.address = address;
		this.city = city;
		this.city_id = city_id;
		this.district = district;
		this.province = province;
		this.gps = gps;
		this.lng = lng;
		this.lat = lat;
	}

	/**
	 * Copies the fifteen server-related values from the given ObjServer onto this user, leaving
	 * the server field itself unassigned; a null argument throws NullPointerException.
	 */
	public void setServer(ObjServer server) {
		this.server_state = server.server_state;
		this.server_price = server.server_price;
		this.server_distance = server.server_distance;
		this.server_city = server.server_city;
		this.server_usuall_citys = server.server_usuall_citys;
		this.server_province = server.server_province;
		this.cache_appraise_speed = server.cache_appraise_speed;
		this.cache_appraise_service = server.cache_appraise_service;
		this.cache_appraise_efficiency = server.cache_appraise_efficiency;
		this.server_remark = server.server_remark;
		this.cache_order_create = server.cache_order_create;
		this.cache_order_get = server.cache_order_get;
		
		this.vehicle =server.vehicle;
		this.server_time = server.server_time;
		this.incubator = server.incubator;
	}

	/**
	 * Copies the eight address and coordinate values from the given ObjGps, leaving gpss
	 * unassigned; a null argument throws NullPointerException.
	 */
	public void setGps(ObjGps gpss) {
		this.address = gpss.address;
		this.city = gpss.city;
		this.city_id = gpss.city_id;
		this.district = gpss.district;
		this.province = gpss.province;
		this.gps = gpss.gps;
		this.lng = gpss.lng;
		this.lat = gpss.lat;
	}
	
	public String getBirthDay() {
		// date part "yyyy-MM-dd" of the stored birthday
		if(null != birthday && birthday.length() >= 10) {
			return birthday.substring(0, 10);
		} else {
			return "";
		}
	}
	


	/**
	 * The ListDataItemBase hooks return empty text, no image and resource ID 0, so a user shown
	 * through the generic list supplies no title, subtitle or picture.
	 */
	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public String getSubTitle() {
		return "";
	}

	@Override
	public Drawable getImageDrawable() {
		return null;
	}

	@Override
	public String getImageUrl() {
		return null;
	}

	@Override
	public int getImageResID() {
		return 0;
	}

	/**
	 * Picks a name resource by the highest threshold the parsed level reaches, checking from 500
	 * downward. Level "120" fails 500 and 300 and matches 100, giving R.string.jsqc; anything
	 * below 10, negatives included, gives R.string.bnxf. Integer.parseInt throws
	 * NumberFormatException for the default empty level, a null level or non-numeric text.
	 */
	public String getLevelName(Resources rsc) {
		int num = Integer.parseInt(level);
		if(num >= 500) {
			return rsc.getString(R.string.gsyx);
		} else if(num >= 300) {
			return rsc.getString(R.string.wzsj);
		} else if(num >= 100) {
			return rsc.getString(R.string.jsqc);
		} else if(num >= 50) {
			return rsc.getString(R.string.wlgs);
		} else if(num >= 20) {
			return rsc.getString(R.string.mrzx);
		} else if(num >= 10) {
			return rsc.getString(R.string.jhxx);
		} else {
			return rsc.getString(R.string.bnxf);
		}
	}
	/**
	 * Counts how many of the six thresholds the level reaches, so the result runs from 0 to 6.
	 * Level "60" passes 10, 20 and 50 and returns 3. The level is parsed again for each check and
	 * throws the same NumberFormatException as getLevelName.
	 */
	public int getCupNum() {
		int cupnum=0;
		if(Integer.parseInt(level) >= 10) {
			cupnum++;
		} 
		if(Integer.parseInt(level) >= 20) {
			cupnum++;
		}
		if(Integer.parseInt(level) >= 50) {
			cupnum++;
		}
		if(Integer.parseInt(level) >= 100) {
			cupnum++;
		}
		if(Integer.parseInt(level) >= 300) {
			cupnum++;
		}
		if(Integer.parseInt(level) >= 500) {
			cupnum++;
		}
		return cupnum;
	}
	/**
	 * Uses the head_pic parameter, not the field. In both branches a cached file, named by the
	 * URL's file name under CommonString.FoldImgName, is tried first.
	 */
	public void setPhoto(final ImageView imgView,final Context ctx,String head_pic) {
		
		
		if (PhoneHelper.isNetworkAvailable(ctx)
				) {
			// Online: a cache hit shows the bitmap at once, a miss starts an asynchronous load,
			// and an empty or null URL shows a placeholder.
			AsyncImageLoader imgLoader = new AsyncImageLoader();
			if (head_pic != null
					&& !head_pic.equals("")) {
				String fileName1 = StringHelper
						.getFileNameFromUrl(head_pic);
				Bitmap bitmap = GraphyHelper
						.getLoacalBitmap(CommonString.FoldImgName
								+ fileName1);
				if (bitmap != null) {
					imgView.setImageBitmap(bitmap);
				} else {
					imgLoader.loadDrawable(head_pic,
							imgView, true,
							new AsyncImageLoader.IImageCallback() {
								@Override
								public void imageLoaded(
										ImageView imgView,
										Drawable imageDrawable) {
									// A null drawable leaves whatever the view already shows.
									if (imageDrawable != null) {
										imgView.setImageDrawable(imageDrawable);
									}
								} 
							}, ctx);
				}
			} else {
				imgView.setImageResource(R.drawable.order2_03);
			}
		} else {
			// Offline: without a cached bitmap the view is left unchanged, and an empty or null
			// URL shows a different placeholder from the online branch.
			if (head_pic != null
					&& !head_pic.equals("")) {
				String fileName1 = StringHelper
						.getFileNameFromUrl(head_pic);
				Bitmap bitmap = GraphyHelper
						.getLoacalBitmap(CommonString.FoldImgName
								+ fileName1);
				if (bitmap != null) {
					imgView.setImageBitmap(bitmap);
				}
			} else {
				imgView.setImageResource(R.drawable.login_write);			}
		}
	
	}
	
	
	
	
	
}
