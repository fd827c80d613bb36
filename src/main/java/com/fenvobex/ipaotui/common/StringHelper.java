/*
 * Stateless static helpers for text: null-safe emptiness checks, truncation, tag stripping, date
 * formatting and parsing with the two patterns in DATE_FORMATS, file names from URLs and request
 * parameter encoding. Each date call builds its own SimpleDateFormat, so no formatter object is
 * shared between calls.
 */
package com.fenvobex.ipaotui.common;

import com.fenvobex.ipaotui.util.DateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 字符串工具：判空、截断、去HTML标签、时间文字、URL里的文件名、请求参数文字
 */
public class StringHelper {

	/** getDate/getDateById的格式：0 "yyyy-MM-dd HH:mm"，1 "yyyy-MM-dd" */
	private static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 超过length个字的截成length个字再加"..."；null返回""
	 */
	public static String limitLength(String str, int length) {
		if (str == null)
			return "";
		if (str.length() > length)
			return str.substring(0, length) + "...";
		return str;
	}

	/**
	 * 去掉HTML标签，只留文字；null返回""
	 */
	public static String delHTMLTag(String html) {
		if (html == null)
			return "";
		// Everything from '<' to the next '>' is removed, e.g. "<p>Hi</p> " becomes "Hi"; entities
		// such as &amp; are left as they are.
		return html.replaceAll("<[^>]*>", "").trim();
	}

	/**
	 * 秒级时间戳转"yyyy-MM-dd"
	 */
	public static String getDate(int seconds) {
		// Multiplying by 1000L keeps the math in long: 1,700,000,000 seconds times 1000 would
		// overflow an int.
		return format(new Date(seconds * 1000L), 1);
	}

	/**
	 * 时间转文字，format见DATE_FORMATS；date为null时取当前时间
	 */
	public static String getDate(Date date, int format) {
		return format(date == null ? new Date() : date, format);
	}

	/**
	 * 按format（见DATE_FORMATS）解析时间文字；解析不了返回null
	 */
	public static Date getDateById(String str, int format) {
		if (isEmpty(str))
			return null;
		try {
			// format must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException instead
			// of returning null.
			return new SimpleDateFormat(DATE_FORMATS[format], Locale.CHINA).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 秒级时间戳转"yyyy-MM-dd HH:mm"
	 */
	public static String getDateMin(int seconds) {
		return DateUtils.timeStampToStr(seconds);
	}

	/**
	 * 秒级时间戳转Date
	 */
	public static Date getDateSecond(int seconds) {
		return new Date(seconds * 1000L);
	}

	private static String format(Date date, int format) {
		return new SimpleDateFormat(DATE_FORMATS[format], Locale.CHINA).format(date);
	}

	/**
	 * URL里最后一个"/"起的部分（带"/"），即缓存目录下的文件名，与AsyncImageLoader存图时取的一致
	 */
	public static String getFileNameFromUrl(String url) {
		if (url == null)
			return "";
		int i = url.lastIndexOf("/");
		return i < 0 ? "/" + url : url.substring(i);
	}

	/**
	 * 请求参数用的文字：null变""；encode为true时再做UTF-8的URL编码
	 */
	public static String getUrlText(String text, boolean encode) {
		if (text == null)
			return "";
		if (!encode)
			return text;
		try {
			// URLEncoder turns a space into '+', e.g. "a b" becomes "a+b".
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a required Java charset, so this fallback to the raw text is not expected
			// to run.
			return text;
		}
	}

	/**
	 * 数组转可改的List
	 */
	public static List<String> convert(String[] arrays) {
		// Arrays.asList alone gives a fixed-size list; copying it into an ArrayList allows add and
		// remove.
		return new ArrayList<String>(Arrays.asList(arrays));
	}
}
