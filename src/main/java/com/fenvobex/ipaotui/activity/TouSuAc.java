/*
 * Collects a complaint about an order's receiver and posts it to Http.addComplaint. initView reads
 * the order_id and receiveid extras and fills the fixed reason list. Tapping the reason row hands
 * that list and tv_reason to MyDialogList. The submit button runs addComplaint, which needs a
 * reason in tv_reason, shows the progress HUD while WebUtil posts, and on success finishes with
 * RESULT_OK.
 */
package com.fenvobex.ipaotui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;
import com.fenvobex.ipaotui.view.mydialog.MyDialogList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 投诉跑男: 传入 order_id、receiveid(被投诉的接单人), 选原因写说明, 提交成功以 RESULT_OK 关闭
 */
@ContentView(R.layout.ac_tousu)
public class TouSuAc extends BaseActivity {

    @ViewInject(R.id.tv_reason)
    TextView tv_reason;
    @ViewInject(R.id.et_content)
    EditText et_content;

    /**
     * Both start empty and are overwritten in initView by the intent extras, which are null if the
     * starting intent did not put them.
     */
    String order_id = "";
    String receiveid = "";
    /**
     * Reason choices, built once in initView and given to the reason dialog on every tap.
     */
    List<String> list;
    ZProgressHUD pop;

    @Override
    public void initView() {
        pop = new ZProgressHUD(this);
        SetTitle("投诉");
        order_id = getIntent().getStringExtra("order_id");
        receiveid = getIntent().getStringExtra("receiveid");
        list = new ArrayList<>();
        list.add("服务态度差");
        list.add("未按时送达");
        list.add("物品损坏或丢失");
        list.add("乱收费");
        list.add("其它");
    }

    @Event(value = {R.id.ll_reason, R.id.btn_ok}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_reason:
                MyDialogList myDialogList = new MyDialogList(mContext, tv_reason);
                myDialogList.setmTitle("选择投诉原因");
                myDialogList.setmContents(list);
                break;
            case R.id.btn_ok:
                addComplaint();
                break;
        }
    }

    private void addComplaint() {
        // The reason is whatever text tv_reason holds, so submitting is blocked until something
        // has been put there; the description may be empty and is still sent.
        String reason = tv_reason.getText().toString();
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.show(mActivity, "请选择投诉原因");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        // The server key is receive_id, while the intent extra is named receiveid.
        map.put("receive_id", receiveid);
        map.put("reason", reason);
        map.put("content", content);
        pop.setMessage("正在提交");
        pop.show();
        new WebUtil().Post(pop, Http.addComplaint, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "投诉已提交,请等待处理");
                // The result intent carries no extras; the caller only learns that the complaint
                // went through.
                intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                ActivityUtil.FinishActivity(mActivity);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }
}
