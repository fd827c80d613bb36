/*
 * Shows the signed-in user's orders as a paged list, switching between orders the user released
 * and orders the user received, with filter panels for type, state and date and with action
 * buttons on each row. Filters live in fields (_type, _state, _when, _address) next to the paging
 * cursor _lastId, and confirming a filter resets _lastId to "" and calls runAsyncTask, which ends
 * in asyncGetData. Row buttons carry their ObjOrder as a tag. onClick asks for confirmation, then
 * runs asyncGetData with an action name, so the action is posted first and the list is reloaded
 * afterwards. A failed action stores the server's message in errorInfo, and the handler shows it
 * as a toast.
 */
package com.fenvobex.ipaotui.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.widget.time.WheelMain;
import com.fenvobex.ipaotui.MainActivity;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.AsyncListFragmentPage;
import com.fenvobex.ipaotui.common.CommonMethod;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.common.GraphyHelper;
import com.fenvobex.ipaotui.ui.list.ListDataItemBase;
import com.fenvobex.ipaotui.common.PhoneHelper;
import com.fenvobex.ipaotui.common.PullRefreshListView;
import com.fenvobex.ipaotui.common.StringHelper;
import com.fenvobex.ipaotui.home.ReTakeBuyActivity;
import com.fenvobex.ipaotui.home.ReTakeSongActivity;
import com.fenvobex.ipaotui.model.ObjOrder;
import com.fenvobex.ipaotui.model.ObjProvince;
import com.fenvobex.ipaotui.model.ObjRunner;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.my.LoginActivity;
import com.fenvobex.ipaotui.net.AsyncImageLoader;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.CustomButton;
import com.fenvobex.ipaotui.widget.CustomProgressDialog;
import com.fenvobex.ipaotui.widget.HuzAlertDialog;
import com.fenvobex.ipaotui.widget.MessageBox;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderFragment extends AsyncListFragmentPage implements
		View.OnClickListener {
	public static AsyncImageLoader imgLoader = new AsyncImageLoader();
	private PullRefreshListView listView = null;
	private List<RadioButton> _radiolist1 = new ArrayList<RadioButton>();
	private List<RadioButton> _radiolist2 = new ArrayList<RadioButton>();
	private RadioButton _rtn1;
	private RadioButton _rtn2;
	private RadioButton _rtn3;
	private View _view;
	private View _view1;
	private View _view2;
	private View _view3;
	private ObjUser user;
	/**
	 * Static, so it outlives this fragment instance. It holds the user id whose list was last
	 * fully loaded, which lets show() tell a fresh login apart from a plain return to this page.
	 */
	private static String currentId = "";
	/**
	 * Options for the filter panel being built, reassigned from MyApp when the type or state panel
	 * is first created.
	 */
	private List<ObjProvince> list = new ArrayList<ObjProvince>();
	/**
	 * Message of the last failed action, written before handler message 1 is sent so the toast can
	 * read it.
	 */
	private String errorInfo = "";

	/**
	 * Looks up the list switch and the three filter tabs in the fragment's view, and show() calls
	 * it on each show. Checking the released or received button flips isSend and reloads from the
	 * first page. isSend then decides the list URL, the buttons shown per row, the finishOrder
	 * role and whom the contact button reaches. rGorder and radioGroup both refer to the same
	 * R.id.radio_group view.
	 */
	protected void init() {
		rGorder = (RadioGroup) getView().findViewById(R.id.radio_group);
		issuedRadioBtn = (RadioButton) getView().findViewById(R.id.rbt1);
		receivedRadioBtn = (RadioButton) getView().findViewById(R.id.rbt2);

		typeRadioBtn = ((RadioButton) getView().findViewById(R.id.rtn1));
		multiRadioBtn = ((RadioButton) getView().findViewById(R.id.rtn2));
		timeRadioBtn = ((RadioButton) getView().findViewById(R.id.rtn3));

		radioGroup = ((RadioGroup) getView().findViewById(R.id.radio_group));
		radioGroup
				.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int i) {
						if (issuedRadioBtn.isChecked()) {
							isSend = true;
							refresh();
						} else if (receivedRadioBtn.isChecked()) {
							isSend = false;
							refresh();
						}
					}
				});
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_order;
	}

	@Override
	protected int getListRowResource() {
		return R.layout.listrow_fragment_order;
	}

	@Override
	public void show() {
		super.show();
		user = MyApp.getInstance().getUser_2();
		init();
		setViews();
		if (user == null) {
			onRefresh();
		} else if (!currentId.equals(user.user_id)) {
			onRefresh();
			currentId = user.user_id;
		} else {
			// 非登录后的第一次显示
			runAsyncTaskNotData();
		}
	}

	protected void onPostAsyncTask(List<ListDataItemBase> result) {
		super.onPostAsyncTask(result);
	}

	public void onRefresh() {
		// Rechecks login when called. A logged-in user gets a first-page load, and _lastId ""
		// tells asyncGetData to replace the shared order list rather than append to it.
		if (MyApp.getInstance().getUser_2() == null) {
			UIHelper.showToast(getActivity(), "请您先登录", 1);
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			_lastId = "";
			runAsyncTask(_lastId);
		}
	}

	public void onNext() {
		// Requests the next page with the cursor last returned by the server. If the previous page
		// was empty, _lastId is unchanged and the same cursor is sent again.
		runAsyncTask(String.valueOf(_lastId));
	}

	private TextView editSearch;
	private RadioGroup rGorder;
	private RadioButton issuedRadioBtn;
	private RadioButton receivedRadioBtn;
	private RadioGroup radioGroup;
	private RadioButton typeRadioBtn;
	private RadioButton multiRadioBtn;
	private RadioButton timeRadioBtn;
	public PullRefreshListView lv;
	private ObjOrder order;
	public boolean noLoding;
	private CustomProgressDialog progressDialog;
	protected AsyncListFragmentPage.InnerAsyncTask task;
	protected View moreView;
	protected ProgressBar pbLoading;
	/**
	 * Paging cursor, where "" means the first page. asyncGetData overwrites it with the response's
	 * last_id after each non-empty page.
	 */
	private String _lastId = "";
	/**
	 * Type filter sent as "type". It starts at "-1" and is replaced by the tag of the option
	 * picked in the type panel.
	 */
	private String _type = "-1";
	/**
	 * State, date and address filters, sent as "state", "when" and "address". Each stays empty
	 * until chosen in the state panel, the date panel or the search screen.
	 */
	private String _state = "";
	private String _when = "";
	private String _address = "";
	private String old_lastId = "";
	/**
	 * Makes the payment prompt for state 2 rows appear at most once for this fragment instance;
	 * nothing in this class sets it back to false.
	 */
	private Boolean is_Show = false;
	private int INT_NULL = 0x0000;
	private int INT_FALSE = 0x0001;
	private ArrayList<ListDataItemBase> newsList = new ArrayList<ListDataItemBase>();
	protected View nodataView;
	protected TextView _newsResultListEmptyText;
	protected String strnodate = "没有数据";
	/**
	 * True for the released list and false for the received list, set by the list switch in
	 * init().
	 */
	private boolean isSend = true;

	/**
	 * Runs an optional order action, then loads one page of the list. params[0] is the last_id to
	 * send. With more parameters, params[1] names the action, params[2] is the order id, and
	 * params[3] is the completion key or pay price where used. ShowMessageBox and Dialog call it
	 * as, for example, ("0", "payOrder", id, price).
	 */
	@Override
	protected List<ListDataItemBase> asyncGetData(String... params)
			throws Exception {
		List<ListDataItemBase> list = new ArrayList<ListDataItemBase>();
		List<ObjOrder> orderlist = new ArrayList<ObjOrder>();
		List<NameValuePair> param;
		ResultJSON objresult;
		// A second parameter marks an action call; plain list loads pass only the cursor.
		if (params.length > 1) {
			String url = null;
			param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("user_id", user.user_id));
			param.add(new BasicNameValuePair("user_token", user.user_token));
			param.add(new BasicNameValuePair("order_id", params[2]));

			// Each action picks its URL and adds only its own extra fields. giveupOrderyes and
			// giveupOrderno post to the giveupOrder URL and differ only by agree "1" or "0".
			if (params[1].equals("getGoods")) {
				url = CommonString.GetGoodsUrl;
			} else if (params[1].equals("finishOrder")) {
				url = CommonString.FinishOederUrl;
				param.add(new BasicNameValuePair("finish_key", params[3]));
				// The released list's publisher confirms as "release", the received list's runner as "receive".
				param.add(new BasicNameValuePair("role", isSend ? "release" : "receive"));
			} else if (params[1].equals("askOrder")) {
				url = CommonString.AskOrderUrl;
			} else if (params[1].equals("deleteOrder")) {
				url = CommonString.DeleteOrderUrl;
			} else if (params[1].equals("cancelOrder")) {
				url = CommonString.CancelOrderUrl;
			} else if (params[1].equals("payOrder")) {
				param.add(new BasicNameValuePair("pay_price", params[3]));
				url = CommonString.PayOrderUrl;
			} else if (params[1].equals("giveupOrder")) {
				url = CommonString.GiveupOrderUrl;
			} else if (params[1].equals("giveupOrderyes")) {
				param.add(new BasicNameValuePair("agree", "1"));
				url = CommonString.GiveupOrderUrl;
			} else if (params[1].equals("giveupOrderno")) {
				param.add(new BasicNameValuePair("agree", "0"));
				url = CommonString.GiveupOrderUrl;
			} else if (params[1].equals("retransmissionOrder")) {
				System.out.print("order.type---------" + order.type);
				if (order.type.equals("0")) {
					startActivity(new Intent(getActivity(),
							ReTakeSongActivity.class).putExtra("ObjOrder",
							order));
					return list;
				} else if (order.type.equals("1")) {
					startActivity(new Intent(getActivity(),
							ReTakeBuyActivity.class).putExtra("ObjOrder",
							order));
					return list;
				} else if (order.type.equals("3")) {
					Intent intent = new Intent(getActivity(),
							ReTakeSongActivity.class);
					intent.putExtra("ObjRoute", true)
							.putExtra("ObjOrder", order);
					startActivity(intent);
				}
				return list;
			}
			// A Fail state only raises the toast, and a null result is ignored; either way the
			// list is reloaded below.
			objresult = HttpHelper.post(url, param, MainActivity.instant);
			if (objresult != null) {
				if (objresult.State.equals("Fail")) {
					errorInfo = objresult.info;
					handler.sendEmptyMessage(1);
				}
			}
			// Resetting the cursor makes the reload below treat its page as the first one, so the
			// shared order list is replaced, even though the request carries params[0] as last_id.
			old_lastId = "";
			_lastId = "";
		}
		// The list query sends the current filters plus params[0] as last_id, and isSend chooses
		// the released or received list URL.
		param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("user_id", user.user_id));
		param.add(new BasicNameValuePair("user_token", user.user_token));
		param.add(new BasicNameValuePair("type", _type));
		param.add(new BasicNameValuePair("state", _state));
		param.add(new BasicNameValuePair("when", _when));
		param.add(new BasicNameValuePair("last_id", params[0]));
		param.add(new BasicNameValuePair("address", _address));
		String s = CommonString.MyReleaseListUrl;

		HttpHelper.post(CommonString.MyReleaseListUrl, param, getActivity());
		if (isSend) {
			objresult = HttpHelper.post(CommonString.MyReleaseListUrl, param,
					MainActivity.instant);
		} else {
			objresult = HttpHelper.post(CommonString.MyReceiveListUrl, param,
					MainActivity.instant);
		}

		// On Success, data holds "list" and "last_id". A non-empty page replaces MyApp's orderlist
		// when the cursor is "", or is appended to it otherwise, and the cursor then moves to the
		// returned last_id. An empty "[]" page leaves both the shared list and the cursor
		// unchanged.
		if (objresult != null) {
			if (objresult.State.equals("Success")) {
				String res = JSON.parseObject(objresult.data).getString("list");
				if (!res.equals("[]")) {
					orderlist = JSON.parseArray(res, ObjOrder.class);
					if (_lastId.equals("")) {
						MyApp.getInstance().orderlist = orderlist;
					} else {
						for (ObjOrder order : orderlist) {
							MyApp.getInstance().orderlist.add(order);
						}
					}
					_lastId = JSON.parseObject(objresult.data).getString(
							"last_id");
				}
			}
			// Only this page's orders go back to the base page, even while the shared list holds
			// every page loaded so far. A null result returns an empty list.
			ObjOrder model = new ObjOrder();
			for (int i = 0; i < orderlist.size(); i++) {
				model = orderlist.get(i);
				list.add(model);
			}
		}
		return list;
	}

	@Override
	protected void onListViewItemClicked(ListDataItemBase item) {
		startActivity(new Intent(getActivity(), OrderDetailActivity.class)
				.putExtra("orderId", ((ObjOrder) item).order_id).putExtra(
						"isFromSend", true));
	}

	/**
	 * Fills one list row from an ObjOrder and picks its action buttons from isSend and the order's
	 * numeric state. Each shown button gets the order as its tag, which is how onClick finds the
	 * row's order. The btn fields are overwritten on every bind, so they hold only the last bound
	 * row's buttons.
	 */
	@Override
	public void addBind(ListDataItemBase item, View view) {
		ObjOrder obj = (ObjOrder) item;
		TextView txtStart = (TextView) view.findViewById(R.id.start);
		TextView txtEnd = (TextView) view.findViewById(R.id.end);
		TextView txtDate = (TextView) view.findViewById(R.id.time);
		TextView txtState = (TextView) view.findViewById(R.id.state);
		TextView txtPrice = (TextView) view.findViewById(R.id.price);
		// For orders whose type equals CommonString.TYPE, the start line shows a fixed string
		// resource instead of start_address.
		if (obj.type != null && obj.type.equals(CommonString.TYPE)) {
			txtEnd.setText(obj.end_address);
			txtStart.setText(getResources().getString(
					R.string.disdance5));
		} else {
			txtStart.setText(obj.start_address);
			txtEnd.setText(obj.end_address);
		}
		txtDate.setText(CommonMethod.RelativeDate(obj
				.getDateSecond(obj.add_time)));
		txtState.setText(obj.getStateName(getActivity()));
		// setCompoundDrawables draws with the drawable's own bounds, so each icon first gets
		// bounds of its minimum size. Any type not listed gets the generic icon.
		if (obj.type.equals(CommonString.DELIVER)) {
			Drawable icon = getResources().getDrawable(
					R.drawable.order_type_deliver);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon
					.getMinimumHeight());
			txtState.setCompoundDrawables(icon, null, null, null);
		} else if (obj.type.equals(CommonString.BUY)) {
			Drawable icon = getResources().getDrawable(
					R.drawable.order_type_buy);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon
					.getMinimumHeight());
			txtState.setCompoundDrawables(icon, null, null, null);
		} else if (obj.type.equals(CommonString.TAKE)) {
			Drawable icon = getResources().getDrawable(
					R.drawable.order_type_take);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon
					.getMinimumHeight());
			txtState.setCompoundDrawables(icon, null, null, null);
		} else {
			Drawable icon = getResources()
					.getDrawable(R.drawable.order_type_other);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon
					.getMinimumHeight());
			txtState.setCompoundDrawables(icon, null, null, null);
		}
		txtPrice.setText(" ¥ " + obj.price);
		// 操作按钮
		btn1 = (CustomButton) view.findViewById(R.id.btn1);
		btn3 = (CustomButton) view.findViewById(R.id.btn3);
		btn4 = (CustomButton) view.findViewById(R.id.btn4);
		btn5 = (CustomButton) view.findViewById(R.id.btn5);
		btn6 = (CustomButton) view.findViewById(R.id.btn6);
		btn7 = (CustomButton) view.findViewById(R.id.btn7);
		btn8 = (CustomButton) view.findViewById(R.id.btn8);
		btn9 = (CustomButton) view.findViewById(R.id.btn9);
		btn10 = (CustomButton) view.findViewById(R.id.btn10);
		btn11 = (CustomButton) view.findViewById(R.id.btn11);
		btn12 = (CustomButton) view.findViewById(R.id.btn12);
		btn13 = (CustomButton) view.findViewById(R.id.btn13);
		// All twelve buttons send their clicks to onClick, which tells them apart by id.
		btn1.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		btn9.setOnClickListener(this);
		btn10.setOnClickListener(this);
		btn11.setOnClickListener(this);
		btn12.setOnClickListener(this);
		btn13.setOnClickListener(this);
		// Every button is hidden first, so only the ones chosen below for this state end up
		// visible.
		if (isSend) {
			btn1.setVisibility(View.GONE);
			btn3.setVisibility(View.GONE);
			btn4.setVisibility(View.GONE);
			btn5.setVisibility(View.GONE);
			btn6.setVisibility(View.GONE);
			btn7.setVisibility(View.GONE);
			btn8.setVisibility(View.GONE);
			btn9.setVisibility(View.GONE);
			btn10.setVisibility(View.GONE);
			btn11.setVisibility(View.GONE);
			btn12.setVisibility(View.GONE);
			btn13.setVisibility(View.GONE);
			// Contact (btn1) is offered in states 4, 5, 8, 9 and 10 on both lists.
			if (obj.state.equals("4") || obj.state.equals("5")
					|| obj.state.equals("8") || obj.state.equals("9")
					|| obj.state.equals("10")) {
				btn1.setVisibility(View.VISIBLE);
				btn1.setTag(obj);
			} else {
				btn1.setVisibility(View.GONE);
			}
			// state must be a numeric string, or parseInt throws NumberFormatException. On the
			// released list, state 2 shows pay (btn7) and cancel (btn8), and states 3 and 7 show
			// delete and re-publish. A state without a case shows only what the contact rule above
			// allows.
			switch (Integer.parseInt(obj.state)) {
			case 1:
				// 我发布的--取消订单
				btn8.setVisibility(View.VISIBLE);
				btn8.setTag(obj);
				break;
			case 2:
				// 我发布的--付款、取消订单
				if (!is_Show) {
					new HuzAlertDialog.Builder(getActivity())
							.setTitle("提示")
							.setNegativeButton(
									getResources().getString(R.string.ok),
									null).setMessage(MyApp.getInstance().getPay())
							.show();
					is_Show = true;
				}
				btn7.setVisibility(View.VISIBLE);
				btn7.setTag(obj);
				btn8.setVisibility(View.VISIBLE);
				btn8.setTag(obj);
				break;
			case 3:
				// 我发布的--删除订单、重新发布
				btn9.setVisibility(View.VISIBLE);
				btn9.setTag(obj);
				btn13.setVisibility(View.VISIBLE);
				btn13.setTag(obj);
				break;
			case 4:
				// 我发布的--放弃订单
				btn12.setVisibility(View.VISIBLE);
				btn12.setTag(obj);
				break;
			case 5:
				// 我发布的--同意放弃、不同意放弃
				if (!obj.giveup.equals("1")) {
					btn10.setVisibility(View.VISIBLE);
					btn11.setVisibility(View.VISIBLE);
					btn10.setTag(obj);
					btn11.setTag(obj);
				}
				break;
			case 7:
				// 我发布的--删除订单、重新发布
				btn9.setVisibility(View.VISIBLE);
				btn9.setTag(obj);
				btn13.setVisibility(View.VISIBLE);
				btn13.setTag(obj);
				break;
			case 8:
				// 我发布的--确定完成
				btn5.setVisibility(View.VISIBLE);
				btn5.setTag(obj);
				break;
			case 9:
				// 我发布的--确定完成
				btn5.setVisibility(View.VISIBLE);
				btn5.setTag(obj);
				break;
			case 10:
				// 我发布的--评价
				btn6.setVisibility(View.VISIBLE);
				btn6.setTag(obj);
				break;
			case 11:
				// 我发布的--删除订单
				btn9.setVisibility(View.VISIBLE);
				btn9.setTag(obj);
				break;
			case 13:
				// 我发布的--取消订单、重新发布
				btn8.setVisibility(View.VISIBLE);
				btn8.setTag(obj);
				btn13.setVisibility(View.VISIBLE);
				btn13.setTag(obj);
				break;
			default:
				break;
			}
		} else {
			btn1.setVisibility(View.GONE);
			btn3.setVisibility(View.GONE);
			btn4.setVisibility(View.GONE);
			btn5.setVisibility(View.GONE);
			btn6.setVisibility(View.GONE);
			btn7.setVisibility(View.GONE);
			btn8.setVisibility(View.GONE);
			btn9.setVisibility(View.GONE);
			btn10.setVisibility(View.GONE);
			btn11.setVisibility(View.GONE);
			btn12.setVisibility(View.GONE);
			btn13.setVisibility(View.GONE);
			if (obj.state.equals("4") || obj.state.equals("5")
					|| obj.state.equals("8") || obj.state.equals("9")
					|| obj.state.equals("10")) {
				btn1.setVisibility(View.VISIBLE);
				btn1.setTag(obj);
			} else {
				btn1.setVisibility(View.GONE);
			}
			// On the received list, state 4 offers pick up and give up, states 3, 7 and 11 offer
			// delete, and state 5 offers agree or refuse giving up.
			switch (Integer.parseInt(obj.state)) {
			case 3:
				// 我接收的--删除订单
				btn9.setVisibility(View.VISIBLE);
				btn9.setTag(obj);
				break;
			case 4:
				// 我接收的--取货、放弃订单
				btn3.setVisibility(View.VISIBLE);
				btn3.setTag(obj);
				btn12.setVisibility(View.VISIBLE);
				btn12.setTag(obj);
				break;
			case 5:
				// 我接收的--同意放弃、不同意放弃
				if (!obj.giveup.equals("2")) {
					btn10.setVisibility(View.VISIBLE);
					btn11.setVisibility(View.VISIBLE);
					btn10.setTag(obj);
					btn11.setTag(obj);
				}
				break;
			case 7:
				// 我接收的--删除订单
				btn9.setVisibility(View.VISIBLE);
				btn9.setTag(obj);
				break;
			case 8:
				// In state 8, finish_type "0" offers a completion request (askOrder), and any
				// other value offers a completion confirmation (finishOrder).
				if (obj.finish_type.equals("0")) {
					// 请求完成订单
					btn4.setVisibility(View.VISIBLE);
					btn4.setTag(obj);
				} else {
					// 确定完成
					btn5.setVisibility(View.VISIBLE);
					btn5.setTag(obj);
				}
				break;
			case 11:
				// 我接收的--删除订单
				btn9.setVisibility(View.VISIBLE);
				btn9.setTag(obj);
				break;
			default:
				break;
			}
		}
	}

	private CustomButton btn1;
	private CustomButton btn2;
	private CustomButton btn3;
	private CustomButton btn4;
	private CustomButton btn5;
	private CustomButton btn6;
	private CustomButton btn7;
	private CustomButton btn8;
	private CustomButton btn9;
	private CustomButton btn10;
	private CustomButton btn11;
	private CustomButton btn12;
	private CustomButton btn13;
	/** 返回按钮 */
	protected ImageButton btnReturn;

	/**
	 * Registers this fragment as click listener for the three filter tabs, whose clicks open the
	 * type, state and date panels in onClick.
	 */
	public void setViews() {
		_rtn1 = (RadioButton) getView().findViewById(R.id.rtn1);
		_rtn2 = (RadioButton) getView().findViewById(R.id.rtn2);
		_rtn3 = (RadioButton) getView().findViewById(R.id.rtn3);

		_rtn1.setOnClickListener(this);
		_rtn2.setOnClickListener(this);
		_rtn3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rtn1:
			setRadioStyle((RadioButton) v);
			((RadioButton) v).setTextColor(getResources().getColor(R.color.red));
			hideviews();
			// The panel is inflated only once and later just made visible again. A top margin
			// equal to the bottom edge of header view lly0 places it under that header, over the
			// activity's content. For example, a header whose bottom is at 180px gives the options
			// a 180px top margin.
			if (_view1 == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				_view1 = layoutInflater
						.inflate(R.layout.popwidow_content, null);
				LinearLayout lly = (LinearLayout) _view1.findViewById(R.id.lly);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				View vhead = getActivity().findViewById(R.id.lly0);
				int topcm2 = vhead.getBottom();
				params1.setMargins(0, topcm2, 0, 0);
				lly.setLayoutParams(params1);
				list = MyApp.getInstance().getOrderTypes();
				createLly(list, lly, _radiolist1, "type");
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				getActivity().addContentView(_view1, params);
			} else {
				_view1.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rtn2:
			setRadioStyle((RadioButton) v);
			((RadioButton) v).setTextColor(getResources().getColor(R.color.red));
			hideviews();
			// Same lazily built panel as the type tab, filled with the order states; picking an
			// option writes _state.
			if (_view2 == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				_view2 = layoutInflater
						.inflate(R.layout.popwidow_content, null);
				LinearLayout lly = (LinearLayout) _view2.findViewById(R.id.lly);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				View vhead = getActivity().findViewById(R.id.lly0);
				int topcm2 = vhead.getBottom();
				params1.setMargins(0, topcm2, 0, 0);
				lly.setLayoutParams(params1);
				list = MyApp.getInstance().getOrderStatesx();
				createLly(list, lly, _radiolist2, "state");
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				getActivity().addContentView(_view2, params);
			} else {
				_view2.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.txtDate:
			// 日期选择
			final TextView txtDate = (TextView) v;
			UIHelper.pickDate(getActivity(), ((TextView) v).getText()
					.toString(), false, new UIHelper.DateWidget() {
				@Override
				public void OnClickDateListener(DialogInterface dialog,
						int which, WheelMain wheelMain) {
					txtDate.setText(wheelMain.getTime());
					_when = wheelMain.getTime();
					Date dt = StringHelper.getDateById(_when, 1);
					_when = StringHelper.getDate(dt, 1);
				}
			});
			break;
		case R.id.rtn3:
			setRadioStyle((RadioButton) v);
			((RadioButton) v).setTextColor(getResources().getColor(R.color.red));
			hideviews();
			if (_view3 == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The date panel registers this fragment for the date field and both buttons. The
				// clear button's tag is the date field, so onClick can empty it.
				_view3 = layoutInflater.inflate(R.layout.popwidow_date, null);
				LinearLayout lly = (LinearLayout) _view3.findViewById(R.id.lly);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				View vhead = getActivity().findViewById(R.id.lly0);
				int topcm2 = vhead.getBottom();
				params1.setMargins(0, topcm2, 0, 0);
				lly.setLayoutParams(params1);
				TextView txtdate = (TextView) _view3.findViewById(R.id.txtDate);
				txtdate.setOnClickListener(this);
				Button btn = (Button) _view3.findViewById(R.id.btnTimeConfirm);
				btn.setOnClickListener(this);
				btn = (Button) _view3.findViewById(R.id.btnTimeClear);
				btn.setOnClickListener(this);
				btn.setTag(txtdate);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				getActivity().addContentView(_view3, params);
			} else {
				_view3.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn1:
			// 联系TA
			if (isSend) {
				ObjOrder order = (ObjOrder) v.getTag();
				ObjRunner runner = new ObjRunner();
				runner.nick = order.receive_nick;
				runner.user_id = order.receive_id;
				CommonMethod.Chat(runner, order.receive_phone, getActivity());
			} else {
				ObjOrder order = (ObjOrder) v.getTag();
				ObjRunner runner = new ObjRunner();
				runner.nick = order.release_nick;
				runner.user_id = order.release_id;
				CommonMethod.Chat(runner, order.release_phone, getActivity());
			}
			break;
		case R.id.btn3:
			// 我接收的--取货
			ShowMessageBox("确定取货？", "getGoods", (ObjOrder) v.getTag(), "");
			break;
		case R.id.btn4:
			// 我接收的--请求完成订单
			ShowMessageBox("确定请求完成订单？", "askOrder", (ObjOrder) v.getTag(), "");
			break;
		case R.id.btn5:
			// 确定完成
			ShowMessageBox("确定完成？", "finishOrder", (ObjOrder) v.getTag(), "");
			break;
		case R.id.btn6:
			// 我发布的--评价
			startActivityForResult(new Intent(getActivity(),
					OrderAsseseActivity.class).putExtra("order",
					(ObjOrder) v.getTag()).putExtra("role", "receive"), 0);
			break;
		case R.id.btn7:
			// 我发布的--付款
			ShowMessageBox("确定付款？", "payOrder", (ObjOrder) v.getTag(),
					((ObjOrder) v.getTag()).pay_price);
			break;
		case R.id.btn8:
			// 我发布的--取消订单
			ShowMessageBox("确定取消订单？", "cancelOrder", (ObjOrder) v.getTag(), "");
			break;
		case R.id.btn9:
			// 删除订单
			ShowMessageBox("确定删除订单？", "deleteOrder", (ObjOrder) v.getTag(), "");
			break;
		case R.id.btn10:
			// 确定同意放弃
			ShowMessageBox("确定同意放弃？", "giveupOrderyes", (ObjOrder) v.getTag(),
					"");
			break;
		case R.id.btn11:
			// 确定不同意放弃
			ShowMessageBox("确定不同意放弃？", "giveupOrderno", (ObjOrder) v.getTag(),
					"");
			break;
		case R.id.btn12:
			// 订单放弃
			ShowMessageBox("确定放弃订单？", "giveupOrder", (ObjOrder) v.getTag(), "");
			break;
		case R.id.btn13:
			// 确定重发
			ShowMessageBox("确定重新发布？", "retransmissionOrder",
					(ObjOrder) v.getTag(), "");
			break;
		case R.id.lly_view:
			Clear();
			break;
		case R.id.btnTimeClear:
			// 清除日期
			_when = "";
			((TextView) v.getTag()).setText("");
			break;
		case R.id.btnTimeConfirm:
			// Reloads from the first page with the current filters, then closes the panels.
			_lastId = "";
			runAsyncTask(String.valueOf(_lastId));
			Clear();
			break;
		case R.id.lly_view2:
			Clear();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for a numeric completion code. On confirm, it runs finishOrder for the given order id
	 * with the code as finish_key. Unlike ShowMessageBox, it does not store an order in the order
	 * field.
	 */
	public void Dialog(final Activity act, final String id) {
		final EditText msg = new EditText(act);
		msg.setInputType(InputType.TYPE_CLASS_NUMBER);
		msg.setBackgroundColor(act.getResources().getColor(R.color.gray1));
		new HuzAlertDialog.Builder(act)
				.setTitle("请输入完成码")
				.setNegativeButton(
						act.getResources().getString(R.string.cancel), null)
				.setPositiveButton(
						act.getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								runAsyncTask("0", "finishOrder", id, msg
										.getText().toString());
							}
						}).setView(msg).show();
	}

	/**
	 * The order is stored in the field first, because the retransmissionOrder branch of
	 * asyncGetData reads it from there. On the confirm button, the action runs with "0" as
	 * last_id, the order id and tag2 as the extra value; other buttons start nothing.
	 */
	public void ShowMessageBox(String msg, final String tag1,
			final ObjOrder order, final String tag2) {
		MessageBox msgbox = new MessageBox();
		this.order = order;
		msgbox.Show(getActivity(), "", msg,
				new MessageBox.OnMessageBoxClickedListener() {
					// 接口内处理点击事件
					@Override
					public boolean onClick(MessageBox.BUTTONS which) {
						if (which == MessageBox.BUTTONS.CONFIRMED) {
							runAsyncTask("0", tag1, order.order_id, tag2);
						}
						return false;
					}
				});
	}

	// 重置
	public void Clear() {
		// Hides every filter panel and unchecks all three tabs.
		hideviews();
		setRadioStyle(null);
	}

	/**
	 * A panel that has not been inflated yet is null and is skipped.
	 */
	private void hideviews() {
		if (_view1 != null) {
			_view1.setVisibility(View.GONE);
		}
		if (_view2 != null) {
			_view2.setVisibility(View.GONE);
		}
		if (_view3 != null) {
			_view3.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets all three tabs to the normal color and unchecked, then checks the given tab and
	 * colors it red. Passing null leaves no tab selected.
	 */
	public void setRadioStyle(RadioButton v) {
		_rtn1.setTextColor(getResources().getColor(R.color.txt_color));
		_rtn2.setTextColor(getResources().getColor(R.color.txt_color));
		_rtn3.setTextColor(getResources().getColor(R.color.txt_color));
		_rtn1.setChecked(false);
		_rtn2.setChecked(false);
		_rtn3.setChecked(false);
		if (v != null) {
			v.setTextColor(getResources().getColor(R.color.red));
			v.setChecked(true);
		}
	}

	/**
	 * Builds one radio option per entry, tags it with the entry's type value and lays the options
	 * out four per row, with the first option checked. Picking an option unchecks every option in
	 * radiolist and stores its tag in _type when type is "type", or in _state otherwise. It then
	 * reloads from the first page and closes the panels.
	 */
	public void createLly(List<ObjProvince> list, LinearLayout lly,
			final List<RadioButton> radiolist, final String type) {
		for (int i = 0; i < list.size(); i++) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RadioButton rbt1 = (RadioButton) layoutInflater.inflate(
					R.layout.order_radiostyle, null);
			rbt1.setText(list.get(i).name);
			rbt1.setTag(list.get(i).type);
			if (i == 0) {
				rbt1.setChecked(true);
				rbt1.setTextColor(getResources().getColor(R.color.white));
			}
			rbt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (((RadioButton) v).isChecked()) {
						for (int i = 0; i < radiolist.size(); i++) {
							radiolist.get(i).setChecked(false);
							radiolist.get(i).setTextColor(
									getActivity().getResources().getColor(
											R.color.txt_color));
						}
						((RadioButton) v).setChecked(true);
						((RadioButton) v).setTextColor(getResources().getColor(
								R.color.white));
						if (type.equals("type")) {
							_type = v.getTag().toString();
						} else {
							_state = v.getTag().toString();
						}
						_lastId = "";
						runAsyncTask(String.valueOf(_lastId));
						Clear();
					}
				}
			});
			// Each option is a quarter of the screen width minus 20dp. For example, a 1080px
			// screen at 3 pixels per dp gives (1080 - 60) / 4 = 255px.
			double width = (PhoneHelper.getWindowWidth(getActivity()) - GraphyHelper
					.convertDip2Pixels(getActivity(), 20)) / 4.0;
			rbt1
					.setLayoutParams(new LinearLayout.LayoutParams((int) width,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			radiolist.add(rbt1);
		}
		// The row count is the option count divided by four, rounded up. For example, 10 options
		// give 3 rows using subList(0,4), (4,8) and (8,10), with the last end clamped to the list
		// size.
		int line = (int) Math.ceil(list.size() / 4.0);
		for (int i = 0; i < line; i++) {
			LinearLayout lly1 = new LinearLayout(getActivity());
			lly1.setPadding(0, GraphyHelper.convertDip2Pixels(getActivity(), 6),
					0, 0);
			createRadio2(radiolist.subList(i * 4, i * 4 + 4 > radiolist.size() ? radiolist
					.size()
					: i * 4 + 4), lly1);
			lly.addView(lly1);
		}
	}

	public void createRadio2(List<RadioButton> list, LinearLayout lly) {
		for (int i = 0; i < list.size(); i++) {
			lly.addView(list.get(i));
		}
	}

	/**
	 * Only RESULT_OK is handled. Code 0 (rating) reloads the list. Code 1 takes the search key
	 * from the result, shows it in the search field, uses it as the address filter and reloads
	 * from the first page; a missing key changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				// 刷新列表
				refresh();
			} else if (requestCode == 1) {
				TextView editSearch = (TextView) getActivity().findViewById(
						R.id.editSearch);
				String key = data.getStringExtra("key");
				if (key != null) {
					editSearch.setText(key);
					_address = key;
					_lastId = "";
					runAsyncTask(String.valueOf(_lastId));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * First-page reload without the login check that onRefresh performs.
	 */
	public void refresh() {
		_lastId = "";
		runAsyncTask(String.valueOf(_lastId));
	}

	/**
	 * Message 1 shows errorInfo as a toast, and asyncGetData sets errorInfo before sending it.
	 * Other message codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 1:
					UIHelper.showToast(getActivity(), errorInfo);
					break;
				}
			}
		}
	};
}
