/*
 * Keeps the signed-in user's data in SharedUtil storage. login reads the stored phone and password
 * and posts them with device and location values. On success, SaveUserInfo copies the returned
 * user record into storage, navigates according to num and registers the push alias. Any failure
 * sends the user to the register or login screen. DelUserInfo blanks the stored keys and stops
 * push on logout. getLevelName turns the stored order count into a title string.
 */
package com.fenvobex.ipaotui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.HomeAc;
import com.fenvobex.ipaotui.activity.LoginAc;
import com.fenvobex.ipaotui.activity.RegisterAc;
import com.fenvobex.ipaotui.bean.UserInfoBean;
import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class UserUtil {
    /**
     * Used to start activities; SaveUserInfo casts it to Activity whenever num is not 0, so it
     * must be an Activity in that case.
     */
    Context mContext;

    public UserUtil(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 登录
     *
     * @param pop 进度条，可为null
     * @param num 0不跳转 1进入首页 其他返回结果并关闭当前页
     */
    public void login(final ZProgressHUD pop, final int num) {
        // The returned value is not used.
        SharedUtil.getString("miei");
        final String phone = SharedUtil.getString("bound_phone");
        final String pwd = SharedUtil.getString("pwd");
        // Without stored credentials, no request is made; the progress view is dismissed and the
        // home screen opens directly.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
            if (pop != null) {
                pop.dismiss();
            }
            Intent mIntent = new Intent(mContext, HomeAc.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
            // Activity.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(mIntent);
            return;
        }
        // Every request value comes from SharedUtil, so the fields must have been stored earlier;
        // missing ones are sent as whatever getString returns.
        HashMap<String, String> map = new HashMap<>();
        map.put("bound_phone", phone);
        map.put("password", pwd);
        map.put("login_system", SharedUtil.getString("device_system"));
        map.put("miei", SharedUtil.getString("miei"));
        map.put("device_model", SharedUtil.getString("device_model"));
        map.put("city_id", SharedUtil.getString("cityid"));
        map.put("district_name", SharedUtil.getString("district_name"));
        map.put("gps", SharedUtil.getString("gps"));

        // WebUtil receives the progress view and calls back with the raw response string on
        // success, or with a message and a code on failure.
        new WebUtil().Post(pop, Http.loginWithPhone, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String info) {
                SaveUserInfo(info, num);
            }

            @Override
            public void onFail(String info, String code) {
                // Code "4" opens the register screen with the extra "phone" set to "1"; any other
                // failure code opens the login screen.
                if (code.equals("4")) {
                    Intent intent = new Intent(mContext, RegisterAc.class);
                    intent.putExtra("phone", "1");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, LoginAc.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * 保存登录信息
     */
    public void SaveUserInfo(String info, int num) {
        // Gson maps the JSON into UserInfoBean; many values below come from its nested getServer()
        // object, so that object must be present in the response.
        UserInfoBean userInfoBean = new Gson().fromJson(info, UserInfoBean.class);
        SharedUtil.putString("userid", userInfoBean.getUser_id());
        SharedUtil.putString("usertoken", userInfoBean.getUser_token());
        SharedUtil.putString("nick", userInfoBean.getNick());
        SharedUtil.putString("bound_phone", userInfoBean.getBound_phone());
        SharedUtil.putString("identity_state", userInfoBean.getIdentity_state());
        SharedUtil.putString("identity_shop_state", userInfoBean.getIdentity_shop_state());
        SharedUtil.putString("is_gold", userInfoBean.getServer().getIs_gold());
        SharedUtil.putString("headportrait", userInfoBean.getHead_pic());
        SharedUtil.putString("level", userInfoBean.getLevel());
        SharedUtil.putString("vehicle", userInfoBean.getServer().getVehicle());
        SharedUtil.putString("server_time", userInfoBean.getServer().getServer_time());
        SharedUtil.putString("incubator", userInfoBean.getServer().getIncubator());
        SharedUtil.putString("server_city", userInfoBean.getServer().getServer_city());
        SharedUtil.putString("server_state", userInfoBean.getServer().getServer_state());
        SharedUtil.putString("xiadan", userInfoBean.getServer().getCache_order_create());
        // Stored under "jiedan", which getLevelName later parses as an integer.
        SharedUtil.putString("jiedan", userInfoBean.getServer().getCache_order_get());

        SharedUtil.putString("cache_appraise_speed", userInfoBean.getServer().getCache_appraise_speed());
        SharedUtil.putString("cache_appraise_service", userInfoBean.getServer().getCache_appraise_service());
        SharedUtil.putString("cache_appraise_efficiency", userInfoBean.getServer().getCache_appraise_efficiency());
        SharedUtil.putString("server_usuall_citys", userInfoBean.getServer().getServer_usuall_citys());
        SharedUtil.putString("agent", userInfoBean.getAgent());
        Log.e("anget--", userInfoBean.getAgent() + "//");
        SharedUtil.putString("auto_loot", userInfoBean.getServer().getAuto_loot());
        SharedUtil.putString("gold_online", userInfoBean.getServer().getGold_online());
        SharedUtil.putString("localphone", userInfoBean.getLocalphone());

        // num 0 only stores data; 1 opens home and finishes the current page; any other value
        // returns RESULT_OK to the caller and finishes.
        if(num != 0){
            if(num == 1){
                Intent mIntent = new Intent(mContext, HomeAc.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mIntent);
                ActivityUtil.FinishActivity((Activity) mContext);
            }else{
                Intent i = new Intent();
                ((Activity)mContext).setResult(((Activity)mContext).RESULT_OK,i);
                ActivityUtil.FinishActivity((Activity) mContext);
            }
        }
        //注册极光推送
        setAlias(SharedUtil.getString("userid"));
    }

    /**
     * 注册极光推送别名
     *
     * @param userid 测试环境加D
     */
    public void setAlias(final String userid) {
        // 注册别名
        JPushInterface.resumePush(MyApp.getInstance());
        // resumePush above undoes the stopPush done by deleteAlias, so a user who logs in again
        // after logging out receives pushes.
        Log.e("JPushInterface", "setAlias---isPushStopped=" + JPushInterface.isPushStopped(MyApp.getInstance()));
        String s1 = "";
        // When the server address contains "test", the alias gets a "D" prefix; for example, user
        // id 42 becomes "D42". The single tag is the same string.
        if (Http.ip.contains("test")) {
            s1 = "D" + userid;
        } else {
            s1 = userid;
        }
        final String s = s1;
        Set<String> tags = new HashSet<>();
        tags.add(s);
        // The callback only logs the result code; a failed registration is not retried here.
        JPushInterface.setAliasAndTags(MyApp.getInstance(), s, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                Log.e("JPushInterface", responseCode + "成功" + alias);
            }
        });
        Log.e("JPushInterface", "userid" + s);
    }

    /**
     * 用户退出登录 停止接收推送
     */
    public static void deleteAlias() {
        Log.e("JPushInterface", "deleteAlias---isPushStopped=" + JPushInterface.isPushStopped(MyApp.getInstance()));
        // Push is stopped rather than the alias being removed; setAlias resumes it on the next
        // login.
        JPushInterface.stopPush(MyApp.getInstance());
    }

    /**
     * 退出清除用户信息
     */
    public static void DelUserInfo() {
        // Keys are overwritten with "" rather than removed, so code that checks them with
        // TextUtils.isEmpty sees them as unset.
        SharedUtil.putString("userid", "");
        SharedUtil.putString("usertoken", "");
        SharedUtil.putString("nick", "");
        SharedUtil.putString("headportrait", "");
        SharedUtil.putString("is_gold", "");
        SharedUtil.putString("level", "");
        SharedUtil.putString("vehicle", "");
        SharedUtil.putString("server_time", "");
        SharedUtil.putString("incubator", "");
        SharedUtil.putString("server_city", "");
        SharedUtil.putString("server_state", "");
        SharedUtil.putString("xiadan", "");
        SharedUtil.putString("jiedan", "");
        SharedUtil.putString("cache_appraise_speed", "");
        SharedUtil.putString("cache_appraise_service", "");
        SharedUtil.putString("cache_appraise_efficiency", "");
        SharedUtil.putString("server_usuall_citys", "");
        SharedUtil.putString("agent", "");
        SharedUtil.putString("invite_code", "");
        SharedUtil.putString("identity_shop_state", "");
        SharedUtil.putString("identity_state", "");
        SharedUtil.putString("auto_loot", "");
        SharedUtil.putString("gold_online", "");

        SharedUtil.putString("mall_nick", "");
        SharedUtil.putString("mall_phone", "");
        SharedUtil.putString("mall_address", "");
        SharedUtil.putString("mall_addr_id", "");

        SharedUtil.putString("sharetitle", "");
        SharedUtil.putString("sharemainurl", "");
        SharedUtil.putString("sharecontent", "");
        SharedUtil.putString("sharemessage", "");
        SharedUtil.putString("sharecodeurl", "");
        SharedUtil.putString("shareurl", "");
        SharedUtil.putString("buy_nick", "");
        SharedUtil.putString("buy_phone", "");
        SharedUtil.putString("buy_address", "");
        SharedUtil.putString("buy_endGps", "");
        SharedUtil.putString("buy_endId", "");

        SharedUtil.putString("send_finish_nick", "");
        SharedUtil.putString("send_finish_key_phones", "");

        SharedUtil.putString("end_address", "");
        SharedUtil.putString("end_location", "");
        SharedUtil.putString("end_city", "");

        // Push is stopped after all stored data is blanked.
        deleteAlias();
    }

    /**
     * 按接单数获取用户等级名称
     */
    public static String getLevelName(Activity mContext) {
        Resources rsc = mContext.getResources();
        String strLeve;
        // An empty count counts as "0"; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException. For example, 120 orders fails the 500 and 300 checks and yields
        // the wlgs string.
        String jiedan = TextUtils.isEmpty(SharedUtil.getString("jiedan")) ? "0" : SharedUtil.getString("jiedan");
        int num = Integer.parseInt(jiedan);
        if (num >= 500) {
            strLeve = rsc.getString(R.string.wzsj);
        } else if (num >= 300) {
            strLeve = rsc.getString(R.string.jsqc);
        } else if (num >= 100) {
            strLeve = rsc.getString(R.string.wlgs);
        } else if (num >= 50) {
            strLeve = rsc.getString(R.string.mrzx);
        } else if (num >= 20) {
            strLeve = rsc.getString(R.string.jhxx);
        } else {
            strLeve = rsc.getString(R.string.bnxf);
        }
        return strLeve;
    }
}
