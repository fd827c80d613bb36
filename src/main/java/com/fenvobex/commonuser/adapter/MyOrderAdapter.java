package com.fenvobex.commonuser.adapter;

import android.app.Activity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenvobex.ipaotui.bean.OrderInfoBean;

import java.util.List;

/**
 * 订单列表的适配器：行的显示和按钮都由 ipaotui 的 MyOrderAdapter 完成，这里只补上
 * 企业订单列表(QiYe_OrderListAc)调用的构造和 addData/getList。
 * role 即订单视角(为 "yi_fa" 时显示发布方按钮，其他值只显示订单)。
 */
public class MyOrderAdapter extends com.fenvobex.ipaotui.adapter.MyOrderAdapter {

    /**
     * mRefreshLayout 是宿主列表的刷新控件；行上的操作各自更新所在行，所以这里不需要用它。
     */
    public MyOrderAdapter(Activity mActivity, String role, SmartRefreshLayout mRefreshLayout) {
        // 父类会对订单视角调用 equals，所以没有 role 时按 "" 处理
        super(mActivity, role == null ? "" : role);
    }

    /**
     * 追加一页订单
     */
    public void addData(List<OrderInfoBean> list) {
        addAll(list);
    }

    /**
     * 当前列表里的全部订单
     */
    public List<OrderInfoBean> getList() {
        return getAllData();
    }
}
