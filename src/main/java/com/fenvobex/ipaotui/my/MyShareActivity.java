/*
 * Offers buttons that share the app's invitation content from MyApp's share object to WeChat,
 * WeChat Moments, Weibo, QQ or QZone. ShareSDK is initialised before the single OnekeyShare
 * instance is created. Each click sets that instance's platform, title, text, image and link and
 * shows it in silent mode. Clicks whose id has no matching case do nothing.
 */
package com.fenvobex.ipaotui.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.ui.UIHelper;

public class MyShareActivity extends Activity implements View.OnClickListener {
	private ListView list;
	private Button btnInvite, btnWechat, btnWechatTimeline, btnCode, btnWeibo, btnQQ, btnQzone;
	/**
	 * One instance is reused for every click, so values set for one platform, such as the QZone
	 * comment and site fields, stay on it for later shares.
	 */
	OnekeyShare oks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshare);
		UIHelper.setTitle(getResources().getString(R.string.fxyj), this);
		ShareSDK.initSDK(this);
		oks = new OnekeyShare();
		init();
	}

	/**
	 * Binds every button and routes all of their clicks to onClick.
	 */
	private void init() {
		btnInvite = (Button) this.findViewById(R.id.share_invite);

		btnWechat = (Button) this.findViewById(R.id.share_wechat);
		btnWechatTimeline = (Button) this.findViewById(R.id.share_wechat_timeline);
		btnCode = (Button) this.findViewById(R.id.share_code);
		btnWeibo = (Button) this.findViewById(R.id.share_weibo);
		btnQQ = (Button) this.findViewById(R.id.share_qq);
		btnQzone = (Button) this.findViewById(R.id.share_qzone);

		btnInvite.setOnClickListener(this);
		btnWechat.setOnClickListener(this);
		btnWechatTimeline.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		btnWeibo.setOnClickListener(this);
		btnQQ.setOnClickListener(this);
		btnQzone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read on each click, so changes to MyApp's share content are picked up without reopening
		// the screen.
		String text = (MyApp.getInstance().getShare().content);
		oks.disableSSOWhenAuthorize();
		switch (v.getId()) {
		case R.id.share_wechat:
			oks.setPlatform(Wechat.NAME);// 微信单独设置
			oks.setTitle(MyApp.getInstance().getShare().title);
			oks.setText(text);
			oks.setImageUrl("http://api.errand-app.example/Uploads/Default/about_icon.png");
			oks.setUrl(MyApp.getInstance().getShare().url);
			oks.setSilent(true);
			oks.show(MyShareActivity.this);
			break;
		case R.id.share_wechat_timeline:
			// 分享到微信朋友圈
			oks.setPlatform(WechatMoments.NAME);// 微信朋友圈单独设置
			// Moments uses the share content as the title, while the other platforms use the share
			// title.
			oks.setTitle(MyApp.getInstance().getShare().content);
			oks.setText(text);
			oks.setImageUrl("http://api.errand-app.example/Uploads/Default/about_icon.png");
			oks.setUrl(MyApp.getInstance().getShare().url);
			oks.setSilent(true);
			oks.show(MyShareActivity.this);
			break;
		case R.id.share_weibo:
			// 分享到微博
			oks.setTitle(MyApp.getInstance().getShare().title);
			oks.setPlatform(SinaWeibo.NAME);
			// The link is appended to the text, so content "Join us" with url U becomes "Join us
			// U".
			text = text + "  " + MyApp.getInstance().getShare().url;
			oks.setText(text);
			oks.setImageUrl("http://api.errand-app.example/Uploads/Default/about_icon.png");
			oks.setUrl(MyApp.getInstance().getShare().url);
			oks.setSilent(true);
			oks.show(MyShareActivity.this);
			break;
		case R.id.share_qq:
			// 分享到QQ
			oks.setTitle(MyApp.getInstance().getShare().title);
			oks.setPlatform(QQ.NAME);
			oks.setText(text);
			oks.setImageUrl("http://api.errand-app.example/Uploads/Default/about_icon.png");
			oks.setUrl(MyApp.getInstance().getShare().url);
			oks.setSilent(true);
			oks.show(MyShareActivity.this);
			break;
		case R.id.share_qzone:
			// 分享到QQ空间
			oks.setTitle(MyApp.getInstance().getShare().title);
			oks.setPlatform(QZone.NAME);
			oks.setText(text);
			oks.setImageUrl("http://api.errand-app.example/Uploads/Default/about_icon.png");
			oks.setUrl(MyApp.getInstance().getShare().url);
			// QZone also gets a comment, a site name and a site URL, taken from the share content,
			// title and url.
			oks.setComment(MyApp.getInstance().getShare().content);
			oks.setSite(MyApp.getInstance().getShare().title);
			oks.setSiteUrl(MyApp.getInstance().getShare().url);

			oks.setSilent(true);
			oks.show(MyShareActivity.this);
			break;
		}
	}

	/**
	 * Click handler from the layout that closes the screen.
	 */
	public void ToBack(View v) {
		finish();
	}
}
