/*
 * Holds one route entry for list display as plain string fields, and its list-item title and image
 * accessors return empty or null values. Its helpers round the length to one decimal, turn integer
 * text into a date string with StringHelper.getDate, and load the head picture through
 * AsyncImageLoader without any local cache lookup.
 */
package com.fenvobex.ipaotui.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.ui.list.ListDataItemBase;
import com.fenvobex.ipaotui.common.StringHelper;
import com.fenvobex.ipaotui.net.AsyncImageLoader;

import java.io.Serializable;
import java.math.BigDecimal;

public class ObjRoute extends ListDataItemBase implements Serializable {
	public String id;
	public String user_id;
	public String route_id;
	public String transportation;
	public String price;
	public String start_city;
	public String start_location;
	public String start_address;
	public String end_city;
	public String end_location;
	public String end_address;
	public String when;
	public String nick;
	public String head_pic;
	public String phone;
	public String length;
	public String cache_order_sum;
	public String state;
	public String description;
	public String add_time;
	public String display;
	public String remark;
	public String start_gps;
	public String end_gps;
	public String start_time;
	public String end_time;
	
	public String getId() {
		return id;
	}

	public void setId(String _id) {
		this.id = _id;
	}	
	

	public String getLength() {
		// Same rounding as ObjOrder: "5.25" becomes "5.3"; a null or non-numeric length throws.
		return new BigDecimal(this.length).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
	}
	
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
	public int getImageResID() {
		return 0;
	}
	

	@Override
	public String getImageUrl() {
		return null;
	}

	public String getDate(String datas) 
	{
		// Null gives ""; other text must parse as an int or NumberFormatException is thrown.
		return datas==null ? "" : StringHelper.getDate(Integer.parseInt(datas));
	}
	
	// 异步加载图片并显示
	public void setPhoto(
			AsyncImageLoader imgLoader,
			ImageView imgView,
			AsyncImageLoader.IImageCallback callbackCont, Context context) {
		// Null or empty head_pic shows the default picture and starts no load.
		if (this.head_pic==null || this.head_pic.equals("")) {
			imgView.setImageResource(R.drawable.order2_03);
		}
		else {
			// A drawable returned at once is set here; if none is returned, this method leaves the
			// view unchanged.
			Drawable img = imgLoader.loadDrawable(this.head_pic, imgView, false, callbackCont, context);
			if (img != null) {
				imgView.setImageDrawable(img);
			}
		}
	}
	        
	public void setPhoto(ImageView imgView, Context ctx, String picurl) {
		// A new loader is made on each call; unlike ObjOrder.setPhoto there is no network check
		// and no local cache lookup, and a null drawable leaves the view unchanged.
		AsyncImageLoader imgLoader = new AsyncImageLoader();
		if (picurl==null || picurl.equals("")) {
			imgView.setImageResource(R.drawable.order2_03);
		}
		else {
			imgLoader.loadDrawable(picurl, imgView, false, new AsyncImageLoader.IImageCallback() {
		        public void imageLoaded(ImageView imgView, Drawable imageDrawable) {
		        	if (imageDrawable != null) {
		        		imgView.setImageDrawable(imageDrawable);
					}
	            }
	        }, ctx);
		}
	}
	
}
