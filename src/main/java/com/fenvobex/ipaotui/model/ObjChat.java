/*
 * Serializable chat-conversation record with accessors for the ids, nicknames and picture, plus
 * setPhoto, which fills an ImageView with an avatar. setPhoto first looks for a cached file named
 * after the URL's file name under CommonString.FoldImgName. With a network it downloads the image
 * asynchronously when no cached file is found; without one it uses the cache only.
 */
package com.fenvobex.ipaotui.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.common.GraphyHelper;
import com.fenvobex.ipaotui.common.PhoneHelper;
import com.fenvobex.ipaotui.common.StringHelper;
import com.fenvobex.ipaotui.net.AsyncImageLoader;

import java.io.Serializable;

public class ObjChat implements Serializable {
	private static final long serialVersionUID = 1L;

	public String record_id;				//记录id
	public String originator_id;			//消息发起者
	public String receiver_id;				//消息接受者
	public String record_time;				//消息时间
	public String user_id;
	public String nick;
	public String receiver_nick;			//对方昵称
	public String receiver_pic;				//对方头像
	public String head_pic;
	/**
	 * Not read or written anywhere in this class.
	 */
	public Bitmap pic_bitmap;

	public String getRecord_id() {
		return record_id;
	}

	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}

	public String getOriginator_id() {
		return originator_id;
	}

	public void setOriginator_id(String originator_id) {
		this.originator_id = originator_id;
	}

	public String getReceiver_id() {
		return receiver_id;
	}

	public void setReceiver_id(String receiver_id) {
		this.receiver_id = receiver_id;
	}

	public String getRecord_time() {
		return record_time;
	}

	public void setRecord_time(String record_time) {
		this.record_time = record_time;
	}

	public String getReceiver_nick() {
		return receiver_nick;
	}

	public void setReceiver_nick(String receiver_nick) {
		this.receiver_nick = receiver_nick;
	}

	public String getReceiver_pic() {
		return receiver_pic;
	}

	public void setReceiver_pic(String receiver_pic) {
		this.receiver_pic = receiver_pic;
	}

	/**
	 * Uses the head_pic parameter, which hides the field of the same name. A null or empty URL
	 * always shows the mini_avatar_shadow placeholder.
	 */
	public void setPhoto(ImageView imgView,Context ctx,String head_pic){
		boolean NetworkStatus =PhoneHelper.isNetworkAvailable(ctx);
		if(NetworkStatus){
			AsyncImageLoader imgLoader = new AsyncImageLoader();
			if(head_pic!=null&&!head_pic.equals("")){
				String fileName1 = StringHelper.getFileNameFromUrl(head_pic);
				Bitmap bitmap = GraphyHelper.getLoacalBitmap(CommonString.FoldImgName+ fileName1);
				if(bitmap != null){
					imgView.setImageBitmap(bitmap);
				}else{
					// The callback shows the downloaded image, or the placeholder when the loader
					// hands back null.
					imgLoader.loadDrawable(head_pic, imgView, true,
							new AsyncImageLoader.IImageCallback() {
								@Override
								public void imageLoaded(ImageView imgView, Drawable imageDrawable) {
									if (imageDrawable != null) {
										imgView.setImageDrawable(imageDrawable);
									} else {
										imgView.setImageResource(R.drawable.mini_avatar_shadow);
									}
								}
							},ctx);
				}
			}else{
				imgView.setImageResource(R.drawable.mini_avatar_shadow);
			}
		}else{
			// Offline with no cached file leaves imgView unchanged, so it keeps whatever it showed
			// before.
			if(head_pic!=null&&!head_pic.equals("")){
				String fileName1 = StringHelper.getFileNameFromUrl(head_pic);
				Bitmap bitmap = GraphyHelper.getLoacalBitmap(CommonString.FoldImgName+ fileName1);
				if(bitmap != null){
					imgView.setImageBitmap(bitmap);
				}
			}else{
				imgView.setImageResource(R.drawable.mini_avatar_shadow);
			}
		}
	}
}
