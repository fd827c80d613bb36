/*
 * Shows the user's level card entirely from values cached in SharedUtil: avatar, nickname, a
 * verification badge, order counts, level name and three appraisal ratings. SetData does all the
 * reading and binding once, from initView. The question-mark icon opens an explanation screen.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.UserUtil;
import com.fenvobex.ipaotui.view.MyRatingBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_mylevel)
public class MyLevelAc extends BaseActivity {

    String server_state, is_gold, headportrait, nick;
    @ViewInject(R.id.iv_headportrait)
    ImageView iv_headportrait;
    @ViewInject(R.id.tv_renzheng)
    ImageView tv_renzheng;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_xiadan)
    TextView tv_xiadan;
    @ViewInject(R.id.tv_jiedan)
    TextView tv_jiedan;
    @ViewInject(R.id.img_search)
    ImageView img_search;
    @ViewInject(R.id.tv_level)
    TextView tv_level;

    @ViewInject(R.id.rb_server)
    MyRatingBar rb_server;
    @ViewInject(R.id.rb_speed)
    MyRatingBar rb_speed;
    @ViewInject(R.id.rb_xiaolv)
    MyRatingBar rb_xiaolv;

    @Override
    public void initView() {
        SetTitle("我的等级");
        // The shared title-bar search icon is reused here as a help icon.
        img_search.setImageResource(R.mipmap.wenhao2);
        img_search.setVisibility(View.VISIBLE);
        SetData();
    }

    private void SetData() {
        server_state = SharedUtil.getString("server_state");
        is_gold = SharedUtil.getString("is_gold");

        headportrait = SharedUtil.getString("headportrait");
        server_state = SharedUtil.getString("server_state");
        nick = SharedUtil.getString("nick");

        // If headportrait cannot be loaded, the default head drawable is shown.
        Glide.with(mActivity).load(headportrait).error(R.mipmap.defaut_head).into(iv_headportrait);
        tv_name.setText(nick);
        // Only the exact string "1" selects the verified badge; any other cached value shows the
        // unverified one.
        if (is_gold.equals("1")) {
            tv_renzheng.setImageResource(R.mipmap.side_v);
        } else {
            tv_renzheng.setImageResource(R.mipmap.side_uv);
        }

        tv_xiadan.setText("下单:\t" + SharedUtil.getString("xiadan"));
        tv_jiedan.setText("接单:\t" + SharedUtil.getString("jiedan"));

        tv_level.setText("LV" + UserUtil.getLevelName(mActivity));

        // Each rating defaults to "0" when its cache entry is empty, so an unset entry still
        // parses: an unset speed shows zero stars, while a cached "4.5" shows 4.5.
        String speed = SharedUtil.getString("cache_appraise_speed");
        if (TextUtils.isEmpty(speed)) {
            speed = "0";
        }
        rb_speed.setRating(Float.valueOf(speed));
        String service = SharedUtil.getString("cache_appraise_service");
        if (TextUtils.isEmpty(service)) {
            service = "0";
        }
        rb_server.setRating(Float.valueOf(service));
        String efficiency = SharedUtil.getString("cache_appraise_efficiency");
        if (TextUtils.isEmpty(efficiency)) {
            efficiency = "0";
        }
        rb_xiaolv.setRating(Float.valueOf(efficiency));

    }

    @Event(type = View.OnClickListener.class, value = {R.id.img_search})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search:
                intent = new Intent(mActivity, ShuoMingAc.class);
                intent.putExtra("type", 6);
                startActivity(intent);
                break;
        }
    }
}
