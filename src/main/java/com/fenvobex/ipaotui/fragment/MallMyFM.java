/*
 * Mall "my" page. It shows the saved avatar and a badge image chosen by the saved is_gold value.
 * Its rows open the address, favourites, red packet, coupon and profile pages, and the back button
 * closes the host activity. Everything shown is read from SharedUtil once, when the activity is
 * created.
 */
package com.fenvobex.ipaotui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.MyFavoritesAc;
import com.fenvobex.ipaotui.activity.MyHongBaoAc;
import com.fenvobex.ipaotui.activity.MyInfoAc;
import com.fenvobex.ipaotui.activity.MyShopYHQAc;
import com.fenvobex.ipaotui.activity.SelectAddressAc;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.view.CircleImageView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商城我的 fragment
 *
 */
@ContentView(R.layout.frag_mall_my)
public class MallMyFM extends Fragment {
    /**
     * 显示数据的Activity
     */
    public Activity mActivity;
    @ViewInject(R.id.iv_headportrait)
    CircleImageView iv_headportrait;
    @ViewInject(R.id.tv_renzheng)
    ImageView tv_renzheng;

    Intent intent;
    String headportrait;
    String identity_state, is_gold;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public void initData() {
        // Read once in initData, so a change to the saved value shows only when the fragment is
        // created again.
        is_gold = SharedUtil.getString("is_gold");
        headportrait = SharedUtil.getString("headportrait");
        // Glide shows defaut_head when the saved avatar URL fails to load.
        Glide.with(mActivity).load(headportrait).error(R.mipmap.defaut_head).into(iv_headportrait);
        // Only the exact string "1" shows side_v; any other value shows side_uv.
        if (is_gold.equals("1")) {
            tv_renzheng.setImageResource(R.mipmap.side_v);
        } else {
            tv_renzheng.setImageResource(R.mipmap.side_uv);
        }
    }


    /**
     * xUtils routes clicks from these six views here, matched by id in the switch.
     */
    @Event(value = {R.id.ll_address, R.id.ll_wdsc, R.id.ll_wdhb, R.id.iv_back,
            R.id.ll_shopyhq, R.id.iv_headportrait}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_headportrait:
                intent = new Intent(mActivity, MyInfoAc.class);
                startActivityForResult(intent, 1);
                break;


            case R.id.ll_address:
                intent = new Intent(mActivity, SelectAddressAc.class);
                startActivity(intent);
                break;
            case R.id.iv_back:
                ActivityUtil.FinishActivity(mActivity);

                break;
            case R.id.ll_wdsc:
                intent = new Intent(mActivity, MyFavoritesAc.class);
                startActivity(intent);

                break;
            case R.id.ll_wdhb:
                intent = new Intent(mActivity, MyHongBaoAc.class);
                startActivity(intent);

                break;
            case R.id.ll_shopyhq:
                intent = new Intent(mActivity, MyShopYHQAc.class);
                startActivity(intent);
                break;

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls the avatar view's own destory after the fragment's view is torn down.
        iv_headportrait.destory();
    }

}
