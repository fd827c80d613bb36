/*
 * Holds one runner's profile as string fields for list display, with list-item accessors that
 * return null or 0. Both photo methods follow one path: an empty URL shows a placeholder, a cached
 * local file is used when present, and the picture is downloaded only when the network is up, with
 * the download callback falling back to the placeholder when no drawable arrives. setPhoto uses
 * order2_03 as its placeholder and setPhotos uses mini_avatar_shadow. getLevelName maps the
 * numeric level to one of seven named tiers.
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

import java.io.Serializable;

public class ObjRunner extends ListDataItemBase implements Serializable {
	//静态变量
    private static final long serialVersionUID = 1L;
    		
    public String user_id;
    public String route_id;
    public String server_type;
    public String server_city;//所在城市
    public String server_province;//所在省份
    public String server_distance;//服务距离
    public String server_time;
    public String server_price;//跑腿费用
    public String cache_appraise_service;//服务信誉
    /**
     * Must be integer text for getLevelName; null or non-numeric text throws
     * NumberFormatException.
     */
    public String level;//等级
    public String cache_appraise_speed;//效率信誉
    public String cache_order_create;//发单信誉
    public String server_state;//服务状态
    public String cache_appraise_efficiency;//时效信誉
    public String server_remark;
    public String server_usuall_citys;
    public String cache_order_get;//接单信誉
    public String vehicle;
    public String head_pic;
    public String nick;
    public String sex;
    public String gps;
    public String gps_lng;
    public String gps_lat;
    public String identity_state;//身份认证状态
    public String receive_pic;
    
	//无参数的构造方法
    public ObjRunner (){}  //这是一个无参数的构造方法

	
	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getSubTitle() { 
		return null;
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
	
	public void setPhoto(ImageView imgView, Context ctx, String head_pic) {
		boolean bNetwork = PhoneHelper.isNetworkAvailable(ctx);
		// The cache is tried whether or not the network is up; the check only gates the download.
		if (bNetwork) {
			AsyncImageLoader imgLoader = new AsyncImageLoader();
			if (head_pic==null || head_pic.equals("")) {
				imgView.setImageResource(R.drawable.order2_03);
			}
			else {
				String fileName = StringHelper.getFileNameFromUrl(head_pic);
				// Cached file path: CommonString.FoldImgName plus the file name StringHelper takes
				// from the URL.
				Bitmap bitmap = GraphyHelper.getLoacalBitmap(CommonString.FoldImgName + fileName);
				if (bitmap!=null) {
					imgView.setImageBitmap(bitmap);
				}
				else {
					// Unlike ObjOrder.setPhoto, a null result in this callback resets the view to
					// the placeholder instead of keeping the old image.
					imgLoader.loadDrawable(head_pic, imgView, true, new AsyncImageLoader.IImageCallback() {
				        public void imageLoaded(ImageView imgView, Drawable imageDrawable) {
				        	if (imageDrawable != null) {
				        		imgView.setImageDrawable(imageDrawable);
							}
				        	else {
				        		imgView.setImageResource(R.drawable.order2_03);
				        	}
			            }
			        }, ctx);
				}
			}
		}
		else {
			// Offline with no cached file, nothing is set, so the view keeps its previous image.
			if (head_pic==null || head_pic.equals("")) {
				imgView.setImageResource(R.drawable.order2_03);
			}
			else {
				String fileName = StringHelper.getFileNameFromUrl(head_pic);
				Bitmap bitmap = GraphyHelper.getLoacalBitmap(CommonString.FoldImgName + fileName);
				if (bitmap!=null) {
					imgView.setImageBitmap(bitmap);
				}
			}
		}
	}
	//异步加载图片并显示小图
	public void setPhotos(ImageView imgView, Context ctx, String head_pic) {
		// Same flow as setPhoto, with mini_avatar_shadow as the placeholder for an empty URL and
		// for a failed download.
		boolean bNetwork = PhoneHelper.isNetworkAvailable(ctx);
		if (bNetwork) {
			AsyncImageLoader imgLoader = new AsyncImageLoader();
			if (head_pic==null || head_pic.equals("")) {
				imgView.setImageResource(R.drawable.mini_avatar_shadow);
			}
			else {
				String fileName = StringHelper.getFileNameFromUrl(head_pic);
				Bitmap bitmap = GraphyHelper.getLoacalBitmap(CommonString.FoldImgName + fileName);
				if (bitmap!=null) {
					imgView.setImageBitmap(bitmap);
				}
				else {
					imgLoader.loadDrawable(head_pic, imgView, true, new AsyncImageLoader.IImageCallback() {
				        public void imageLoaded(ImageView imgView, Drawable imageDrawable) {
				        	if (imageDrawable != null) {
				        		imgView.setImageDrawable(imageDrawable);
							}
				        	else {
				        		imgView.setImageResource(R.drawable.mini_avatar_shadow);
				        	}
			            }
			        }, ctx);
				}
			}
		}
		else {
			// As in setPhoto, offline with no cached file leaves the view unchanged.
			if (head_pic==null || head_pic.equals("")) {
				imgView.setImageResource(R.drawable.mini_avatar_shadow);
			}
			else {
				String fileName = StringHelper.getFileNameFromUrl(head_pic);
				Bitmap bitmap = GraphyHelper.getLoacalBitmap(CommonString.FoldImgName + fileName);
				if (bitmap!=null) {
					imgView.setImageBitmap(bitmap);
				}
			}
		}
	}
	public String getLevelName(Resources RS)
	{
		String levelname = "";
		// Thresholds are checked from the top down, so the first bound reached wins: 120 gives
		// jsqc, 50 gives wlgs, and 9 or any negative value gives bnxf.
		int leveln = Integer.parseInt(this.level);
		if(leveln>=500)
		{
			levelname =RS.getString(R.string.gsyx);
		} 
		else if(leveln>=300) {
			levelname = RS.getString(R.string.wzsj);
		} 
		else if(leveln>=100) {
			levelname = RS.getString(R.string.jsqc);
		} 
		else if(leveln>=50) {
			levelname = RS.getString(R.string.wlgs);
		} 
		else if(leveln>=20) {
			levelname = RS.getString(R.string.mrzx);
		} 
		else if(leveln>=10) {
			levelname = RS.getString(R.string.jhxx);
		} else {
			levelname = RS.getString(R.string.bnxf);
		}
		return levelname;
	}
}
