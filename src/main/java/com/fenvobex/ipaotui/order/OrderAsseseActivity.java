/*
 * Screen for rating an order. It reads the order and a role from the launching Intent and shows
 * the order's addresses, distance, date and the nickname of the other party. On confirm it posts
 * three star ratings and a text comment to the appraisal URL, then closes the detail screen and
 * returns to the main screen. runAsyncTask is started with an empty argument; asyncGetData builds
 * the request and returns the server's info text, which onPostAsyncTask shows as a toast.
 */
package com.fenvobex.ipaotui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvobex.ipaotui.MainActivity;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.AsyncActivity;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.common.StringHelper;
import com.fenvobex.ipaotui.model.ObjOrder;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.WidgetRatingBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderAsseseActivity extends AsyncActivity {

	ObjOrder order;
	private String role;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Keeps the keyboard hidden when the screen opens, so the comment field does not raise it
		// straight away.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		super.onCreate(savedInstanceState);

		setTitle(getResources().getString(R.string.orderassese));

		order = (ObjOrder) getIntent().getSerializableExtra("order");
		// Both extras must be present: setViews calls role.equals and reads order fields without
		// null checks.
		role = getIntent().getStringExtra("role");
		System.out.println("  order  " + order);
		setViews();

	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_order_assese;
	}

	public void setViews() {
		TextView txtTitle = (TextView) findViewById(R.id.txtOrderTitle);
		TextView txtStart = (TextView) findViewById(R.id.txtStart);
		TextView txtEnd = (TextView) findViewById(R.id.txtEnd);
		TextView txtKM = (TextView) findViewById(R.id.txtKM);
		TextView txtDate = (TextView) findViewById(R.id.txtDate);

		// Role "receive" shows receive_nick; any other value shows release_nick, and the other
		// fields are the same in both branches.
		if (role.equals("receive")) {
			txtStart.setText(order.start_address);
			txtEnd.setText(order.end_address);
			txtKM.setText(order.getLength());
			txtTitle.setText(order.receive_nick);
			// add_time must be a decimal integer string, or Integer.parseInt throws.
			txtDate.setText(StringHelper.getDate(Integer.parseInt(order.add_time)));
		} else {
			txtStart.setText(order.start_address);
			txtEnd.setText(order.end_address);
			txtKM.setText(order.getLength());
			txtTitle.setText(order.release_nick);
			txtDate.setText(StringHelper.getDate(Integer.parseInt(order.add_time)));
		}

	}

	public void btnConfirmClick(View v) {
		runAsyncTask("");
	}

	@Override
	protected String asyncGetData(String... params) throws Exception {
		ObjUser user = MyApp.getInstance().getUser_2();

		WidgetRatingBar ratingbar1 = (WidgetRatingBar) findViewById(R.id.small_ratingbar);
		WidgetRatingBar ratingbar2 = (WidgetRatingBar) findViewById(R.id.small_ratingbar2);
		WidgetRatingBar ratingbar3 = (WidgetRatingBar) findViewById(R.id.small_ratingbar3);
		EditText edtContent = (EditText) findViewById(R.id.edtContent);


		// The rating bars and comment field are read when the request is built, so edits made up
		// to that point are sent.
		String content = StringHelper.getUrlText(edtContent.getText().toString(), false);
		float f1=ratingbar1.getRating();
		float f2=ratingbar2.getRating();
		float f3=ratingbar3.getRating();
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("user_id", user.user_id));
		param.add(new BasicNameValuePair("user_token", user.user_token));
		param.add(new BasicNameValuePair("order_id", order.order_id));
		param.add(new BasicNameValuePair("role", role));
		// Ratings are sent as float text, for example 3.5 becomes "3.5" and 4 becomes "4.0".
		param.add(new BasicNameValuePair("speed",  f1 + ""));
		param.add(new BasicNameValuePair("service",  f2 + ""));
		param.add(new BasicNameValuePair("efficiency",  f3 + ""));
		param.add(new BasicNameValuePair("content", content));
		ResultJSON objresult = HttpHelper.post(CommonString.AppraiseOrderUrl, param,this);
		return objresult.info;
	}

	@Override
	protected void onPostAsyncTask(String result) {

		UIHelper.showToast(this, result);
		// Reports success to any activity that started this one for a result.
		setResult(RESULT_OK);

		// The detail screen is closed through its static instance, and MainActivity is started
		// before this screen finishes, so Back does not return to the rated order.
		if (OrderDetailActivity.instant != null) {
			OrderDetailActivity.instant.finish();
		}

		startActivity(new Intent(this, MainActivity.class));
		this.finish();

	}

}
