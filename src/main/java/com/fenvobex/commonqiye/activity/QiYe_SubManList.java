/*
 * Shows the enterprise's sub-accounts in a pull-to-refresh list and lets the user delete one, then
 * tell that person by text message. Every onResume calls autoRefresh, which fires the refresh
 * listener; that resets last_id and calls getList, which clears the adapter and posts to the
 * sub-list endpoint, then appends the parsed rows. A row's delete goes from the adapter's del
 * callback to a confirm dialog, then to deleteEnterpriseSub and a runtime SMS permission request,
 * and finally to sendMsg. The phone field carries the recipient number between these asynchronous
 * steps, and MsgBroadcast reports the send result as a toast.
 */
package com.fenvobex.commonqiye.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Toast;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenvobex.commonlib.base.MyBaseActivity;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;
import com.fenvobex.commonlib.permissions.PermissionListener;
import com.fenvobex.commonlib.permissions.PermissionsUtil;
import com.fenvobex.commonlib.util.WebUtil;
import com.fenvobex.commonlib.utils.JsonUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.commonlib.view.MultipleLayout;
import com.fenvobex.commonlib.view.XToast;
import com.fenvobex.commonqiye.R;
import com.fenvobex.commonqiye.R2;
import com.fenvobex.commonqiye.adapter.SubManAdapter;
import com.fenvobex.commonqiye.bean.SubManBean;

import java.util.HashMap;
import java.util.List;

/**
 * Implements SubManAdapter.DelSubMan and passes itself to the adapter, so the adapter can call del
 * with a row's name, phone, id and position.
 */
