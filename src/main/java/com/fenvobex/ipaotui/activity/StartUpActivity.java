/*
 * Splash screen that loads the app's display config before moving on. goToAc posts the saved
 * city_id and district_name to the appShowConfig endpoint. On success, app_show_mall sets the
 * global Http.isOpenMall flag, which HomeAc reads to decide whether to add the order tab. On
 * failure the flag keeps its current value. Both paths then call toMyHomeAc, which opens HomeAc or
 * the city picker.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.fenvobex.commonlib.util.Http;
import com.fenvobex.commonlib.util.WebUtil;
import com.fenvobex.commonlib.utils.ActivityUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.CityListActivity;
import com.fenvobex.commonuser.activity.UserBaseStartAc;
import com.fenvobex.commonuser.bean.AppShowConfigBean;

import java.util.HashMap;

public class StartUpActivity extends UserBaseStartAc {


    @Override
    public void initViewSub() {
        tv_version.setText("全国即时配送领先平台");
    }


    @Override
    public void goToAc() {
        appShowConfig();
    }






    private void appShowConfig() {
        HashMap<String, String> params = new HashMap<>();
        params.put("city_id", SharedUtil.getString("city_id"));
        params.put("district_name", SharedUtil.getString("district_name"));
        WebUtil.getInstance().Post(null, "Api&c=SystemCheck&a=appShowConfig", params, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String result) {
                AppShowConfigBean bean = JSONObject.parseObject(result, AppShowConfigBean.class);
                int c = bean.getApp_show_mall();
                int d = bean.getNot_show_join_hotline();
                // Only 1 turns the mall on; any other value, such as 0 or 2, sets it off.
                if (c == 1) {
                    Http.isOpenMall = true;
                } else {
                    Http.isOpenMall = false;
                }
                toMyHomeAc();
            }

            @Override
            public void onFail(String result, String msg) {
                // The screen moves on even after a failed request, so a network error does not
                // keep it stuck.
                toMyHomeAc();
            }
        });
    }

    private void toMyHomeAc() {
        String city_id = SharedUtil.getString("city_id");
        String district_name = SharedUtil.getString("district_name");
        // Both values must be non-empty. If either is empty, the city list opens with
        // location=true and request code 11.
        if (!TextUtils.isEmpty(city_id) && !TextUtils.isEmpty(district_name)) {
            intent = new Intent(mContext, HomeAc.class);
            startActivity(intent);
            ActivityUtil.FinishAct(mActivity);
        } else {
            intent = new Intent(mActivity, CityListActivity.class);
            intent.putExtra("location", true);
            startActivityForResult(intent, 11);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked here, so any return from the city list, including a back
        // press, goes on to HomeAc.
        if (requestCode == 11) {
            intent = new Intent(mContext, HomeAc.class);
            startActivity(intent);
            ActivityUtil.FinishAct(mActivity);
        }
    }

    @Override
    public boolean isShowAdv() {
        return true;
    }
}
