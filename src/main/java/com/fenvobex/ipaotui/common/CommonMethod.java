/*
 * Static helpers for screens. They pick a usable place from a map search result, blank out null
 * text, and open a chat with a runner. They also convert between date strings and Unix-second
 * strings, convert between dp, px and sp, and produce relative-time labels. Chat offers a
 * phone-or-online dialog and, for online, shares ChatIng's steps: start ChatActivity, then post
 * the chat partner to the server on a new thread. format relies on the to* chain and the
 * millisecond constants.
 */
package com.fenvobex.ipaotui.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;

import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.model.ObjRunner;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.HuzAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 通用方法
 * 
 */
public class CommonMethod {
	/**
	 * All durations are in milliseconds because format compares them with Date.getTime()
	 * differences.
	 */
	private static final long ONE_MINUTE = 60 * 1000L;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;
	private static final String ONE_DAY_AGO = "天前";
	private static final String ONE_HOUR_AGO = "小时前";
	private static final String ONE_MINUTE_AGO = "分钟前";
	private static final String ONE_SECOND_AGO = "秒前";
	private static final String ONE_MONTH_AGO = "月前";
	private static final String ONE_YEAR_AGO = "年前";
	private static final long ONE_WEEK = 7 * ONE_DAY;

	/**
	 * The first place of a search answer that has a point, else its first place (whose pt is then
	 * null). The answer must hold at least one place.
	 */
	public static MKPoiInfo firstPoiWithPoint(MKPoiResult res) {
		for (MKPoiInfo info : res.getAllPoi()) {
			if (info.pt != null) {
				return info;
			}
		}
		return res.getAllPoi().get(0);
	}

	/**
	 * Both null and the four-letter text "null" become empty; blanks and every other value are
	 * returned unchanged.
	 */
	public static String null2text(String value) {
		if (value == null || value.equals("null"))
			return "";
		return value;
	}

