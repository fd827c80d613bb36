/*
 * Sends xUtils GET or POST requests over TLS whose trust comes only from one certificate bundled
 * in the app's assets, and maps xUtils' four callbacks onto the two-method HttpCallback.
 * getHttpRequest and postHttpRequest only fix the HTTP method; sendHttpRequest applies cache and
 * timeout settings, builds the TLS context, starts the request and returns its cancel handle.
 * Cancellations and errors show a toast and reach HttpCallback.onFinished; a non-null body reaches
 * onSuccess.
 */
package com.fenvobex.ipaotui.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenvobex.ipaotui.MyApp;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NetWorkUtils {

    private static final String TAG = "NetWorkUtils";
    /**
     * Assigned on every getSSLContext call and never read back, so each request builds a fresh
     * context.
     */
    private static SSLContext mSSLContext = null;
    /**
     * Used as the connect timeout in milliseconds: 1000 * 30 = 30000, i.e. 30 seconds.
     */
    public static int DEFAULT_CACHE_EXPIRY_TIME = 1000 * 30;

    public static Callback.Cancelable getHttpRequest(RequestParams params, HttpCallback HttpCallback) {
        return sendHttpRequest(HttpMethod.GET, params, HttpCallback);
    }

    public static Callback.Cancelable postHttpRequest(RequestParams params, HttpCallback HttpCallback) {
        return sendHttpRequest(HttpMethod.POST, params, HttpCallback);
    }

    public static Callback.Cancelable sendHttpRequest(
            HttpMethod method,
            RequestParams params,
            final HttpCallback httpCallback) {
        // A null params becomes an empty RequestParams so the setters below have an object to work
        // on; it still carries no URL.
        if (params == null) {
            params = new RequestParams();
        }

        final HttpCallback callback = httpCallback;
        // A cache max age of 0 keeps responses from being served from the cache.
        params.setCacheMaxAge(0);
        params.setConnectTimeout(DEFAULT_CACHE_EXPIRY_TIME);
        SSLContext sSLContext = getSSLContext(MyApp.getInstance());
        // If the certificate cannot be loaded, no request is sent, neither callback method runs,
        // and the caller gets null, so callers must check the returned handle before cancelling.
        if (sSLContext == null) {
            return null;
        }
        params.setSslSocketFactory(sSLContext.getSocketFactory());
        Callback.Cancelable cancelable = x.http().request(method, params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                // Cancel and error end the same way, with a toast of the exception message and
                // then onFinished; httpCallback must be non-null here.
                Toast.makeText(MyApp.getInstance(), arg0.getMessage(), Toast.LENGTH_SHORT).show();
                callback.onFinished();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Toast.makeText(MyApp.getInstance(), arg0.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "==> RequestCallBack.onError()");
                Log.e(TAG, "==> response：" + arg0.getMessage() + "\n" + "==> error：" + arg1);
                callback.onFinished();
            }

            @Override
            public void onSuccess(String arg0) {
                Log.e(TAG, "==> RequestCallBack.onSuccess()");
                // A null body calls neither method. After a success HttpCallback.onFinished is not
                // called, because xUtils' own onFinished below only logs.
                if (arg0 != null)
                    callback.onSuccess(arg0);
            }

            @Override
            public void onFinished() {
                LogUtil.d("onFinished");
            }
        });

        return cancelable;
    }

    /**
     * Loads one X.509 certificate from the asset baidu.cer and returns a TLS context whose trust
     * manager accepts only chains anchored at it.
     */
    private static SSLContext getSSLContext(Context context) {
        try {
            // 使用X.509格式证书--构建证书工厂
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream in = context.getAssets().open("baidu.cer");

            Certificate caCert;
            try {
                // 生成证书
                caCert = cf.generateCertificate(in);
                // 就是下载的证书
                Log.e(TAG, caCert.getPublicKey().toString());
            } finally {
                // Closing in finally releases the asset stream even when parsing the certificate
                // throws.
                in.close();
            }

            // 创建一个默认类型的keyStore-- 存储我们信任的证书
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // load(null, null) creates an empty store, so after the next step the bundled
            // certificate is the only trust anchor; system CAs are not included, and a server
            // whose chain does not lead to it fails the handshake and reaches onError.
            keyStore.load(null, null); // 不是从文件读取，此处传null
            // 将证书放入keyStore
            keyStore.setCertificateEntry("trust", caCert);

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            // 创建一个默认类型的TrustManagerFactory
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(tmfAlgorithm);
            // 用我们之前的keyStore实例初始化TrustManagerFactory,这样tmf就会信任keyStore中的证书
            trustManagerFactory.init(keyStore);

            // 使用TrustManagerFactory的信任证书创建一个SSLContext
            mSSLContext = SSLContext.getInstance("TLS");
            mSSLContext.init(null, trustManagerFactory.getTrustManagers(),
                    new SecureRandom());

            return mSSLContext;
        } catch (Exception e) {
            // Any failure, such as a missing asset or an unparsable certificate, is printed and
            // falls through to return null.
            e.printStackTrace();

        }

        return null;
    }

    /**
     * The two callbacks a caller implements: onFinished after a cancellation or an error,
     * onSuccess with the response string.
     */
    public static abstract class HttpCallback {
        // 请求被取消或出错时调用
        public abstract void onFinished();

        // 请求结束，成功的
        public abstract void onSuccess(String response);
    }
}
