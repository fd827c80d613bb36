/*
 * Shows the complaint filed on an order. The order id comes from the intent, and the reason,
 * description, time and handling result are filled in from one server response.
 */
package com.fenvobex.ipaotui.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 查看投诉: 传入 order_id, 显示该订单的投诉原因、说明、时间和处理结果
 */
@ContentView(R.layout.ac_complaint)
public class ComplaintAc extends BaseActivity {

    @ViewInject(R.id.tv_reason)
    TextView tv_reason;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_reply)
    TextView tv_reply;

    @Override
    public void initView() {
        SetTitle("查看投诉");
        getComplaint(getIntent().getStringExtra("order_id"));
    }

    private void getComplaint(String order_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        new WebUtil().Post(null, Http.getComplaint, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // optString returns "" for a missing key, so a missing field leaves only the
                    // label prefix.
                    tv_reason.setText("投诉原因:" + object.optString("reason"));
                    tv_content.setText("投诉说明:" + object.optString("content"));
                    String add_time = object.optString("add_time");
                    // The time line is set only when add_time is present, because it goes through
                    // DateUtils.TimeToData.
                    if (!TextUtils.isEmpty(add_time)) {
                        tv_time.setText("投诉时间:" + DateUtils.TimeToData(add_time));
                    }
                    String reply = object.optString("reply");
                    // An empty reply means the complaint is still being handled, so the pending
                    // text is shown instead.
                    tv_reply.setText("处理结果:" + (TextUtils.isEmpty(reply) ? "等待处理" : reply));
                } catch (JSONException e) {
                    // Malformed JSON leaves the labels as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }
}
