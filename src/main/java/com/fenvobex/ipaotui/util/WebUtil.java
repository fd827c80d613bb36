/*
 * Sends form POST requests through xUtils, adding the stored user id, token and app version to
 * every request body, and pins TLS to a bundled certificate unless the server address contains
 * "test". The certificate-backed SSLContext is built once and cached in a static field shared by
 * all instances. Replies are parsed as JSON with State, info, code and data fields: only the data
 * string reaches MyCallback.onSuccess, while failures show a toast and pass info and code to
 * onFail. Network errors and code 1004 become toasts or jumps to the home or login screen, and
 * location-update calls are handled more quietly.
 */
package com.fenvobex.ipaotui.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.activity.HomeAc;
import com.fenvobex.ipaotui.activity.LoginAc;
import com.fenvobex.ipaotui.view.ZProgressHUD;
import com.fenvobex.ipaotui.view.mydialog.DoCancel;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WebUtil {
	
	/**
	 * Application context, so every startActivity here adds FLAG_ACTIVITY_NEW_TASK.
	 */
	private  Context mContext=MyApp.getInstance();

	/**
	 * 上传数据的回调
	 * 
	 */
	public interface MyCallback {
		void onSuccess(String result);		
		void onFail(String meg,String code);
	}

	/**
	 * Set only by getSSLContext after a full successful build; it stays null after a failure, so
	 * the next call tries again.
	 */
	private static SSLContext s_sSLContext = null;

	/**
	 * 提交数据<br/>
	 * 
	 * @param pop
	 *            加载框，可为null
	 * @param name
	 *            接口地址
	 * @param map
	 *            要传的字段
	 * @param callback
	 *            回调，需实现
	 *            onSuccess(String result);返回成功结果中的data字段 <br/>
	 *            onFail(String meg, String code);返回错误信息和错误码
	 */
	public void Post(final ZProgressHUD pop,final String name, HashMap<String, String> map,final MyCallback callback) {
		
		// 地址
		RequestParams params = new RequestParams(name);
		// 60000 ms is a 60 second connect timeout.
		params.setConnectTimeout(60000);
		// 参数
		if (map != null && map.size() > 0) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				params.addBodyParameter(entry.getKey(), entry.getValue());
				Log.e("参数", entry.getKey()+"="+entry.getValue());
			}
		}
		// These three fields are added on every call, even when map is null or empty.
		params.addBodyParameter("user_id", SharedUtil.getString("userid"));
		params.addBodyParameter("user_token", SharedUtil.getString("usertoken"));
		params.addBodyParameter("app_v", SharedUtil.getString("app_v"));	
		
		
		Log.e("参数","appv="+SharedUtil.getString("app_v"));
		Log.e("参数","user_id="+SharedUtil.getString("userid"));
		// When the pinned context cannot be built, the request is never sent, the loader is closed
		// and neither callback runs.
		if (!Http.ip.contains("test")){
			//如果是正式环境，则绑定证书
			SSLContext sslContext = WebUtil.getSSLContext(mContext);
			if (sslContext == null) {
				if (pop!=null)pop.dismiss();
				Toast.makeText(mContext, "数据返回异常,证书错误", Toast.LENGTH_SHORT).show();
				return;
			}
			params.setSslSocketFactory(sslContext.getSocketFactory());
		}		
		

		// onFinished dismisses the loader again after onSuccess or onError.
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (pop!=null)pop.dismiss();
				
				Log.e("Throwable", "方法名="+name+"-----" + ex.toString()); 
						
				// Errors are sorted by the text of the exception, checked in this order: timeout,
				// then server error 500, then unknown host, then any other; in the last branch
				// both the 404 and 443 toasts can show if both substrings appear.
				String Json = ex.toString();
				if (Json.contains("SocketTimeoutException")) {
					Json = "网络连接超时";
					// A timeout on an updateLocation call shows no toast and opens the home screen
					// with from=1.
					if (!name.contains("updateLocation")){ Toast.makeText(mContext, Json, Toast.LENGTH_SHORT).show();}else{
						//如果是位置上报，回到首页
						Intent intent = new Intent(mContext, HomeAc.class);
						intent.putExtra("from", 1);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				} else if (Json.contains("errorCode: 500")) {
					Json = "服务器数据返回错误";
					if (!name.contains("updateLocation")){Toast.makeText(mContext, Json, Toast.LENGTH_SHORT).show();}
				} else if (Json.contains("UnknownHostException")) {
					// Unknown host opens the home screen for any call, with no toast.
					Intent intent = new Intent(mContext, HomeAc.class);
					intent.putExtra("from", 1);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else {
					if (!name.contains("updateLocation")){
						if (Json.contains("404")){Toast.makeText(mContext, "数据返回异常,找不到接口地址", Toast.LENGTH_SHORT).show();}
						if (Json.contains("443")){Toast.makeText(mContext, "数据返回异常,证书错误", Toast.LENGTH_SHORT).show();}
					}
				}
			}

			@Override
			public void onSuccess(String result) {
				if (pop!=null) pop.dismiss();

				try {

					JSONObject jsonObject = new JSONObject(result);
					Log.e("返回数据:",name+"--"+result);
					// getString throws when any of the four keys is missing; the catch below only
					// prints it, so no callback runs.
					String State = jsonObject.getString("State");
					String info = jsonObject.getString("info");
					String code = jsonObject.getString("code");
					String data = jsonObject.getString("data");
					// Code 1004 is checked before State, and neither callback runs in this branch.
					if (code.equals("1004")) {
						// 1004是账号在其它设备上登录
						if (!name.contains("updateLocation")) {
							Toast.makeText(mContext, "账号在别的设备登录，需要重新登录", Toast.LENGTH_LONG).show();
							Intent intent = new Intent(mContext, LoginAc.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						} else {
							Toast.makeText(mContext, "账号在别的设备登录，服务端暂停更新位置,程序已退出", Toast.LENGTH_LONG).show();

							// For location updates the open activities are closed and then the
							// process ends.
							ActivityUtil.ExitApp(mContext);
							System.exit(0);
						}

					} else {
						// A State other than Success or Fail calls no callback.
						if (State.equals("Success")) {
							callback.onSuccess(data);
						}
						if (State.equals("Fail")) {
							String failInfo = info;
							try {
								byte[] bytes = failInfo.getBytes("UTF-8");
								failInfo = new String(bytes, "UTF-8");
							} catch (UnsupportedEncodingException e) {
							}
														
							// The toast is skipped for getPromotion calls, and for setInviteId
							// when the stored invite code matches the fixed value; onFail is still
							// called in both cases.
							if (!name.contains("getPromotion")){
								//激活错误时，不显示错误
								if(name.contains("setInviteId") && SharedUtil.getString("setInviteId_code").equals("aaaaaa")){
								}else{
									Toast.makeText(mContext, failInfo, Toast.LENGTH_SHORT).show();
								}
							}
							callback.onFail(failInfo, code);
						}
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

				Log.d("", "");
				if (pop!=null)pop.dismiss();
			}

			@Override
			public void onFinished() {
				Log.d("", "");
				if (pop!=null)pop.dismiss();
			}
		});
	}

	static MyDialog dialog;
	/**
	 * Reuses one static dialog shared by all instances, closing it first if it is already open. OK
	 * closes all activities and logs in again through UserUtil. The left button opens the login
	 * screen.
	 */
	private void Pop() {
		String Content="您的账号在其它设备登录，该设备已暂时无法使用!按【确定】重新登录";
		if (dialog==null){
			dialog=new MyDialog(mContext);
		}		
		if (dialog.isShowing()){
			dialog.dismiss();
		}
		dialog.show();
		dialog.setmContent(Content);
		dialog.setokClick(new DoOk() {
			
			@Override
			public void doOk() {
				dialog.dismiss();
				ActivityUtil.ExitApp(mContext);
				UserUtil user=new UserUtil(mContext);
				user.login(null, 1);
			}
		});
		dialog.setmBtnLeftText("换号登录");
		dialog.setcancelClick(new DoCancel (){
			@Override
			public void doCancel() {
				dialog.dismiss();
				Intent intent = new Intent(mContext, LoginAc.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}			
		});
	}

	/**
	 * 读取资源中的证书，生成只信任该证书的SSLContext
	 * @param context
	 * @return 失败时返回null
     */
	static SSLContext getSSLContext(Context context) {
		// Once built, the certificate file is read only once per process.
		if (s_sSLContext != null) {
			return s_sSLContext;
		}
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// 从资源文件夹获取证书文件
			InputStream caInput = context.getAssets().open("api.ipaotui.com.crt");
			Certificate ca;
			try {
				ca = cf.generateCertificate(caInput);
			} finally {
				caInput.close();
			}
			// Create a KeyStore containing our trusted CAs

			KeyStore keyStore = null;
			try {
				// If the BC provider is missing, the error is only printed here.
				keyStore = KeyStore.getInstance("PKCS12", "BC");
			} catch (NoSuchProviderException e) {
				e.printStackTrace();
			}
			// Loading with nulls creates an empty in-memory store.
			keyStore.load(null, null);
			// The store holds just this one certificate, so the trust managers made from it accept
			// only chains that lead to it.
			keyStore.setCertificateEntry("trust2", ca);
			// Create a TrustManager that trusts the CAs in our KeyStore
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(keyStore);
			s_sSLContext = SSLContext.getInstance("TLS");
			// The null key managers mean no client certificate is sent, and the null random source
			// means the default is used.
			s_sSLContext.init(null, trustManagerFactory.getTrustManagers(), null);

			Log.e("s_sSLContext", "绑定成功");
			return s_sSLContext;
		}catch (CertificateException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any of the caught errors ends here; Post then shows the certificate error toast.
		return null;

	}

}
