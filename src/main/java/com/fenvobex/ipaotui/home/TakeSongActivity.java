/*
 * An Android screen for placing a delivery order in two panels. The first panel collects start and
 * end cities, addresses and a goods name. Each address is resolved by its own Baidu POI search
 * into "longitude,latitude" text and a city id, and each resolved point starts a driving route
 * search whose distance asks the server for a suggested price. The second panel collects price,
 * payment type, coupon, deadline, pickup time, remark and phone, then posts the order and, when
 * the payment type tag is not "1", follows with a pay request. The field flag picks which request
 * the single background task runs, and isRunning keeps two such tasks from overlapping.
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
import com.baidu.mapapi.search.MKRoute;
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
import com.fenvobex.ipaotui.model.ObjRunner;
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registered as the click listener for every tappable view in show(), so onClick dispatches on the
 * view id; the two layout panels linear_one and song_two are switched by btnNext, the back key and
 * ToBack.
 */
public class TakeSongActivity extends Activity implements View.OnClickListener
{

    private MyApp app;
    private InputMethodManager imm;
    private TextView edtBeginAddress, edtEndAddress, txtBeginProvince,
            txtEndProvince;
    private TextView txtTypeSelect_pay, txtDjq, txtendTime, txtendGetTime;
    private ImageView changeProvince, x_edtPrice;
    private EditText edtFinishPhone, good_name;
    private EditText edtRemark, edtPrice;

    private ResultJSON resultJSON;
    private CustomProgressDialog progressDialog;
    /**
     * Request selector read by both doInBackground and onPostExecute: 1 adds the order, 2 fetches
     * a suggested price, 4 pays for the order just added; it must be set before runSaveAsyncTask
     * is called.
     */
    private int flag;
    private String _city_begin_name, _city_end_name;
    /**
     * City ids sent as start_city and end_city; they stay empty until the local city, the city
     * picker or a POI result in another city supplies one.
     */
    private String _cityId_begin = "";
    private String _cityId_end = "";
    /**
     * Comma-joined names and type ids for the payment picker, built in the same loop so index i of
     * one list matches index i of the other.
     */
    private String _stritem = "", _stritemid = "", _stritem_pay = "",
            _stritemid_pay = "";
    /**
     * The gps strings hold "longitude,latitude" in degrees built from the E6 points of the chosen
     * POI and are sent as start_location and end_location; _paytype is read from the payment view
     * tag when a button is pressed.
     */
    private String _goodname, _start_gps = "", _end_gps = "",
            _paytype;
    /**
     * True from onPreExecute until onPostExecute; runSaveAsyncTask drops calls while it is set,
     * and the route callback also checks it before touching flag.
     */
    protected boolean isRunning;

    /**
     * mSearch1 resolves the start address and mSearch2 the end address, each with its own
     * listener, so a result always updates the matching side.
     */
    private MKSearch mSearch1 = null, mSearch2 = null;
    private LocationData locData = null;

    /**
     * Empty means no coupon chosen; it is filled from the coupon screen's result and sent with the
     * pay request, and a non-empty value blocks a cash order in btnConfirm.
     */
    private String user_coupon_id = "";

    LocationClientOption option = new LocationClientOption();

    /**
     * The address strings used as POI search keys and sent as start_address and end_address; they
     * can differ from the text shown when the map picker returns a separate display name.
     */
    String strendaddress = "", strbeginaddress = "";

    /**
     * Cached location fix as "longitude,latitude"; null means no fix yet, which makes show() start
     * location and lets the location listener accept exactly one result.
     */
    private String _strGps = null;

    public BDLocationListener myListener = new MyLocationListenner();
    LocationClient _locClient;
    /**
     * Used only for the driving route search started in setPrice; its results arrive in listener.
     */
    MKSearch mSearch = null;

