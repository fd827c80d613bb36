/*
 * Screen for adding an employee sub-account. The user types a nickname and phone number, or fills
 * both from a contact picked in the contacts app. Confirming validates the two values and posts
 * them to the addEnterpriseSub API. On success, a two-button dialog lets the user leave the screen
 * or clear the fields and add another. The activity also registers a broadcast receiver for
 * SEND_SMS_ACTION in initView and removes it in onDestroy; that receiver reports the outcome of a
 * text message sent by sendMsg, which reuses the phone field and the dialog text held in Content.
 */
package com.fenvobex.commonqiye.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvobex.commonlib.base.MyBaseActivity;
import com.fenvobex.ipaotui.view.mydialog.DoCancel;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;
import com.fenvobex.commonlib.util.WebUtil;
import com.fenvobex.commonlib.utils.ActivityUtil;
import com.fenvobex.ipaotui.util.MatchUtil;
import com.fenvobex.commonlib.view.XToast;
import com.fenvobex.commonqiye.R;
import com.fenvobex.commonqiye.R2;

import java.util.HashMap;

/*
添加子账号
 */
public class QiYe_AddManAc extends MyBaseActivity {

    @BindView(R2.id.et_nick)
    EditText et_nick;
    @BindView(R2.id.et_phone)
    EditText et_phone;

    /**
     * nick and phone are shared by the contact picker result, addEnterpriseSub and sendMsg. The
     * first two overwrite them before use, while sendMsg sends to whatever phone was last stored.
     */
    String nick;
    String phone;
    /**
     * Content is set only by addDialog, so it stays null until a successful add has shown the
     * dialog.
     */
    String Content;
    @BindView(R2.id.tv_ok)
    TextView tv_ok;

    MyDialog dialog;

    @Override
    public int getLayout() {
        return R.layout.qiye_addman;
    }

    @Override
    public void initView() {
        SetTitle("添加员工");
        // The filter matches the Intent action that sendMsg wraps in its PendingIntent, so the
        // send result of that message reaches MsgBroadcast; the unregister in onDestroy pairs with
        // this call.
        msgBroadcast = new MsgBroadcast();
        IntentFilter sendFilter = new IntentFilter(SEND_SMS_ACTION);
        registerReceiver(msgBroadcast, sendFilter);
    }

    @OnClick({R2.id.tv_phonelist, R2.id.tv_ok})
    public void onClick(View v) {
        if (v.getId() == R.id.tv_phonelist) {
            try{
                // ACTION_PICK on the contacts URI opens a contact chooser, and request code 1 is
                // what onActivityResult checks before reading the chosen name and number. If no
                // app can handle the Intent, the exception is swallowed and the click has no
                // effect.
                intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 1);
            }catch (ActivityNotFoundException e){}
        } else if (v.getId() == R.id.tv_ok) {
            addEnterpriseSub();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick, leaves the fields untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                nick = MatchUtil.getName(data, mActivity);
                phone = MatchUtil.getPhone(data, mActivity);
                // Concatenating with "" turns a null lookup result into the text "null".
                et_nick.setText(nick + "");
                et_phone.setText(phone + "");
            }else if(requestCode == 2){
                // A RESULT_OK for request code 2 clears both inputs.
                et_nick.setText("");
                et_phone.setText("");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 添加子账号
     */
    private void addEnterpriseSub() {
        // Values are read fresh from the fields, so edits made after picking a contact take
        // precedence over the picked values.
        nick = et_nick.getText().toString();
        phone = et_phone.getText().toString();

        // Validation stops at the first failure: an empty nickname is reported before the phone is
        // checked, and nothing is sent until both pass.
        if (TextUtils.isEmpty(nick)) {
            XToast.error(mActivity, "昵称不能为空").show();
            return;
        }
        if (!MatchUtil.isMobile(phone)) {
            XToast.error(mActivity, "手机格式错误").show();
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("nick", nick);
        map.put("phone", phone);
        // The progress popup is shown before the request, and the same pop is handed to
        // WebUtil.Post.
        pop.show();


        WebUtil.getInstance().Post(pop, "Api&c=User&a=addEnterpriseSub", map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String string) {
                // Only a successful response opens the result dialog; onFail leaves the form as
                // filled in.
                addDialog();
            }

            @Override
            public void onFail(String resultcode, String msg) {

            }
        });
    }


    private void addDialog(){
        // The success text is kept in Content, which sendMsg uses as the SMS body.
        Content = "添加子账号成功";
        // show is called before the setters, so the content and button texts are applied to a
        // dialog that is already visible.
        dialog = new MyDialog(mContext);
        dialog.show();
        dialog.setmContent(Content);
        dialog.setmBtnLeftText("返回");
        dialog.setcancelClick(new DoCancel() {
            @Override
            public void doCancel() {
                dialog.dismiss();
                // Left button: close the dialog and end the activity through ActivityUtil.
                ActivityUtil.FinishAct(mActivity);
            }
        });
        dialog.setmBtnRightText("继续添加");
        dialog.setokClick(new DoOk() {
            @Override
            public void doOk() {
                // Right button: close the dialog and clear both inputs, so another employee can be
                // entered without leaving the screen.
                dialog.dismiss();
                et_nick.setText("");
                et_phone.setText("");
            }
        });
    }


    private void init() {
        sendMsg();
    }

    String SEND_SMS_ACTION = "3";
    MsgBroadcast msgBroadcast;

    private void sendMsg() {
        SmsManager smsManager = SmsManager.getDefault();
        // Sends Content to phone through the default SmsManager. The sent PendingIntent broadcasts
        // SEND_SMS_ACTION to the receiver registered in initView, and no delivery intent is given.
        smsManager.sendTextMessage(phone, null, Content,
                PendingIntent.getBroadcast(mActivity, 0, new Intent(SEND_SMS_ACTION), 0), null);
    }

    /**
     * Handles the sent broadcast: getResultCode carries the result set for that PendingIntent,
     * with RESULT_OK meaning sending succeeded and every other code shown as a failure.
     */
    private class MsgBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    Toast.makeText(mActivity, "发送成功", Toast.LENGTH_SHORT).show();

                    break;

                default:
                    Toast.makeText(mActivity, "发送失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView has created the receiver.
        if(msgBroadcast != null){
            unregisterReceiver(msgBroadcast);
        }
    }
}
