/*
 * Runs the balance screen, which has three tabs: topping up through Alipay, withdrawing to an
 * Alipay account after an SMS code check, and a paged list of bills. One `flag` field picks the
 * step. `asyncGetData` runs that step's request on the background thread and stores the server
 * reply in a matching `resultJSON` field. `onPostAsyncTask` then reads the same `flag` to handle
 * the reply and often starts the next step. A top-up moves through steps 1, 2, 8, 3 and then 4.
 * The static `instant` reference lets the static `Dialog` reach the activity that is currently
 * live.
 */
package com.fenvobex.ipaotui.my;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.AsyncListActivityPageBill;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.common.ListBillItem;
import com.fenvobex.ipaotui.model.ObjBill;
import com.fenvobex.ipaotui.model.ObjBillDetail;
import com.fenvobex.ipaotui.model.ObjBlance;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.model.PayResult;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.MD5;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.CustomButton;
import com.fenvobex.ipaotui.widget.GridPasswordView;
import com.fenvobex.ipaotui.widget.HuzAlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The base class calls `asyncGetData` off the UI thread and passes its return value to
 * `onPostAsyncTask`; this class adds the click handling and the step logic on top.
 */
public class BalanceActivity extends AsyncListActivityPageBill implements OnClickListener {

	private TextView zxcz, yetx, yemx;
	private RelativeLayout relatZfb, relatWx, relatYhk;
	private RadioButton zfbR, wxR, yhkR;
	private CustomButton btnLjcz, btnLjtx, btnyzm;
	private LinearLayout linearZxcz, linearYetx, linearYemx;
	/**
	 * Each of these fields holds the reply to one step's request. The background call writes it,
	 * and `onPostAsyncTask` reads it under the same `flag` value.
	 */
	private ResultJSON resultJSON1;
	private ResultJSON resultJSON3;
	private ResultJSON resultJSON4;
	private ResultJSON resultJSON5;
	private ResultJSON resultJSON6;
	private ResultJSON resultJSON7;
	private ResultJSON resultJSON8;
	private List<ObjBlance> blances;
	/**
	 * Set in `onCreate`. `onDestroy` clears it only while it still points to this instance, so
	 * destroying an older copy does not wipe out a newer one.
	 */
	public static BalanceActivity instant;
	private MyCount myCount;
	private ObjBill bill;
	private ObjBlance blance;

	ObjUser user;

	private EditText editSrcz;
	private TextView srzfbEdit;
	private EditText sryzm;
	/**
	 * Step selector: 1 trade number, 2 Alipay payment, 3 balance, 4 bill page, 5 withdrawal, 6
	 * account list, 7 SMS code, 8 payment check. Whatever value it holds when a task finishes
	 * decides how that result is handled.
	 */
	private int flag = 1;
	private InputMethodManager imm;
	/**
	 * Paging cursor for the bill list. An empty string asks for the first page, and each
	 * successful page replaces it with the server's `last_id`.
	 */
	private String _lastId = "";
	private String payStatus = "";

	private String srzfb = "";
	private String srtx = "";
	/**
	 * Static so the static `Dialog` can write it. The withdraw button sets it from the SMS field,
	 * and `Dialog` sets it to an MD5 of the entered password. Step 5 sends it as `code`.
	 */
	private static String payPwd;
	static String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instant = this;
		setTitle(getResources().getString(R.string.balance));

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		user = MyApp.getInstance().getUser_2();
		setView();
		((TextView) findViewById(R.id.balnce)).setText(getIntent().getStringExtra("balance"));

