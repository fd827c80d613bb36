/*
 * Synchronous HTTP helpers for callers that are already on a worker thread. Each request gets a
 * fresh DefaultHttpClient with 30-second timeouts from newClient, and its connection manager is
 * shut down once the reply is read. post runs form data through execute and then parse. postFile
 * builds a multipart body in memory, downloadText does a GET, and loadVioceFromUrl writes a binary
 * reply into a cache file. Every failure, including a caught exception, comes back as null instead
 * of being thrown.
 */
package com.fenvobex.ipaotui.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvobex.ipaotui.common.PhoneHelper;
import com.fenvobex.ipaotui.model.ResultJSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 旧版页面的网络请求（Apache HttpClient，在调用者的后台线程里同步执行）。
 * 服务端的回答是信封{State, info, code, data}；连不上、不是200或不是这样的JSON时返回null。
 */
public class HttpHelper {

	/** 连接与读取超时（毫秒） */
	private static final int TIMEOUT = 30000;

	/**
	 * 表单POST，返回服务端的信封；没网（context不为null时检查）、连接失败、不是200或回答不是JSON时返回null
	 */
	public static ResultJSON post(String url, List<NameValuePair> params, Context context) {
		// A null context skips the connectivity check and goes straight to the request.
		if (context != null && !PhoneHelper.isNetworkAvailable(context))
			return null;
		try {
			HttpPost post = new HttpPost(url);
			// Fields are form-encoded in UTF-8, so non-ASCII values such as Chinese text keep
			// their bytes.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			byte[] body = execute(post);
			// A 200 reply whose body is not a JSON object also gives null, through parse.
			return body == null ? null : parse(new String(body, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 附近跑男列表的请求，与post相同
	 */
	public static ResultJSON nearPost(String url, List<NameValuePair> params, Context context) {
		return post(url, params, context);
	}

	/**
	 * multipart/form-data上传：params为普通字段；files的键是{字段名, 文件名}，值为文件内容（null的跳过）。
	 * 返回服务端回答的原文，失败返回null
	 */
	public static String postFile(String url, Map<String, String> params, Map<String[], byte[]> files, Context context) {
		if (context != null && !PhoneHelper.isNetworkAvailable(context))
			return null;
		try {
			// The timestamp makes each boundary distinct, which makes it unlikely to appear inside
			// the file bytes.
			String boundary = "----ipaotui" + System.currentTimeMillis();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					write(out, "--" + boundary + "\r\n");
					write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n");
					// Each text part is a boundary line, a disposition header, a blank line, then
					// the value and CRLF; a null value is sent as an empty field.
					write(out, (e.getValue() == null ? "" : e.getValue()) + "\r\n");
				}
			}
			if (files != null) {
				for (Map.Entry<String[], byte[]> e : files.entrySet()) {
					// Files with null content are left out entirely, not sent as empty parts.
					if (e.getValue() == null)
						continue;
					write(out, "--" + boundary + "\r\n");
					// Key element 0 is the form field name and element 1 the file name the server
					// receives, e.g. {"photo", "a.jpg"}.
					write(out, "Content-Disposition: form-data; name=\"" + e.getKey()[0] + "\"; filename=\""
							+ e.getKey()[1] + "\"\r\n");
					write(out, "Content-Type: application/octet-stream\r\n\r\n");
					out.write(e.getValue());
					write(out, "\r\n");
				}
			}
			// The closing boundary carries the extra trailing "--" that ends a multipart body.
			write(out, "--" + boundary + "--\r\n");
			HttpPost post = new HttpPost(url);
			ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
			// The header must carry the same boundary string that separates the parts.
			entity.setContentType("multipart/form-data; boundary=" + boundary);
			post.setEntity(entity);
			byte[] body = execute(post);
			// The raw reply text is returned unparsed, and the caller interprets it.
			return body == null ? null : new String(body, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 下载订单的语音：表单POST，回答的内容存进缓存目录的文件并返回它；失败或服务端回的是JSON（出错的信封）时返回null
	 */
	public static File loadVioceFromUrl(String url, List<NameValuePair> params, Context context) {
		// This method does not use execute because it also needs the reply's Content-Type; it
		// manages its own client and shuts it down in finally.
		DefaultHttpClient client = newClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || response.getEntity() == null)
				return null;
			Header type = response.getEntity().getContentType();
			byte[] body = EntityUtils.toByteArray(response.getEntity());
			// An empty body or a JSON content type means the server sent no audio, so no file is
			// written.
			if (body.length == 0 || (type != null && type.getValue().contains("json")))
				return null;
			// Each call creates a new, uniquely named voice_*.amr file; nothing here deletes it,
			// so the caller owns it.
			File file = File.createTempFile("voice_", ".amr", context.getCacheDir());
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(body);
			} finally {
				// The stream is closed in finally so the file handle is freed even if the write
				// fails.
				fos.close();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * GET一个地址，返回回答的文字（UTF-8）；失败返回null
	 */
	public static String downloadText(String url) {
		try {
			byte[] body = execute(new HttpGet(url));
			return body == null ? null : new String(body, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static DefaultHttpClient newClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams p = client.getParams();
		HttpConnectionParams.setConnectionTimeout(p, TIMEOUT);
		// Both the connect wait and the read wait are capped at TIMEOUT, 30 seconds.
		HttpConnectionParams.setSoTimeout(p, TIMEOUT);
		return client;
	}

	/** 执行请求，200时返回回答内容，否则null */
	private static byte[] execute(HttpUriRequest request) throws IOException {
		DefaultHttpClient client = newClient();
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || response.getEntity() == null)
				return null;
			// The body is read in full before finally shuts down the connection manager, which
			// would close the stream.
			return EntityUtils.toByteArray(response.getEntity());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/** 解析信封；不是JSON对象时返回null */
	private static ResultJSON parse(String json) {
		try {
			JSONObject o = JSON.parseObject(json);
			// A null parse result and a thrown parse error both end as null.
			if (o == null)
				return null;
			ResultJSON r = new ResultJSON();
			r.State = o.getString("State");
			r.info = o.getString("info");
			r.code = o.getString("code");
			// data is kept as raw JSON text for the caller to parse into its own model; missing
			// keys leave their fields null.
			r.data = o.getString("data");
			return r;
		} catch (Exception e) {
			return null;
		}
	}

	private static void write(ByteArrayOutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}
}
