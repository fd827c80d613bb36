/*
 * Shows one message passed in as the Parcelable "bean", marks it read on the server when its
 * read_state is "0", and lets the user delete it. A successful read and a successful delete both
 * set RESULT_OK, which MyMessageAc answers by reloading its list. A result set by readMessage
 * stays in place until the screen finishes, however it is closed.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.MessageDetailBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_mymessagedetail)
public class MyMessageDetailAc extends BaseActivity {
    ZProgressHUD pop;
    MessageDetailBean bean;

    @ViewInject(R.id.tv_title3)
    TextView tv_title3;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_isread)
    TextView tv_isread;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_title02)
    TextView tv_title02;

    @Override
    public void initView() {
        pop = new ZProgressHUD(this);
        SetTitle("消息详情");
        // MyMessageAc puts the clicked item under "bean", and every field shown below is read from
        // it.
        bean = getIntent().getParcelableExtra("bean");
        // Only unread messages trigger the read request, so opening a message that is already read
        // returns no RESULT_OK unless it is deleted.
        if (bean.getRead_state().equals("0")) {
            readMessage();
        }

        tv_title3.setText("标题:  " + bean.getTitle());
        tv_content.setText("内容:\n\n" + bean.getContent());
        tv_time.setText("时间:  " + DateUtils.TimeToData(bean.getAdd_time()));
        // Type "0" is labelled as a system message; every other value is labelled personal.
        if (bean.getType().equals("0")) {
            tv_type.setText("消息类型:  系统");
        } else {
            tv_type.setText("消息类型:  个人");
        }
        tv_title02.setText("删除");
        tv_title02.setVisibility(View.VISIBLE);
    }

    private void readMessage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", bean.getId());
        new WebUtil().Post(pop, Http.readMessage, params, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // The result is set here without finishing, so closing later with btn_ok still
                // reports RESULT_OK and the list picks up the new read state.
                intent = new Intent();
                setResult(mActivity.RESULT_OK, intent);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_title02, R.id.btn_ok})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Finishes without setting a result itself, so whatever readMessage set earlier is
                // returned.
                ActivityUtil.FinishActivity(mActivity);
                break;
            case R.id.tv_title02:
                deleteMessage();
                break;
        }

    }

    private void deleteMessage() {
        String Content = "是否确定要删除这条消息?";
        final MyDialog dialog = new MyDialog(mContext);
        dialog.show();
        dialog.setmContent(Content);
        dialog.setokClick(new DoOk() {
            @Override
            public void doOk() {
                dialog.dismiss();
                HashMap<String, String> params = new HashMap<>();
                params.put("id", bean.getId());
                pop.show();
                new WebUtil().Post(pop, Http.deleteMessage, params, new WebUtil.MyCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // RESULT_OK makes MyMessageAc reload, which drops the deleted message from
                        // its list.
                        intent = new Intent();
                        setResult(mActivity.RESULT_OK, intent);
                        ActivityUtil.FinishActivity(mActivity);
                    }

                    @Override
                    public void onFail(String info, String code) {

                    }
                });
            }
        });
    }
}
