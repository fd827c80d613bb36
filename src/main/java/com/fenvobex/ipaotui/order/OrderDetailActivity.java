/*
 * Shows one order's details and lets the current user accept it, using one async task for two
 * different requests. onCreate reads the order id and screen flags from the intent and starts
 * runAsyncTask. asyncGetData then either loads the order and the other party's location, or posts
 * a join request. Which request it sends depends on the shared flag _isGetOrder. After the load,
 * onPostAsyncTask calls setViews to fill the screen. setViews may turn _isGetOrder on, so that a
 * later runAsyncTask from the confirm dialog in btnGetOrderClick joins the order instead of
 * reloading it. A radio group switches between the detail pane and a timeline built from the
 * order's log entries.
 */
package com.fenvobex.ipaotui.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.VoiceMessageBody;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.TimelineAdapter;
import com.fenvobex.ipaotui.common.AsyncActivity;
import com.fenvobex.ipaotui.common.CommonMethod;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.home.VoicePlayListener;
import com.fenvobex.ipaotui.map.ViewMapActivity;
import com.fenvobex.ipaotui.model.ObjLog;
import com.fenvobex.ipaotui.model.ObjOrder;
import com.fenvobex.ipaotui.model.ObjProvince;
import com.fenvobex.ipaotui.model.ObjRunner;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.my.LevelActivity;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.HuzAlertDialog;
import com.fenvobex.ipaotui.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OrderDetailActivity extends AsyncActivity implements
		View.OnClickListener {
	/**
	 * Read from the "orderId" extra; the first load only starts when this is non-null and
	 * non-empty.
	 */
	private String orderId;
	/**
	 * Chooses the branch in both asyncGetData and onPostAsyncTask: false loads order info, true
	 * posts the join request.
	 */
	boolean _isGetOrder = false;
	/**
	 * Parsed from the order-info response; stays null until a load succeeds, and setViews, getData
	 * and every click handler dereference it.
	 */
	ObjOrder _order;
	private TextView tvStart, tvEnd, tvGoodsName, tvPrice, tvDistance, tvTime,
			tvReceiverName, tvDeliverName, tvPhone, tvRemark,
			tvDeliverCount, tvReceiverCount, tvViewMap,tvService, viewMap;
	private Button btnViewDeliver, btnViewReceiver, btnChatWithDeliver,
			btnChatWithReceiver, btnGetOrder;
	private RoundImageView imgvDeliver, imgvReceiver;
	private ImageView imgvVoice;

	private RelativeLayout rlReceiver, rlDeliver;
	private LinearLayout llVoice;
	/**
	 * Filled from the "gps" field of the location response; both stay null if that request fails
	 * or returns no success.
	 */
	private String userLng;
	private String userLat;

	private RadioGroup radioGroup;
	private RadioButton rbtDetail, rbtProgress;
	private ScrollView llDetail;
	private ListView progerssList;
	private TimelineAdapter timelineAdapter;
	/**
	 * When true, setViews never shows the accept button, even for an order in state "1".
	 */
	private boolean isFromSend = false;
	private boolean isFromHall = false;
	private boolean isfromReceive = false;

	/**
	 * Written by the download thread before it posts message 0, and read by the handler for that
	 * message.
	 */
	private File file;

	/**
	 * results holds the join response; resultOrder and resultLocation hold the two responses of
	 * the load branch.
	 */
	private ResultJSON results, resultOrder, resultLocation;

	// 0: voice file downloaded, 1: download failed
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				VoiceMessageBody body = new VoiceMessageBody(file,0);
				// The voice row only gets a click listener after a successful download, so tapping
				// it earlier does nothing.
				llVoice.setOnClickListener(new VoicePlayListener(body, imgvVoice,
						instant));
				break;

			case 1:
				UIHelper.showToast(instant, "下载语音失败");
				break;
			}

			super.handleMessage(msg);
		}
	};
	/**
	 * Replaced in setViews by the list from MyApp; it is used to append a payment name to the
	 * price.
	 */
	private List<ObjProvince> payTypes = new ArrayList<ObjProvince>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

		isFromSend = getIntent().getBooleanExtra("isFromSend", false);
		isfromReceive = getIntent().getBooleanExtra("isFromReceive", false);
		isFromHall = getIntent().getBooleanExtra("isFromHall", false);
		orderId = getIntent().getStringExtra("orderId");

		// The flag is reset here so that the first task run always loads order info rather than
		// joining.
		if (orderId != null && !orderId.equals("")) {
			_isGetOrder = false;
			runAsyncTask(orderId);
		}

	}

	private void initView() {

		imgvDeliver = (RoundImageView) findViewById(R.id.detail_deliver_imgv);
		imgvReceiver = (RoundImageView) findViewById(R.id.detail_receiver_imgv);
		tvDeliverName = (TextView) findViewById(R.id.detail_deliver_name_tv);
		tvDeliverCount = (TextView) findViewById(R.id.detail_deliver_count_tv);
		tvReceiverName = (TextView) findViewById(R.id.detail_receiver_name_tv);
		tvReceiverCount = (TextView) findViewById(R.id.detail_receiver_count_tv);

		tvGoodsName = (TextView) findViewById(R.id.detail_name_tv);

		tvStart = (TextView) findViewById(R.id.detail_start_tv);
		tvEnd = (TextView) findViewById(R.id.detail_end_tv);

		tvPrice = (TextView) findViewById(R.id.detail_price_tv);
		tvDistance = (TextView) findViewById(R.id.detail_distance_tv);
		tvTime = (TextView) findViewById(R.id.detail_time_tv);
		tvPhone = (TextView) findViewById(R.id.detail_phone_tv);
		tvRemark = (TextView) findViewById(R.id.detail_remark_tv);
		// Lets a long remark scroll inside its own TextView, with the scrollbar kept visible.
		tvRemark.setMovementMethod(ScrollingMovementMethod.getInstance());
		tvRemark.setScrollbarFadingEnabled(false);
		tvViewMap = (TextView) findViewById(R.id.detail_viewMap_tv);
		tvService = (TextView) findViewById(R.id.tv_service);
		btnChatWithDeliver = (Button) findViewById(R.id.detail_deliver_chat_btn);
		btnChatWithReceiver = (Button) findViewById(R.id.detail_receiver_chat_btn);
		btnViewDeliver = (Button) findViewById(R.id.detail_deliver_view_btn);
		btnViewReceiver = (Button) findViewById(R.id.detail_receiver_view_btn);
		rlDeliver = (RelativeLayout) findViewById(R.id.detail_deliver_rl);
		rlReceiver = (RelativeLayout) findViewById(R.id.detail_receiver_rl);

		llVoice = (LinearLayout) findViewById(R.id.linear_voice);
		imgvVoice = (ImageView) findViewById(R.id.imgVoice);

		btnGetOrder = (Button) findViewById(R.id.btnGetOrder);

		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		rbtDetail = (RadioButton) findViewById(R.id.rbt1);
		rbtProgress = (RadioButton) findViewById(R.id.rbt2);

		llDetail = (ScrollView) findViewById(R.id.detail_ll);
		progerssList = (ListView) findViewById(R.id.progress_list);

		btnViewDeliver.setOnClickListener(this);
		btnViewReceiver.setOnClickListener(this);
		btnChatWithDeliver.setOnClickListener(this);
		btnChatWithReceiver.setOnClickListener(this);
		tvService.setOnClickListener(this);
		tvViewMap.setOnClickListener(this);
		viewMap = (TextView) findViewById(R.id.detail_viewMap_tv);
	}

	/**
	 * Builds one row map per log entry of _order and also refreshes the logs field. A row is
	 * credited to release_nick when the entry's user id matches release_id, and to receive_nick
	 * otherwise. Each row also carries the order's start and end coordinates. The list is reversed
	 * at the end, so logs [A, B, C] become rows [C, B, A]. The method expects _order and its log
	 * list to be non-null.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		logs = _order.getLog();

		for (int i = 0; i < logs.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			if (logs.get(i).getUser_id().equals(_order.release_id)) {
				map.put("content", _order.release_nick + " "
						+ logs.get(i).getOperate_name());
				map.put("time", logs.get(i).getAdd_time());
				map.put("state", logs.get(i).getState());
				map.put("start_lat", _order.start_lat);
				map.put("start_lng", _order.start_lng);
				map.put("end_lat", _order.end_lat);
				map.put("end_lng", _order.end_lng);
			} else {
				map.put("content", _order.receive_nick + " "
						+ logs.get(i).getOperate_name());
				map.put("time", logs.get(i).getAdd_time());
				map.put("state", logs.get(i).getState());
				map.put("start_lat", _order.start_lat);
				map.put("start_lng", _order.start_lng);
				map.put("end_lat", _order.end_lat);
				map.put("end_lng", _order.end_lng);
			}
			list.add(map);
		}
		Collections.reverse(list);
		return list;
	}

	/**
	 * Overwritten by getData each time the timeline is built.
	 */
	private List<ObjLog> logs = new ArrayList<ObjLog>();

	/**
	 * Runs only after a successful order load, so _order is set here.
	 */
	private void setViews() {

		// An open order (state "1") that was not opened from the send screen shows the accept
		// button. It also switches the next async run to the join request.
		if (_order.state.equals("1") && !isFromSend) {
			btnGetOrder.setVisibility(View.VISIBLE);
			_isGetOrder = true;
		}

		// Orders of type CommonString.TYPE show the voice row, downloading the clip only when
		// voice_id is not empty and not "0". Other orders hide that row and show the length
		// followed by the gongli string.
		if (_order.type != null && _order.type.equals(CommonString.TYPE)) {
			if (_order.voice_id != null && !_order.voice_id.equals("")
					&& !_order.voice_id.equals("0")) {
				// The download runs off the UI thread and reports through handler: 0 with file
				// set, 1 when it returned null or threw.
				new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							ObjUser user = MyApp.getInstance().getUser_2();
							List<NameValuePair> param = new ArrayList<NameValuePair>();
							param.add(new BasicNameValuePair("user_id",
									user.user_id));
							param.add(new BasicNameValuePair("user_token",
									user.user_token));
							param.add(new BasicNameValuePair("order_id",
									_order.order_id));
							// file is assigned before the handler message is sent, so the handler
							// always reads the downloaded result.
							file = HttpHelper.loadVioceFromUrl(
									CommonString.GetVoiceUrl, param, instant);

							if (file != null) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
                            e.toString();
							handler.sendEmptyMessage(1);
						}

					}
				}).start();
				tvGoodsName.setText(_order.good_info);
				llVoice.setVisibility(View.VISIBLE);
			} else {
				tvGoodsName.setText(_order.good_info);

			}
		} else {
			llVoice.setVisibility(View.GONE);
			tvDistance.setText(_order.getLength()
					+ getResources().getString(R.string.gongli));
		}
		// The goods name is set again here, so it appears whichever branch above ran.
		tvGoodsName.setText(_order.good_info);

		// These city names are overwritten below by start_address and end_address, so the
		// addresses are what remains on screen.
		if (_order.start_city != null) {

			tvStart.setText(CommonString.getCityName(this, _order.start_city));
		}
		if (_order.end_city != null) {

			tvEnd.setText(CommonString.getCityName(this, _order.end_city));
		}

		_order.setPhoto(imgvDeliver, this, _order.release_pic);

		tvDeliverName.setText(_order.release_nick);
		// Shows the deliverer's run count, with 0 when the value is null or empty; for example "5"
		// gives "已跑5单".
		if (_order.release_cache_order_get != null) {
			if (_order.release_cache_order_get.equals("")) {
				tvDeliverCount.setText("已跑0单");
			} else {
				tvDeliverCount.setText("已跑"
						+ _order.release_cache_order_get + "单");
			}
		} else {
			tvDeliverCount.setText("已跑0单");
		}

		_order.setPhoto(imgvReceiver, this, _order.receive_pic);

		tvStart.setText(_order.start_address);
		tvEnd.setText(_order.end_address);
		tvPrice.setText(_order.price);
		payTypes = MyApp.getInstance().getPayTypes();

		// Appends the name of each pay type whose type equals the order's pay_type. For example,
		// price "12" and a matching name N give "12(N)". When nothing matches, the plain price
		// from above stays.
		if (payTypes != null) {
			for (int i = 0; i < payTypes.size(); i++) {
				if (payTypes.get(i).getType().equals(_order.pay_type)) {
					tvPrice.setText(_order.price + "("
							+ payTypes.get(i).getName() + ")");

				}
			}
		} else {
			tvPrice.setText(_order.price);
		}
		tvRemark.setText(_order.content);
		
		
		
		// When the current user published the order, the receiver card is filled and shown. The
		// timeline adapter also gets the other user's lat/lng, which may still be null if the
		// location lookup failed.
		if (_order.release_id.equals(MyApp.getInstance().getUser_2().user_id)) {
			_order.setPhoto(imgvReceiver, this, _order.receive_pic);
			
			tvReceiverName.setText(_order.receive_nick);
			if (_order.receive_cache_order_get == null) {
				tvReceiverCount.setText("已跑0单");
			} else {
				tvReceiverCount.setText("已跑"
						+ _order.receive_cache_order_get + "单");
			}
			
			progerssList.setDividerHeight(0);
			timelineAdapter = new TimelineAdapter(this, getData(), userLat,
					userLng);

			progerssList.setAdapter(timelineAdapter);
			
			imgvReceiver.setVisibility(View.VISIBLE);
			rlReceiver.setVisibility(View.VISIBLE);
		} else {
			progerssList.setDividerHeight(0);
			timelineAdapter = new TimelineAdapter(this, getData());

			progerssList.setAdapter(timelineAdapter);
		}
		tvPhone.setText(_order.send_finish_key_phones);
		if (_order.send_finish_key_phones != null) {
			System.out.println("  _order.pickup_time  "+_order.pickup_time);
		} 
			// A pickup time that is null, empty or "0" shows "立即"; any other value is formatted by
			// CommonMethod.TimeToData.
			if(_order.pickup_time != null && !_order.pickup_time.equals("0")
				&& !_order.pickup_time.equals("")){
			tvTime.setText(CommonMethod.TimeToData(_order.pickup_time));
		} else {
			tvTime.setText("立即");
		}
		// The publisher does not see the deliverer card, since that card describes the publisher.
		if (_order.release_id.equals(MyApp.getInstance().getUser_2().user_id)) {
			rlDeliver.setVisibility(View.GONE);
			imgvDeliver.setVisibility(View.GONE);
		} else {
			rlDeliver.setVisibility(View.VISIBLE);
			imgvDeliver.setVisibility(View.VISIBLE);
		}
		// Only one pane is visible at a time: the detail scroll view or the progress timeline.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rbtDetail.isChecked()) {
					llDetail.setVisibility(View.VISIBLE);
					progerssList.setVisibility(View.GONE);
				} else if (rbtProgress.isChecked()) {
					llDetail.setVisibility(View.GONE);
					progerssList.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_order_detail;
	}

	/**
	 * params[0] is the order id. The method returns the response State, or "" when the post
	 * returned null. In the load branch, the location request is skipped when no order could be
	 * parsed.
	 */
	@Override
	protected String asyncGetData(String... params) throws Exception {
		ObjUser user = MyApp.getInstance().getUser_2();
		String result = "";

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("user_token", user.user_token));
		param.add(new BasicNameValuePair("user_id", user.user_id));

		param.add(new BasicNameValuePair("order_id", params[0]));
		if (_isGetOrder) {
			results = HttpHelper.post(CommonString.OrderJoinUrl, param, this);

			if (results != null) {

				// The Success check has no effect here; onPostAsyncTask inspects results itself.
				if (results.State.equals("Success")) {

				}
				result = results.State;
			}
		} else {

			resultOrder = HttpHelper.post(CommonString.GetOrderInfoUrl, param,
					this);
			if (resultOrder != null) {
				if (resultOrder.State.equals("Success")) {
					String data = resultOrder.data;
					_order = JSON.parseObject(data, ObjOrder.class);
				}
				result = resultOrder.State;
			}

			if (_order == null) {
				return result;
			}
			List<NameValuePair> paramLocation = new ArrayList<NameValuePair>();
			paramLocation.add(new BasicNameValuePair("user_token",
					user.user_token));
			paramLocation.add(new BasicNameValuePair("user_id", user.user_id));
			paramLocation.add(new BasicNameValuePair("order_id", _order.order_id));

			resultLocation = HttpHelper.post(CommonString.GetUserLocationUrl,
					paramLocation, this);
			if (resultLocation != null) {
				if (resultLocation.State.equals("Success")) {
					// "gps" is "lng,lat"
					String data = resultLocation.data;
					// The "gps" value must contain a comma. For example "116.4,39.9" gives userLng
					// "116.4" and userLat "39.9"; without a comma, gpss[1] throws.
					String[] gpss = new JSONObject(data).optString("gps")
							.split(",");
					userLat = gpss[1];
					userLng = gpss[0];
				}
			}
		}
		return result;
	}

	/**
	 * In the join branch, a failed or null response shows the server's info when it mentions
	 * "未认证用户" and a generic failure toast otherwise. Success returns RESULT_OK and closes the
	 * screen.
	 */
	@Override
	protected void onPostAsyncTask(String result) {

		if (_isGetOrder) {
			if (results == null || !results.State.equals("Success")) {
				if (results != null && results.info.contains("未认证用户")) {
					UIHelper.showToast(this, results.info);
				} else {
					UIHelper.showToast(this, "接单失败！");
				}
			} else {
				UIHelper.showToast(this, "接单成功，待取货！");
				setResult(RESULT_OK);
				finish();
			}
		} else {
			// A null order response leaves result as "", so this branch is taken but no toast is
			// shown.
			if (!result.equals("Success")) {
				if (resultOrder != null) {
					UIHelper.showToast(this, resultOrder.info);
				}
			} else {
				setViews();
			}
		}

	}

	/**
	 * Every branch relies on _order, so clicks before the load completes have nothing to read. The
	 * chat buttons pass the matching party's nick and id to CommonMethod.ChatIng. The view buttons
	 * open LevelActivity with the serialized order and that party's id.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.detail_deliver_chat_btn:

			ObjRunner deliver = new ObjRunner();
			deliver.nick = _order.release_nick;
			deliver.user_id = _order.release_id;
			CommonMethod.ChatIng(deliver, this);
			break;
		case R.id.detail_deliver_view_btn:

			Bundle deBundle = new Bundle();
			deBundle.putSerializable("order", _order);
			startActivity(new Intent(this, LevelActivity.class).putExtra(
					"isFromContent", true)
					.putExtra("release_id", _order.release_id)
					.putExtras(deBundle));
			break;
		case R.id.detail_viewMap_tv:

			Intent viewMapIntent = new Intent(this,ViewMapActivity.class);
			viewMapIntent.putExtra("start_lat", _order.start_lat);
			viewMapIntent.putExtra("start_lng", _order.start_lng);
			viewMapIntent.putExtra("end_lat", _order.end_lat);
			viewMapIntent.putExtra("end_lng", _order.end_lng);
			startActivity(viewMapIntent);
			break;

		case R.id.detail_receiver_chat_btn:
			ObjRunner receiver = new ObjRunner();
			receiver.nick = _order.receive_nick;
			receiver.user_id = _order.receive_id;
			CommonMethod.ChatIng(receiver, this);
			break;
		case R.id.detail_receiver_view_btn:
			Bundle reBundle = new Bundle();
			reBundle.putSerializable("order", _order);
			startActivity(new Intent(this, LevelActivity.class).putExtra(
					"receive_id", _order.receive_id).putExtra("isFromContent",
					true).putExtras(reBundle));
			break;

		case R.id.tv_service:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent dialIntent =
					 new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
					startActivity(dialIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation before joining. The join is refused when the user's server_state is
	 * not "1" or when the user published this order. Otherwise runAsyncTask runs with _isGetOrder
	 * already set true by setViews, so the join request is sent.
	 */
	public void btnGetOrderClick(View v) {
		new HuzAlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.rob_order))
				.setNegativeButton(
						getResources().getString(R.string.cancel), null)
				.setPositiveButton(
						getResources().getString(R.string.qiangdan),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (MyApp.getInstance().getUser_2().server_state
										.equals("1")) {
									if (_order.release_id.equals(MyApp
											.getInstance().getUser_2().user_id)) {
										UIHelper
												.showToast(
														OrderDetailActivity.this,
														getResources()
																.getString(
																		R.string.hint_not_receive_myself));
									} else {
										runAsyncTask(_order.order_id);

									}
								} else {
									UIHelper.showToast(
											OrderDetailActivity.this,
											getResources().getString(
													R.string.server_state));
								}
							}
						}).show();

	}

}
