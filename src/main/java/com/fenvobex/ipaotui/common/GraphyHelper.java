/*
 * Groups small stateless helpers for picture and voice uploads. They read a local image or any
 * file into memory, compress a Bitmap to JPEG bytes, and name new photo and recording files by the
 * current second. Each method stands alone. The two read methods return null instead of throwing
 * when the input is missing or unreadable.
 */
package com.fenvobex.ipaotui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenvobex.ipaotui.util.DipPxUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片与上传文件：dp换像素、读本地图、文件/图片转字节、上传用的文件名
 */
public class GraphyHelper {

	public static int convertDip2Pixels(Context context, int dip) {
		return DipPxUtil.dp2px(dip);
	}

	/**
	 * 读本地图片文件；没有或读不了返回null
	 */
	public static Bitmap getLoacalBitmap(String path) {
		// isFile rejects missing paths and directories before decoding. decodeFile can still
		// return null for a file that is not an image.
		if (path == null || !new File(path).isFile())
			return null;
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 文件的全部字节；读不了返回null
	 */
	public static byte[] getBytes(String path) {
		if (path == null)
			return null;
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 8 KB chunks until read returns -1, so the whole file ends up in memory
			// whatever its size.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closing sits in finally so the stream is released on success and on error. A failed
			// close is ignored, because the bytes are already returned or the error already
			// reported.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 图片压成JPEG（质量90）的字节
	 */
	public static byte[] getBytesFromBitMap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90 on the 0 to 100 scale; compress writes into the in-memory stream.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * 照片文件名，按当前时间，如"IMG_20240101_120000.jpg"
	 */
	public static String getPhotoFileName() {
		return "IMG_" + now() + ".jpg";
	}

	/**
	 * 录音文件名，按当前时间，如"VOICE_20240101_120000.amr"
	 */
	public static String getVideoFileName() {
		return "VOICE_" + now() + ".amr";
	}

	private static String now() {
		// Names resolve to the second, so two files named in the same second collide: two photos
		// at 12:00:00 both end in _120000.jpg. Locale.US keeps the digits ASCII whatever the
		// device language.
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}
}
