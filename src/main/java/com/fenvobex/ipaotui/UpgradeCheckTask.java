/*
 * Runs a startup check on a background thread. When the network is up, it posts the user's id and
 * token, if MyApp holds a user, to the config endpoint. It saves the returned config, unpacks its
 * sections into lists and values on MyApp, and decides whether a newer Android build is offered.
 * doInBackground leaves its verdict in resultStr, and onPostExecute reads that field on the UI
 * thread to show a dialog or toast or to call the CheckListener. setCheckListener must be called
 * before execute, because three of the four outcomes call the listener.
 */
package com.fenvobex.ipaotui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvobex.ipaotui.common.ApkHelper;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.common.PhoneHelper;
import com.fenvobex.ipaotui.model.ObjCity;
import com.fenvobex.ipaotui.model.ObjProvince;
import com.fenvobex.ipaotui.model.ObjShare;
import com.fenvobex.ipaotui.model.ObjState;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.MessageBox;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpgradeCheckTask extends AsyncTask<String, Integer, String> {
    /**
     * Verdict from checkNetworkAndVersion: "upgrade", "network failed", "connect failed" or an
     * empty string. It is written on the background thread and read in onPostExecute, whose result
     * argument is always null and is not used.
     */
    private String resultStr;
    /**
     * Set just before the config request is sent, so any later call on this instance skips the
     * request and returns an empty string, even when that first request failed.
     */
    private boolean versionChecked = false;
    public CheckListener Listener;
    /**
     * Static, so the latest download URL and version stay readable across task instances. Both are
     * assigned from the config entry before the version comparison, whether or not an upgrade
     * follows.
     */
    public static String Newversion;
    public static String Newappupurl;
    /**
     * Per-instance update notes, shown in the upgrade dialog text.
     */
    public String Newexplanation;

    /**
     * Callbacks called by onPostExecute and by the dialog button listeners below.
     */
    public static interface CheckListener {
        public void ConnectFailedResult();
        
        public void UpgradeCheck();

        public void NetWorkCheck();

        public void CheckResult();
    }

    Context ctx = null;
    SharedPreferences sp;

    public UpgradeCheckTask(Context mctx) {
        this.ctx = mctx;
    }

    @Override
    protected String doInBackground(String... params) {
        // Any exception that escapes asyncGetData is printed and swallowed, so the task still
        // reaches onPostExecute.
        try {
            asyncGetData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Matching ignores case. An empty string falls to the final branch and calls CheckResult.
        // That happens when the config state is not a success, when no response arrives, when no
        // newer version exists, or on a repeat call.
        if (resultStr.equalsIgnoreCase("upgrade")) {
            MessageBox msgUpgrade = new MessageBox();
            // Confirming this dialog calls Listener.UpgradeCheck through UpgradeCheckListener.
            msgUpgrade.Show(ctx, "提示", "有新版本，是否要进行升级?<br/>更新说明：<br/>" + Newexplanation,
                    new UpgradeCheckListener());
        } else if (resultStr.equalsIgnoreCase("network failed")) {
            UIHelper.showToast(ctx, "无法连接网络!", Toast.LENGTH_SHORT);
        } else if (resultStr.equalsIgnoreCase("connect failed")) {
            // 读取失败,没配置，后期处理
            Listener.ConnectFailedResult();
        } else {
            Listener.CheckResult();
        }
    }

    private void asyncGetData() throws Exception {
        // The empty check that follows has no body, so this assignment is the method's whole
        // effect.
        resultStr = checkNetworkAndVersion();
        if (!resultStr.equalsIgnoreCase("")) {

        }
    }

    private String checkNetworkAndVersion() {
        // 更新全系统信息
        String resultString = "";
        sp = ctx.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // With no network, no request is made and versionChecked stays false.
        if (!PhoneHelper.isNetworkAvailable(ctx)) {
            resultString = "network failed";
        } else {
            if (!versionChecked) {
                try {
                	//更新系统配置信息
                    versionChecked = true;
                    List<NameValuePair> param = new ArrayList<NameValuePair>();
                    // Credentials are added only when MyApp holds a user object; otherwise the
                    // post carries an empty parameter list.
                    if(MyApp.getInstance().getUser_2()!=null){
                    	param.add(new BasicNameValuePair("user_id", MyApp.getInstance().getUser_2().user_id));
                    	param.add(new BasicNameValuePair("user_token", MyApp.getInstance().getUser_2().user_token));
                    }
                    ResultJSON o_config = HttpHelper.post(CommonString.ConfigUrl, param, ctx);
                  
                    if (o_config != null) {
                        // Any State other than exactly "Success" leaves resultString empty, so the
                        // caller gets CheckResult.
                        if (o_config.State.equals("Success")) {                        	
                        	//保存配置文件到app目录下system文件
			                UIHelper.saveFile(ctx, o_config.data);
			                MyApp.getInstance().setSystemInfo(o_config.data);
			                //运输工具
			                String route = JSON.parseObject(o_config.data).getString("route");
			                String transportation = JSON.parseObject(route).getString("transportationx");
			                List<ObjProvince> transportations = JSON.parseArray(transportation, ObjProvince.class);
			                MyApp.getInstance().setTransportation(transportations);
			                
			                //省列表
			                String lbs = JSON.parseObject(o_config.data).getString("lbs");
			                String province = JSON.parseObject(lbs).getString("province");
			                List<ObjProvince> provinces = JSON.parseArray(province, ObjProvince.class);
			                MyApp.getInstance().setProvinces(provinces);
			                
			                //市列表
			                String city = JSON.parseObject(lbs).getString("city");
			                List<ObjCity> cities = JSON.parseArray(city, ObjCity.class);
			                MyApp.getInstance().setCityLists(cities);
			                
			                //距离列表	
			                String distance = JSON.parseObject(lbs).getString("distance");
			                List<ObjProvince> distances = JSON.parseArray(distance, ObjProvince.class);
			                MyApp.getInstance().setDistance(distances);
			                
			                //金额列表	
			                String price = JSON.parseObject(lbs).getString("price");
			                List<ObjProvince> prices = JSON.parseArray(price, ObjProvince.class);
			                MyApp.getInstance().setPrice(prices);
			                
			                //未支付提示
			                String order = JSON.parseObject(o_config.data).getString("order");
			                MyApp.getInstance().setPay(JSON.parseObject(order).getString("nopay_prompt"));
			                
			                //分享
			                String share = JSON.parseObject(o_config.data).getString("share_website");			                
			                MyApp.getInstance().setShare(JSON.parseObject(share,ObjShare.class));
			                
			                //完成方式列表	
			                String finish_type = JSON.parseObject(order).getString("finish_type");
			                List<ObjProvince> finish_typies = JSON.parseArray(finish_type, ObjProvince.class);
			                MyApp.getInstance().setFinishTypes(finish_typies);
			                
			                //支付方式列表			                
			                String pay_type = JSON.parseObject(order).getString("pay_type");
			                List<ObjProvince> pay_types = JSON.parseArray(pay_type, ObjProvince.class);
			                MyApp.getInstance().setPayTypes(pay_types);
			                
			                //支付默认时间
			                String default_deadline = JSON.parseObject(order).getString("default_deadline");
			                MyApp.getInstance().setDeadline(default_deadline);
			                
			                //订单物品类型
			                String order_type = JSON.parseObject(order).getString("order_type");
			                List<ObjProvince> order_types = JSON.parseArray(order_type, ObjProvince.class);
			                MyApp.getInstance().setOrderTypes(order_types);
			                
			                //物品名字最大字数
			                String goodsNameLength = JSON.parseObject(order).getString("goods_info_length");
			                MyApp.getInstance().setGoodsNameLength(goodsNameLength);
			                
			                //订单评级列表	
			                String order_appraise = JSON.parseObject(order).getString("order_appraise");
			                List<ObjProvince> order_appraises = JSON.parseArray(order_appraise, ObjProvince.class);
			                MyApp.getInstance().setOrderAppraises(order_appraises);
			                
			                //订单状态列表	
			                String order_statex = JSON.parseObject(order).getString("order_statex");
			                List<ObjProvince> order_states = JSON.parseArray(order_statex, ObjProvince.class);
			                MyApp.getInstance().setOrderStatesx(order_states);
			                
			                //订单状态接口状态	
			                String order_state = JSON.parseObject(order).getString("order_state");
			                // Unlike the neighbouring lists, which all use ObjProvince,
			                // order_state is mapped to ObjState.
			                List<ObjState> staties = JSON.parseArray(order_state, ObjState.class);
			                MyApp.getInstance().setOrderStates(staties);
			                
			                //用户中心配置列表 
			                String user = JSON.parseObject(o_config.data).getString("user");
			                
			                //性别列表
			                String sex = JSON.parseObject(user).getString("sex");
			                List<ObjProvince> sexs = JSON.parseArray(sex, ObjProvince.class);
			                MyApp.getInstance().setSexs(sexs);
			                
			                //身份认证链接 
			                String identity_notice_url = JSON.parseObject(user).getString("identity_notice_url");
			                MyApp.getInstance().setNotice(identity_notice_url);
			                
			                //级别
			                String level = JSON.parseObject(user).getString("level");
			                List<ObjProvince> levels = JSON.parseArray(level, ObjProvince.class);
			                MyApp.getInstance().setLevels(levels);
			                
			                //血型 
			                String blood = JSON.parseObject(user).getString("blood");
			                List<ObjProvince> bloods = JSON.parseArray(blood, ObjProvince.class);
			                MyApp.getInstance().setBloods(bloods);
			                
			                //星座
			                String constellation = JSON.parseObject(user).getString("constellation");
			                List<ObjProvince> constellations = JSON.parseArray(constellation, ObjProvince.class);
			                MyApp.getInstance().setConstellations(constellations);
			                
			                //身份认证状态列表
			                String identity_state = JSON.parseObject(user).getString("identity_state");
			                List<ObjProvince> identityStates = JSON.parseArray(identity_state, ObjProvince.class);
			                MyApp.getInstance().setIdentityStates(identityStates);
			                
			                //检测是否更新
			                String appup = JSON.parseObject(o_config.data).getJSONObject("app").getString("android");
			                MyApp.getInstance().up_app=appup;
			                String is_update=JSON.parseObject(appup).getString("is_update");
			                
			                if(is_update.equals("true")){
			                	 String data=JSON.parseObject(appup).getString("data");
								 // Only the first element of the data array is used, and the key
								 // spelled "vesion" supplies the new version.
								 JSONObject o=JSON.parseArray(data).getJSONObject(0);
								 Newappupurl = o.getString("download_url");
								 Newversion = o.getString("vesion");
								 Newexplanation = o.getString("description");
								 String oldversion = ApkHelper.apkInfo.versionName;
								 // Comparison goes by numeric parts:
								 // "1.9" against "1.10" is negative and offers the upgrade.
								 // ApkHelper.apkInfo must already be loaded, or this throws into
								 // the catch.
								 if (compareVersions(oldversion, Newversion) < 0) {
									 return "upgrade";
								}
			                }
			               
		                 }

                    } else {
                        // A null response prints a message and keeps the empty result, so the
                        // caller reports CheckResult rather than a connection failure.
                        System.out.println("   服务器连接失败！   ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Ends here on any exception from the post, from parsing a section or from
                    // reading the installed version.
                    return "connect failed";
                }
            }
        }
        return resultString;
    }

    /**
     * Returns negative, zero or positive as a is lower, equal or higher. Parts are split on dots
     * and a missing part counts as "0". So "2.0" equals "2.0.0", and "2.0" against "2.0.1" gives
     * -1 at the third part.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // Trimmed parts are compared as longs, so "1.02" equals "1.2".
                long lx = Long.parseLong(x);
                long ly = Long.parseLong(y);
                c = lx < ly ? -1 : (lx == ly ? 0 : 1);
            } catch (NumberFormatException e) {
                // When either part is not a plain integer, both are compared as strings and the
                // raw compareTo difference is returned: "1.a" against "1.c" gives -2.
                c = x.compareTo(y);
            }
            // The first unequal part decides; later parts are never read.
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    // 获取新版本下载地址
    public static String getAppUpUrl() {
        // Reads the appUrl of the first entry in the results array from the version URL, using
        // org.json. On any failure the previous static value, possibly set by the config check, is
        // returned unchanged.
        try {
            String json = HttpHelper.downloadText(CommonString.VersionUpURL);
            org.json.JSONObject jsonObject = new org.json.JSONObject(json);
            org.json.JSONArray arrayJson = jsonObject.getJSONArray("results");
            org.json.JSONObject u = arrayJson.getJSONObject(0);
            Newappupurl = u.getString("appUrl");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Newappupurl;
    }

    // 确定升级按钮监听器
    private class UpgradeCheckListener implements MessageBox.OnMessageBoxClickedListener {
        @Override
        public boolean onClick(MessageBox.BUTTONS which) {
            // Only the confirm button forwards to the listener; true is returned for every button.
            if (which == MessageBox.BUTTONS.CONFIRMED) {
                Listener.UpgradeCheck();
            }
            return true;
        }
    }

    private class NetWorkCheckListener implements MessageBox.OnMessageBoxClickedListener {

        @Override
        public boolean onClick(MessageBox.BUTTONS which) {
            // Same shape as the upgrade listener, forwarding only a confirmed tap to NetWorkCheck.
            if (which == MessageBox.BUTTONS.CONFIRMED) {
                Listener.NetWorkCheck();
            }
            return true;
        }

    }

    public void setCheckListener(CheckListener onCheckListener) {
        this.Listener = onCheckListener;
    }

    /**
     * Overwrites fileName with the message encoded in the platform default charset. The stream is
     * closed in finally, and any error is printed and swallowed.
     */
    public void writeFileSdcard(String fileName, String message) {
        try {
            FileOutputStream fout = new FileOutputStream(fileName);
            try {
                byte[] bytes = message.getBytes();

                fout.write(bytes);
            } finally {
                fout.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
