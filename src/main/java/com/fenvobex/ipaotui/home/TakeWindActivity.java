/*
 * Shows a paged list of routes for the user's current city and lets the user dial a route's
 * poster, chat with them, place an order on another user's route, cancel their own route or add a
 * new one. Each load goes through runAsyncTask into asyncGetData, which pages by the _lastId
 * cursor from the server's reply and hands the rows back through onPostAsyncTask. onRefresh
 * restarts from cursor 0, and onNext continues from the stored cursor. A confirmed cancel sets
 * _isdelete and passes the route id as the second task argument, so the next load posts the delete
 * first and then reloads from the first page.
 */
package com.fenvobex.ipaotui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.AsyncListActivityPage;
import com.fenvobex.ipaotui.common.CommonMethod;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.ui.list.ListDataItemBase;
import com.fenvobex.ipaotui.common.PhoneHelper;
import com.fenvobex.ipaotui.model.ObjRoute;
import com.fenvobex.ipaotui.model.ObjRunner;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.MessageBox;
import com.fenvobex.ipaotui.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 接风Activity界面
 */
public class TakeWindActivity extends AsyncListActivityPage implements
		View.OnClickListener {

	private TextView tvAddRoute;

	/**
	 * Paging cursor sent as last_id, where 0 asks for the first page; it is replaced by the
	 * server's last_id after each non-empty page.
	 */
	private int _lastId = 0; // 当前处于的页面
	/**
	 * Set only after the user confirms a cancel, and cleared in onPostAsyncTask, so exactly one
	 * load performs the delete.
	 */
	private boolean _isdelete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UIHelper.setTitle(getResources().getString(R.string.wind), this);
		_lastId = 0;
		tvAddRoute = (TextView) findViewById(R.id.addRoute); // 添加行程
		tvAddRoute.setOnClickListener(this);
		// The string argument arrives as params[0], but asyncGetData reads the cursor from _lastId
		// rather than from params.
		runAsyncTask(String.valueOf(_lastId));

	}

	@SuppressWarnings("deprecation")
	@Override
	public void bind(ListDataItemBase item, View view) {
		// Each button is tagged with its row's route so onClick can recover it; the cancel button
		// gets only the id, which onClick turns into the delete request's id.
		final ObjRoute obj = (ObjRoute) item;

		final Button imgPhone = (Button) view.findViewById(R.id.wind_imgPhone);
		imgPhone.setTag(obj);
		final Button xiadan = (Button) view.findViewById(R.id.wind_xiadan);
		xiadan.setTag(obj);
		final Button cancel = (Button) view.findViewById(R.id.wind_cancel);
		cancel.setTag(obj.id);
		Button btnCall = (Button) view.findViewById(R.id.wind_call_btn);
		btnCall.setTag(obj);

		RoundImageView imgHead = (RoundImageView) view
				.findViewById(R.id.imgPhoto);
		imgHead.setTag(obj);
		obj.setPhoto(imgHead, this, obj.head_pic);

		xiadan.setOnClickListener(this);
		cancel.setOnClickListener(this);
		imgPhone.setOnClickListener(this);
		btnCall.setOnClickListener(this);

		TextView tvName = (TextView) view.findViewById(R.id.wind_name_tv);
		tvName.setText(obj.nick);

		TextView jiaotong = (TextView) view.findViewById(R.id.jiaotong); //交通
		// Cleared first because the transport and price setters below run only for matching
		// values.
		jiaotong.setText("");
		
		TextView price = (TextView) view.findViewById(R.id.price); //报价
		price.setText("");
		

		// Only the route's own poster sees the cancel button; every other user sees the order
		// button instead.
		if (obj.user_id.equals(MyApp.getInstance().getUser_2().user_id)) {
			cancel.setVisibility(View.VISIBLE);
			xiadan.setVisibility(View.GONE);
		} else {

			cancel.setVisibility(View.GONE);
			
			xiadan.setVisibility(View.VISIBLE);
		}
		
		// Codes "1" to "4" map to a transport label. Any other value, like a null price, leaves
		// the TextView empty.
		if(obj.transportation != null){
			if(obj.transportation.equals("1")){
				jiaotong.setText(getResources().getString(R.string.jiaotong)+"汽车");
			}
			if(obj.transportation.equals("2")){
				jiaotong.setText(getResources().getString(R.string.jiaotong)+"火车");
			}
			if(obj.transportation.equals("3")){
				jiaotong.setText(getResources().getString(R.string.jiaotong)+"飞机");
			}
			if(obj.transportation.equals("4")){
				jiaotong.setText(getResources().getString(R.string.jiaotong)+"轮船");
			}
		}
		if(obj.price != null){
			// For example, a price of "50" is shown as "￥：50".
			price.setText("￥："+obj.price);
		}
		
		TextView txtStart = (TextView) view
				.findViewById(R.id.txtStart);
		TextView txtEnd = (TextView) view
				.findViewById(R.id.txtEnd);
		TextView startTime = (TextView) view
				.findViewById(R.id.txtStartTime);
		TextView endTime = (TextView) view
				.findViewById(R.id.txtArrivedTime);

		txtStart.setText(obj.start_address);
		txtEnd.setText(obj.end_address);
		startTime.setText(CommonMethod.TimeToDataMin(obj.start_time));
		endTime.setText(CommonMethod.TimeToDataMin(obj.end_time));
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_take_wind;
	}

	@Override
	protected int getListRowResource() {
		return R.layout.listrow_take_wind;
	}

	@Override
	protected List<ListDataItemBase> asyncGetData(String... params)
			throws Exception {
		ObjUser user = MyApp.getInstance().getUser_2();
		// The delete reply is ignored; the cursor and the inherited old_lastId are then reset so
		// the list below is fetched again from the first page.
		if (_isdelete) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("user_id", user.user_id));
			param.add(new BasicNameValuePair("user_token", user.user_token));
			param.add(new BasicNameValuePair("id", params[1]));

			HttpHelper.post(CommonString.DelUserRouteUrl, param, this);
			_lastId = 0;
			old_lastId = "";
		}

		List<ObjRoute> orderlist = new ArrayList<ObjRoute>();
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("user_id", user.user_id));
		param.add(new BasicNameValuePair("user_token", user.user_token));
		// Sends the cursor that the previous page left in _lastId, or 0 after a reset.
		param.add(new BasicNameValuePair("last_id", _lastId + ""));
		param.add(new BasicNameValuePair("city_id", MyApp.getInstance()
				.getServerCityID()));

		ResultJSON objresult = HttpHelper.post(CommonString.GetRouteListUrl,
				param, this); // 联网操作 联网返回ResultJSON
		// A null reply returns null to the base class, while a non-success state still returns an
		// empty list.
		if (objresult != null) {
			if (objresult.State.equals("Success")) {
				String res = JSON.parseObject(objresult.data)
						.getString("list");
				if (res != null) {
					orderlist = JSON.parseArray(res, ObjRoute.class);
					// The cursor advances only on a non-empty page, so after an empty page the
					// next onNext asks for the same cursor again; for example, ten rows with
					// last_id 57 make the next request send last_id=57.
					if (!res.equals("[]")) {
						// A missing or non-numeric last_id makes parseInt throw, and asyncGetData
						// passes that exception on as its signature declares.
						_lastId = Integer.parseInt(JSON
								.parseObject(objresult.data)
								.getString("last_id"));
					}
				}
			}
			// Rows are copied one by one because a List<ObjRoute> cannot be returned as a
			// List<ListDataItemBase>.
			List<ListDataItemBase> list = new ArrayList<ListDataItemBase>();
			ObjRoute model = new ObjRoute();
			for (int i = 0; i < orderlist.size(); i++) {
				model = orderlist.get(i);
				list.add(model);
			}
			return list;
		} else {
			return null;
		}
	}

	@Override
	public void onRefresh() { // 下拉刷新
		_lastId = 0;
		runAsyncTask(String.valueOf(_lastId));
	}

	@Override
	public void onNext() { // 上拉刷新分页用
		runAsyncTask(String.valueOf(_lastId));
	}

	@Override
	protected void onListViewItemClicked(ListDataItemBase arg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.addRoute: {
			Intent intentAdd = new Intent(this, AddRouteActivity.class);
			// onActivityResult checks only resultCode, so this request code of 1 is not what
			// triggers the refresh.
			startActivityForResult(intentAdd, 1);
		}
			break;

		case R.id.wind_call_btn: {
			// ACTION_DIAL opens the dialer with the poster's number filled in and does not place
			// the call.
			Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ ((ObjRoute) v.getTag()).phone.toString()));
			intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentCall);
		}
			break;

		case R.id.wind_imgPhone: { // 进入聊天界面

			if (!PhoneHelper.isNetworkAvailable(this)) {
				UIHelper.showToast(this, "请连接网络后再聊天！");
			} else {
				// The chat target is built from the route poster's id, head picture and nick.
				ObjRunner runner = new ObjRunner();
				runner.user_id = ((ObjRoute) v.getTag()).user_id;
				runner.receive_pic = ((ObjRoute) v.getTag()).head_pic;
				runner.nick = ((ObjRoute) v.getTag()).nick;
				CommonMethod.ChatIng(runner, this);
			}

		}
			break;

		case R.id.wind_cancel: {
			final Button cancel = (Button) v;
			MessageBox msgbox2 = new MessageBox();
			msgbox2.Show(this, "", "确定取消？",
					new MessageBox.OnMessageBoxClickedListener() {
						@Override
						public boolean onClick(MessageBox.BUTTONS which) {
							if (which == MessageBox.BUTTONS.CONFIRMED) {
								_isdelete = true;
								// "0" fills params[0], which is unused; the route id becomes
								// params[1] for the delete.
								runAsyncTask("0", cancel.getTag().toString());
							}
							return false;
						}
					});
		}
			break;
		case R.id.wind_xiadan: {
			Intent intent = new Intent(this, GetTakeWindActivity.class);
			// Passing the route as an extra requires ObjRoute to be Serializable or Parcelable.
			intent.putExtra("ObjRoute", (ObjRoute) v.getTag());
			this.startActivity(intent);
		}
			break;
		}
	}

	@Override
	protected void onPostAsyncTask(List<ListDataItemBase> result) {
		// Cleared before the base class handles the result, so a later refresh or next page does
		// not repeat the delete.
		_isdelete = false;
		super.onPostAsyncTask(result);
	}

	@Override
	public void ToBack(View v) { // 按返回按钮退出此页
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// Result code 1 from any started activity reloads the list from the first page.
		case 1:
			onRefresh();
			break;
		}
	}

}
