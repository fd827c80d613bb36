/*
 * Builds a two-step form that places a delivery order against a route passed in as the "ObjRoute"
 * intent extra, prefilling start and end city, address, GPS and price from that route. The first
 * panel (linear_one) collects the addresses and goods name; btnNext checks them and reveals the
 * second panel (song_two) with price, times, payment type and coupon, while the back key and
 * ToBack step back before finishing. Picking an address runs a Baidu POI search per endpoint
 * (mSearch1 for start, mSearch2 for end), whose callbacks store coordinates and call setPrice,
 * which asks mSearch for a driving route whose distance then triggers a suggested-price request.
 * All network work goes through one AsyncTask whose branch is chosen by the shared flag field (1
 * add order, 2 suggested price, 4 online payment), and isRunning stops a second task from starting
 * while one is in flight. After a successful add, any payment type other than "1" chains straight
 * into the payment request using the returned order_id.
 */
package com.fenvobex.ipaotui.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.widget.time.WheelMain;
import com.fenvobex.ipaotui.CityListActivity;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.CommonMethod;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.common.PhoneHelper;
import com.fenvobex.ipaotui.common.StringHelper;
import com.fenvobex.ipaotui.map.SearchMapBaiduActivity;
import com.fenvobex.ipaotui.model.ObjProvince;
import com.fenvobex.ipaotui.model.ObjRoute;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.my.CouponActivity;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.CustomButton;
import com.fenvobex.ipaotui.widget.CustomProgressDialog;
import com.fenvobex.ipaotui.widget.HuzAlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发布顺风件
 */
public class GetTakeWindActivity extends Activity implements View.OnClickListener
{
    /**
     * City id sent as start_city; set from the route, from the city picker (request 1), or looked
     * up from the city of the start POI when it differs from the shown city name.
     */
    private String _cityId_begin = "";

    private String _cityId_end = "";

    /**
     * Start city name used as the city scope for POI and driving searches; stays null when the
     * local city object is missing at startup.
     */
    private String _city_begin_name;

    private String _city_end_name;

    private String _stritem = "", _stritemid = "";

    /**
     * Comma-joined names and types of the payable methods, built in the same loop so that index i
     * of each split refers to the same payment type.
     */
    private String _stritem_pay = "", _stritemid_pay = "";

    /**
     * Captured from the payment label's tag and the goods field when btnNext or btnConfirm is
     * pressed, then sent by the add-order request.
     */
    private String _paytype, _goodname;

    // 定位相关
    private String _start_gps = "", _end_gps = ""; // 起点 终点

    private MKSearch mSearch1 = null; // 起点检索

    private MKSearch mSearch2 = null; // 终点检索

    private LocationData locData = null;

    /**
     * Empty means no coupon chosen; a non-empty id blocks cash payment at confirm and is sent with
     * the payment request.
     */
    private String user_coupon_id = ""; // 优惠卷id

    private EditText good_name;

    // 定位相关
    LocationClient _locClient;

    LocationClientOption option = new LocationClientOption();

    String strendaddress = "", strbeginaddress = "";

    /**
     * Null until the first location fix arrives; once set, later fixes only stop the location
     * client.
     */
    private String _strGps = null;

    private CustomProgressDialog progressDialog;

    /**
     * Written by doInBackground and read by onPostExecute of the same task, so it always holds the
     * response of the latest request.
     */
    private ResultJSON resultJSON;

    public List<ObjProvince> list_pay;

    /**
     * Registered with the location client only inside setGPS.
     */
    public BDLocationListener myListener = new MyLocationListenner();

    /**
     * The payment label's tag holds the selected payment type id, read at confirm time.
     */
    private TextView edtBeginAddress, edtEndAddress, txtBeginProvince, txtEndProvince, txtTypeSelect_pay, txtDjq;

    private EditText edtPrice, edtRemark, edtFinishPhone;

    private TextView txtendTime, txtendGetTime;

    private ImageView changeProvince, x_edtPrice;

    public LinearLayout linear_one, song_two;

    private InputMethodManager imm;

    /**
     * Route endpoints rebuilt on each setPrice call from the latest POI points.
     */
    private MKPlanNode stNode, enNode;

    /**
     * True from onPreExecute until onPostExecute; runSaveAsyncTask and the driving-route callback
     * both check it to avoid overlapping requests.
     */
    protected boolean isRunning;

    /**
     * Order fields filled at confirm time; finishType is "0" when no completion phone is entered
     * and "1" otherwise.
     */
    private String price = "", endtime = "", getTime = "", remark = "", finishPhone = "", finishType = "0";

    /**
     * Starts as an empty POI so setPrice can read .pt before any search has finished; replaced by
     * the first POI with a point from each search.
     */
    private MKPoiInfo MKPoiInfo_start = new MKPoiInfo();

    private MKPoiInfo MKPoiInfo_end = new MKPoiInfo();

    /**
     * Set true when a search yields a usable point and false on any search failure.
     */
    private Boolean isSearch1 = true, isSearch2 = true;

    private MyApp app;

    private ObjRoute objRoute;

    /**
     * Route distance in kilometres with one decimal, sent as length in the suggested-price
     * request.
     */
    private double length;

    /**
     * Selects the request the async task performs: 1 adds the order, 2 fetches the suggested
     * price, 4 pays online; it must be set before runSaveAsyncTask is called.
     */
    private int flag;

