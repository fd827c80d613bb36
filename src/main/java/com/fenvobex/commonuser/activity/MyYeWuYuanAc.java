/*
 * Asks the server for the user's salesman with one empty POST and shows either an info block
 * (name, phone, avatar) or a "none" notice. The success callback fills the shared phone field,
 * which the click handler later dials. The notice appears when the reply has no nick, when the
 * reply cannot be parsed, or when the request fails.
 */
package com.fenvobex.commonuser.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.BaseActivity;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的业务员：显示给我做推广的业务员(名字、电话、头像)，点电话拨号。没有业务员时显示提示。
 */
@ContentView(R.layout.user_ac_yewuyuan)
public class MyYeWuYuanAc extends BaseActivity {

    /**
     * 我的业务员，data 为 {"nick","phone","head_pic"}，没有业务员时 nick 为空
     */
    public static final String getSalesman = Http.User + "getSalesman";

    @ViewInject(R.id.ll_info)
    LinearLayout ll_info;
    @ViewInject(R.id.iv_head)
    ImageView iv_head;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_phone)
    TextView tv_phone;
    @ViewInject(R.id.tv_none)
    TextView tv_none;

    /**
     * Written by the success callback and read by onClick; it stays an empty string until a reply
     * with a phone arrives.
     */
    String phone = "";

    @Override
    public void initView() {
        SetTitle("我的业务员");
        getSalesman();
    }

    private void getSalesman() {
        HashMap<String, String> map = new HashMap<>();
        new WebUtil().Post(null, getSalesman, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                String nick = "";
                String head_pic = "";
                try {
                    JSONObject object = new JSONObject(data);
                    // optString gives an empty string for a missing key, so a reply without nick
                    // falls into the notice branch below.
                    nick = object.optString("nick");
                    phone = object.optString("phone");
                    head_pic = object.optString("head_pic");
                } catch (JSONException e) {
                    // A reply that is not a JSON object leaves nick empty, so the notice is shown
                    // as well.
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(nick)) {
                    ll_info.setVisibility(View.GONE);
                    tv_none.setVisibility(View.VISIBLE);
                    return;
                }
                tv_none.setVisibility(View.GONE);
                ll_info.setVisibility(View.VISIBLE);
                tv_name.setText(nick);
                tv_phone.setText(phone);
                // If the avatar URL is empty or fails to load, Glide shows the default head image
                // instead.
                Glide.with(mActivity).load(head_pic).error(R.mipmap.defaut_head).into(iv_head);
            }

            @Override
            public void onFail(String info, String code) {
                ll_info.setVisibility(View.GONE);
                tv_none.setVisibility(View.VISIBLE);
            }
        });
    }

    @Event(value = {R.id.tv_phone}, type = View.OnClickListener.class)
    private void onClick(View v) {
        if (v.getId() == R.id.tv_phone) {
            Http.callphone(mActivity, phone);
        }
    }
}