    /**
     * Set from the add-order response and read by the pay request that follows it.
     */
    private String order_id;
    /**
     * Shared by the suggested-price response, the preset price dialog and the price field;
     * btnConfirm overwrites it from the field before submitting.
     */
    private String price = "";
    /**
     * Route length in kilometres with one decimal, computed in the route callback and sent to the
     * price request.
     */
    private double length;
    private String endtime = "";
    private String getTime = "";
    private String remark = "";
    private String finishPhone = "";
    /**
     * "1" when a finishing phone is entered and "0" otherwise, decided at submit time.
     */
    private String finishType = "0";
    public LinearLayout linear_one;
    public LinearLayout song_two;
    public List<ObjProvince> list_pay;
    /**
     * Optional runner passed in the intent; when present the order carries receive_specify with
     * that runner's user id and submission first asks for confirmation.
     */
    private ObjRunner objRunner;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The map manager is created once per application and reused; it must exist before
        // initSearch and the route search are initialised, and show() runs last because it may
        // already start a start-address POI search on mSearch1.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_song);
        UIHelper.setTitle(getResources().getString(R.string.song), this);
        objRunner = (ObjRunner) getIntent().getSerializableExtra("ObjRunner");
        app = (MyApp) getApplication();
        if (app.bMapManager == null)
        {
            app.bMapManager = new BMapManager(getApplicationContext());
            app.bMapManager.init(new MyApp.MyGeneralListener());
        }
        this.initSearch(app.bMapManager);
        mSearch = new MKSearch();
        mSearch.init(app.bMapManager, listener);
        show();
    }

    public void show()
    {
        // The progress dialog is not cancelable, so the user cannot dismiss it while a request
        // runs; onPostExecute dismisses it.
        progressDialog = CustomProgressDialog.createDialog(this).setMessage("");
        progressDialog.setCancelable(false);
        good_name = (EditText) findViewById(R.id.good_name);

        try
        {
            // The goods name length comes from an application setting; if it cannot be parsed as
            // an integer the catch falls back to a 10-character limit.
            good_name.setFilters(new InputFilter[]
                { new InputFilter.LengthFilter(Integer.valueOf(MyApp
                        .getInstance().getGoodsNameLength())) });
        }
        catch (Exception e)
        {
            good_name.setFilters(new InputFilter[]
                { new InputFilter.LengthFilter(10) });
        }
        linear_one = (LinearLayout) findViewById(R.id.linear_one);
        song_two = (LinearLayout) findViewById(R.id.song_two);
        changeProvince = (ImageView) findViewById(R.id.changeProvince);
        edtBeginAddress = (TextView) findViewById(R.id.edtBeginAddress);
        edtBeginAddress.setOnClickListener(this);
        changeProvince.setOnClickListener(this);
        edtEndAddress = (TextView) findViewById(R.id.edtEndAddress);
        edtEndAddress.setOnClickListener(this);
        txtBeginProvince = (TextView) findViewById(R.id.txtBeginProvince);
        txtEndProvince = (TextView) findViewById(R.id.txtEndProvince);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        txtTypeSelect_pay = (TextView) findViewById(R.id.txtTypeSelect_pay);
        txtDjq = (TextView) findViewById(R.id.txtDjq);
        txtTypeSelect_pay.setOnClickListener(this);
        txtDjq.setOnClickListener(this);

        // Only payment types whose numeric type is zero or more are offered in the picker;
        // parseInt throws on a non-numeric type.
        list_pay = MyApp.getInstance().getPayTypes();
        for (int i = 0; i < list_pay.size(); i++)
        {
            if (Integer.parseInt(list_pay.get(i).type) >= 0)
            {
                _stritem_pay += list_pay.get(i).name + ",";
                _stritemid_pay += list_pay.get(i).type + ",";
            }
        }

        // The default shown and tagged is the first entry of the full list, read before the picker
        // lists are used; its tag is what btnConfirm sends as pay_type until the user picks
        // another.
        txtTypeSelect_pay.setText(list_pay.get(0).name);
        txtTypeSelect_pay.setTag(list_pay.get(0).type);

        // With a cached fix the start address is filled at once from the application's stored
        // address and resolved; without one, setGPS starts location and the listener does the same
        // work when the first fix arrives.
        _strGps = MyApp.getInstance().gps;

        if (_strGps == null)
        {
            setGPS();
        }
        else
        {
            edtBeginAddress.setText(MyApp.getInstance().name);
            strbeginaddress = MyApp.getInstance().name;
            if (PhoneHelper.isNetworkAvailable(this))
            {
                // The start city name is needed by poiSearchInCity; it is only set here when the
                // application has a local city object.
                if (MyApp.getInstance().getLoaclCityObj() != null)
                    _city_begin_name = MyApp.getInstance().getLoaclCityObj().city_name;
                mSearch1.poiSearchInCity(_city_begin_name, strbeginaddress);
            }

        }

        edtFinishPhone = (EditText) findViewById(R.id.edtFinishPhone);
        edtRemark = (EditText) findViewById(R.id.edtRemark);
        txtendTime = (TextView) findViewById(R.id.txtendTime);
        txtendGetTime = (TextView) findViewById(R.id.txtendGetTime);

        // The deadline field starts at now plus the configured number of minutes, and pickup
        // starts as "立即", the text btnConfirm treats as no pickup time chosen.
        txtendTime.setText(setDate());
        txtendGetTime.setText("立即");
        txtendTime.setOnClickListener(this);
        txtendGetTime.setOnClickListener(this);

        txtBeginProvince.setOnClickListener(this);
        // Both sides default to the same local city, so the end id is copied from the begin id;
        // with no local city object both ids stay empty.
        if (MyApp.getInstance().getLoaclCityObj() != null)
        {
            _city_begin_name = MyApp.getInstance().getLoaclCityObj().city_name;
            txtBeginProvince.setText(MyApp.getInstance().getLoaclCityObj().city_name);
            _cityId_begin = MyApp.getInstance().getLoaclCityObj().id;
        }

        txtEndProvince.setOnClickListener(this);

        if (MyApp.getInstance().getLoaclCityObj() != null)
        {
            _city_end_name = MyApp.getInstance().getLoaclCityObj().city_name;
            txtEndProvince.setText(_city_end_name);
            _cityId_end = _cityId_begin;
        }
        CustomButton btn = (CustomButton) findViewById(R.id.btnConfirm);
        btn.setOnClickListener(this);
        CustomButton btnNext = (CustomButton) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);

        x_edtPrice = (ImageView) findViewById(R.id.x_edtPrice);
        edtPrice = (EditText) findViewById(R.id.edtPrice);

        x_edtPrice.setOnClickListener(this);

    }

    protected void runSaveAsyncTask(String... param)
    {
        // A call made while a task is running is dropped rather than queued, so the flag it set is
        // simply not acted on.
        if (!isRunning)
        {
            UpdatePicAsyncTask mTask = new UpdatePicAsyncTask();
            mTask.execute(param);
        }
    }

    /**
     * One task class serves all three requests; which one runs is decided by flag at the time
     * doInBackground executes, and the network results are passed to the UI thread through the
     * fields resultJSON, order_id and price.
     */
    private class UpdatePicAsyncTask extends AsyncTask<String, Integer, String>
    {

        @Override
        protected void onPreExecute()
        {
            // Set on the UI thread before the background work starts, so a second call to
            // runSaveAsyncTask made meanwhile is ignored.
            isRunning = true;

            if (progressDialog != null)
                progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Cleared before the branches below so that chaining the pay request with
            // runSaveAsyncTask passes the isRunning guard.
            isRunning = false;
            if (progressDialog != null)
                progressDialog.dismiss();

            if (resultJSON != null)
            {
                if (flag == 1)
                {
                    if (resultJSON.State.equals("Success"))
                    {
                        // Payment tag "1" finishes right after the order is added; any other tag
                        // switches flag to 4 and immediately runs the pay request for the new
                        // order_id.
                        if (txtTypeSelect_pay.getTag().toString()
                                .equals("1"))
                        {
                            System.out.println("  txtTypeSelect_pay  "
                                    + txtTypeSelect_pay.getTag().toString());
                            UIHelper.showToast(TakeSongActivity.this, result);
                            TakeSongActivity.this.finish();
                        }
                        else
                        {
                            flag = 4;
                            runSaveAsyncTask();
                        }

                    }
                    else
                        UIHelper.showToast(TakeSongActivity.this, result);
                }
                else if (flag == 2)
                {
                    // For the price request the field is set even when the server answer was not
                    // Success, in which case price keeps its previous value.
                    edtPrice.setText(price);
                }
                else if (flag == 4)
                {
                    if (resultJSON.State.equals("Success"))
                    {
                        UIHelper.showToast(TakeSongActivity.this, result);
                        TakeSongActivity.this.finish();

                    }
                    else
                        UIHelper.showToast(TakeSongActivity.this, result);

                }
            }
            else
            {
                // A null resultJSON means the connection failed, and result then holds the failure
                // message set in doInBackground.
                UIHelper.showToast(TakeSongActivity.this, result);
            }
        }

        @Override
        protected String doInBackground(String... params)
        {
            String result = "";
            // Every request sends the user id and token of the stored user as its first two
            // parameters.
            ObjUser user = MyApp.getInstance().getUser_2();

            if (flag == 1)
            {
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("user_id", user.user_id));
                param.add(new BasicNameValuePair("user_token", user.user_token));
                param.add(new BasicNameValuePair("start_city", _cityId_begin));
                param.add(new BasicNameValuePair("start_address",
                        strbeginaddress));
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
                param.add(new BasicNameValuePair("send_finish_key_phones",
                        finishPhone));
                param.add(new BasicNameValuePair("pickup_time", getTime));

                 // Only a directed order carries receive_specify; without a runner the server
                 // receives no such parameter.
                 if(objRunner!=null)
                 {
                     param.add(new BasicNameValuePair("receive_specify",objRunner.user_id));
                 }
                resultJSON = HttpHelper
                        .post(CommonString.AddOrderUrl, param, TakeSongActivity.this);
                // On Success the order id is taken from the data JSON for the pay step; the
                // server's info text is shown whether or not the order succeeded.
                if (resultJSON != null)
                {
                    if (resultJSON.State.equals("Success"))
                    {
                        com.alibaba.fastjson.JSONObject obj2 = JSON
                                .parseObject(resultJSON.data);
                        order_id = obj2.getString("order_id");
                    }
                    result = resultJSON.info;
                }
                else
                {
                    result = "服务器连接失败！";
                }
            }
            else if (flag == 2)
            {
                // The suggested price depends on the route length in kilometres and both city ids;
                // on Success only price is updated and result stays empty.
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("user_id", user.user_id));
                param.add(new BasicNameValuePair("user_token", user.user_token));
                param.add(new BasicNameValuePair("key", "city_id"));
                param.add(new BasicNameValuePair("length", length + ""));
                param.add(new BasicNameValuePair("start_city", _cityId_begin));
                param.add(new BasicNameValuePair("end_city", _cityId_end));
                resultJSON = HttpHelper.post(CommonString.GetSuggestPriceUrl,
                        param, TakeSongActivity.this);
                if (resultJSON != null)
                {
                    if (resultJSON.State.equals("Success"))
                    {
                        com.alibaba.fastjson.JSONObject obj2 = JSON
                                .parseObject(resultJSON.data);
                        price = obj2.getString("price");
                    }
                }
                else
                {
                    result = "服务器连接失败！";
                }
            }
            else if (flag == 4)
            {
                // Pays for the order_id returned by the add-order request, with the chosen coupon
                // id or an empty string when none was picked.
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("user_id", user.user_id));
                param.add(new BasicNameValuePair("user_token", user.user_token));
                param.add(new BasicNameValuePair("order_id", order_id));
                param.add(new BasicNameValuePair("user_coupon_id",
                        user_coupon_id));
                resultJSON = HttpHelper.post(CommonString.PayOrderUrl, param,
                        TakeSongActivity.this);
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

    @Override
    public void onClick(View v)
    {
        // Request codes 1 and 2 open the city list for start and end, 4 and 5 open the map search
        // for start and end, and 6 opens the coupon list; onActivityResult dispatches on the same
        // numbers.
        switch (v.getId())
        {
            case R.id.txtBeginProvince:
                startActivityForResult(new Intent(this, CityListActivity.class),
                        1);
                break;
            case R.id.edtBeginAddress:
                // The map search is seeded with the side's city, the text shown and the current
                // coordinates, so it can open at the point already resolved.
                startActivityForResult(
                        new Intent(this, SearchMapBaiduActivity.class)
                                .putExtra("city", _city_begin_name)
                                .putExtra("key",
                                        edtBeginAddress.getText().toString()
                                                .trim())
                                .putExtra("GPS", _start_gps), 4);
                break;
            case R.id.txtEndProvince:
                startActivityForResult(new Intent(this, CityListActivity.class),
                        2);
                break;
            case R.id.edtEndAddress:
                startActivityForResult(
                        new Intent(this, SearchMapBaiduActivity.class)
                                .putExtra("city", _city_end_name)
                                .putExtra("key",
                                        edtEndAddress.getText().toString()
                                                .trim())
                                .putExtra("GPS", _end_gps), 5);
                break;
            // Swaps every start value with its end counterpart: city id, city name, city label,
            // shown address, search address and coordinates, so no re-search is needed after the
            // swap.
            case R.id.changeProvince:
                String cid = "";
                cid = _cityId_begin;
                _cityId_begin = _cityId_end;
                _cityId_end = cid;

                String cname = "";
                cname = _city_begin_name;
                _city_begin_name = _city_end_name;
                _city_end_name = cname;

                String pname = "";
                pname = txtBeginProvince.getText().toString().trim();
                txtBeginProvince.setText(txtEndProvince.getText().toString()
                        .trim());
                txtEndProvince.setText(pname);
                String paddress = "";
                paddress = edtBeginAddress.getText().toString().trim();
                edtBeginAddress.setText(edtEndAddress.getText().toString()
                        .trim());
                edtEndAddress.setText(paddress);
                // When the start search address is null the shown text is used in its place, so
                // the end side receives a non-null address.
                String saddress = strbeginaddress != null ? strbeginaddress : paddress;
                strbeginaddress = strendaddress;
                strendaddress = saddress;

                String gps = _start_gps;
                _start_gps = _end_gps;
                _end_gps = gps;
                break;
            case R.id.txtendGetTime:
                imm.hideSoftInputFromWindow(edtPrice.getApplicationWindowToken(),
                        2);
                // When a pickup time is already shown it becomes the initial value of the picker;
                // while the text is still "立即" the picker opens with whatever getTime last held.
                if (!((TextView) v).getText().toString().equals("立即"))
                {
                    getTime = ((TextView) v).getText().toString();
                }
                UIHelper.pickDate(this, getTime, true,
                        new UIHelper.DateWidget()
                        {

                            @Override
                            public void OnClickDateListener(
                                    DialogInterface dialog, int which,
                                    WheelMain wheelMain)
                            {
                                txtendGetTime.setText(wheelMain.getTime());
                            }
                        });
                break;
            case R.id.txtendTime:
                imm.hideSoftInputFromWindow(edtPrice.getApplicationWindowToken(),
                        2);
                // The deadline picker opens on the time currently shown and writes the chosen time
                // back into the field; btnConfirm reads it from there.
                UIHelper.pickDate(this, ((TextView) v).getText().toString(),
                        true, new UIHelper.DateWidget()
                        {

                            @Override
                            public void OnClickDateListener(
                                    DialogInterface dialog, int which,
                                    WheelMain wheelMain)
                            {
                                txtendTime.setText(wheelMain.getTime());

                            }
                        });
                break;
            case R.id.x_edtPrice:
                imm.hideSoftInputFromWindow(edtPrice.getApplicationWindowToken(),
                        2);
                // Preset prices offered in a dialog; choosing one fills both the price field and
                // the price field value, which btnConfirm rereads from the field anyway.
                final String[]arrayIte =
                    { "15", "20", "25", "30" };

                new HuzAlertDialog.Builder(this)
                    .setTitle(
                        getResources()
                            .getString(R.string.priceselect))
                    .setNegativeButton(
                        getResources().getString(R.string.cancel),
                        null).setItems(arrayIte,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(
                                DialogInterface dialog,
                                int which)
                            {
                                edtPrice
                                    .setText(arrayIte[which]);
                                price = arrayIte[which];
                            }
                        }).show();
                break;
            case R.id.txtTypeSelect_pay:
                imm.hideSoftInputFromWindow(edtPrice.getApplicationWindowToken(),
                        2);
                final TextView txt_pay = (TextView) v;

                // String.split drops the trailing empty entry, so "A,B," gives two names; the same
                // split of the id list gives the matching ids by index.
                final String[] arrayItem_pay = _stritem_pay.split(",");
                new HuzAlertDialog.Builder(this)
                        .setTitle(
                                getResources().getString(R.string.typeselect))
                        .setNegativeButton(
                                getResources().getString(R.string.cancel), null)
                        .setItems(arrayItem_pay,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        txt_pay.setText(arrayItem_pay[which]);

                                        System.out.println("arrayItem_pay[which]  "
                                                + arrayItem_pay[which]);

                                        String[] arrayIds = _stritemid_pay
                                                .split(",");
                                        System.out
                                                .println(" arrayIds[which]  "
                                                        + arrayIds[which]);

                                        // The chosen id is stored as the view tag, which
                                        // btnConfirm and onPostExecute read as the payment type.
                                        txt_pay.setTag(arrayIds[which]);
                                    }
                                }).show();

                break;
            case R.id.txtDjq:
                imm.hideSoftInputFromWindow(edtPrice.getApplicationWindowToken(),
                        2);
                // The coupon screen is told it is choosing for a new order; its answer is
                // recognised in onActivityResult by result code 6.
                startActivityForResult(
                        new Intent(this, CouponActivity.class).putExtra(
                                "is_addOrder", true), 6);
                break;
            case R.id.btnConfirm:
                // Collects the second panel's values into the fields that the add-order request
                // reads, then validates before any request is made.
                _paytype = txtTypeSelect_pay.getTag().toString();

                price = edtPrice.getText().toString();
                endtime = StringHelper.getUrlText(txtendTime.getText()
                        .toString().trim(), false);
                // Pickup time is only taken from the field when the user picked one; otherwise
                // getTime keeps its earlier value.
                if (!txtendGetTime.getText().toString().trim().equals("立即"))
                    getTime = StringHelper.getUrlText(txtendGetTime.getText()
                            .toString().trim(), false);
                remark = StringHelper.getUrlText(edtRemark.getText().toString()
                        .trim(), false);
                finishPhone = StringHelper.getUrlText(edtFinishPhone.getText()
                        .toString().trim(), false);
                // Both times are converted by DataToTime after URL-text processing, so the request
                // receives the converted form rather than the displayed text.
                getTime = CommonMethod.DataToTime(getTime);
                endtime = CommonMethod.DataToTime(endtime);
                if (finishPhone.equals(""))
                {
                    finishType = "0";
                }
                else
                {
                    finishType = "1";
                }
                // Price is the only field checked here; an empty price stops submission with a
                // toast.
                if (price.equals(""))
                {
                    UIHelper.showToast(TakeSongActivity.this, "请填写价格!");
                    return;
                }

                // A coupon cannot be combined with payment type "1"; the dialog explains this and
                // nothing is sent.
                if (!user_coupon_id.equals("")
                        && txtTypeSelect_pay.getTag().toString().equals("1"))
                {
                    new HuzAlertDialog.Builder(this)
                            .setTitle("提示")
                            .setPositiveButton(
                                    getResources().getString(R.string.ok), null)
                            .setMessage("代金券不能用作现金付款下单").show();
                    return;
                }
                // For a directed order the add-order request only starts when the user confirms
                // the runner's nickname in the dialog.
                if(objRunner!=null)
                {
                    new HuzAlertDialog.Builder(TakeSongActivity.this)
                            .setTitle("提示")
                            .setPositiveButton(
                                    getResources().getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            flag = 1;
                                            runSaveAsyncTask();
                                        }
                                    })
                            .setNegativeButton(
                                    getResources().getString(R.string.cancel), null)
                            .setMessage("你确定要对"+objRunner.nick+"下单吗？").show();
                    return;
                }
                flag = 1;
                runSaveAsyncTask();
                break;
            case R.id.btnNext:
                // Validates the first panel before showing the second: start set and resolved, end
                // set and resolved, start and end not identical, and goods name present.
                _paytype = txtTypeSelect_pay.getTag().toString();
                _goodname = good_name.getText().toString();

                if (strbeginaddress == null || strbeginaddress.equals(""))
                {
                    UIHelper.showToast(TakeSongActivity.this, "起点不能为空!");
                    return;
                }
                // isSearch1 is false after the last start POI search failed, so the user must
                // choose the start again before continuing.
                if (!isSearch1)
                {
                    UIHelper.showToast(TakeSongActivity.this, "请重新选定起点!");
                    return;
                }
                if (strendaddress.equals(""))
                {
                    UIHelper.showToast(TakeSongActivity.this, "终点不能为空!");
                    return;
                }
                if (!isSearch2)
                {
                    UIHelper.showToast(TakeSongActivity.this, "请重新选定终点!");
                    return;
                }
                // Start and end count as identical only when both the search address and the shown
                // city label match; either difference lets the order proceed.
                if (strbeginaddress.equals(strendaddress)
                        & txtBeginProvince.getText().toString()
                                .equals(txtEndProvince.getText().toString()))
                {
                    UIHelper.showToast(TakeSongActivity.this, "起点和终点不能相同，请重新设定！");
                    return;
                }
                if ((good_name.getText().toString().trim().equals("")))
                {
                    UIHelper.showToast(TakeSongActivity.this, "物品名称未填！");
                    return;
                }

                // Moving to the second panel only hides the first, so all its values stay in place
                // if the user goes back.
                linear_one.setVisibility(View.GONE);
                song_two.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * The last chosen start and end POIs; setPrice reads their points as the route nodes, and a
     * fresh MKPoiInfo has no point until a search succeeds.
     */
    private MKPoiInfo MKPoiInfo_start = new MKPoiInfo();
    private MKPoiInfo MKPoiInfo_end = new MKPoiInfo();
    /**
     * Both flags start true, so addresses filled before any search result still pass btnNext; a
     * failed search sets them false and a successful one sets them back.
     */
    private Boolean isSearch1 = true;
    private Boolean isSearch2 = true;

    /**
     * Creates the start and end POI searches with listeners that differ only in which side they
     * update; both share the route result path through setPrice.
     */
    public void initSearch(BMapManager bMapMan)
    {
        mSearch1 = new MKSearch();
        mSearch1.init(bMapMan, new MKSearchListener()
        {
            @Override
            public void onGetPoiDetailSearchResult(int type, int iError)
            {
                // A failed detail search marks the start as unresolved and asks the user to choose
                // it again.
                if (iError != 0)
                {
                    isSearch1 = false;
                    UIHelper.showToast(TakeSongActivity.this, "请重新选定起点！");
                }
            }

            @Override
            public void onGetPoiResult(MKPoiResult res, int type, int error)
            {
                // 错误号可参考MKEvent中的定义
                if (error != 0 || res == null)
                {
                    // A failed or empty POI answer marks the start as unresolved so btnNext
                    // refuses to continue.
                    isSearch1 = false;
                    UIHelper.showToast(TakeSongActivity.this, "请重新选定起点！");
                    return;
                }
                // The first POI with coordinates is taken as the start point. Its coordinates feed
                // both start_location and the route search in setPrice.
                if (res.getCurrentNumPois() > 0)
                {
                    // A result whose POIs all lack a point leaves pt null and is treated like a
                    // failed search.
                    MKPoiInfo_start = CommonMethod.firstPoiWithPoint(res);
                    if (MKPoiInfo_start.pt == null)
                    {
                        isSearch1 = false;
                        UIHelper.showToast(TakeSongActivity.this, "请重新选定起点！");
                        return;
                    }
                    // Coordinates come in micro-degrees, so dividing by 1e6 gives degrees; a
                    // longitude of 116404000 becomes 116.404, and the string puts longitude before
                    // latitude.
                    _start_gps = MKPoiInfo_start.pt.getLongitudeE6() / 1e6
                            + "," + MKPoiInfo_start.pt.getLatitudeE6() / 1e6;

                    System.out.println("  _start_gps =   " + _start_gps);
                    if (_start_gps.equals("") || _start_gps == null)
                    {
                        mSearch1.poiSearchInCity(_city_begin_name,
                                _city_begin_name + strbeginaddress);
                    }
                    else
                    {
                        // If the POI lies in another city than the one chosen, the start city
                        // name, label and id are switched to the POI's city, so the order carries
                        // the city where the point really is.
                        if (!MKPoiInfo_start.city.equals(_city_begin_name))
                        {
                            _city_begin_name = MKPoiInfo_start.city;
                            txtBeginProvince.setText(_city_begin_name);
                            _cityId_begin = CommonString.getCityId(
                                    TakeSongActivity.this, _city_begin_name);
                        }
                        System.out.println(" _cityId_begin  " + _cityId_begin);
                        // The start is marked as resolved and a route search is attempted;
                        // setPrice returns early when the end address or a city name is still
                        // missing.
                        isSearch1 = true;
                        setPrice();
                    }
                    for (MKPoiInfo mkpoi : res.getAllPoi())
                    {
                        if (mkpoi.pt == null)
                            continue;
                    }
                }
                // 本市无结果，但在其他城市找到了结果
                else if (res.getCityListNum() > 0)
                {
                    // When nothing is found in the city but other cities have matches, the start
                    // is still treated as unresolved and the user must choose again.
                    String strInfo = "在";
                    for (int i = 0; i < res.getCityListNum(); i++)
                    {
                        strInfo += res.getCityListInfo(i).city;
                        strInfo += ",";
                    }
                    strInfo += "找到结果";
                    isSearch1 = false;

                    UIHelper.showToast(TakeSongActivity.this, "请重新选定起点！");
                }
            }

            @Override
            public void onGetDrivingRouteResult(MKDrivingRouteResult res,
                    int error)
            {
            }

            @Override
            public void onGetTransitRouteResult(MKTransitRouteResult res,
                    int error)
            {
            }

            @Override
            public void onGetWalkingRouteResult(MKWalkingRouteResult res,
                    int error)
            {
            }

            /**
             * 获取地址信息搜索结果
             */
            @Override
            public void onGetAddrResult(MKAddrInfo res, int error)
            {
                // A geocode answer stores the start coordinates without starting a route search; a
                // reverse geocode answer changes nothing.
                if (error != 0)
                {
                    String str = String.format("错误号：%d", error);
                    UIHelper.showToast(TakeSongActivity.this, "请重新选定起点！！");
                }
                else
                {
                    // 位置对应的经纬度
                    if (res.type == MKAddrInfo.MK_GEOCODE)
                    {
                        String strInfo = String.format("纬度：%f 经度：%f",
                                res.geoPt.getLongitudeE6() / 1e6,
                                res.geoPt.getLatitudeE6() / 1e6);

                        _start_gps = res.geoPt.getLongitudeE6() / 1e6 + ","
                                + res.geoPt.getLatitudeE6() / 1e6;
                    }
                    // 经纬度所对应的位置
                    if (res.type == MKAddrInfo.MK_REVERSEGEOCODE)
                    {
                        String strInfo = res.strAddr;
                    }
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
            public void onGetShareUrlResult(MKShareUrlResult result, int type,
                    int error)
            {
            }
        });

        // Same handling as the start search, applied to the end address, end city and isSearch2.
        mSearch2 = new MKSearch();
        mSearch2.init(bMapMan, new MKSearchListener()
        {
            @Override
            public void onGetPoiDetailSearchResult(int type, int iError)
            {
                if (iError != 0)
                {
                    // A failed detail search marks the end as unresolved so btnNext refuses to
                    // continue.
                    isSearch2 = false;
                    UIHelper.showToast(TakeSongActivity.this, "请重新选定终点！");
                }
            }

            @Override
            public void onGetPoiResult(MKPoiResult res, int type, int error)
            {
                // 错误号可参考MKEvent中的定义
                if (error != 0 || res == null)
                {
                    // A failed or empty POI answer marks the end as unresolved.
                    isSearch2 = false;
                    UIHelper.showToast(TakeSongActivity.this, "请重新选定终点！");
                    return;
                }
                if (res.getCurrentNumPois() > 0)
                {
                    // The first POI with coordinates is taken as the end point, with coordinates
                    // longitude first as for the start.
                    MKPoiInfo_end = CommonMethod.firstPoiWithPoint(res);
                    // No POI with a point counts as a failed end search.
                    if (MKPoiInfo_end.pt == null)
                    {
                        isSearch2 = false;
                        UIHelper.showToast(TakeSongActivity.this, "请重新选定终点！");
                        return;
                    }
                    // Same micro-degree conversion as the start, longitude first.
                    _end_gps = MKPoiInfo_end.pt.getLongitudeE6() / 1e6 + ","
                            + MKPoiInfo_end.pt.getLatitudeE6() / 1e6;
                    System.out.println("  _end_gps =   " + _end_gps);
                    System.out.println("    djskjdfkls    "
                            + MKPoiInfo_end.city);
                    if (_end_gps.equals("") || _end_gps == null)
                    {
                        mSearch2.poiSearchInCity(_city_end_name, _city_end_name
                                + strendaddress);
                    }
                    else
                    {

                        // An end POI in another city moves the end city name, label and id to that
                        // city.
                        if (!MKPoiInfo_end.city.equals(_city_end_name))
                        {
                            _city_end_name = MKPoiInfo_end.city;
                            txtEndProvince.setText(_city_end_name);
                            _cityId_end = CommonString.getCityId(
                                    TakeSongActivity.this, _city_end_name);
                            System.out.println(" _cityId_end  " + _cityId_end);
                        }
                        System.out.println(" strendaddress  " + strendaddress);
                        // The end is marked as resolved and a route search is attempted with the
                        // latest start and end points.
                        isSearch2 = true;
                        setPrice();
                    }
                    for (MKPoiInfo mkpoi : res.getAllPoi())
                    {
                        if (mkpoi.pt == null)
                            continue;
                    }
                }
                // 本市无结果，但在其他城市找到了结果
                else if (res.getCityListNum() > 0)
                {
                    String strInfo = "在";
                    for (int i = 0; i < res.getCityListNum(); i++)
                    {
                        strInfo += res.getCityListInfo(i).city;
                        strInfo += ",";
                    }
                    strInfo += "找到结果";
                    // Matches only in other cities leave the end unresolved.
                    isSearch2 = false;
                    UIHelper.showToast(TakeSongActivity.this, "请重新选定终点！");

                }
            }

            @Override
            public void onGetDrivingRouteResult(MKDrivingRouteResult res,
                    int error)
            {
            }

            @Override
            public void onGetTransitRouteResult(MKTransitRouteResult res,
                    int error)
            {
            }

            @Override
            public void onGetWalkingRouteResult(MKWalkingRouteResult res,
                    int error)
            {
            }

            /**
             * 获取地址信息搜索结果
             */
            @Override
            public void onGetAddrResult(MKAddrInfo res, int error)
            {
                if (error != 0)
                {
                    String str = String.format("错误号：%d", error);
                    UIHelper.showToast(TakeSongActivity.this, "请重新选定终点！");
                }
                else
                {
                    // 位置对应的经纬度
                    if (res.type == MKAddrInfo.MK_GEOCODE)
                    {
                        String strInfo = String.format("纬度：%f 经度：%f",
                                res.geoPt.getLongitudeE6() / 1e6,
                                res.geoPt.getLatitudeE6() / 1e6);

                        // A geocode answer for the end stores its coordinates and then starts the
                        // add-order request with flag 1 straight away.
                        _end_gps = res.geoPt.getLongitudeE6() / 1e6 + ","
                                + +res.geoPt.getLatitudeE6() / 1e6;
                        flag = 1;
                        runSaveAsyncTask();
                    }
                    // 经纬度所对应的位置
                    if (res.type == MKAddrInfo.MK_REVERSEGEOCODE)
                    {
                        String strInfo = res.strAddr;
                    }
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
            public void onGetShareUrlResult(MKShareUrlResult result, int type,
                    int error)
            {
            }
        });
    }

    /**
     * Route nodes rebuilt on each setPrice call from the chosen POI points.
     */
    private MKPlanNode stNode, enNode;

    public void setPrice()
    {

        // Needs a start address, an end address and both city names before searching; any one
        // missing leaves price unchanged.
        if ((strbeginaddress == null || strbeginaddress.equals(""))
                | strendaddress.equals("")
                | _city_end_name == null
                | _city_begin_name == null)
        {
            return;
        }
        System.out.println("  MKPoiInfo_start.pt  " + MKPoiInfo_start.pt);
        System.out.println("  MKPoiInfo_end.pt  " + MKPoiInfo_end.pt);
        stNode = new MKPlanNode();
        stNode.pt = MKPoiInfo_start.pt;
        enNode = new MKPlanNode();
        enNode.pt = MKPoiInfo_end.pt;
        // Distance-first driving policy, so the route length used for pricing is from the
        // shortest-distance plan.
        mSearch.setDrivingPolicy(MKSearch.ECAR_DIS_FIRST);
        mSearch.drivingSearch(_city_begin_name, stNode, _city_end_name, enNode);
    }

    /**
     * Receives the driving route result from mSearch; every other callback is left empty because
     * mSearch is only used for route search.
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
        public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
                int arg2)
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

        // Errors and results that arrive while a request runs are ignored, so the suggested price
        // is not requested for that route.
        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error)
        {
            if (error == 0 && !isRunning)
            {
                // Set only when no task is running, so a running task keeps its flag.
                flag = 2;
                // Uses the first route of the first plan; distance is in metres.
                MKRoute route = res.getPlan(0).getRoute(0);
                int distance = route.getDistance();
                // 米转换为公里，保留一位小数
                length = (double) Math.round(distance / (double) 100) / 10;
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

    /**
     * Default deadline is the current time plus the application's deadline setting in minutes, for
     * example 14:05 with a setting of "60" gives "yyyy-MM-dd 15:05"; a non-numeric setting makes
     * parseInt throw.
     */
    String setDate()
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.MINUTE, Integer.parseInt(MyApp.getInstance()
                .getDeadline()));
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(cal.getTime());
    }

    /**
     * Starts Baidu location with GPS on, bd09ll coordinates and full address; the client keeps
     * reporting every 5000 ms until the listener stops it.
     */
    public void setGPS()
    {

        locData = new LocationData();

        _locClient = new LocationClient(this);

        _locClient.registerLocationListener(myListener);

        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setAddrType("all");

        _locClient.setLocOption(option);
        _locClient.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // City and address results are only applied on RESULT_OK; the coupon screen is recognised
        // separately by its own result code 6.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 1)
            {
                // A new city updates the id and name used by later POI and route searches, but
                // does not re-run the address search.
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
            {

            }

            else if (requestCode == 4)
            {
                // The search address is the returned name, while the shown text is the separate
                // display name when the result came from the map; a new POI search then refreshes
                // the start coordinates, city and price.
                strbeginaddress = data.getStringExtra("name");
                if (data.getBooleanExtra("is_map", false))
                {
                    edtBeginAddress.setText(data.getStringExtra("names"));
                }
                else
                {
                    edtBeginAddress.setText(strbeginaddress);
                }

                // Without a network no search runs, so the coordinates and isSearch1 keep their
                // previous values.
                if (PhoneHelper.isNetworkAvailable(this))
                {
                    mSearch1.poiSearchInCity(_city_begin_name, strbeginaddress);
                }
            }

            else if (requestCode == 5)
            {
                // Same as the start branch for the end address, resolved with mSearch2.
                strendaddress = data.getStringExtra("name");
                edtEndAddress.setText(data.getStringExtra("names"));
                if (data.getBooleanExtra("is_map", false))
                {
                    edtEndAddress.setText(data.getStringExtra("names"));
                }
                else
                {
                    edtEndAddress.setText(strendaddress);
                }
                if (PhoneHelper.isNetworkAvailable(this))
                {
                    mSearch2.poiSearchInCity(_city_end_name, strendaddress);
                }
            }

        }
        else if (resultCode == 6)
        {
            // The coupon screen's label is shown and its id is kept for the pay request and the
            // cash-payment check.
            txtDjq.setText(data.getStringExtra("djq"));
            user_coupon_id = data.getStringExtra("user_coupon_id");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener
    {

        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // 只处理第一次定位结果，之后停止定位
            if (_strGps == null)
            {
                if (location == null)
                    return;
                // The first fix is stored application-wide along with its city and address, so
                // later screens skip locating; it then becomes the start address and is resolved
                // by POI search.
                _strGps = location.getLongitude() + ","
                        + location.getLatitude();

                MyApp.getInstance().gps = _strGps;
                MyApp.getInstance().city = location.getCity();
                MyApp.getInstance().name = location.getAddrStr();
                edtBeginAddress.setText(MyApp.getInstance().name);
                strbeginaddress = MyApp.getInstance().name;
                if (PhoneHelper.isNetworkAvailable(TakeSongActivity.this))
                {
                    mSearch1.poiSearchInCity(_city_begin_name, strbeginaddress);
                }
                // Both branches stop the client, so at most one result is used even though the
                // scan span would repeat it.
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
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back on the second panel returns to the first and keeps all entered values; back on the
        // first panel closes the screen, and the key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (song_two.getVisibility() == View.VISIBLE)
            {
                linear_one.setVisibility(View.VISIBLE);
                song_two.setVisibility(View.GONE);
            }
            else
            {
                TakeSongActivity.this.finish();
            }
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy()
    {
        // The location client only exists when setGPS ran, so it is stopped only in that case.
        if (_locClient != null)
        {
            _locClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Same panel logic as the back key, for a back view in the layout.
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
            TakeSongActivity.this.finish();
        }

    }
}