    /**
     * Initialised in onCreate with the listener below; only its driving-route callback does any
     * work.
     */
    MKSearch mSearch = null; // 根据起点和终点规划路线

    /**
     * Filled from a successful add-order response and sent by the following payment request.
     */
    private String order_id;

    /**
     * Only the driving-route callback is used; every other search callback is empty.
     */
    MKSearchListener listener = new MKSearchListener()
    {

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1)
        {
        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1)
        {
        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1)
        {
        }

        @Override
        public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2)
        {
        }

        @Override
        public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2)
        {
        }

        @Override
        public void onGetPoiDetailSearchResult(int arg0, int arg1)
        {
        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1)
        {
            // Acts only on a zero error code and when no task is running, so a route result that
            // arrives during another request is dropped.
            if (arg1 == 0 && !isRunning)
            {
                flag = 2;
                // Takes the first route of the first plan as the distance in metres.
                int distance = arg0.getPlan(0).getRoute(0).getDistance();
                // 米转换为公里，保留一位小数
                length = (Math.round(distance / 100.0)) / 10.0;
                // flag was set to 2 just above, so this task fetches a suggested price for the new
                // distance.
                runSaveAsyncTask();
            }

        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult arg0, int arg1)
        {
        }

        @Override
        public void onGetAddrResult(MKAddrInfo arg0, int arg1)
        {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The map manager is created and initialised here only if the application has none, before
        // initSearch and mSearch.init use it; show runs last because it starts a POI search on
        // mSearch1.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_song);
        UIHelper.setTitle(getResources().getString(R.string.wind), this);
        // show dereferences objRoute directly, so this extra must be present.
        objRoute = (ObjRoute) getIntent().getSerializableExtra("ObjRoute");
        app = (MyApp) this.getApplication();
        if (app.bMapManager == null)
        {
            app.bMapManager = new BMapManager(getApplicationContext());
            /**
             * 如果BMapManager没有初始化则初始化BMapManager
             */
            app.bMapManager.init(new MyApp.MyGeneralListener());
        }
        initSearch(app.bMapManager);
        mSearch = new MKSearch();
        mSearch.init(app.bMapManager, listener);
        show();
    }

    public void show()
    {
        // Non-cancelable, so the user cannot dismiss it while a request runs.
        progressDialog = CustomProgressDialog.createDialog(this).setMessage("");
        progressDialog.setCancelable(false);
        good_name = (EditText) this.findViewById(R.id.good_name);
        try
        {
            // The length limit comes from app config parsed as an integer; any exception (null or
            // non-numeric value) falls back to 10 characters.
            good_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.valueOf(MyApp.getInstance()
                    .getGoodsNameLength())) });
        }
        catch (Exception e)
        {
            good_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
        }
        linear_one = (LinearLayout) findViewById(R.id.linear_one);
        song_two = (LinearLayout) findViewById(R.id.song_two);

        changeProvince = (ImageView) findViewById(R.id.changeProvince);
        edtBeginAddress = (TextView) findViewById(R.id.edtBeginAddress);
        edtBeginAddress.setOnClickListener(this);
        // The swap icon is hidden and gets no listener here; the changeProvince case in onClick
        // holds the swap logic.
        changeProvince.setVisibility(View.INVISIBLE);
        edtEndAddress = (TextView) findViewById(R.id.edtEndAddress);
        edtEndAddress.setOnClickListener(this);

        txtBeginProvince = (TextView) findViewById(R.id.txtBeginProvince);
        txtEndProvince = (TextView) findViewById(R.id.txtEndProvince);
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 付款方式
        txtTypeSelect_pay = (TextView) findViewById(R.id.txtTypeSelect_pay);
        txtDjq = (TextView) findViewById(R.id.txtDjq);
        txtTypeSelect_pay.setOnClickListener(this);
        txtDjq.setOnClickListener(this); // 点击代金券
        list_pay = MyApp.getInstance().getPayTypes();
        // Payment types whose type parses below zero are left out; for types "1","-1","2" with
        // names A, B, C this yields "A,C," and "1,2,". A non-numeric type throws
        // NumberFormatException.
        for (int i = 0; i < list_pay.size(); i++)

        {
            if (Integer.parseInt(list_pay.get(i).type) >= 0)
            {// 可用的付款方式
                _stritem_pay += list_pay.get(i).name + ",";
                _stritemid_pay += list_pay.get(i).type + ",";
            }
        }
        // The default is the first entry of the full list, so list_pay must not be empty; its type
        // goes into the tag that confirm reads as the payment type.
        txtTypeSelect_pay.setText(list_pay.get(0).name);
        txtTypeSelect_pay.setTag(list_pay.get(0).type);
        // 起点和终点
        _start_gps = objRoute.start_gps;
        _end_gps = objRoute.end_gps;
        edtBeginAddress.setText(objRoute.start_address);
        strbeginaddress = objRoute.start_address;
        edtEndAddress.setText(objRoute.end_address);
        strendaddress = objRoute.end_address;
        edtFinishPhone = (EditText) findViewById(R.id.edtFinishPhone);
        edtRemark = (EditText) findViewById(R.id.edtRemark);
        txtendTime = (TextView) findViewById(R.id.txtendTime);
        txtendGetTime = (TextView) findViewById(R.id.txtendGetTime);
        // Default deadline is now plus the configured number of minutes; see setDate.
        txtendTime.setText(setDate());
        // The placeholder text here means no pickup time; onClick and btnConfirm compare against
        // it and leave getTime unset while it is shown.
        txtendGetTime.setText("立即");
        txtendTime.setOnClickListener(this);
        txtendGetTime.setOnClickListener(this);
        txtBeginProvince.setOnClickListener(this);
        // Both city blocks run only when a local city object exists; otherwise the city names stay
        // null and the ids stay empty.
        if (MyApp.getInstance().getLoaclCityObj() != null)
        {
            _city_begin_name = CommonString.getCityName(this, objRoute.start_city);
            txtBeginProvince.setText(_city_begin_name);
            _cityId_begin = objRoute.start_city;
        }
        txtEndProvince.setOnClickListener(this);
        if (MyApp.getInstance().getLoaclCityObj() != null)
        {
            _city_end_name = CommonString.getCityName(this, objRoute.end_city);
            txtEndProvince.setText(_city_end_name);
            _cityId_end = objRoute.end_city;
        }
        // Only the start address is searched; its callback fills the start point and calls
        // setPrice.
        if (PhoneHelper.isNetworkAvailable(GetTakeWindActivity.this))
        {
            mSearch1.poiSearchInCity(_city_begin_name, strbeginaddress);
        }
        CustomButton btn = (CustomButton) findViewById(R.id.btnConfirm);
        btn.setOnClickListener(this);
        CustomButton btnNext = (CustomButton) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        x_edtPrice = (ImageView) findViewById(R.id.x_edtPrice);
        edtPrice = (EditText) findViewById(R.id.edtPrice);
        // Clears any key listener on the price field.
        edtPrice.setOnKeyListener(null);
        price = objRoute.price;
        edtPrice.setText(price);
    }

    /**
     * Runs whichever request flag selects: doInBackground builds the parameters and posts them,
     * and onPostExecute shows the outcome and may chain into another request.
     */
    private class UpdatePicAsyncTask extends AsyncTask<String, Integer, String>
    {
        @Override
        protected void onPreExecute()
        {
            // Set on the UI thread before the background work starts, so a second runSaveAsyncTask
            // call in the meantime is ignored.
            isRunning = true;
            if (progressDialog != null)
            {
                progressDialog.show();
            }

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Reset before the flag checks below, so the chained payment request at flag 4 is
            // allowed to start.
            isRunning = false;
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
            // A null response means the post failed, and result then holds the connection-failure
            // message.
            if (resultJSON != null)
            {
                if (flag == 1)
                {
                    if (resultJSON.State.equals("Success"))
                    {
                        // Payment type "1" ends the flow after adding the order; any other type
                        // goes straight to the payment request with the order_id just stored.
                        if (txtTypeSelect_pay.getTag().toString().equals("1"))
                        {// 现金
                            System.out.println("  txtTypeSelect_pay  " + txtTypeSelect_pay.getTag().toString());
                            UIHelper.showToast(GetTakeWindActivity.this, result);
                            GetTakeWindActivity.this.finish();
                        }
                        else
                        {
                            flag = 4;
                            runSaveAsyncTask();
                        }
                    }
                    else
                    {
                        UIHelper.showToast(GetTakeWindActivity.this, result);
                    }
                }
                else if (flag == 2)
                {
                    // 设置建议价格
                    edtPrice.setText(price);
                }
                else if (flag == 4)
                { // 在线支付
                    if (resultJSON.State.equals("Success"))
                    {
                        UIHelper.showToast(GetTakeWindActivity.this, result);
                        GetTakeWindActivity.this.finish();
                    }
                    else
                    {
                        UIHelper.showToast(GetTakeWindActivity.this, result);
                    }
                }
            }
            else
            {
                UIHelper.showToast(GetTakeWindActivity.this, result);
            }
        }

        @Override
        protected String doInBackground(String... params)
        {
            String result = "";
            // The same user id and token are sent with every request.
            ObjUser user = MyApp.getInstance().getUser_2();
            if (flag == 1)
            { // 发布顺风件
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("user_id", user.user_id));
                param.add(new BasicNameValuePair("user_token", user.user_token));
                param.add(new BasicNameValuePair("start_city", _cityId_begin));
                param.add(new BasicNameValuePair("start_address", strbeginaddress));
                param.add(new BasicNameValuePair("start_location", _start_gps));
                param.add(new BasicNameValuePair("end_city", _cityId_end));
                param.add(new BasicNameValuePair("end_address", strendaddress));
                param.add(new BasicNameValuePair("end_location", _end_gps));
                param.add(new BasicNameValuePair("good_info", _goodname));
                param.add(new BasicNameValuePair("price", price));
                param.add(new BasicNameValuePair("content", remark));
                param.add(new BasicNameValuePair("deadline_time", endtime));
                param.add(new BasicNameValuePair("pay_type", _paytype));
                param.add(new BasicNameValuePair("finish_type", finishType));
                param.add(new BasicNameValuePair("send_finish_key_phones", finishPhone));
                param.add(new BasicNameValuePair("pickup_time", getTime));
                param.add(new BasicNameValuePair("route_id", objRoute.id));
                // The route owner's user_id goes as receive_specify so the order targets that
                // route owner.
                if (objRoute != null)
                {
                    param.add(new BasicNameValuePair("receive_specify", objRoute.user_id));
                }
                // The response data holds the new order_id, kept for the flag 4 payment request.
                resultJSON = HttpHelper.post(CommonString.AddOrderUrl, param, GetTakeWindActivity.this);
                if (resultJSON != null)
                {
                    if (resultJSON.State.equals("Success"))
                    {
                        JSONObject obj = JSON.parseObject(resultJSON.data);
                        order_id = obj.getString("order_id");
                    }
                    // The server's info text becomes the toast message, whether the request
                    // succeeded or not.
                    result = resultJSON.info;
                }
                else
                {
                    result = "服务器连接失败！";
                }
            }
            else if (flag == 2)
            {
                // Suggested-price request: distance in km, both city ids and the route id.
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("user_id", user.user_id));
                param.add(new BasicNameValuePair("user_token", user.user_token));
                param.add(new BasicNameValuePair("key", "city_id"));
                param.add(new BasicNameValuePair("length", "" + length));
                param.add(new BasicNameValuePair("start_city", _cityId_begin));
                param.add(new BasicNameValuePair("end_city", _cityId_end));
                param.add(new BasicNameValuePair("route_id", objRoute.route_id));
                // On success the price is replaced by the server's suggestion; onPostExecute then
                // writes it into the price field.
                resultJSON = HttpHelper.post(CommonString.GetSuggestPriceUrl, param, GetTakeWindActivity.this);
                if (resultJSON != null)
                {
                    if (resultJSON.State.equals("Success"))
                    {
                        JSONObject obj = JSON.parseObject(resultJSON.data);
                        price = obj.getString("price");
                    }
                }
                else
                {
                    result = "服务器连接失败！";
                }
            }
            else if (flag == 4)
            {
                // Payment request for the order just added, using the form price and the chosen
                // coupon id, which may be empty.
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("user_id", user.user_id));
                param.add(new BasicNameValuePair("user_token", user.user_token));
                param.add(new BasicNameValuePair("order_id", order_id));
                param.add(new BasicNameValuePair("pay_price", price));
                param.add(new BasicNameValuePair("user_coupon_id", user_coupon_id));
                param.add(new BasicNameValuePair("route_id", objRoute.route_id));
                resultJSON = HttpHelper.post(CommonString.PayOrderUrl, param, GetTakeWindActivity.this);
                if (resultJSON != null)
                {
                    result = resultJSON.info;
                }
                else
                {
                    result = "服务器连接失败！";
                }
            }
            return result;
        }
    }

    /**
     * Silently does nothing while a task is running, so callers must not expect every call to send
     * a request.
     */
    protected void runSaveAsyncTask(String... params)
    {
        if (!isRunning)
        {
            new UpdatePicAsyncTask().execute(params);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Request codes used with startActivityForResult: 1 start city, 2 end city, 4 start
        // address, 5 end address, 6 coupon; onActivityResult branches on them.
        switch (v.getId())
        {
            case R.id.txtBeginProvince:
                startActivityForResult(new Intent(GetTakeWindActivity.this, CityListActivity.class), 1);
                break;
            case R.id.edtBeginAddress:
                // Opens the map search with the current city name, typed text and start GPS; the
                // result returns under request code 4.
                startActivityForResult(new Intent(GetTakeWindActivity.this, SearchMapBaiduActivity.class).putExtra("city",
                        _city_begin_name).putExtra("key", edtBeginAddress.getText().toString().trim())
                        .putExtra("GPS", _start_gps), 4);
                break;
            case R.id.txtEndProvince:
                startActivityForResult(new Intent(GetTakeWindActivity.this, CityListActivity.class), 2);
                break;
            case R.id.edtEndAddress:
                startActivityForResult(new Intent(GetTakeWindActivity.this, SearchMapBaiduActivity.class).putExtra("city",
                        _city_end_name).putExtra("key", edtEndAddress.getText().toString().trim()).putExtra("GPS",
                        _end_gps), 5);
                break;
            case R.id.changeProvince:
                // Swaps city ids, city names, city labels, address labels, address strings and GPS
                // between start and end; no new POI search or price request is made.
                String str_id = _cityId_begin;
                _cityId_begin = _cityId_end;
                _cityId_end = str_id;
                String city_name = _city_begin_name;
                _city_begin_name = _city_end_name;
                _city_end_name = city_name;
                String province = txtBeginProvince.getText().toString().trim();
                txtBeginProvince.setText(txtEndProvince.getText().toString().trim());
                txtEndProvince.setText(province);
                String address = edtBeginAddress.getText().toString().trim();
                edtBeginAddress.setText(edtEndAddress.getText().toString().trim());
                edtEndAddress.setText(address);
                strbeginaddress = strendaddress;
                strendaddress = address;
                String gps = _start_gps;
                _start_gps = _end_gps;
                _end_gps = gps;
                break;
            case R.id.txtendGetTime:
                // Each dialog-opening case first hides the soft keyboard shown for the price
                // field.
                imm.hideSoftInputFromWindow(edtPrice.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The picker starts from the current text only when a real time was picked; with
                // the placeholder it starts from the last stored getTime.
                if (!((TextView) v).getText().toString().equals("立即"))
                    getTime = ((TextView) v).getText().toString();
                UIHelper.pickDate(GetTakeWindActivity.this, getTime, true, new UIHelper.DateWidget()
                {

                    @Override
                    public void OnClickDateListener(DialogInterface dialog, int which, WheelMain wheelMain)
                    {
                        // Only the label changes here; getTime is taken from the label when
                        // confirm is pressed.
                        txtendGetTime.setText(wheelMain.getTime());
                    }
                });
                break;
            case R.id.txtendTime:
                imm.hideSoftInputFromWindow(edtPrice.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                UIHelper.pickDate(GetTakeWindActivity.this, ((TextView) v).getText().toString(), true, new UIHelper.DateWidget()
                {
                    @Override
                    public void OnClickDateListener(DialogInterface dialog, int which, WheelMain wheelMain)
                    {
                        txtendTime.setText(wheelMain.getTime());
                    }
                });
                break;
            case R.id.x_edtPrice:
                imm.hideSoftInputFromWindow(edtPrice.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Fixed price choices; picking one updates both the field and price.
                final String[] arrayIte = { "15", "20", "25", "30" };
                new HuzAlertDialog.Builder(this).setTitle(getResources().getString(R.string.priceselect)).setNegativeButton(
                        getResources().getString(R.string.cancel), null).setItems(arrayIte, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        edtPrice.setText(arrayIte[which]);
                        price = arrayIte[which];
                    }
                }).show();
                break;
            case R.id.txtTypeSelect_pay:
                imm.hideSoftInputFromWindow(edtPrice.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                final TextView txt_pay = (TextView) v;
                // split drops the trailing empty entry, so the chosen index matches the same index
                // in the split id string.
                final String[] arrayItem_pay = _stritem_pay.split(",");
                new HuzAlertDialog.Builder(this).setTitle(getResources().getString(R.string.typeselect)).setNegativeButton(
                        getResources().getString(R.string.cancel), null).setItems(arrayItem_pay,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                txt_pay.setText(arrayItem_pay[which]);
                                System.out.println("arrayItem_pay[which]  " + arrayItem_pay[which]);
                                String[] arrayIds = _stritemid_pay.split(",");
                                System.out.println(" arrayIds[which]  " + arrayIds[which]);
                                txt_pay.setTag(arrayIds[which]);
                            }
                        }).show();
                break;
            case R.id.txtDjq:
                imm.hideSoftInputFromWindow(edtPrice.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                startActivityForResult(new Intent(GetTakeWindActivity.this, CouponActivity.class).putExtra("is_addOrder", true), 6);
                break;
            case R.id.btnConfirm:
                // Collects the form values; times, remark and phone are run through
                // StringHelper.getUrlText and the times then through CommonMethod.DataToTime.
                _paytype = txtTypeSelect_pay.getTag().toString();
                price = edtPrice.getText().toString();
                endtime = StringHelper.getUrlText(txtendTime.getText().toString().trim(), false);
                // With the placeholder still shown, getTime keeps its previous value, initially
                // empty.
                if (!txtendGetTime.getText().toString().trim().equals("立即"))
                    getTime = StringHelper.getUrlText(txtendGetTime.getText().toString().trim(), false);
                remark = StringHelper.getUrlText(edtRemark.getText().toString().trim(), false);
                finishPhone = StringHelper.getUrlText(edtFinishPhone.getText().toString().trim(), false);
                getTime = CommonMethod.DataToTime(getTime);
                endtime = CommonMethod.DataToTime(endtime);
                // 通过完成提醒电话，判定completeType参数值
                { // completeType (0:不提醒，1:提醒)
                    if (finishPhone.equals(""))
                    {// 输入框无内容
                        finishType = "0";
                    }
                    else
                        finishType = "1";
                }
                // Checks run in order: empty price, coupon with cash payment, then a confirmation
                // dialog naming the route owner before the add-order request.
                if (price.equals(""))
                    UIHelper.showToast(this, "请填写价格!");
                else if (!user_coupon_id.equals("") && txtTypeSelect_pay.getTag().toString().equals("1"))
                {// 代金券不能用作现金支付
                    // A coupon together with payment type "1" is refused here, before any request
                    // is sent.
                    new HuzAlertDialog.Builder(this).setTitle("提示").setPositiveButton(
                            getResources().getString(R.string.ok), null).setMessage("代金券不能用作现金付款下单").show();
                }
                else if (objRoute != null)
                {// 是具体的顺风件
                    new HuzAlertDialog.Builder(this).setTitle("提示").setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1)
                                {
                                    // The order is sent only after the user confirms; cancel does
                                    // nothing.
                                    flag = 1;
                                    runSaveAsyncTask();
                                }
                            }).setNegativeButton(getResources().getString(R.string.cancel), null).setMessage(
                            "你确定要对" + objRoute.nick + "下单吗？").show();
                }
                else
                {
                    flag = 1;
                    runSaveAsyncTask();
                }
                break;
            // Same coupon picker as txtDjq, for the buy_txtDjq view id.
            case R.id.buy_txtDjq:
                imm.hideSoftInputFromWindow(edtPrice.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                startActivityForResult(new Intent(GetTakeWindActivity.this, CouponActivity.class).putExtra("is_addOrder", true), 6);
                break;
            case R.id.btnNext:
                _paytype = txtTypeSelect_pay.getTag().toString();
                // Validates the first panel before switching to the second; the address strings
                // are the values that will be sent.
                _goodname = good_name.getText().toString();
                if (strbeginaddress == null || strbeginaddress.equals(""))
                {
                    UIHelper.showToast(this, "起点不能为空!");
                }
                else if (strendaddress.equals(""))
                {
                    UIHelper.showToast(this, "终点不能为空!");
                }
                else if (strbeginaddress.equals(strendaddress)
                        & txtBeginProvince.getText().toString().equals(txtEndProvince.getText().toString()))
                {
                    UIHelper.showToast(this, "起点和终点不能相同，请重新设定！");
                }
                else if (good_name.getText().toString().trim().equals(""))
                {
                    UIHelper.showToast(this, "物品名称未填！");
                }
                else
                {
                    // Moves to the second panel; the back key and ToBack reverse this.
                    linear_one.setVisibility(View.GONE);
                    song_two.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the start and end POI searches on the shared map manager; their callbacks update
     * coordinates, city and city id, and call setPrice.
     */
    public void initSearch(BMapManager bMapMan)
    {
        mSearch1 = new MKSearch();
        mSearch1.init(bMapMan, new MKSearchListener()
        {
            @Override
            public void onGetPoiDetailSearchResult(int type, int iError)
            {

                // A failed detail search only marks the start as unresolved.
                if (iError != 0)
                {
                    isSearch1 = false;
                }
            }

            @Override
            public void onGetPoiResult(MKPoiResult res, int type, int error)
            {

                // 错误号可参考MKEvent中的定义
                if (error != 0 || res == null)
                {
                    isSearch1 = false;
                    return;
                }
                // 找到poi信息
                if (res.getCurrentNumPois() > 0)
                {
                    // Uses the first POI that has a point; with no point the start stays
                    // unresolved and no price is requested.
                    MKPoiInfo_start = CommonMethod.firstPoiWithPoint(res);
                    if (MKPoiInfo_start.pt == null)
                    {
                        isSearch1 = false;
                        return;
                    }
                    // Coordinates arrive in millionths of a degree; for example 116404000 / 1e6
                    // gives 116.404, and longitude is written first.
                    _start_gps = MKPoiInfo_start.pt.getLongitudeE6() / 1e6 + "," + MKPoiInfo_start.pt.getLatitudeE6() / 1e6;
                    System.out.println("  _start_gps =   " + _start_gps);
                    if (!_start_gps.equals("") && _start_gps != null)
                    {
                        // When the POI lies in another city, the shown city name, label and id
                        // switch to it so the order and route use that city.
                        if (!MKPoiInfo_start.city.equals(_city_begin_name))
                        {
                            _city_begin_name = MKPoiInfo_start.city;
                            txtBeginProvince.setText(_city_begin_name);
                            _cityId_begin = CommonString.getCityId(GetTakeWindActivity.this, _city_begin_name);
                        }
                        System.out.println(" _cityId_begin  " + _cityId_begin);
                        isSearch1 = true;
                        // Asks for a driving route so a suggested price follows.
                        setPrice();
                    }
                    else
                    {
                        mSearch1.poiSearchInCity(_city_begin_name, _city_begin_name + strbeginaddress);
                    }
                    for (MKPoiInfo info : res.getAllPoi())
                    {
                        if (info.pt != null)
                        {
                            break;
                        }
                    }
                    return;
                }
                // 找到地址信息
                if (res.getCityListNum() > 0)
                {
                    String strInfo = "在";
                    for (int i = 0; i < res.getCityListNum(); i++)
                    {
                        strInfo += res.getCityListInfo(i).city;
                        strInfo += ",";
                    }
                    strInfo += "找到结果";
                    isSearch1 = false;
                    UIHelper.showToast(GetTakeWindActivity.this, "请重新选定起点！");
                }
            }

            @Override
            public void onGetDrivingRouteResult(MKDrivingRouteResult res, int arg1)
            {
            }

            @Override
            public void onGetTransitRouteResult(MKTransitRouteResult res, int arg1)
            {
            }

            @Override
            public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error)
            {
            }

            @Override
            public void onGetAddrResult(MKAddrInfo res, int error)
            {
                // A geocode error only prompts the user to pick the start again.
                if (error != 0)
                {
                    String str = String.format("错误号：%d", error);
                    UIHelper.showToast(GetTakeWindActivity.this, "请重新选定起点！！");
                    return;
                }
                if (res.type == MKAddrInfo.MK_GEOCODE)
                {
                    String strInfo = String.format("纬度：%f 经度：%f", res.geoPt.getLongitudeE6() / 1e6, res.geoPt
                            .getLatitudeE6()
                            / 1e6);
                    // A forward geocode result sets the start coordinates without requesting a
                    // price.
                    _start_gps = res.geoPt.getLongitudeE6() / 1e6 + "," + res.geoPt.getLatitudeE6() / 1e6;
                }
                if (res.type == MKAddrInfo.MK_REVERSEGEOCODE)
                {
                    // 反地理编码：通过坐标点检索详细地址及周边poi
                    String strInfo = res.strAddr;
                }
            }

            @Override
            public void onGetBusDetailResult(MKBusLineResult result, int iError)
            {
            }

            @Override
            public void onGetSuggestionResult(MKSuggestionResult res, int arg1)
            {
            }

            @Override
            public void onGetShareUrlResult(MKShareUrlResult result, int arg1, int arg2)
            {
            }
        });

        mSearch2 = new MKSearch();
        // Mirrors the start search for the end point, and also shows a prompt on each failure.
        mSearch2.init(bMapMan, new MKSearchListener()
        {
            @Override
            public void onGetPoiDetailSearchResult(int type, int iError)
            {
                if (iError != 0)
                {
                    isSearch2 = false;
                    UIHelper.showToast(GetTakeWindActivity.this, "请重新选定终点！");
                }
            }

            @Override
            public void onGetPoiResult(MKPoiResult res, int type, int error)
            {
                // 错误号可参考MKEvent中的定义
                if (error != 0 || res == null)
                {
                    isSearch2 = false;
                    UIHelper.showToast(GetTakeWindActivity.this, "请重新选定终点！");
                    return;
                }
                // 找到poi信息
                if (res.getCurrentNumPois() > 0)
                {
                    // Uses the first POI that has a point; with no point the end stays unresolved
                    // and the user is prompted.
                    MKPoiInfo_end = CommonMethod.firstPoiWithPoint(res);
                    if (MKPoiInfo_end.pt == null)
                    {
                        isSearch2 = false;
                        UIHelper.showToast(GetTakeWindActivity.this, "请重新选定终点！");
                        return;
                    }
                    _end_gps = MKPoiInfo_end.pt.getLongitudeE6() / 1e6 + "," + MKPoiInfo_end.pt.getLatitudeE6() / 1e6;
                    System.out.println("  _end_gps =   " + _end_gps);
                    System.out.println("    djskjdfkls    " + MKPoiInfo_end.city);
                    if (!_end_gps.equals("") && _end_gps != null)
                    {
                        // As for the start, a POI in another city replaces the end city name,
                        // label and id.
                        if (!MKPoiInfo_end.city.equals(_city_end_name))
                        {
                            _city_end_name = MKPoiInfo_end.city;
                            txtEndProvince.setText(_city_end_name);
                            _cityId_end = CommonString.getCityId(GetTakeWindActivity.this, _city_end_name);
                            System.out.println(" _cityId_end  " + _cityId_end);
                        }
                        System.out.println(" strendaddress  " + strendaddress);
                        isSearch2 = true;
                        // Asks for a driving route so a suggested price follows.
                        setPrice();
                    }
                    else
                    {
                        mSearch2.poiSearchInCity(_city_end_name, _city_end_name + strendaddress);
                    }
                    for (MKPoiInfo info : res.getAllPoi())
                    {
                        if (info.pt != null)
                        {
                            break;
                        }
                    }
                    return;
                }
                // 找到地址信息
                if (res.getCityListNum() > 0)
                {
                    String strInfo = "在";
                    for (int i = 0; i < res.getCityListNum(); i++)
                    {
                        strInfo += res.getCityListInfo(i).city;
                        strInfo += ",";
                    }
                    strInfo += "找到结果";
                    // A city list result marks the end unresolved and prompts the user to pick it
                    // again.
                    isSearch2 = false;
                    UIHelper.showToast(GetTakeWindActivity.this, "请重新选定终点！");
                }
            }

            @Override
            public void onGetDrivingRouteResult(MKDrivingRouteResult res, int arg1)
            {
            }

            @Override
            public void onGetTransitRouteResult(MKTransitRouteResult res, int arg1)
            {
            }

            @Override
            public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error)
            {
            }

            @Override
            public void onGetAddrResult(MKAddrInfo res, int error)
            {
                if (error != 0)
                {
                    String str = String.format("错误号：%d", error);
                    UIHelper.showToast(GetTakeWindActivity.this, "请重新选定终点！");
                    return;
                }
                if (res.type == MKAddrInfo.MK_GEOCODE)
                {
                    String strInfo = String.format("纬度：%f 经度：%f", res.geoPt.getLongitudeE6() / 1e6, res.geoPt
                            .getLatitudeE6()
                            / 1e6);
                    // Unlike the start handler, a forward geocode of the end also submits the
                    // order at once with flag 1.
                    _end_gps = res.geoPt.getLongitudeE6() / 1e6 + "," + res.geoPt.getLatitudeE6() / 1e6;
                    flag = 1;
                    runSaveAsyncTask();
                }
                if (res.type == MKAddrInfo.MK_REVERSEGEOCODE)
                {
                    // 反地理编码：通过坐标点检索详细地址及周边poi
                    String strInfo = res.strAddr;
                }
            }

            @Override
            public void onGetBusDetailResult(MKBusLineResult result, int iError)
            {
            }

            @Override
            public void onGetSuggestionResult(MKSuggestionResult res, int arg1)
            {
            }

            @Override
            public void onGetShareUrlResult(MKShareUrlResult result, int arg1, int arg2)
            {
            }
        });
    }

    /**
     * Requests a driving route from the last start POI point to the last end POI point; the result
     * comes back through listener.onGetDrivingRouteResult, which fetches the price.
     */
    public void setPrice()
    {
        // 获取距离
        if (!strbeginaddress.equals("") & !strendaddress.equals("") & _city_end_name != null & _city_begin_name != null)
        {
            System.out.println("  MKPoiInfo_start.pt  " + MKPoiInfo_start.pt);
            System.out.println("  MKPoiInfo_end.pt  " + MKPoiInfo_end.pt);
            stNode = new MKPlanNode();
            stNode.pt = MKPoiInfo_start.pt;
            enNode = new MKPlanNode();
            enNode.pt = MKPoiInfo_end.pt;
            // Distance-first policy, so the returned route length is the one used for pricing.
            mSearch.setDrivingPolicy(MKSearch.ECAR_DIS_FIRST);
            mSearch.drivingSearch(_city_begin_name, stNode, _city_end_name, enNode);
        }
    }

    /**
     * Returns now plus the configured deadline in minutes, formatted as "yyyy-MM-dd HH:mm"; a
     * deadline of "30" at 14:50 gives 15:20 that day. A non-numeric config value throws
     * NumberFormatException.
     */
    String setDate()
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        cal.add(Calendar.MINUTE, Integer.parseInt(MyApp.getInstance().getDeadline()));
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(cal.getTime());
    }

    /**
     * Starts Baidu location with GPS on, bd09ll coordinates, a fix every 5000 ms and full address
     * detail; fixes go to myListener.
     */
    public void setGPS()
    {
        locData = new LocationData();

        // 定位初始化
        _locClient = new LocationClient(this);

        _locClient.registerLocationListener(myListener);

        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(5000);

        option.setAddrType("all");
        _locClient.setLocOption(option);
        _locClient.start();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // Only the first non-null fix is used; every later fix just turns GPS off and stops
            // the client.
            if (_strGps == null)
            {

                if (location == null)
                {
                    return;
                }
                // Stored as "longitude,latitude", the same order used for the POI coordinates.
                _strGps = location.getLongitude() + "," + location.getLatitude();
                MyApp.getInstance().gps = _strGps;
                MyApp.getInstance().city = location.getCity();
                MyApp.getInstance().name = location.getAddrStr();
                // The located address becomes the start address and is searched like a manually
                // chosen start.
                edtBeginAddress.setText(MyApp.getInstance().name);
                strbeginaddress = MyApp.getInstance().name;
                if (PhoneHelper.isNetworkAvailable(GetTakeWindActivity.this))
                {
                    mSearch1.poiSearchInCity(_city_begin_name, strbeginaddress);
                }
                // Stops after one fix so the 5000 ms scans do not keep running.
                option.setOpenGps(false);
                _locClient.stop();
            }
            else
            {
                option.setOpenGps(false);
                _locClient.stop();
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation)
        {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Address and city results are handled only with RESULT_OK; the coupon result is matched
        // on resultCode 6 instead, whatever the request code.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 1)
            {
                // City picker results give the id and name; later POI results may still replace
                // them with the POI's city.
                _cityId_begin = data.getStringExtra("cityId");
                txtBeginProvince.setText(data.getStringExtra("name"));
                _city_begin_name = data.getStringExtra("name");
            }
            else if (requestCode == 2)
            {
                _cityId_end = data.getStringExtra("cityId");
                txtEndProvince.setText(data.getStringExtra("name"));
                _city_end_name = data.getStringExtra("name");
            }
            else if (requestCode == 3)
            { // 城市名称
            }
            else if (requestCode == 4)
            { // 起点
                // "name" is the text sent with the order and searched; with is_map the label shows
                // "names" instead.
                strbeginaddress = data.getStringExtra("name");
                if (data.getBooleanExtra("is_map", false))
                {
                    edtBeginAddress.setText(data.getStringExtra("names"));
                }
                else
                {
                    edtBeginAddress.setText(strbeginaddress);
                }
                if (PhoneHelper.isNetworkAvailable(GetTakeWindActivity.this))
                {
                    // A new start address triggers a POI search, which leads to a new price
                    // suggestion.
                    mSearch1.poiSearchInCity(_city_begin_name, strbeginaddress);
                }
            }
            else if (requestCode == 5)
            { // 终点
                strendaddress = data.getStringExtra("name");
                // The label ends up as "names" for a map pick and as "name" otherwise.
                edtEndAddress.setText(data.getStringExtra("names"));
                if (data.getBooleanExtra("is_map", false))
                {
                    edtEndAddress.setText(data.getStringExtra("names"));
                }
                else
                {
                    edtEndAddress.setText(strendaddress);
                }
                if (PhoneHelper.isNetworkAvailable(GetTakeWindActivity.this))
                {
                    // A new end address triggers the end POI search and then a new price
                    // suggestion.
                    mSearch2.poiSearchInCity(_city_end_name, strendaddress);
                }
            }
        }
        else if (resultCode == 6)
        { // 代金券
            // The coupon screen returns the display text and the id sent with the payment request.
            txtDjq.setText(data.getStringExtra("djq"));
            user_coupon_id = data.getStringExtra("user_coupon_id");
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back on the second panel returns to the first one; only on the first panel does it
        // finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (song_two.getVisibility() == View.VISIBLE)
            {
                linear_one.setVisibility(View.VISIBLE);
                song_two.setVisibility(View.GONE);
            }
            else
            {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same back behaviour as onKeyDown, for a view click.
     */
    public void ToBack(View v)
    {
        if (song_two.getVisibility() == View.VISIBLE)
        {
            linear_one.setVisibility(View.VISIBLE);
            song_two.setVisibility(View.GONE);
        }
        else
        {
            finish();
        }
    }
}