public class QiYe_SubManList extends MyBaseActivity implements SubManAdapter.DelSubMan {
    @BindView(R2.id.mLlStateful)
    MultipleLayout mLlStateful;
    @BindView(R2.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;

    SubManAdapter adapter;
    /**
     * Gates load-more: while false, a pull-up only ends the animation and shows a toast.
     */
    boolean isLoad = false;
    /**
     * A value of 0 marks a first-page load; getList clears the adapter only in that case.
     */
    int last_id = 0;

    @Override
    public int getLayout() {
        return R.layout.layout_rv_title;
    }

    @Override
    public void initView() {
        SetTitle("员工列表");
        initErlv();

        // tv_title02 is the inherited right-hand title view, shown here as the add button.
        tv_title02.setText("添加");
        tv_title02.setVisibility(View.VISIBLE);
    }

    @OnClick({R2.id.tv_title02})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_title02) {
            intent = new Intent(mActivity, QiYe_AddManAc.class);
            // Request code 1 is not read back here; the list reloads anyway, because returning
            // from the add screen runs onResume.
            startActivityForResult(intent, 1);
        }
    }

    private void initErlv() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new SubManAdapter(mActivity,this);
        mRecyclerView.setAdapter(adapter);
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 0 makes getList clear the adapter before appending, so a refresh
                // replaces the rows instead of duplicating them.
                last_id = 0;
                getList();
            }
        });
        //上拉加载
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (isLoad) {
                    getList();
                } else {
                    mRefreshLayout.finishLoadMore();
                    XToast.error(mContext, "没有更多数据了").show();
                }
            }
        });
        // Load-more is disabled, so in this code only refreshes reach getList.
        mRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // autoRefresh triggers onRefresh, so each time the screen returns to the foreground the
        // list is fully reloaded.
        mRefreshLayout.autoRefresh();
    }

    private void getList() {
        // For example, with last_id 0 the old rows are removed before the request; the request map
        // is empty, so no paging value is sent.
        if (last_id == 0) {
            adapter.clear();
        }
        HashMap<String, String> map = new HashMap<>();
        WebUtil.getInstance().Post(
                null,
                "Api&c=User&a=enterpriseSubList",
                map,
                new WebUtil.MyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Both animations are finished because either a refresh or a load-more may
                        // have started this request.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                        List<SubManBean> dataList = JsonUtil.dataToList(response, SubManBean.class);
                        adapter.addData(dataList);
                        // The check uses the adapter's total size after appending, so the empty
                        // view shows only when no rows exist at all.
                        if (adapter.getList().size() == 0) {
                            mLlStateful.showEmpty();
                        } else {
                            mLlStateful.showContent();
                        }
                    }

                    @Override
                    public void onFail(String code, String message) {
                        // On failure only the animations stop; the rows cleared at the start of a
                        // refresh stay cleared, and the empty/content state is not changed.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }
                }
        );
    }

    // 删除子账号
    String phone;
    String Content;
    /**
     * Kept in a field so the confirm callback can dismiss the dialog it belongs to.
     */
    MyDialog dialog;

    @Override
    public void del(String name, String p, String id, int pos) {
        // Stored in a field because sendMsg runs later, from the permission callback. Each delete
        // keeps its own copy and restores it before sending.
        phone = p;
        Content = "确定要删除" + name + "?";
        dialog = new MyDialog(mActivity);
        dialog.show();
        // Content is set after show(), so the dialog's views exist before their text is changed.
        dialog.setmContent(Content);
        dialog.setmBtnRightText("删除并短信告知");
        dialog.setokClick(new DoOk() {
            @Override
            public void doOk() {
                dialog.dismiss();
                // Sets the field again from this row's own p, since another del call may have
                // overwritten phone while this dialog was open.
                phone = p;
                deleteEnterpriseSub(id, pos);
            }
        });
    }

    private void deleteEnterpriseSub(String user_id, int pos) {
        // Captures the number at request time; permissionGranted writes it back to phone before
        // sendMsg reads that field.
        final String sendPhone = phone;
        HashMap<String, String> map = new HashMap<>();
        map.put("enterprise_user_id", user_id);
        WebUtil.getInstance().Post(
                null,
                "Api&c=User&a=deleteEnterpriseSub",
                map,
                new WebUtil.MyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // pos is the adapter index that del received; the row is removed only
                        // after the server reports success.
                        adapter.getList().remove(pos);
                        adapter.notifyItemRemoved(pos);
                        // The message is sent only if SMS permission is granted; on denial the row
                        // is already gone and nothing else happens.
                        PermissionsUtil.requestPermission(mContext, new PermissionListener() {
                            @Override
                            public void permissionGranted(@NonNull String[] permissions) {
                                phone = sendPhone;
                                sendMsg();
                            }

                            @Override
                            public void permissionDenied(@NonNull String[] permissions) {
                            }
                        }, PermissionsUtil.SMSPermissions);
                    }

                    @Override
                    public void onFail(String code, String message) {

                    }
                }
        );
    }

    MsgBroadcast msgBroadcast;
    /**
     * The same action string is used for the receiver's filter and for the PendingIntent's Intent,
     * so the sent-status broadcast reaches MsgBroadcast.
     */
    String SEND_SMS_ACTION = "3";

    private void sendMsg() {
        // 只保留一个已注册的接收器
        if (msgBroadcast != null) {
            unregisterReceiver(msgBroadcast);
        }
        // A new receiver is registered for every send, after the previous one is dropped, so
        // onDestroy has at most one receiver to unregister.
        msgBroadcast = new MsgBroadcast();
        IntentFilter intentFilter = new IntentFilter(SEND_SMS_ACTION);
        registerReceiver(msgBroadcast, intentFilter);
        // The message is the stored "nick" value followed by fixed text.
        String sendMsg = SharedUtil.getString("nick") + "删除了您的爱跑腿子账号";
        SmsManager.getDefault().sendTextMessage(
                phone,
                null,
                sendMsg,
                PendingIntent.getBroadcast(mActivity, 0, new Intent(SEND_SMS_ACTION), 0),
                null
        );
    }

    private class MsgBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 判断信息是否发送成功
            if (Activity.RESULT_OK == getResultCode()) {
                // RESULT_OK means the send succeeded; every other result code shows the failure
                // toast.
                Toast.makeText(mActivity, "发送成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, "发送失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from the last sendMsg, if any message was sent.
        if (msgBroadcast != null) {
            unregisterReceiver(msgBroadcast);
        }
    }
}
