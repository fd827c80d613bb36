/*
 * Invite-code screen. It shows the user's own code from SharedUtil and fetches it from the server
 * when none is stored. The copy button puts that code on the clipboard, and bind posts a typed
 * inviter code to setInviteId, closing the screen on success. On every open, getInviteId posts a
 * fixed code to the same endpoint to learn father_invite_code; when one comes back, it is shown
 * read-only and bind is hidden. The setInviteId_code key is set just before that lookup and
 * cleared when it answers.
 */
package com.fenvobex.ipaotui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_yaoqingma)
public class YaoQingMaAc extends BaseActivity {


    @ViewInject(R.id.tv_title02)
    TextView tv_title02;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_your_invite_code)
    TextView tv_your_invite_code;
    @ViewInject(R.id.tv_copy)
    TextView tv_copy;
    @ViewInject(R.id.tv_who_invite_you)
    EditText tv_who_invite_you;
    @ViewInject(R.id.tv_bind)
    TextView tv_bind;
    /**
     * Progress indicator handed to the bind request only.
     */
    ZProgressHUD pop;
    String invite_code;
    /**
     * Inviter code reported by the server in getInviteId; empty or absent means no inviter is
     * bound yet.
     */
    String father_invite_code;

    @Override
    public void initView() {
        pop = new ZProgressHUD(this);
        SetTitle("邀请码");
        invite_code = SharedUtil.getString("invite_code");
        tv_your_invite_code.setText(invite_code);
        // getInviteId sets this key before its request and clears it when the answer came, so
        // only the lookup's own failure is kept silent.
        SharedUtil.putString("setInviteId_code","");
        // Read again so the empty check sees the stored value. When it is empty, getInviteCode
        // fetches and stores it, so later visits skip the request.
        invite_code = SharedUtil.getString("invite_code");
        if (TextUtils.isEmpty(invite_code)) {
            getInviteCode();
        } else {
            tv_your_invite_code.setText(invite_code);
        }

        // Runs on every open, alongside any invite-code fetch, to find out whether an inviter is
        // already bound.
        getInviteId();
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_bind, R.id.tv_copy})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_copy:
                // Copies whatever the code view shows at that moment, which stays empty until
                // getInviteCode has answered if nothing was stored.
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(tv_your_invite_code.getText().toString()); // 复制
                break;
            case R.id.tv_bind:
                setInviteId();
                break;

        }
    }

    private void getInviteCode() {
        // Sends no parameters. The reply must carry an invite_code field; otherwise JSONException
        // is caught and the view keeps its earlier text.
        new WebUtil().Post(null, Http.getInviteCode, null, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    invite_code = jsonObject.getString("invite_code");
                    SharedUtil.putString("invite_code", invite_code);
                    tv_your_invite_code.setText(invite_code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    private void setInviteId() {
        // An empty field only shows a prompt and sends nothing.
        String code = tv_who_invite_you.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(mActivity, "请输入邀请码");
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("code", code);
            new WebUtil().Post(pop, Http.setInviteId, map, new WebUtil.MyCallback() {
                @Override
                public void onSuccess(String data) {
                    // Any success closes the screen; the reply body is not read.
                    ToastUtil.show(mActivity, "绑定成功");
                    ActivityUtil.FinishActivity(mActivity);
                }

                @Override
                public void onFail(String info, String code) {

                }
            });
        }

    }

    /**
     * Asks for the existing inviter by posting a fixed code to setInviteId, the endpoint also used
     * for binding.
     */
    private void getInviteId() {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", "aaaaaa");
        SharedUtil.putString("setInviteId_code","aaaaaa");
        new WebUtil().Post(null, Http.setInviteId, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // Cleared before parsing, so the key is reset even when the reply is not valid
                // JSON.
                SharedUtil.putString("setInviteId_code","");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    father_invite_code = jsonObject.getString("father_invite_code");
                    // With no inviter code, the field stays editable and bind stays visible.
                    if(!TextUtils.isEmpty(father_invite_code)) {
                        tv_who_invite_you.setText("" + father_invite_code);

                        // Locking the field and hiding bind keeps a second bind from being sent
                        // once an inviter is known.
                        tv_who_invite_you.setEnabled(false);
                        tv_bind.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String info, String code) {
                // Cleared on failure too, so the key does not stay set after the lookup ends.
                SharedUtil.putString("setInviteId_code","");
            }
        });
    }
}