		// Loads the first bill page as soon as the screen opens.
		flag = 4;
		_lastId = "";
		runAsyncTask(String.valueOf(_lastId));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so its callbacks stop touching the button after the activity is
		// gone.
		if (myCount != null) {
			myCount.cancel();
			myCount = null;
		}
		if (instant == this) {
			instant = null;
		}
		super.onDestroy();
	}

	private void setView() {

		sryzm = (EditText) findViewById(R.id.sryzm);
		((TextView) findViewById(R.id.tssj)).setText(MyApp.getInstance().getUser_2().phone);
		btnyzm = (CustomButton) findViewById(R.id.btnyzm);
		editSrcz = (EditText) findViewById(R.id.editSrcz);
		srzfbEdit = (TextView) findViewById(R.id.srzfb);
		srzfbEdit.setOnClickListener(this);

		linearZxcz = (LinearLayout) findViewById(R.id.linearZxcz);
		linearYetx = (LinearLayout) findViewById(R.id.linearYetx);
		linearYemx = (LinearLayout) findViewById(R.id.linearYemx);

		relatZfb = (RelativeLayout) findViewById(R.id.relatZfb);
		relatWx = (RelativeLayout) findViewById(R.id.relatWx);
		relatYhk = (RelativeLayout) findViewById(R.id.relatYhk);

		zxcz = (TextView) findViewById(R.id.zxcz);
		yetx = (TextView) findViewById(R.id.yetx);
		yemx = (TextView) findViewById(R.id.yemx);

		zfbR = (RadioButton) findViewById(R.id.zfbR);
		wxR = (RadioButton) findViewById(R.id.wxR);
		yhkR = (RadioButton) findViewById(R.id.yhkR);

		btnLjcz = (CustomButton) findViewById(R.id.btnLjcz);
		btnLjtx = (CustomButton) findViewById(R.id.btnLjtx);

		relatZfb.setOnClickListener(this);
		relatWx.setOnClickListener(this);
		relatYhk.setOnClickListener(this);

		zxcz.setOnClickListener(this);
		yetx.setOnClickListener(this);
		yemx.setOnClickListener(this);

		// Starts on the top-up tab with Alipay selected.
		setText(1);
		setRedio(1);

		btnLjcz.setOnClickListener(this);
		btnLjtx.setOnClickListener(this);
		btnyzm.setOnClickListener(this);

		((TextView) findViewById(R.id.balnce)).setText(getIntent().getStringExtra("balance"));
	}

	/*********  select set *********/

	private void setRedio(int flag) {
		// Checks exactly one of the three payment radios. Any value other than 1, 2 or 3 leaves
		// them unchanged.
		switch (flag) {
			case 1:
				zfbR.setChecked(true);
				wxR.setChecked(false);
				yhkR.setChecked(false);
				break;
			case 2:
				zfbR.setChecked(false);
				wxR.setChecked(true);
				yhkR.setChecked(false);
				break;
			case 3:
				zfbR.setChecked(false);
				wxR.setChecked(false);
				yhkR.setChecked(true);
				break;
		}
	}

	/***************** select text set *******************/
	private void setText(int flag) {
		// Hides the keyboard, highlights the chosen tab and shows only that tab's panel. A value
		// outside 1–3 changes nothing.
		switch (flag) {
			case 1:
				imm.hideSoftInputFromWindow(editSrcz.getApplicationWindowToken(), 2);
				zxcz.setSelected(true);
				yetx.setSelected(false);
				yemx.setSelected(false);

				zxcz.setTextColor(getResources().getColor(R.color.xiadan));
				yetx.setTextColor(getResources().getColor(R.color.textcolor));
				yemx.setTextColor(getResources().getColor(R.color.textcolor));

				linearZxcz.setVisibility(View.VISIBLE);
				linearYetx.setVisibility(View.GONE);
				linearYemx.setVisibility(View.GONE);
				break;
			case 2:
				imm.hideSoftInputFromWindow(editSrcz.getApplicationWindowToken(), 2);
				zxcz.setSelected(false);
				yetx.setSelected(true);
				yemx.setSelected(false);

				zxcz.setTextColor(getResources().getColor(R.color.textcolor));
				yetx.setTextColor(getResources().getColor(R.color.xiadan));
				yemx.setTextColor(getResources().getColor(R.color.textcolor));

				linearZxcz.setVisibility(View.GONE);
				linearYetx.setVisibility(View.VISIBLE);
				linearYemx.setVisibility(View.GONE);
				break;
			case 3:
				imm.hideSoftInputFromWindow(editSrcz.getApplicationWindowToken(), 2);
				zxcz.setSelected(false);
				yetx.setSelected(false);
				yemx.setSelected(true);

				zxcz.setTextColor(getResources().getColor(R.color.textcolor));
				yetx.setTextColor(getResources().getColor(R.color.textcolor));
				yemx.setTextColor(getResources().getColor(R.color.xiadan));

				linearZxcz.setVisibility(View.GONE);
				linearYetx.setVisibility(View.GONE);
				linearYemx.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_balance;
	}

	@Override
	protected int getListRowResource() {
		return R.layout.listrow_billlist;
	}

	@Override
	protected List<ListBillItem> asyncGetData(String... params) throws Exception {
		List<ObjBillDetail> billlist = new ArrayList<ObjBillDetail>();
		List<ListBillItem> list = new ArrayList<ListBillItem>();
		try {
			if (flag == 1) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("user_id", user.user_id));
				param.add(new BasicNameValuePair("user_token", user.user_token));
				param.add(new BasicNameValuePair("type", "1"));
				resultJSON1 = HttpHelper.post(CommonString.FinanceTradeNoUrl, param, this);
				return null;
			} else if (flag == 2) {
				// Builds the Alipay order from the trade that step 1 returned, using the typed
				// amount. This means step 2 depends on `blance` having been set by a successful
				// step 1.
				String orderInfo = CommonString.getOrderInfo(blance.account_number, blance.title, "充入余额", editSrcz.getText().toString().trim(), blance.out_trade_no, blance.notify_url);
				String sign = CommonString.sign(orderInfo);
				try {
					// If encoding fails, the error is only logged and the raw signature is used.
					sign = URLEncoder.encode(sign, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + CommonString.getSignType();
				// runs on the async task's background thread
				PayTask alipay = new PayTask(this);
				// `pay` blocks until the Alipay flow returns, which is why it runs on the
				// background thread.
				PayResult payResult = new PayResult(alipay.pay(payInfo, true));
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				// Kept in a field because the status is checked later on the UI thread in
				// `onPostAsyncTask`.
				payStatus = payResult.getResultStatus();
				return null;
			} else if (flag == 3) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("user_id", user.user_id));
				param.add(new BasicNameValuePair("user_token", user.user_token));
				resultJSON3 = HttpHelper.post(CommonString.GetBlanceUrl, param, this);
				return null;
			} else if (flag == 4) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("user_id", user.user_id));
				param.add(new BasicNameValuePair("user_token", user.user_token));
				// `params[0]` is the cursor. The callers pass `_lastId`, which is empty for the
				// first page.
				param.add(new BasicNameValuePair("last_id", params[0]));
				resultJSON4 = HttpHelper.post(CommonString.GetUserBillListUrl, param, this);
				if (resultJSON4 != null) {
					if (resultJSON4.State.equals("Success")) {
						String result = JSON.parseObject(resultJSON4.data).getString("list");
						// An empty JSON array leaves `billlist` empty, so a page with no bills
						// returns an empty list rather than null.
						if (!result.equals("[]"))
							billlist = JSON.parseArray(result, ObjBillDetail.class);

						System.out.println(" result  " + result);
						System.out.println(" billlist  " + billlist.size());

						ObjBillDetail billDetail = new ObjBillDetail();
						for (int i = 0; i < billlist.size(); i++) {
							ListBillItem model = billlist.get(i);
							list.add(model);
						}
						// Saves the cursor that `onNext` will use to ask for the following page.
						_lastId = JSON.parseObject(resultJSON4.data).getString("last_id");
					}
				}
			} else if (flag == 5) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("user_id", user.user_id));
				param.add(new BasicNameValuePair("user_token", user.user_token));
				param.add(new BasicNameValuePair("money", srtx));
				param.add(new BasicNameValuePair("withdraw_account", srzfb));
				param.add(new BasicNameValuePair("code", payPwd));
				resultJSON5 = HttpHelper.post(CommonString.ApplyDrawToAlipayUrl, param, this);
				return null;
			} else if (flag == 6) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("user_id", user.user_id));
				param.add(new BasicNameValuePair("user_token", user.user_token));
				resultJSON6 = HttpHelper.post(CommonString.GetAccountListUrl, param, this);
				return null;
			} else if (flag == 7) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("phone", user.phone));
				// The key `apply_draw` ties the requested SMS code to the withdrawal action.
				param.add(new BasicNameValuePair("key", "apply_draw"));
				resultJSON7 = HttpHelper.post(CommonString.CheckMSGUrl, param, this);
				return null;
			} else if (flag == 8) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("user_id", user.user_id));
				param.add(new BasicNameValuePair("user_token", user.user_token));
				// Uses the trade number from step 1, so this check only makes sense after a top-up
				// has started.
				param.add(new BasicNameValuePair("out_trade_no", blance.out_trade_no));
				resultJSON8 = HttpHelper.post(CommonString.AlipayAccountCheckingUrl, param, this);
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure also returns null, so it lands in the null branch of `onPostAsyncTask`. A
			// failed step 4 has no case there, so no message is shown for it.
			list = null;
		}
		return list;

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh clears the cursor and reloads from the first page.
		_lastId = "";
		flag = 4;
		runAsyncTask(String.valueOf(_lastId));
	}

	@Override
	public void onNext() {
		// Loading more keeps the stored cursor, so the next page continues after the last item
		// received.
		flag = 4;
		runAsyncTask(String.valueOf(_lastId));
	}

	@Override
	protected void onPostAsyncTask(List<ListBillItem> result) {
		super.onPostAsyncTask(result);
		// Only null results reach the step handlers. A non-null bill list has already been handled
		// by the base class in `super`.
		if (result == null) {
			if (flag == 1) {
				if (resultJSON1 != null) {
					if (resultJSON1.State.equals("Success")) {
						blance = JSON.parseObject(resultJSON1.data, ObjBlance.class);
						// `is_finish` "0" means the trade is still unpaid, so the flow goes on to
						// the Alipay step. Any other value stops with a toast.
						if (blance.is_finish.equals("0")) {
							flag = 2;
							runAsyncTask();
						} else {
							UIHelper.showToast(this, "此订单已支付！");
						}
					} else {
						UIHelper.showToast(this, resultJSON1.info);
					}
				} else {
					UIHelper.showToast(this, "服务器连接失败！");
				}
			} else if (flag == 2) {
				// For example, "9000" clears the amount, runs step 8 to check the payment, then
				// step 3 to fetch the balance, then step 4 to reload the first bill page.
				if (payStatus.equals("9000")) {
					editSrcz.setText("");
					UIHelper.showToast(this, "充值成功！");
					// 去服务器查询余额
					flag = 8;
					runAsyncTask("");
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(payStatus, "8000")) {
						UIHelper.showToast(this, "订单支付结果确认中！");

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						UIHelper.showToast(this, "订单支付失败！");

					}
				}
			} else if (flag == 3) {
				if (resultJSON3 != null) {
					if (resultJSON3.State.equals("Success")) {
						bill = JSON.parseObject(resultJSON3.data, ObjBill.class);
						((TextView) findViewById(R.id.balnce)).setText(bill.balance);
						flag = 4;
						_lastId = "";
						runAsyncTask(String.valueOf(_lastId));
					} else {
						UIHelper.showToast(this, resultJSON3.info);
					}
				} else {
					UIHelper.showToast(this, "服务器连接失败！");
				}
			} else if (flag == 5) {
				if (resultJSON5 != null) {
					if (resultJSON5.State.equals("Success")) {
						((EditText) findViewById(R.id.srtx)).setText("");
						srzfbEdit.setText("");
						((EditText) findViewById(R.id.sryzm)).setText("");
						UIHelper.showToast(this, resultJSON5.info);
					} else {
						UIHelper.showToast(this, resultJSON5.info);
					}
				} else {
					UIHelper.showToast(this, "服务器连接失败！");
				}
			} else if (flag == 6) {
				if (resultJSON6 != null) {
					if (resultJSON6.State.equals("Success")) {
						blances = new ArrayList<ObjBlance>();
						// The new empty list is replaced right away. The parse can give null,
						// which is why the loop below is guarded.
						blances = JSON.parseArray(resultJSON6.data, ObjBlance.class);
						String paynum = "";
						imm.hideSoftInputFromWindow(srzfbEdit.getApplicationWindowToken(), 2);
						if (blances != null)
							for (int i = 0; i < blances.size(); i++) {
								paynum = paynum + blances.get(i).account_num + ",";
							}
						// Accounts "a" and "b" build "a,b,", which splits into ["a","b"] because
						// trailing empty parts are dropped. With no accounts the string is "",
						// which splits to [""], so the "no account" toast is shown instead of a
						// picker.
						final String[] arrayItem = paynum.split(",");

						if (!arrayItem[0].equals("") && arrayItem[0] != null) {
							new HuzAlertDialog.Builder(this).setTitle("请选择支付宝账号").setNegativeButton(getResources().getString(R.string.cancel), null).setItems(arrayItem, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Choosing an item updates both the visible field and
											// `srzfb`, which the withdraw button reads again
											// before it validates.
											srzfbEdit.setText(arrayItem[which]);
											srzfb = arrayItem[which];
										}
									}).show();
						} else {
							UIHelper.showToast(this, "您暂未有账号！", 1);
						}
					} else {
						UIHelper.showToast(this, resultJSON6.info);
					}
				} else {
					UIHelper.showToast(this, "服务器连接失败！");
				}
			} else if (flag == 7) {
				if (resultJSON7 != null) {
					if (resultJSON7.State.equals("Success")) {
						// Cancels any countdown already running so two timers never drive the
						// button at once.
						if (myCount != null) {
							myCount.cancel();
						}
						// A 60-second lockout that ticks once per second.
						myCount = new MyCount(60000, 1000);
						myCount.start();
						UIHelper.showToast(this, resultJSON7.info);
					} else {
						UIHelper.showToast(this, resultJSON7.info);
					}
				} else {
					UIHelper.showToast(this, "服务器连接失败！");
				}
			} else if (flag == 8) {
				if (resultJSON8 != null) {
					// Any reply at all, whatever its `State`, moves on to refreshing the balance
					// through step 3.
					flag = 3;
					runAsyncTask("");
				} else {
					UIHelper.showToast(this, "服务器连接失败！");
				}
			}
		}

	}

	@Override
	protected void onListViewItemClicked(ListBillItem item) {

	}

	@Override
	public void imageLoaded(ImageView imgView, Drawable imageDrawable) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.zxcz:
				setText(1);
				break;
			case R.id.yetx:
				setText(2);
				break;
			case R.id.yemx:
				setText(3);
				break;
			case R.id.relatZfb:
				setRedio(1);
				break;
			case R.id.relatWx:
				setRedio(2);
				break;
			case R.id.relatYhk:
				setRedio(3);
				break;
			case R.id.btnLjcz:
				if (editSrcz.getText().toString().equals("")) {

					UIHelper.showToast(this, "请输入充值金额！");
				} else {
					flag = 1;
					runAsyncTask();
				}
				break;
			case R.id.srzfb:
				imm.hideSoftInputFromWindow(srzfbEdit.getApplicationWindowToken(), 2);
				flag = 6;
				runAsyncTask();
				break;
			case R.id.btnyzm:
				flag = 7;
				runAsyncTask();
				break;
			case R.id.btnLjtx:

				// Reads all three inputs fresh and checks them in order: account, then amount,
				// then SMS code. Only the first one found missing is reported.
				srtx = ((EditText) findViewById(R.id.srtx)).getText().toString().trim();
				srzfb = srzfbEdit.getText().toString().trim();
				payPwd = sryzm.getText().toString().trim();

				if (srzfb.equals("")) {
					UIHelper.showToast(this, "请选择支付宝账号！");
				} else if (srtx.equals("")) {
					UIHelper.showToast(this, "请输入提现金额！");
				} else if (payPwd.equals("")) {
					UIHelper.showToast(this, "请输入短信验证码！");
				} else {
					flag = 5;
					runAsyncTask();
				}
				break;
		}

	}

	/**
	 * Keeps the send-code button disabled during the lockout and shows the seconds left. For
	 * example, 45000 ms left shows "45" followed by the `sendagain` text. When the time runs out,
	 * `onFinish` restores the label and enables the button again.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btnyzm.setText(getResources().getString(R.string.sendcode));
			btnyzm.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnyzm.setEnabled(false);
			btnyzm.setText(millisUntilFinished / 1000 + getResources().getString(R.string.sendagain));
		}
	}

	/**
	 * Needs a live activity in `instant`, which is null after `onDestroy`. On OK it hashes the
	 * entered password into `payPwd` and starts the withdrawal step on that instance.
	 */
	public static void Dialog() {
		LinearLayout l = new LinearLayout(instant);
		final GridPasswordView ser = new GridPasswordView(instant, null);
		// The password grid fills the width and is 120 pixels tall.
		ser.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
		l.addView(ser);
		new HuzAlertDialog.Builder(instant).setTitle("请输入支付密码")
				.setNegativeButton(instant.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UIHelper.showToast(instant, "提现取消！");
					}
				}).setPositiveButton(instant.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						payPwd = MD5.stringToMD5(ser.getPassWord().toString().trim());
						instant.flag = 5;
						instant.runAsyncTask();
					}
				}).setView(l).show();
	}
}
