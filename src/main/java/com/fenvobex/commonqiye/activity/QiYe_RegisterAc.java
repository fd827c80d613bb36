/*
 * Enterprise application form. The user enters a company name, a legal person's name and a phone
 * number, picks a city through CityListActivity and a business licence photo through PhotoPicker,
 * and both results come back through onActivityResult. Submitting checks the fields in order and
 * then uploads the photo with PhotoUtil. The handler gets the uploaded image id and calls
 * applyEnterpriseUser, which posts the form. The form values are stored in fields by UploadResult
 * and read later by applyEnterpriseUser.
 */
package com.fenvobex.commonqiye.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenvobex.commonlib.base.MyBaseActivity;
import com.fenvobex.commonlib.photopicker.PhotoPicker;
import com.fenvobex.commonlib.util.CityDBUtil;
import com.fenvobex.commonlib.util.WebUtil;
import com.fenvobex.commonlib.utils.ActivityUtil;
import com.fenvobex.ipaotui.util.MatchUtil;
import com.fenvobex.commonlib.utils.PhotoUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.commonlib.view.XToast;
import com.fenvobex.commonqiye.R;
import com.fenvobex.commonqiye.R2;
import com.fenvobex.ipaotui.CityListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QiYe_RegisterAc extends MyBaseActivity {

    @BindView(R2.id.tv_title)
    TextView tv_title;
    @BindView(R2.id.ll_mytitle)
    RelativeLayout ll_mytitle;
    @BindView(R2.id.ll_login)
    LinearLayout ll_login;
    @BindView(R2.id.et_enterprise_name)
    EditText et_enterprise_name;
    @BindView(R2.id.et_cr_name)
    EditText et_cr_name;
    @BindView(R2.id.et_cr_phone)
    EditText et_cr_phone;
    @BindView(R2.id.tv_city)
    TextView tv_city;
    @BindView(R2.id.iv_pic_id)
    ImageView iv_pic_id;
    @BindView(R2.id.iv_qiyelizi)
    ImageView iv_qiyelizi;

    /**
     * Rebuilt on each submit; the handler compares their sizes to know when every upload has
     * returned.
     */
    List<String> imgPathList, imgIDList;
    /**
     * Set only by the photo picker result; while it is empty, submitting is blocked.
     */
    String imgpath1;

    @Override
    public int getLayout() {
        return R.layout.qiye_register;
    }

    @Override
    public void initView() {
        tv_title.setText("企业申请");
        // Loads an example licence image from a remote address into iv_qiyelizi.
        Glide.with(mActivity).load("https://cdn.errand.example/download/app_runner_image/qiye_lizi.png").into(iv_qiyelizi);
        // Fills in the city saved in shared preferences; the user can change it.
        tv_city.setText(SharedUtil.getString("city_name"));
    }

    @OnClick({R2.id.tv_city, R2.id.iv_back, R2.id.iv_pic_id, R2.id.tv_ok})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            ActivityUtil.FinishAct(mActivity);
        } else if (view.getId() == R.id.iv_pic_id) {
            init();
        } else if (view.getId() == R.id.tv_city) {
            intent = new Intent(mActivity, CityListActivity.class);
            // Request code 0 is what onActivityResult uses to recognise the city result.
            intent.putExtra("type", 1);
            startActivityForResult(intent, 0);
        } else if (view.getId() == R.id.tv_ok) {
            UploadResult();
        }
    }

    private void init() {
        // Allows a single photo; the result comes back to onActivityResult under
        // PhotoPicker.REQUEST_CODE.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setGridColumnCount(3)
                .start(mActivity);
    }

    private void UploadResult() {
        // Each check shows an error and stops at the first field that fails, in the order name,
        // legal person, phone, city, photo.
        enterprise_name = et_enterprise_name.getText().toString();
        if (TextUtils.isEmpty(enterprise_name)) {
            XToast.error(mActivity, "企业名称不能为空").show();
            return;
        }
        cr_name = et_cr_name.getText().toString();
        if (TextUtils.isEmpty(cr_name)) {
            XToast.error(mActivity, "法人姓名不能为空").show();
            return;
        }
        cr_phone = et_cr_phone.getText().toString();
        // MatchUtil.isMobile also rejects an empty value, so one message covers both cases.
        if (!MatchUtil.isMobile(cr_phone)) {
            XToast.error(mActivity, "联系手机不能为空或格式错误").show();
            return;
        }
        city = tv_city.getText().toString();
        // An empty city opens the city picker instead of showing an error; the user must tap
        // submit again afterwards.
        if (TextUtils.isEmpty(city)) {
            intent = new Intent(mActivity, CityListActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 0);
            return;
        }
        if (TextUtils.isEmpty(imgpath1)) {
            XToast.error(mActivity, "营业执照不能为空").show();
            return;
        }

        imgPathList = new ArrayList<>();
        imgIDList = new ArrayList<>();
        // The progress dialog stays open until the handler dismisses it on success or on error.
        pop.show();
        imgPathList.add(imgpath1);
        // Uploads the one licence path; the handler below receives the resulting ids or an error.
        PhotoUtil util = new PhotoUtil(mActivity, handler, 1, imgPathList, 9, null);
        util.UploadImg();
    }

    //营业执照图片上传结果
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    imgIDList = (List<String>) msg.obj;
                    if (imgIDList.size() == imgPathList.size()) {
                        pop.dismiss();
                        pic_id = imgIDList.get(0);
                        applyEnterpriseUser();
                    }
                    break;
                // Message 9999 carries an error string, which is shown after the dialog is closed.
                case 9999:
                    pop.dismiss();
                    String error = (String) msg.obj;
                    XToast.error(mActivity, "错误:" + error).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Filled by UploadResult and read by applyEnterpriseUser.
     */
    String pic_id, city, cr_name, cr_phone, enterprise_name;

    @SuppressLint("CheckResult")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; request 0 puts the chosen city's "name" extra into
        // tv_city.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                tv_city.setText(data.getStringExtra("name"));
            } else if (requestCode == PhotoPicker.REQUEST_CODE) {
                if (data != null) {
                    // Keeps only the first selected path and shows it as a preview in iv_pic_id.
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (photos.size() > 0) {
                        imgpath1 = photos.get(0);
                        Glide.with(mActivity).load(imgpath1).into(iv_pic_id);
                    }
                }
            }
        }
    }

    private void applyEnterpriseUser() {
        Map<String, String> map = new HashMap<>();
        // Turns the city name text into an id through CityDBUtil.
        map.put("city_id", CityDBUtil.getInstance().GetCityId(city));
        map.put("enterprise_name", enterprise_name);
        map.put("cr_name", cr_name);
        map.put("cr_phone", cr_phone);
        map.put("pic_id", pic_id);
        pop.show();
        // pop is also passed to Post.
        WebUtil.getInstance().Post(pop, "Api&c=User&a=applyEnterpriseUser", map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String result) {
                XToast.success(mActivity, "申请成功，请耐心等待后台审核").show();
                // On success it shows a review-pending message and closes the screen.
                FinishBack(null);
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

}
