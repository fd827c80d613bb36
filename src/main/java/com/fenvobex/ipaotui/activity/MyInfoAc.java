/*
 * Lets the user edit the cached nickname and avatar and save them to the server. initView fills
 * the views from SharedUtil. The avatar and row clicks put a newly picked image path into imgpath1
 * and edited text into the views, and the save button runs UploadResult. When an image was picked,
 * PhotoUtil uploads it first and reports to the handler, which then calls setUserInfo; otherwise
 * setUserInfo runs at once. setUserInfo posts the nickname and avatar reference, caches the
 * returned nickname and closes the screen on success.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.PhotoUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;
import com.fenvobex.ipaotui.view.mydialog.MyEditDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_myinfo)
public class MyInfoAc extends BaseActivity {

    ZProgressHUD pop;

    @ViewInject(R.id.iv_headportrait)
    ImageView iv_headportrait;
    @ViewInject(R.id.tv_nick)
    TextView tv_nick;
    @ViewInject(R.id.tv_phone)
    TextView tv_phone;

    @ViewInject(R.id.tv_title02)
    TextView tv_title02;

    String headportrait, nick, phone, head_pic;
    String sex = "1";

    @Override
    public void initView() {
        pop = new ZProgressHUD(this);
        SetTitle("修改个人信息");
        tv_title02.setText("保存");
        tv_title02.setVisibility(View.VISIBLE);

        headportrait = SharedUtil.getString("headportrait");
        nick = SharedUtil.getString("nick");
        phone = SharedUtil.getString("bound_phone");

        // If headportrait cannot be loaded, Glide shows the default head drawable instead.
        Glide.with(mActivity).load(headportrait).error(R.mipmap.defaut_head).into(iv_headportrait);
        tv_nick.setText("" + nick);
        tv_phone.setText("" + phone);
    }

    MyEditDialog editdialog;

    @Event(type = View.OnClickListener.class, value = {R.id.iv_headportrait, R.id.ll_city, R.id.ll_phone, R.id.tv_title02})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_headportrait:
                // The chosen image comes back through onActivityResult, which stores its path in
                // imgpath1.
                PhotoUtil.SelectCamera(mActivity, 0, 1, 9, true);
                break;
            case R.id.ll_city:
                editdialog = new MyEditDialog(mContext);
                editdialog.show();
                editdialog.setmTitle("昵称");
                // setUserInfo reads the nickname from tv_nick, so whatever text the dialog leaves
                // in this view is what gets saved.
                editdialog.setTextView(tv_nick);
                break;
            case R.id.ll_phone:
                editdialog = new MyEditDialog(mContext);
                editdialog.show();
                editdialog.setmTitle("手机");
                // Only the displayed phone changes here; setUserInfo reads tv_phone but sends just
                // nick and head_pic.
                editdialog.setTextView(tv_phone);
                break;
            case R.id.tv_title02:
                UploadResult();
                break;
        }
    }

    /**
     * Empty means no new avatar was picked on this screen, which makes UploadResult skip the image
     * upload.
     */
    String imgpath1 = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == mActivity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // For this request code the path is read back from the "imgpath" key in
                    // SharedUtil rather than from the returned Intent.
                    imgpath1 = SharedUtil.getString("imgpath");
                    Glide.with(mActivity).load(imgpath1).centerCrop().into(iv_headportrait);
                    break;
                case 9:
                    // Here PhotoUtil extracts the path from the returned Intent, and it is also
                    // handed the avatar view.
                    imgpath1 = PhotoUtil.getPicPtah(mActivity, data, iv_headportrait);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    List<String> imgPathList, imgIDList;

    private void UploadResult() {
        // Both lists are rebuilt on every save, so ids from an earlier attempt never reach
        // head_pic.
        imgPathList = new ArrayList<>();
        imgIDList = new ArrayList<>();

        pop.setMessage("正在上传");
        pop.show();

        // A picked image means exactly one path is queued, and the handler expects exactly one id
        // back.
        if (!TextUtils.isEmpty(imgpath1)) {
            imgPathList.add(imgpath1);
            PhotoUtil photoUtil = new PhotoUtil(mActivity, handler, 1, imgPathList, 1);
            photoUtil.UploadImg();
        } else {
            // With imgIDList still empty, setUserInfo falls back to the cached headportrait value.
            setUserInfo();
        }
    }

    // Receives the upload result from PhotoUtil: 1 = uploaded image ids, 9999 = failure
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    imgIDList = (List<String>) msg.obj;
                    // The upload list holds a single path, so a size of 1 means that image
                    // finished; any other size leaves the HUD showing and saves nothing.
                    if (imgIDList.size() == 1) {
                        pop.dismiss();
                        setUserInfo();
                    }
                    break;
                case 9999:
                    pop.dismiss();
                    ToastUtil.show(mActivity, "图片上传失败");
                    break;

            }
            super.handleMessage(msg);
        }
    };

    private void setUserInfo() {
        nick = tv_nick.getText().toString();
        phone = tv_phone.getText().toString();
        HashMap<String, String> xxy = new HashMap<>();
        xxy.put("nick", nick);
        // Example: after an upload, imgIDList holds one id and that id is sent; with no new image,
        // the cached headportrait value is sent unchanged.
        xxy.put("head_pic", imgIDList.isEmpty() ? SharedUtil.getString("headportrait") : imgIDList.get(0));

        // The HUD is closed before posting, and null is passed to WebUtil, so no progress
        // indicator shows during the save request.
        pop.dismiss();
        new WebUtil().Post(null, Http.setUserInfo, xxy, new WebUtil.MyCallback() {
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "信息修改成功");
                try {
                    // Only the nick field is read back and cached; if parsing fails, the stack
                    // trace is printed but the activity still finishes.
                    JSONObject object = new JSONObject(data.toString());
                    String nick = object.getString("nick");
                    SharedUtil.putString("nick", nick);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ActivityUtil.FinishActivity(mActivity);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }


}
