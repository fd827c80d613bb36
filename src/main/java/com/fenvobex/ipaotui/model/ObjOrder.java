/*
 * Holds one order for list display: the public string fields carry the order record, and the
 * helper methods turn them into display values. State and type names are looked up in lists kept
 * by MyApp, the distance is rounded to one decimal, and the start point is parsed from the
 * bracketed start_location text. Avatars come from a cached local file first and are downloaded
 * only when the network is up. Numeric helpers parse their string on each call and throw on text
 * that is not a number.
 */
package com.fenvobex.ipaotui.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.common.GraphyHelper;
import com.fenvobex.ipaotui.ui.list.ListDataItemBase;
import com.fenvobex.ipaotui.common.PhoneHelper;
import com.fenvobex.ipaotui.common.StringHelper;
import com.fenvobex.ipaotui.net.AsyncImageLoader;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ObjOrder extends ListDataItemBase implements Serializable {
	//静态变量
    private static final long serialVersionUID = 1L;
    
    public String order_id;
	/**
	 * Compared with ObjState.state_code in getStateName; setState replaces it.
	 */
	public String state;//当前状态
	public String finish_type;//跑完任务
	public String receive_specify;//指定发单
	public String end_city_name;//收货方城市
	public String line_distance;//直线距离
	public String start_lat;
	public String receive_identity_level;//接单人身份级别
	public String route_distance;//路线距离
	public String start_lng;
	public String voice_id;//语音文件外部标识
	public String pay_type;//付款方式
	public String receive_level;//接单人等级
	public String start_address;//发货方地址
	public String start_city;//发货地城市
	public String release_id;//发单人Id
	public String pay_price;//支付费用
	public String release_cache_order_create;//发单人发单信誉
	public String title;//标题
	public String start_city_name;//发货方城市
	public String end_city;//收货方城市
	/**
	 * Must hold decimal text for getLength; null or non-numeric text throws there.
	 */
	public String length;//程计费公里
	public String send_finish_key_phones;//完成编码通知人
	public String deadline_time;//截止时间
	public String release_sex;//发单人性别
	public String release_level;
	/**
	 * Fields given "" here start as empty text rather than null.
	 */
	public String pickup_time ="";//已取货时间
	public String finish_key;//完成编码
	public String end_lat;
	public String end_lng;
	public String release_nick ="";//发单人昵称
	public String release_phone ="";//发单人电话
	public String receive_id;//接单人Id
	public String good_info;//物品信息
	public String release_is_agree;//发单人是否同意双方找零
	public String end_location;//收货方坐标
	public String release_cache_order_get;//发单人接单信誉
	public String release_cache_appraise_efficiency;//发单人时效信誉
	public String add_time;//下单时间
	public String receive_nick;//接单人昵称
	public String receive_sex;
	public String release_cache_appraise_service;//发单人服务信誉
	public String price;//费用
	public String is_delete;
	public String start_phone;//发货方联系电话
	public String release_cache_appraise_speed;//发单人效率信誉
	/**
	 * Compared with ObjProvince.type in getTypeName.
	 */
	public String type;//订单类别
	public String receive_cache_appraise_service;//接单人服务信誉
	public String receive_cache_order_create;//接单人发单信誉
	public String receive_cache_appraise_efficiency;//接单人时效信誉
	public String is_appraise;//订单评价
	public String receive_cache_appraise_speed;//接单人效率信誉
	/**
	 * Read by getLat and getLng as "[a,b]" text; an empty string gives 0 for both, while null
	 * throws.
	 */
	public String start_location;//发货方坐标
	public String receive_cache_order_get;//接单人接单信誉
	public String end_address;//收货方地址
	public String content;//描述
	public String is_pay;
	public String giveup;//是否放弃
	public String receive_pic;//接单人头像
	/**
	 * Image URL for the four-argument setPhoto; null or empty shows the default picture.
	 */
	public String release_pic ="";//发单人头像
	public String receive_phone ="";//接单人电话
	public String receive_is_agree ="";//接单人是否同意双方找零
	public List<ObjAppraise> appraise;//评价
	public List<ObjLog> log;//日志

	//无参数的构造方法
    public ObjOrder(){}  //这是一个无参数的构造方法
    
    
 
	public List<ObjAppraise> getAppraise() {
		return appraise;
	}

	public void setAppraise(List<ObjAppraise> _appraise) {
		this.appraise = _appraise;
	}
    
	public List<ObjLog> getLog() {
		return log;
	}

	public void setLog(List<ObjLog> _log) {
		this.log = _log;
	}
	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public String getSubTitle() { 
		return "";
	}
	public String getLength() {
		// Rounds half up to one decimal: "12.35" gives "12.4", "7" gives "7.0".
		return new BigDecimal(this.length).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
	}
	public String getState() {
		return this.state;
	}
	public void setState(String newstate) {
		this.state=newstate;
	}
	
	public String getStateName(Context ctx) 
	{
		String name ="";
		// Linear scan over the shared list; the first match wins, and no match returns the empty
		// string set above.
		List<ObjState> objects = MyApp.getInstance().getOrderStates();
		for (ObjState s : objects) {
			if (s.state_code.equals(this.state)) {
				name = s.state_name;
				break;
			}
		}
		return name;
	}
	public String getTypeName(Context ctx) 
	{
		String name ="";
		// Same lookup as getStateName, but over the order type list; an unknown type yields "".
		List<ObjProvince> types = MyApp.getInstance().getOrderTypes();
		for (ObjProvince type : types) {
			if (type.type.equals(this.type)) {
				name = type.name;
				break;
			}
		}
		return name;
	}
	public void setPhoto(ImageView imgView, Context ctx, String head_pic) {
		// The network check only decides whether a download may start; the local cache is tried in
		// both branches.
		boolean bNetwork = PhoneHelper.isNetworkAvailable(ctx);
		if (bNetwork) {
			AsyncImageLoader imgLoader = new AsyncImageLoader();
			if (head_pic==null || head_pic.equals("")) {
				imgView.setImageResource(R.drawable.order2_03);
			}
			else {
				// The cached file is looked up under CommonString.FoldImgName plus the name
				// StringHelper derives from the URL.
				String fileName = StringHelper.getFileNameFromUrl(head_pic);
				Bitmap bitmap = GraphyHelper.getLoacalBitmap(CommonString.FoldImgName + fileName);
				if (bitmap!=null) {
					imgView.setImageBitmap(bitmap);
				}
				else {
					// No cached bitmap, so a download starts with the flag true; the callback
					// changes the view only when a drawable arrives, so a failed load leaves the
					// current image.
					imgLoader.loadDrawable(head_pic, imgView, true, new AsyncImageLoader.IImageCallback() {
				        public void imageLoaded(ImageView imgView, Drawable imageDrawable) {
				        	if (imageDrawable != null) {
				        		imgView.setImageDrawable(imageDrawable);
							}
			            }
			        }, ctx);
				}
			}
		}
		else {
			if (head_pic==null || head_pic.equals("")) {
				imgView.setImageResource(R.drawable.order2_03);
			}
			else {
				// Offline, a picture missing from the cache is not fetched and the view keeps its
				// current image.
				String fileName = StringHelper.getFileNameFromUrl(head_pic);
				Bitmap bitmap = GraphyHelper.getLoacalBitmap(CommonString.FoldImgName + fileName);
				if (bitmap!=null) {
					imgView.setImageBitmap(bitmap);
				}
			}
		}
	}
	public void setPhoto(AsyncImageLoader imgLoader, ImageView imgView, AsyncImageLoader.IImageCallback callback, Context ctx) {
		if (this.release_pic==null || this.release_pic.equals("")) {
			imgView.setImageResource(R.drawable.order2_03);
		}
		else {
			// A drawable returned at once is shown immediately; otherwise this method leaves the
			// view as it is.
			Drawable img = imgLoader.loadDrawable(this.release_pic, imgView, false, callback, ctx);
			if (img != null) {
				imgView.setImageDrawable(img);
			}
		}
	}
	
	public String getDate(String datas) 
	{
		// Null gives ""; other text is parsed as an int for StringHelper.getDateMin, and
		// non-integer text throws NumberFormatException.
		return datas==null ? "" : StringHelper.getDateMin(Integer.parseInt(datas));
	}
	public Date getDateSecond(String dates) 
	{
		// No null check here: null or non-integer text throws NumberFormatException from
		// Integer.parseInt.
		return StringHelper.getDateSecond(Integer.parseInt(dates));
	}
	public String getAppriseName(String apprise_star, Context context) 
	{
		String s = "";
		// Ranges are checked in order: 1 gives apprise1, 3 gives apprise2, 4.5 gives apprise3, 5
		// gives apprise4; 0 or a value matching no range returns "". Non-numeric text throws.
		Float starnum=Float.parseFloat(apprise_star);
		if(starnum>0&&starnum<=1)
		{
			s =context.getResources().getString( R.string.apprise1);
		}
		else if(starnum>=2&&starnum<4)
		{		
			s =context.getResources().getString(R.string.apprise2);
		}
		else if(starnum>=4&&starnum<5)
		{		
			s =context.getResources().getString(R.string.apprise3);
		}
		else if(starnum==5)
		{
			s = context.getResources().getString(R.string.apprise4);
		}
		return s;
	}



	@Override
	public Drawable getImageDrawable() {
		return null;
	}

	@Override
	public String getImageUrl() {
		return null;
	}
	@Override
	public int getImageResID() {
		return 0;
	}

	public double getLng() {
		// For "[30.5,120.1]" the second part "120.1]" loses its bracket and parses to 120.1, while
		// getLat reads 30.5 from the first part; text without a comma throws
		// ArrayIndexOutOfBoundsException.
		return !this.start_location.equals("") ? Double.parseDouble(this.start_location.split(",")[1].replace("]", "")) : 0;
	}
	public double getLat() {
		return !this.start_location.equals("") ? Double.parseDouble(this.start_location.split(",")[0].replace("[", "")) : 0;
	}
	
	public Boolean getReleaseAppraise(){
		// Returns false for "1" or "3" and true for anything else, including null.
		if(this.is_appraise!=null&&(this.is_appraise.equals("1") ||this.is_appraise.equals("3")))
		{
			return false;
		} else {
			return true;
		}
	}
	public Boolean getReceiveAppraise(){
		// Returns false for "2" or "3" and true otherwise, so "3" makes both this and
		// getReleaseAppraise false.
		if(this.is_appraise!=null&&(this.is_appraise.equals("2") ||this.is_appraise.equals("3")))
		{
			return false;
		} else {
			return true;
		}
	}
	
}
