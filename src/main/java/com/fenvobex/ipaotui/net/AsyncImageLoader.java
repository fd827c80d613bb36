/*
 * Loads images as Drawables: a cached copy is returned at once, otherwise the image is fetched on
 * a pool of five threads and handed to a callback through a Handler. The cache maps each URL to a
 * soft reference, so the garbage collector may clear entries under memory pressure, and a cleared
 * entry is simply fetched again. Each fetch posts to the URL with an HTTP client whose https
 * scheme trusts one certificate read from the app's assets. The fetch buffers the whole body and
 * decodes it, and can also write a JPEG copy to external storage.
 */
package com.fenvobex.ipaotui.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.common.IOHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class AsyncImageLoader {

	/**
	 * Wrapped in a synchronized map because worker threads write it while the caller's thread
	 * reads it.
	 */
	public Map<String, SoftReference<Drawable>> imageCache;
	private ExecutorService executorService;
	/**
	 * Created when the loader is constructed, so it binds to that thread's Looper; callbacks run
	 * on that thread.
	 */
	private final Handler handler = new Handler();

	public interface IImageCallback {
		public void imageLoaded(ImageView imageView, Drawable imageDrawable);
	}

	public AsyncImageLoader() {
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
		executorService = Executors.newFixedThreadPool(5);
	}

	/**
	 * Returns the cached Drawable, or null after starting a background fetch whose result arrives
	 * only through the callback. Calls for the same URL made before the first fetch finishes each
	 * submit their own download.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageView view, final boolean isLocal, final IImageCallback callback,
			final Context context) {
		if (imageCache.containsKey(imageUrl)) {
			// 从缓存中获取
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			// A cleared soft reference gives null here, so control falls through and the image is
			// fetched again.
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}

		executorService.submit(new Runnable() {
			public void run() {

				final Drawable drawable = loadImageFromUrl(imageUrl, isLocal, context);
				// A failed fetch stores a reference to null, which the check above treats as a
				// miss, so the next call retries.
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				handler.post(new Runnable() {
					public void run() {
						// The view is passed back so the caller can confirm it still shows this
						// URL.
						if (callback != null)
							callback.imageLoaded(view, drawable);
					}
				});
			}
		});
		return null;
	}

	/**
	 * Returns null for a non-200 status or any exception inside the inner try, since that catch
	 * only prints the stack trace and keeps d as it was.
	 */
	public Drawable loadImageFromUrl(String imageUrl, boolean isLocal, Context context) {

		try {

			Drawable d = null;
			final int BUFFER_SIZE = 16 * 1024;
			System.out.println("  1111 ");
			HttpClient mHttpClient = null;
			try {
				InputStream ins = context.getAssets().open(CommonString.server);// 下载的证书放到项目中的assert目录中
				CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
				Certificate cer;
				try {
					cer = cerFactory.generateCertificate(ins);
				} finally {
					ins.close();
				}
				// An empty key store is created by loading with null, and it holds just the asset
				// certificate under the alias "trust".
				KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
				keyStore.load(null, null);
				keyStore.setCertificateEntry("trust", cer);

				// The key store is passed as the trust store for https connections on port 443.
				SSLSocketFactory socketFactory = new SSLSocketFactory(keyStore);
				Scheme sch = new Scheme("https", socketFactory, 443);
				mHttpClient = new DefaultHttpClient();
				mHttpClient.getConnectionManager().getSchemeRegistry().register(sch);

				HttpPost httpget = new HttpPost(imageUrl);
				HttpResponse httpResponse = mHttpClient.execute(httpget);

				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					BufferedInputStream in = new BufferedInputStream(httpResponse.getEntity().getContent(),
							BUFFER_SIZE);

					ByteArrayOutputStream out = new ByteArrayOutputStream(BUFFER_SIZE);

					byte[] tem = new byte[BUFFER_SIZE];
					// Reads in 16384-byte chunks until -1; a 40000-byte image needs at least three
					// reads (16384, 16384, 7232).
					int length = in.read(tem);
					while (length != -1) {
						out.write(tem, 0, length);
						length = in.read(tem);
					}
					in.close();
					d = Drawable.createFromStream(new ByteArrayInputStream(out.toByteArray()), "src");

					if (isLocal == true) {
						// 是否需要保存到SD卡中
						String path = IOHelper.createESDir(CommonString.FoldImgName);
						// The substring keeps the leading slash, so ".../img/a.png" gives "/a.png"
						// and path + fileName forms a valid file path.
						String fileName = imageUrl.substring(imageUrl.lastIndexOf("/"), imageUrl.length());
						File myCaptureFile = new File(path + fileName);
						// An existing file is not overwritten; a new one is re-encoded as JPEG at
						// quality 80, whatever the source format. A failure here is caught after d
						// is set, so the decoded image is still returned.
						if (!myCaptureFile.exists()) {
							Bitmap bt = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.toByteArray().length);
							BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
							bt.compress(Bitmap.CompressFormat.JPEG, 80, bos);
							bos.flush();
							bos.close();
						}
					}
				} else {
					int statusCode = httpResponse.getStatusLine().getStatusCode();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mHttpClient != null) {
					// Runs on every path, releasing the client's connections.
					mHttpClient.getConnectionManager().shutdown();
				}
			}

			return d;

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
