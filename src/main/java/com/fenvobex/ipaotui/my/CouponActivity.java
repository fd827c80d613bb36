/*
 * Lists the signed-in user's coupons page by page and, when opened with the is_addOrder extra,
 * lets the user pick one for an order. Each load goes through runAsyncTask into asyncGetData,
 * which posts the user's credentials and the paging cursor _lastId; addBind then styles each row
 * by whether its end_time has passed. onResume and onRefresh reset the cursor to 0 before loading,
 * while onNext reuses the cursor left by the previous response. A picked coupon is handed back to
 * the caller through setResult with code 6.
 */
package com.fenvobex.ipaotui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.AsyncListActivityPage;
import com.fenvobex.ipaotui.common.CommonMethod;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.ui.list.ListDataItemBase;
import com.fenvobex.ipaotui.model.ObjCoupon;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.HuzAlertDialog;
import com.fenvobex.ipaotui.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CouponActivity extends AsyncListActivityPage {
	/**
	 * Paging cursor that asyncGetData reads directly rather than from its params; it only advances
	 * when a response returns a non-empty list, so an empty page leaves it where it was.
	 */
	private int _lastId = 0;
	private boolean is_addOrder;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.setTitle(getResources().getString(R.string.coupon), this);
		is_addOrder = getIntent().getBooleanExtra("is_addOrder", false);
	}
	@Override
	protected void onResume() {
		// Reset so that returning to the screen reloads from the first page instead of continuing
		// after the last page loaded.
		this._lastId = 0;
		runAsyncTask(String.valueOf(_lastId));
		super.onResume();
	}
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_coupon;
	}

	@Override
	protected int getListRowResource() {
		return R.layout.listview_coupon;
	}

	@Override
	protected List<ListDataItemBase> asyncGetData(String... params)
			throws Exception {
		ObjUser user =MyApp.getInstance().getUser_2();
		List<ObjCoupon> couponlist = new ArrayList<ObjCoupon>();
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("user_id", user.user_id));
		param.add(new BasicNameValuePair("user_token", user.user_token));
		param.add(new BasicNameValuePair("last_id", _lastId + ""));
		param.add(new BasicNameValuePair("state", "1"));
		ResultJSON objresult = HttpHelper.post(CommonString.GetCouponListUrl,
				param, this);
		// Stays null when no response arrives; a response whose State is not Success yields an
		// empty list instead.
		List<ListDataItemBase> list = null;
		if (objresult != null) {
			if (objresult.State.equals("Success")) {
				String res = JSON.parseObject(objresult.data).getString("list");
				if (res != null) {
					couponlist = JSON.parseArray(res, ObjCoupon.class);
					// last_id is read only when the list text is not "[]", so an empty page keeps
					// the old cursor.
					if (!res.equals("[]")) {
						_lastId = Integer.parseInt(JSON.parseObject(
								objresult.data).getString("last_id"));
					}
				}
			}
			list = new ArrayList<ListDataItemBase>();
			ObjCoupon model = new ObjCoupon();
			for (int i = 0; i < couponlist.size(); i++) {
				model = couponlist.get(i);
				list.add(model);
			}
		}
		return list;
	}

	@Override
	protected void onListViewItemClicked(ListDataItemBase item) {

	}

	@Override
	public void addBind(ListDataItemBase item, View v) {
		ObjCoupon obj = (ObjCoupon) item;
		RelativeLayout rea_djq = (RelativeLayout) v.findViewById(R.id.rea_djq);
		RoundImageView img = (RoundImageView) v.findViewById(R.id.img);
		TextView coupon_name = (TextView) v.findViewById(R.id.coupon_name);
		TextView cut = (TextView) v.findViewById(R.id.cut);
		ImageView djq_line = (ImageView) v.findViewById(R.id.djq_line);
		TextView state = (TextView) v.findViewById(R.id.state);
		TextView end_time = (TextView) v.findViewById(R.id.end_time);
		// Starts as expired, so a coupon with a null or empty end_time is shown as expired.
		Boolean states=false;
		if (obj.end_time != null) {
			if (!obj.end_time.equals("")) {
				// end_time is in seconds, so the clock is divided by 1000; e.g. end_time
				// 1700000000 against a clock of 1699999999000 ms gives 1699999999, which is
				// smaller, so the coupon counts as still valid.
				if (Long.parseLong(obj.end_time) < (System
						.currentTimeMillis() / 1000)) {
					states = false;
				} else {
					states = true;
				}
			}
		}

		// The expired branch uses the *_yes colour and drawables and the valid branch the *_no
		// ones; both show the end date, and the valid one also shows the remaining time from
		// getDateDistance.
		if (states == false) {
			rea_djq.setBackgroundColor(getResources()
					.getColor(R.color.djq_yes));
			img.setImageResource(R.drawable.djq_yes);
			djq_line.setImageResource(R.drawable.djq_line_yes);
			state.setText("已过期");
			end_time.setText("有效期至" + CommonMethod.TimeToDatas(obj.end_time));
		} else {
			rea_djq.setBackgroundColor(getResources()
					.getColor(R.color.djq_no));
			img.setImageResource(R.drawable.djq_no);
			djq_line.setImageResource(R.drawable.djq_line_no);
			state.setText("还有"
					+ CommonMethod.getDateDistance(obj.end_time));
			end_time.setText("有效期至" + CommonMethod.TimeToDatas(obj.end_time));
		}
		coupon_name.setText(obj.coupon_name);
		cut.setText("￥" + obj.cut);
		// The coupon is stored on the row view so the click handler reads the item bound to that
		// view, not the variables of this call, which is needed once rows are reused.
		v.setTag(obj);
		if(is_addOrder){
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Expiry is checked again at click time because the list may have been shown
					// before the coupon ran out; the >= comparison counts the exact end second as
					// valid, matching the check above.
					if(Long.parseLong(((ObjCoupon) v.getTag()).end_time)>=(System
							.currentTimeMillis() / 1000)){
						Intent intent = new Intent();
						intent.putExtra("djq",
								((ObjCoupon) v.getTag()).coupon_name + "￥"
										+ ((ObjCoupon) v.getTag()).cut);
						intent.putExtra("user_coupon_id",
								((ObjCoupon) v.getTag()).user_coupon_id);
						// The caller receives result code 6 with the display text (name, currency
						// sign, amount) in djq and the id in user_coupon_id; the screen then
						// closes.
						setResult(6, intent);
						finish();
					}else{
						new HuzAlertDialog.Builder(CouponActivity.this)
						.setTitle("提示")
						.setNegativeButton(
								getResources().getString(R.string.ok),
								null).setMessage("此代金券已经过期！").show();;
					}
					
				}
			});
		}
	}

	@Override
	public void onRefresh() {
		_lastId = 0;
		runAsyncTask(String.valueOf(_lastId));
	}

	@Override
	public void onNext() {
		runAsyncTask(String.valueOf(_lastId));
	}

	@Override
	protected void onPostAsyncTask(List<ListDataItemBase> result) {
		super.onPostAsyncTask(result);

	}

	

}
