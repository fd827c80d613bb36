/*
 * Loads a share page from the app's stored share settings into a JavaScript-enabled WebView and
 * turns link taps in it into share actions. A tap whose decoded URL carries a known "shareType="
 * value fills the shared OnekeyShare field with the stored title, content and url, then shows it.
 * An "sms:" link opens a messaging intent with the body filled in, and any other link is reported
 * as handled. Every tap reads the share object from MyApp again, so changes to it show up on the
 * next tap.
 */
package com.fenvobex.ipaotui.my.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

public class ShareActivity extends Activity {

    private WebView webView;
    /**
     * Created once in onCreate and reused, so each tap overwrites the settings left by the
     * previous one.
     */
    OnekeyShare oks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        UIHelper.setTitle(getResources().getString(R.string.fxyj), ShareActivity.this);
        ShareSDK.initSDK(this);
        oks = new OnekeyShare();
        webView = (WebView) findViewById(R.id.webView_task);
        webView.getSettings().setJavaScriptEnabled(true);
        MyWebViewClient myWebViewClient = new MyWebViewClient();
        webView.setWebViewClient(myWebViewClient);
        // The page loads only when main_url is non-null and non-empty; otherwise the view starts
        // blank.
        if (MyApp.getInstance().getShare().main_url != null && !MyApp.getInstance().getShare().main_url.equals(""))
            webView.loadUrl(MyApp.getInstance().getShare().main_url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                view.loadUrl(url);
                String shareType = "";
                // The URL is decoded first so an encoded parameter still matches, and the text
                // after "shareType=" becomes the type, so "...?shareType=qq" gives "qq".
                String s = Uri.decode(url);
                try {
                    // With no "shareType=" the split has one element, index 1 throws, and the
                    // catch leaves shareType as "", which leads to the sms-or-block branch.
                    shareType = s.split("shareType=")[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Starts as the stored content; only the Sina Weibo branch appends two spaces and
                // the share url to it.
                String text = MyApp.getInstance().getShare().content;

                // 禁用客户端的SSO
                oks.disableSSOWhenAuthorize();
                if (shareType.equals("weixin")) {
                    oks.setPlatform(Wechat.NAME);
                    oks.setTitle(MyApp.getInstance().getShare().title);

                } else if (shareType.equals("weixintimeline")) {
                    oks.setPlatform(WechatMoments.NAME);
                    // The Moments branch uses content as the title, where the other platforms use
                    // the stored title.
                    oks.setTitle(MyApp.getInstance().getShare().content);
                } else if (shareType.equals("sinaweibo")) {
                    oks.setTitle(MyApp.getInstance().getShare().title);
                    oks.setPlatform(SinaWeibo.NAME);
                    text = text + "  " + MyApp.getInstance().getShare().url;
                } else if (shareType.equals("qq")) {
                    oks.setTitle(MyApp.getInstance().getShare().title);
                    oks.setPlatform(QQ.NAME);
                } else if (shareType.equals("qqspace")) {
                    oks.setTitle(MyApp.getInstance().getShare().title);
                    oks.setPlatform(QZone.NAME);
                } else {
                    // The body is split off at "?body=", so "sms:123?body=hi" sends "hi" to
                    // "sms:123", and a link without it sends an empty body.
                    if (s.startsWith("sms:")) {
                        String[] smsParts = s.split("\\?body=");
                        String s2 = smsParts[0];
                        String s3 = smsParts.length > 1 ? smsParts[1] : "";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s2));
                        intent.putExtra("sms_body", s3);
                        startActivity(intent);
                        // After the messaging app is launched, the share page is reloaded so the
                        // view leaves the sms link.
                        view.loadUrl(MyApp.getInstance().getShare().main_url);
                        return false;
                    } else {
                        // Returning true tells the WebView the host took the URL, so links that
                        // are not sms and have no known type are not navigated to.
                        return true;
                    }
                }
                // The same stored url serves as the title link, the share link and the site url
                // below.
                oks.setTitleUrl(MyApp.getInstance().getShare().url);
                // text是分享文本
                oks.setText(text);
                oks.setImageUrl("http://api.errand-app.example/Uploads/Default/about_icon.png");
                // url是分享链接
                oks.setUrl(MyApp.getInstance().getShare().url);
                // comment是对这条分享的评论
                oks.setComment(MyApp.getInstance().getShare().content);
                // site是分享此内容的网站名称
                oks.setSite(MyApp.getInstance().getShare().title);
                // siteUrl是分享此内容的网站地址
                oks.setSiteUrl(MyApp.getInstance().getShare().url);
                oks.setSilent(true);

                // 启动分享GUI
                oks.show(ShareActivity.this);
                // Returning false lets the WebView go on loading the tapped URL after the share
                // dialog opens.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
    }

    public void ToBack(View v) {
        this.finish();
    }

    final class InJavaScriptLocalObj {
        public void showSource(String html) {
        }
    }

    /**
     * Posts the load onto the view's message queue and returns true so the WebView does not
     * navigate on its own.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl(url);
                }
            });
            return true;
        }

    }
}
