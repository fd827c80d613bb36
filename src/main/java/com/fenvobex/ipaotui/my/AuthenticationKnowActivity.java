/*
 * Loads the notice URL held by MyApp into a WebView, or shows a toast when there is none.
 */
package com.fenvobex.ipaotui.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.ui.UIHelper;

/**
 * 认证须知（实名制协议）：打开系统配置里给的身份认证说明页
 */
public class AuthenticationKnowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication_know);
		UIHelper.setTitle("认证须知", this);
		String url = MyApp.getInstance().getNotice();
		if (url == null || url.equals("")) {
			UIHelper.showToast(this, "暂无认证须知");
			// Returns with the WebView left blank; the page stays open so the user can go back.
			return;
		}
		WebView webView = (WebView) findViewById(R.id.authknow_web);
		// With a WebViewClient set, links open inside this WebView instead of being handed to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	public void ToBack(View view) {
		finish();
	}
}
