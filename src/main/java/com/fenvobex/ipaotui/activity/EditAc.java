/*
 * Edits one piece of text in one of two modes chosen by the "type" extra. Mode 0 edits the "edit"
 * extra as a note and returns it under RESULT_OK. Mode 1 collects feedback, requires it to be
 * non-empty, and posts it to the server; the title-bar button opens the list of feedback replies.
 */
package com.fenvobex.ipaotui.activity;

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

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 编辑一段文字: 默认编辑 "edit" 传入的内容, 确定后以 RESULT_OK 把它放在 "edit" 里返回;
 * type 1 为意见反馈, 确定后提交给服务端, 右上角可看反馈结果.
 */
@ContentView(R.layout.ac_edit)
public class EditAc extends BaseActivity {

    @ViewInject(R.id.et_edit)
    EditText et_edit;
    @ViewInject(R.id.tv_title02)
    TextView tv_title02;

    /**
     * Read once in initView; any value other than 1 behaves like 0.
     */
    int type = 0;//0 编辑后返回  1 意见反馈
    ZProgressHUD pop;

    @Override
    public void initView() {
        pop = new ZProgressHUD(this);
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            SetTitle("意见反馈");
            et_edit.setHint("请输入您的意见或建议");
            tv_title02.setVisibility(View.VISIBLE);
            tv_title02.setText("反馈结果");
        } else {
            SetTitle("备注");
            String edit = getIntent().getStringExtra("edit");
            if (!TextUtils.isEmpty(edit)) {
                et_edit.setText(edit);
                // Places the cursor after the text passed in.
                et_edit.setSelection(edit.length());
            }
        }
    }

    @Event(value = {R.id.btn_ok, R.id.tv_title02}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title02:
                intent = new Intent(mActivity, YiJianListAc.class);
                startActivity(intent);
                break;
            case R.id.btn_ok:
                // In note mode even an empty string is returned; only feedback mode rejects empty
                // input.
                String str = et_edit.getText().toString().trim();
                if (type == 1) {
                    addMyFeedback(str);
                } else {
                    intent = new Intent();
                    intent.putExtra("edit", str);
                    // The caller reads the edited text from the "edit" extra after RESULT_OK.
                    setResult(RESULT_OK, intent);
                    ActivityUtil.FinishActivity(mActivity);
                }
                break;
        }
    }

    private void addMyFeedback(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.ErrorOrRight(mActivity, "请输入内容", 1);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("content", content);
        pop.setMessage("正在提交");
        pop.show();
        new WebUtil().Post(pop, Http.addMyFeedback, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.ErrorOrRight(mActivity, "提交成功,感谢您的反馈", 2);
                // The page closes only after the server accepts the feedback.
                ActivityUtil.FinishActivity(mActivity);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }
}
