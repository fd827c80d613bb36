/*
 * Static helpers for the title bar, toasts, web content, popup windows, a date-time picker dialog
 * and one text file named "SystemInfo". Both showToast overloads reuse a single Toast, so a new
 * message replaces the text of the previous one instead of stacking. saveFile and getFile choose
 * external storage when it is mounted and app-private storage otherwise, so a read finds the
 * written file only if the storage state is the same.
 */
package com.fenvobex.ipaotui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.widget.time.JudgeDate;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.StringHelper;
import com.fenvobex.ipaotui.widget.HuzAlertDialog;
import com.fenvobex.ipaotui.widget.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UIHelper {
	private static Toast toast = null;
	
	public static void setTitle(String title,Activity activity){
		TextView txtTitle = (TextView)activity.findViewById(R.id.txtTitle);
		if(txtTitle != null){
			// Titles over 12 characters are cut to 10 plus "..", e.g. 15 characters become 12.
			if (title.length() > 12) {
				
				title = title.substring(0, 10)+"..";
			}
			txtTitle.setText(title);
		}
	}
	/**
	 * 跟推荐界面设置右上角图标
	 * @param act  activity
	 * @param imgId 图片源的ID
	 * @param lst  点击监听器
	 */
	public static void setHeadImgBtn(Activity act,int imgId,View.OnClickListener lst){
		// Throws if the activity's layout has no imgBtn, since findViewById then returns null.
		ImageButton imgBtn = (ImageButton) act.findViewById(R.id.imgBtn);
		imgBtn.setVisibility(View.VISIBLE);
		imgBtn.setImageResource(imgId);
		imgBtn.setOnClickListener(lst);
	}
	
	/**
	 * Renders an HTML string with no base URL as UTF-8, on a transparent background, with
	 * JavaScript enabled.
	 */
	public static void setWebView(WebView webcontent,String content){
		webcontent.setBackgroundColor(Color.TRANSPARENT); //背景色透明	
		
		webcontent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);	
		
		webcontent.setWebChromeClient(new WebChromeClient());	
		
		WebSettings webSetting = webcontent.getSettings();  
		webSetting.setJavaScriptEnabled(true);  	

		webcontent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}
	
	public static void showToast(Context mContext, String msg) {
		if (msg == null || msg.equals(""))
			return;
		if (toast == null) {
			// Built on the application context, so the static toast does not hold on to the
			// calling activity.
			toast = Toast.makeText(mContext.getApplicationContext(), msg, 1500);
		} else {
			toast.setText(msg);

		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * The duration only applies when the shared toast is first created; later calls keep its
	 * original duration and just change the text.
	 */
	public static void showToast(Context cxt,String msg,int times){
		
		if (msg==null||msg.equals("")) {
			
			return;
		}
		if ((toast)==null) {
			
		toast = Toast.makeText(cxt.getApplicationContext(), msg, times);
		}else {
			toast.setText(msg);

		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public static void showWeb(Context ctx,String url){
		// startActivity throws when no installed app handles ACTION_VIEW for the URL.
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url)); 
		ctx.startActivity(intent);
	}
	
	/**
	 * Instance method, unlike the rest; it cancels the toast passed in, not the shared one.
	 */
	public void cancelToast(Toast toast){
		if(toast != null){
			toast.cancel();
		}
	}
	public static void showWindow(PopupWindow popupWindow,int AnimationID){
		popupWindow.setAnimationStyle(AnimationID);
		ColorDrawable dw = new ColorDrawable(-10000);
		popupWindow.setBackgroundDrawable(dw);		
		popupWindow.setFocusable(true);		
		popupWindow.setOutsideTouchable(true);		
		// This call replaces the ColorDrawable set above as the background.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
	} 
	
	
	
	/**
	 * 
	 * @param act ac
	 * @param Visible  可以显示、隐藏、其他状态
	 * @param id 需要更改状态得组件id
	 */
	public static void setHeadVisibility(Activity act, int Visible, int id) {
		View view = act.findViewById(id);
		view.setVisibility(Visible);

	}
	
	/**
	 * Sizes are fractions of the display, e.g. height 0.5 on a 1920-pixel display gives 960.
	 */
	public static void setWindowHW(Activity act, double height, double width) {
		// 获取屏幕分辨率
		Display display = act.getWindowManager().getDefaultDisplay();

		Window window = act.getWindow();
		// 设置该活动界面弹出框的高宽
		WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
		// 刚才获取屏幕分辨率赋值给设置的焦点位置高宽参数
		windowLayoutParams.height = (int) (display.getHeight() * height);
		windowLayoutParams.width = (int) (display.getWidth() * width);
	}
	
	/**
	 * Callback for the positive button, given the dialog and the wheel holding the selection.
	 */
	public interface DateWidget{
		public void OnClickDateListener(DialogInterface dialog, int which, WheelMain wheelMain);
	}

	/**
	 * 选择时间控件
	 * @param act：当前视图
	 * @param strdateTime：时间字符串(空串或null时取StringHelper.getDate的结果)    yyyy-MM-dd HH:mm
	 * @param isHaveTime：是否包含时间选项(包含表意含有时间控件)
	 * @param listener：时间控件的回调接口
	 */
	public static void pickDate(final Activity act, String strdateTime, boolean isHaveTime, final DateWidget listener) {
		if(strdateTime == null || strdateTime.equals("")){
			strdateTime = StringHelper.getDate(null, 0);
		}
		
		// The date part is split on "-", and the month is made zero-based, e.g. "03" becomes 2.
		String[] date=strdateTime.split(" ")[0].split("-");
		int year=Integer.parseInt(date[0]);
		int month=Integer.parseInt(date[1])-1;
		int day=Integer.parseInt(date[2]);
		int hour=0,min=0;
		if(isHaveTime){
			// With isHaveTime the string must contain a time after a space, or indexing [1]
			// throws.
			String[] time=strdateTime.split(" ")[1].split(":");
			hour=Integer.parseInt(time[0]);
			min=Integer.parseInt(time[1]);
		}
		final WheelMain wheelMain;
		LayoutInflater inflater = LayoutInflater.from(act);
		final View timepickerview = inflater.inflate(R.layout.widget_timepicker, null);
		WheelView wv_year = (WheelView) timepickerview.findViewById(R.id.year);
		WheelView wv_month = (WheelView) timepickerview.findViewById(R.id.month);
		WheelView wv_day = (WheelView) timepickerview.findViewById(R.id.day);
		WheelView wv_hour = (WheelView) timepickerview.findViewById(R.id.hour);
	    WheelView wv_min = (WheelView) timepickerview.findViewById(R.id.min);		
		
	    WheelView[] wvs = new WheelView[5];
	    wvs[0] = wv_year;
	    wvs[1] = wv_month;
	    wvs[2] = wv_day;
	    wvs[3] = wv_hour;
	    wvs[4] = wv_min;
	    
	    ScreenInfo screenInfo = new ScreenInfo(act);
		wheelMain = new WheelMain(wvs, isHaveTime);
		// Static setter, so the 1950 start year applies to the WheelMain class, not only this
		// picker.
		WheelMain.setSTART_YEAR(1950);
		wheelMain.screenheight = screenInfo.getHeight();					
		Calendar calendar = Calendar.getInstance();		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if(JudgeDate.isDate(strdateTime, "yyyy-MM-dd HH:mm")){
			try {
				calendar.setTime(dateFormat.parse(strdateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		wheelMain.initDateTimePicker(year,month,day,hour,min);
		new HuzAlertDialog.Builder(new ContextThemeWrapper(act, R.style.My_Theme_Dialog_Alert))
			.setTitle("选择时间")
			.setView(timepickerview)
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,int which){
					listener.OnClickDateListener(dialog, which, wheelMain);
				}
			}).setNegativeButton("取消", null).show();
	}

	/**
	 * Overwrites the file with the UTF-8 bytes of content; errors are only printed, and a failed
	 * open leaves out null so close throws and is caught.
	 */
	public static void  saveFile(Context context,String content){
		FileOutputStream out = null;
		
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				System.out.println("   存储到存储卡       ");
				File f = new File(Environment.getExternalStorageDirectory(), "SystemInfo");
				out = new FileOutputStream(f, false);
				out.write(content.getBytes("UTF-8"));
			} else {
				System.out.println("   存储到手机       ");
				out = context.openFileOutput("SystemInfo", Context.MODE_PRIVATE);
				out.write(content.getBytes("UTF-8"));
			}
		} catch (Exception eq) {
			eq.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (Exception eq) {
				eq.printStackTrace();
			}
		}
	}

	/**
	 * Reads the whole file in 1024-byte chunks and decodes it as UTF-8; any failure returns the
	 * empty string, and close errors are ignored.
	 */
	public static String getFile(Context context) {
		FileInputStream in = null;
		String result = "";
		ByteArrayOutputStream bout = null;
		byte[] buf = new byte[1024];
		int length = 0;
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				System.out.println("   存储卡 读取      ");
				File f = new File(Environment.getExternalStorageDirectory(), "SystemInfo");
				in = new FileInputStream(f);
			} else {
				System.out.println("   手机读取       ");
				in = context.openFileInput("SystemInfo");
			}
			bout = new ByteArrayOutputStream();
			while ((length = in.read(buf)) != -1) {
				bout.write(buf, 0, length);
			}
			byte[] content = bout.toByteArray();
			result = new String(content, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} 
		try {
			in.close();
			bout.close(); 
		} catch (Exception e) {
			
		}
		

		System.out.println(" result ===== "+result);
		return result;
	}
	
	

}
