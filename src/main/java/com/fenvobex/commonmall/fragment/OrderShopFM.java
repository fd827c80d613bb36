/*
 * Reuses MallOrderFM unchanged, except that once the view exists it can hide the back button and
 * title found in that view. getnewInstance stores the show flag in the arguments.
 */
package com.fenvobex.commonmall.fragment;

import android.os.Bundle;
import android.view.View;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.fragment.MallOrderFM;

/**
 * 商城订单列表页(订单标签页里的"商城订单")。列表、分页和进订单详情都由 MallOrderFM 完成；
 * 放在别的页面的标签里时不显示它自己的标题栏和返回键。
 */
public class OrderShopFM extends MallOrderFM {

    /**
     * @param isShowTitle 是否显示本页自己的标题和返回键
     */
    public static OrderShopFM getnewInstance(boolean isShowTitle) {
        OrderShopFM fm = new OrderShopFM();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowTitle", isShowTitle);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments count as false, so an instance built with the plain constructor hides
        // the title bar.
        boolean isShowTitle = getArguments() != null && getArguments().getBoolean("isShowTitle", false);
        if (!isShowTitle && getView() != null) {
            getView().findViewById(R.id.iv_back).setVisibility(View.GONE);
            getView().findViewById(R.id.tv_title).setVisibility(View.GONE);
        }
    }
}
