/*
 * Service-parameter form: initView shows the city, vehicle, service time, incubator and service
 * state passed in the launching intent as text. The rows change that text through MyDialogList or
 * CityListActivity. setServer reads the labels back, turns them into codes and posts them to
 * Http.setServer. On success the screen returns RESULT_OK and finishes. Between picking and
 * sending, the chosen values exist only as TextView text.
 */
package com.fenvobex.ipaotui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvobex.ipaotui.CityListActivity;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;
import com.fenvobex.ipaotui.view.mydialog.MyDialogList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_settingserver)
public class SettingServerAc extends BaseActivity {
	@ViewInject(R.id.tv_mycity)
	TextView tv_mycity;
	@ViewInject(R.id.tv_city)
	TextView tv_city;
	@ViewInject(R.id.btn_ok)
	Button btn_ok;
	@ViewInject(R.id.tv_peisong)
	TextView tv_peisong;
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	@ViewInject(R.id.tv_baowenxiang)
	TextView tv_baowenxiang;
	@ViewInject(R.id.tv_title02)
	TextView tv_title02;
	ZProgressHUD pop;
	List<String> carList =new ArrayList<>();
	List<String> timeList =new ArrayList<>();
	List<String> baowenList =new ArrayList<>();
	MyDialogList myDialogList;//选择弹窗

	@Override
	public void initView() {//加载页面数据
		pop = new ZProgressHUD(this);
		SetTitle("设置服务参数");
		// The caller must pass server_state; calling equals on a missing extra throws
		// NullPointerException.
		server_state = getIntent().getStringExtra("server_state");
		// "0" keeps the setup layout; any other state renames the button to modify and shows the
		// close-service action in tv_title02.
		if (server_state.equals("0")) {
			server_state = "1";
		} else {
			btn_ok.setText("修改服务参数");
			tv_title02.setText("关闭服务");
			tv_title02.setVisibility(View.VISIBLE);
			server_state = "0";
		}

		// These defaults are replaced below by the intent extras, and the ""+ concatenation turns
		// a missing extra into the text "null".
		tv_mycity.setText(SharedUtil.getString("city"));//默认所在城市
		tv_peisong.setText("电瓶车");
		tv_time.setText("普通");
		tv_baowenxiang.setText("无");

		// The list entries are the exact labels setServer compares against, so renaming one
		// changes what gets sent.
		carList.add("电瓶车");
		carList.add("轿车");
		carList.add("货车");
		timeList.add("普通");
		timeList.add("24小时");
		baowenList.add("有");
		baowenList.add("无");


		tv_mycity.setText(""+getIntent().getStringExtra("city"));
		tv_peisong.setText(""+getIntent().getStringExtra("vehicle"));
		tv_time.setText(""+getIntent().getStringExtra("server_time"));
		tv_baowenxiang.setText(""+getIntent().getStringExtra("incubator"));
		// The stored usual-cities value is shown after passing through GetCityName, and setServer
		// reads it back from tv_city.
		server_usuall_citys=SharedUtil.getString("server_usuall_citys");


		tv_city.setText(GetCityName(server_usuall_citys));

	}
	String server_state;
	String server_city;
	String server_usuall_citys;

	/**
	 * The comments give the codes, but setServer first fills these fields with label text and then
	 * converts them.
	 */
	String vehicle = "0";//配送方式,0电瓶车(默认),1轿车,2货车
	String server_time = "0";//时间类型,0普通(默认),1 24小时
	String incubator = "0";//0无保温箱(默认),1有保温箱


	@Event(type = View.OnClickListener.class, value = {R.id.btn_ok, R.id.ll_mycity,R.id.ll_city
			,R.id.tv_title02, R.id.ll_peisong, R.id.ll_fuwutime,R.id.ll_baowenxiang})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ok://修改
				// Both send paths set server_state just before posting: "1" here and "0" for
				// closing.
				server_state = "1";
				setServer(1);//type;1,服务,2,关闭服务,0没有数值
				break;