	/**
	 * Item 0 places a phone call to tel. Item 1 opens the chat with runner.user_id, which is
	 * blocked when it equals the current user's id.
	 */
	public static void Chat(final ObjRunner runner, final String tel,
			final Activity act) {
		final String username = runner.user_id;
		String[] arrayItem = { act.getResources().getString(R.string.onphonetalk),
				act.getResources().getString(R.string.onlinetalk) };
		HuzAlertDialog.Builder builder = new HuzAlertDialog.Builder(
				new ContextThemeWrapper(act, R.style.My_Theme_Dialog_Alert));
		builder.setNegativeButton(act.getResources().getString(R.string.cancel), null);
		builder.setItems(arrayItem, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					if (tel != null && !tel.equals(""))
						PhoneHelper.tel(act, tel);
					else
						UIHelper.showToast(act, "没有联系电话");
					break;
				case 1:
					if (username != null && !username.equals("")) {
						// Assumes a current user is set; getUser_2() is dereferenced without a
						// check.
						if (username.equals(MyApp.getInstance().getUser_2().user_id)) {
							UIHelper.showToast(act, "不能和自己聊天");
						} else {
							Intent intent = new Intent(act, ChatActivity.class);
							intent.putExtra("ObjRunner", runner);
							act.startActivity(intent);
							// The report runs off the UI thread. Its result is not acted on, and
							// exceptions are caught and dropped.
							new Thread(new Runnable() {
								public void run() {
									try {
										ObjUser user = MyApp.getInstance().getUser_2();
										List<NameValuePair> param = new ArrayList<NameValuePair>();

										param.add(new BasicNameValuePair("user_id",
												user.user_id));
										param.add(new BasicNameValuePair(
												"user_token", user.user_token));

										param.add(new BasicNameValuePair("chat_to",
												username));
										ResultJSON resultjson = HttpHelper
												.post(CommonString.SetChatUserUrl,
														param, act);// 上报聊天对象
										if (resultjson != null) {
											if (resultjson.State.equals("Success")) {

											}
										}
									} catch (Exception ex) {
										ex.toString();
									}
								}
							}).start();
						}
					}
					break;
				default:
					break;
				}
			}
		});
		builder.show();

	}

	/**
	 * Same as the dialog's online branch without the dialog; runner must be non-null.
	 */
	public static void ChatIng(ObjRunner runner, final Activity act) {
		final String username = runner.user_id;
		if (username != null && !username.equals("")) {
			if (username.equals(MyApp.getInstance().getUser_2().user_id)) {
				UIHelper.showToast(act, "不能和自己聊天");
			} else {
				Intent intent = new Intent(act, ChatActivity.class);
				intent.putExtra("ObjRunner", runner);
				act.startActivity(intent);
				new Thread(new Runnable() {
					public void run() {
						try {
							ObjUser user = MyApp.getInstance().getUser_2();
							List<NameValuePair> param = new ArrayList<NameValuePair>();

							param.add(new BasicNameValuePair("user_id",
									user.user_id));
							param.add(new BasicNameValuePair("user_token",
									user.user_token));

							param.add(new BasicNameValuePair("chat_to", username));
							ResultJSON resultjson = HttpHelper.post(
									CommonString.SetChatUserUrl, param, act);// 上报聊天对象
							if (resultjson != null) {
								if (resultjson.State.equals("Success")) {

								}
							}
						} catch (Exception ex) {
							ex.toString();
						}
					}
				}).start();
			}
		}
	}

	/**
	 * 将字符串转为时间戳
	 * 
	 * @param times
	 * @return
	 */
	public static String DataToTime(String times) {
		// Parses in the default time zone and returns whole seconds. For example, "1970-01-01
		// 08:00" under UTC+8 gives "0", and unparseable text gives "".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d;
		String s = "";
		try {

			d = sdf.parse(times);
			long l = d.getTime() / 1000;
			s = l + "";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 将字符串转为时间戳
	 * 
	 * @param times
	 * @return
	 */
	public static String DataToTimes(String times) {
		// Date only, so the result is local midnight of that day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d;
		String s = "";
		try {

			d = sdf.parse(times);
			long l = d.getTime() / 1000;
			s = l + "";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 将字符串转为时间戳
	 * 
	 * @param times
	 * @return
	 */
	public static String DataConvertToTimes(String times) {
		// Same pattern as DataToTime, so it gives identical output.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d;
		String s = "";
		try {

			d = sdf.parse(times);
			long l = d.getTime() / 1000;
			s = l + "";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 将时间戳转换成时间
	 * 
	 * @param times
	 * @return
	 */
	public static String TimeToData(String times) {
		// "" is treated as "0", giving the epoch. Other non-numeric text throws
		// NumberFormatException. In UTC, "86400" gives "1970-01-02 00:00:00".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (times.equals("")) {
			times = "0";
		}
		long lcc = Long.valueOf(times);
		String date = sdf.format(new Date(lcc * 1000L));
		System.out.println(date);
		return date;
	}

	/**
	 * 将时间戳转换成时间
	 * 
	 * @param times
	 * @return
	 */
	public static String TimeToDataMin(String times) {
		// Unlike TimeToData there is no empty check, so "" throws NumberFormatException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long lcc = Long.valueOf(times);
		String date = sdf.format(new Date(lcc * 1000L));
		System.out.println(date);
		return date;
	}

	/**
	 * 将时间戳转换成时间
	 * 
	 * @param times
	 * @return
	 */
	public static String TimeToDatas(String times) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc = Long.valueOf(times);
		String date = sdf.format(new Date(lcc * 1000L));
		System.out.println(date);
		return date;
	}

	/**
	 * Adding 0.5 before truncation rounds positive values to nearest. For example, 31px at
	 * scaledDensity 2.0 gives 15.5 + 0.5, which is 16.
	 */
	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * For example, 11dp at density 1.5 gives 16.5 + 0.5, which is 17px.
	 */
	public static int dp2px(Context context, int dp) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) (dp * dm.density + 0.5);
	}

	/**
	 * date is in Unix seconds. Whole days left are truncated toward zero, so 2 days 5 hours ahead
	 * gives "2天过期", and past dates give 0 or a negative count.
	 */
	public static String getDateDistance(String date) {
		String date_passwd = "";
		if (date != null && !date.equals("")) {
			long l = Long.parseLong(date);
			long l2 = System.currentTimeMillis() / 1000;
			long l3 = l - l2;
			l3 = l3 / 60 / 60 / 24;
			date_passwd = l3 + "天过期";
		}
		return date_passwd;
	}

	/**
	 * 转为相对时间描述
	 * 
	 * @param date
	 * @return String
	 */

	public static String RelativeDate(Date date) {
		String newDate;
		newDate = format(date);
		return newDate;
	}

	/**
	 * For example, 90 minutes falls past the 45-minute cutoff and gives "1小时前". 340 days passes
	 * the 48-week cutoff, gives 0 years, and is raised to "1年前". Future dates have a negative
	 * difference, land in the first branch, and become "1秒前".
	 */
	public static String format(Date date) {
		String timestamp;
		long historyTime;

		Date now = new Date();
		historyTime = now.getTime() - date.getTime();

		if (historyTime < ONE_MINUTE)
			timestamp = (toSeconds(historyTime) > 0 ? toSeconds(historyTime)
					: 1)
					+ ONE_SECOND_AGO;
		else if (historyTime < 45 * ONE_MINUTE)
			timestamp = (toMinutes(historyTime) > 0 ? toMinutes(historyTime) : 1)
					+ ONE_MINUTE_AGO;
		else if (historyTime < ONE_DAY)
			timestamp = (toHours(historyTime) > 0 ? toHours(historyTime) : 1)
					+ ONE_HOUR_AGO;
		else if (historyTime < 2 * ONE_DAY)
			timestamp = "昨天";
		else if (historyTime < 30 * ONE_DAY)
			timestamp = (toDays(historyTime) > 0 ? toDays(historyTime) : 1)
					+ ONE_DAY_AGO;
		else if (historyTime < 48 * ONE_WEEK)
			timestamp = (toMonths(historyTime) > 0 ? toMonths(historyTime) : 1)
					+ ONE_MONTH_AGO;
		else
			timestamp = (toYears(historyTime) > 0 ? toYears(historyTime) : 1)
					+ ONE_YEAR_AGO;

		return timestamp;
	}

	/**
	 * Each step truncates. A month is 30 days and a year is 12 such months, which is 360 days.
	 */
	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toMonths(date) / 12L;
	}

}
