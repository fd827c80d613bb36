/*
 * Shows one of several help or policy texts chosen by the integer "type" extra. Most types reveal
 * a fixed section already in the layout, while types 5, 9, 10, 12 and 13 load a page into the
 * WebView. load() configures the WebView, shows a progress HUD until loading reaches 100, and
 * keeps followed links inside the same view. Both the back arrow and the back key set RESULT_OK
 * with an empty Intent and close, and onDestroy releases the WebView.
 */
package com.fenvobex.ipaotui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 各种说明
@ContentView(R.layout.ac_shuoming)

public class ShuoMingAc extends BaseActivity {
    @ViewInject(R.id.webView)
    WebView webView;
    @ViewInject(R.id.ll_buyforme)
    LinearLayout ll_buyforme;
    @ViewInject(R.id.ll_sendforme)
    LinearLayout ll_sendforme;
    @ViewInject(R.id.ll_banforme)
    LinearLayout ll_banforme;
    @ViewInject(R.id.ll_banquan)
    LinearLayout ll_banquan;
    @ViewInject(R.id.ll_level)
    LinearLayout ll_level;
    @ViewInject(R.id.ll_jifen)
    LinearLayout ll_jifen;
    @ViewInject(R.id.ll_tixian)
    LinearLayout ll_tixian;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.ll_mytitle)
    RelativeLayout ll_mytitle;
    @ViewInject(R.id.ll_djq)
    LinearLayout ll_djq;
    WebSettings settings;
    ZProgressHUD pop;
    /**
     * The code acts on values 1 through 13; 0, the default when the extra is missing, or any other
     * value sets no title and shows no section.
     */
    int type = 0;//1-代买说明，2-代送说明，3-代办说明，4-版权信息，5-服务协议，6-等级说明
    String url;

    @Override
    public void initView() {
        pop = new ZProgressHUD(this);
        type = getIntent().getIntExtra("type", 0);
        // Used by types 9, 10, 12 and 13; type 5 replaces it with a fixed address.
        url = getIntent().getStringExtra("url");
        if (type == 1) {
            SetTitle("代我买说明");
            ll_buyforme.setVisibility(View.VISIBLE);
        }
        if (type == 2) {
            SetTitle("代我送说明");
            ll_sendforme.setVisibility(View.VISIBLE);
        }
        if (type == 3) {
            SetTitle("代我办说明");
            ll_banforme.setVisibility(View.VISIBLE);
        }
        if (type == 4) {
            SetTitle("版权信息");
            ll_banquan.setVisibility(View.VISIBLE);
        }
        if (type == 5) {
            SetTitle("服务协议");
            webView.setVisibility(View.VISIBLE);
            // This fixed address overrides any "url" extra for type 5.
            url = "http://api.errand-service.example/index.php?m=Api&c=Common&a=contract";
            load(url);
        }
        if (type == 6) {
            SetTitle("等级说明");
            ll_level.setVisibility(View.VISIBLE);
        }
        if (type == 7) {
            SetTitle("积分说明");
            ll_jifen.setVisibility(View.VISIBLE);
        }
        if (type == 8) {
            SetTitle("提现细则");
            ll_tixian.setVisibility(View.VISIBLE);
        }
        if (type==9){
            // Types 9 and 10 write tv_title directly instead of calling SetTitle.
            tv_title.setText("绑定账号");
            webView.setVisibility(View.VISIBLE);
            load(url);
        }
        if (type==10){
            tv_title.setText("一键派单");
            webView.setVisibility(View.VISIBLE);
            load(url);
        }
        if (type==11){
            SetTitle("代金券说明");
            ll_djq.setVisibility(View.VISIBLE);
        }
        if (type==12){
            SetTitle("活动详情");
            webView.setVisibility(View.VISIBLE);
            load(url);
        }
        if (type==13){
            // Type 13 takes its title from the "title" extra.
            SetTitle(getIntent().getStringExtra("title"));
            webView.setVisibility(View.VISIBLE);
            load(url);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void load(String url) {
        Log.e("url=", "" + url);
        // The HUD is dismissed only when the chrome client reports progress 100.
        pop.show();
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// 打开JavaScript支持,HTML里的JAVASCRIPT有效
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);// 打开插件支持
        // Set to true here and back to false below, so the final setting lets network images load.
        settings.setBlockNetworkImage(true);
        settings.setUseWideViewPort(true);// 设定支持viewport
        settings.setLoadWithOverviewMode(true);  // 页面自适应屏
        settings.setBlockNetworkImage(false);

        // Mixed-content mode exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    pop.dismiss();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // An SSL error cancels that load.
                handler.cancel();
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the followed link in this WebView itself and returns true to mark it
                // handled.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The null check skips the destroy when the field is already null, and nulling it drops
        // the reference after destroy.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Event(value = R.id.iv_back, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Leaving always reports RESULT_OK, whatever was shown.
                intent = new Intent();
                setResult(RESULT_OK, intent);
                ActivityUtil.FinishActivity(mActivity);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled here; other keys and the key-up go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            intent = new Intent();
            setResult(RESULT_OK, intent);
            ActivityUtil.FinishActivity(mActivity);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