			case R.id.ll_mycity://所在城市
				intent=new Intent(mActivity, CityListActivity.class);
				intent.putExtra("type",1);
				// Request codes 0x01 and 0x02 tell onActivityResult which label receives the
				// picked "name" extra.
				startActivityForResult(intent, 0x01);
				break;
			case R.id.ll_city://常用城市设置
				intent=new Intent(mActivity, CityListActivity.class);
				intent.putExtra("type",1);
				startActivityForResult(intent, 0x02);
				break;
			case R.id.tv_title02:
				server_state = "0";
				// Closing sends only gps, server_city and server_state "0".
				setServer(2);
				break;
			case R.id.ll_peisong://配送方式
				myDialogList = new MyDialogList(mContext, tv_peisong);
				myDialogList.setmTitle("选择配送方式");
				myDialogList.setmContents(carList);
				break;
			case R.id.ll_fuwutime://服务时间
				myDialogList = new MyDialogList(mContext, tv_time);
				myDialogList.setmTitle("选择服务时间");
				myDialogList.setmContents(timeList);
				break;
			case R.id.ll_baowenxiang://是否有保温箱
				myDialogList = new MyDialogList(mContext, tv_baowenxiang);
				myDialogList.setmTitle("是否有保温箱");
				myDialogList.setmContents(baowenList);
				break;


		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			switch (resultCode) {
				case Activity.RESULT_OK:

					switch (requestCode) {
						case 0x01://所在城市
							// The result intent is read with no null check, so RESULT_OK must come
							// with extras holding "name".
							String str = data.getExtras().getString("name");
							tv_mycity.setText(str);
							break;
						case 0x02://常用城市
							String youhuiquan = data.getExtras().getString("name");
							tv_city.setText(youhuiquan);
							break;
					}
					break;
			}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 设置服务参数
	 * type;1,服务,2,关闭服务,0没有数值
	 */
	private void setServer(int num) {
		server_city = tv_mycity.getText().toString();//所在城市
		server_usuall_citys = tv_city.getText().toString();//常用城市

		incubator = tv_baowenxiang.getText().toString();//保温箱
		vehicle = tv_peisong.getText().toString();//配送方式
		server_time = tv_time.getText().toString();//服务时间


		// Any text other than "无" becomes "1"; for example "有" gives "1".
		if(incubator.equals("无")){
			incubator="0";
		}else{
			incubator="1";
		}
		if (server_time.equals("普通")) {
			server_time = "0";
		} else {
			server_time = "1";
		}
		// Only these three labels are converted; any other text, such as "null" from a missing
		// extra, is sent unchanged.
		if(vehicle.equals("电瓶车")){
			vehicle = "0";
		}
		if(vehicle.equals("轿车")){
			vehicle = "1";
		}
		if(vehicle.equals("货车")){
			vehicle = "2";
		}
		HashMap<String, String> map = new HashMap<>();
		map.put("gps",SharedUtil.getString("gps"));
		// City names from the labels are passed through GetCityId2 before sending.
		map.put("server_city", GetCityId2(server_city));//所在城市
		// num 1 adds every parameter and num 2 adds only the state; any other num sends just gps
		// and server_city.
		if (num == 1) {//type;1,服务,2,关闭服务,0没有数值
			map.put("vehicle", vehicle);//配送方式
			map.put("server_time", server_time);//服务时间
			map.put("incubator", incubator);//保温箱
			map.put("server_usuall_citys", GetCityId2(server_usuall_citys));
			map.put("server_state", server_state);//服务状态

		} else if (num == 2) {
			map.put("server_state", server_state);//关闭服务
		}
		// The HUD is shown before the request and handed to Post together with the callback.
		pop.show();
		new WebUtil().Post(pop, Http.setServer, map, new WebUtil.MyCallback() {

			@Override
			public void onFail(String info, String code) {

			}

			@Override
			public void onSuccess(String data) {

				ToastUtil.show(mActivity, "设置成功");
				intent=new Intent();
				setResult(RESULT_OK,intent);//回传一个RESULT_OK的标记给A
				ActivityUtil.FinishActivity(mActivity);

			}
		});
	}


}
