/*
 * Shows the enterprise delivery screen for the logged-in user. It picks between a dashboard, a
 * review-status panel and an application form according to the enterprise_state that getUserInfo
 * receives. When the state is "1", it then fills the dashboard through getEnterpriseInfo. Applying
 * runs in a fixed order: onActivityResult stores the chosen licence photo in imgpath1, then
 * UploadResult validates the form and starts a PhotoUtil upload. The handler then receives the
 * uploaded image ids, and only after that does applyEnterpriseUser post the form, reading the
 * fields that the earlier steps filled.
 */
package com.fenvobex.commonqiye.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenvobex.commonlib.base.MyBaseActivity;
import com.fenvobex.ipaotui.bean.UserInfoBean;
import com.fenvobex.commonlib.photopicker.PhotoPicker;
import com.fenvobex.commonlib.util.CityDBUtil;
import com.fenvobex.commonlib.util.WebUtil;
import com.fenvobex.commonlib.utils.ActivityUtil;
import com.fenvobex.commonlib.utils.JsonUtil;
import com.fenvobex.ipaotui.util.MatchUtil;
import com.fenvobex.commonlib.utils.PhotoUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.commonlib.view.XToast;
import com.fenvobex.commonqiye.R;
import com.fenvobex.commonqiye.R2;
import com.fenvobex.commonqiye.bean.EnterpriseBean;
import com.fenvobex.commonuser.activity.BlanceAc;
import com.fenvobex.ipaotui.CityListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业专送主界面
 */
public class QiYe_IndexAc extends MyBaseActivity {

    @BindView(R2.id.tv_name)
    TextView tv_name;
    @BindView(R2.id.ll_company)
    LinearLayout ll_company;
    @BindView(R2.id.tv_blance)
    TextView tv_blance;
    @BindView(R2.id.tv_free)
    TextView tv_free;
    @BindView(R2.id.tv_subcount)
    TextView tv_subcount;
    @BindView(R2.id.ll_enterprise_state)
    LinearLayout ll_enterprise_state;
    @BindView(R2.id.tv_enterprise_state)
    TextView tv_enterprise_state;
    @BindView(R2.id.ll_state0)
    LinearLayout ll_state0;
    @BindView(R2.id.ll_state1)
    LinearLayout ll_state1;
    @BindView(R2.id.tv_ok2)
    TextView tv_ok2;
    @BindView(R2.id.iv_qiyelizi)
    ImageView iv_qiyelizi;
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


    /**
     * Filled by UploadResult, except pic_id, which the handler sets from the first uploaded image
     * id. applyEnterpriseUser reads all of them, so it must run after both steps.
     */
    String enterprise_name, cr_name, cr_phone, city, pic_id;

    @Override
    public int getLayout() {
        return R.layout.qiye_index;
    }

    @Override
    public void initView() {
        SetTitle("企业专送");
        // The request is asynchronous, so the panels keep their layout defaults until the callback
        // arrives.
        getUserInfo();
        // Pre-fills the city with the saved city name. If that is empty, UploadResult rejects the
        // form and opens the city picker.
        tv_city.setText(SharedUtil.getString("city_name"));
        Glide.with(mActivity).load("https://api.delivery.example/download/app_runner_image/qiye_lizi.png").into(iv_qiyelizi);
    }

    /**
     * Posts the stored user id and switches panels by enterprise_state. "0" shows the form
     * (ll_state1), "1" shows the dashboard (ll_state0) and loads its figures, and "2" and "3" show
     * the status panel. Any other value, or a failed request, changes nothing.
     */
    public void getUserInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("request_user_id", SharedUtil.getString("userid"));
        WebUtil.getInstance().Post(null, "Api&c=User&a=getUserInfo", params, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String msg) {
                UserInfoBean bean = JsonUtil.dataToClass(msg, UserInfoBean.class);


                // The four checks are separate ifs on one string, and since the values differ at
                // most one branch runs.
                if (bean.getEnterprise_state().equals("0")) {//未开通
                    ll_state0.setVisibility(View.GONE);
                    ll_state1.setVisibility(View.VISIBLE);
                }

                if (bean.getEnterprise_state().equals("1")) {//已开通
                    ll_state0.setVisibility(View.VISIBLE);
                    ll_state1.setVisibility(View.GONE);
                    ll_company.setVisibility(View.VISIBLE);
                    ll_enterprise_state.setVisibility(View.GONE);
                    getEnterpriseInfo();
                }

                // Under review. The "返回" label later makes onClick close the screen.
                if (bean.getEnterprise_state().equals("2")) {
                    tv_enterprise_state.setText("正在审核中……");
                    ll_company.setVisibility(View.GONE);
                    ll_enterprise_state.setVisibility(View.VISIBLE);
                    tv_ok2.setText("返回");
                }


                // Rejected. The "重新申请" label later makes onClick reveal the application form.
                if (bean.getEnterprise_state().equals("3")) {
                    tv_enterprise_state.setText("审核未通过……");
                    ll_company.setVisibility(View.GONE);
                    ll_enterprise_state.setVisibility(View.VISIBLE);
                    tv_ok2.setText("重新申请");
                }

            }

            @Override
            public void onFail(String error_code, String msg) {

            }
        });
    }


    /**
     * Called only from the state "1" branch. It sends an empty parameter map, and a null bean or a
     * failed request leaves the dashboard texts unchanged.
     */
    private void getEnterpriseInfo() {
        Map<String, String> params = new HashMap<String, String>();
        WebUtil.getInstance().Post(null, "Api&c=User&a=getEnterpriseInfo", params, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String msg) {
                EnterpriseBean bean = JsonUtil.dataToClass(msg, EnterpriseBean.class);
                if (bean != null) {
                    // For example, a user_count of 5 shows "5人" and a free value of 100 shows "¥",
                    // a tab, then "100".
                    tv_subcount.setText(bean.getUser_count() + "人");

                    tv_free.setText("¥\t" + bean.getFree());
                    tv_blance.setText("¥\t" + bean.getThis_month_pay());
                    // Concatenating with "" turns a null name into the text "null" instead of
                    // throwing.
                    tv_name.setText("" + bean.getEnterprise_name());
                }

            }

            @Override
            public void onFail(String error_code, String msg) {

            }
        });
    }


    /**
     * Ids are compared with if/else rather than switch because R fields in an Android library
     * module are not constants and cannot be switch labels.
     */
    @OnClick({R2.id.tv_ok2, R2.id.ll_man, R2.id.ll_quanxian, R2.id.ll_order, R2.id.tv_city, R2.id.iv_pic_id, R2.id.ll_exit, R2.id.ll_chongzhi, R2.id.tv_ok})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ok2) {
            // The label written by getUserInfo decides the action: "返回" closes the screen, and any
            // other label swaps in the application form.
            if (tv_ok2.getText().toString().equals("返回")) {
                ActivityUtil.FinishAct(mActivity);
            } else {
                ll_state0.setVisibility(View.GONE);
                ll_state1.setVisibility(View.VISIBLE);
            }

        } else if (view.getId() == R.id.ll_man) {//企业成员
            intent = new Intent(mActivity, QiYe_SubManList.class);
            startActivity(intent);
        } else if (view.getId() == R.id.ll_chongzhi) {//金额充值
            intent = new Intent(mActivity, BlanceAc.class);
            startActivity(intent);

        } else if (view.getId() == R.id.ll_order) {//企业订单
            intent = new Intent(mActivity, QiYe_OrderListAc.class);
            intent.putExtra("enterprise_user_id", "0");
            intent.putExtra("role", "qiye");
            intent.putExtra("title", "");//标题
            startActivity(intent);
        } else if (view.getId() == R.id.ll_quanxian) {//权限设置
            intent = new Intent(mActivity, Qiye_ManQuanXianAc.class);
            startActivity(intent);


        } else if (view.getId() == R.id.ll_exit) {//解散企业
            intent = new Intent(mActivity, QiYe_DissolveEnterpriseAc.class);
            // Request code 3. A RESULT_OK reply closes this screen in onActivityResult.
            startActivityForResult(intent, 3);
        } else if (view.getId() == R.id.iv_pic_id) {//营业执照
            // The picked photo comes back under PhotoPicker.REQUEST_CODE.
            init();
        } else if (view.getId() == R.id.tv_city) {//城市
            intent = new Intent(mActivity, CityListActivity.class);
            intent.putExtra("type", 1);
            // Request code 0. The returned "name" extra becomes the city text.
            startActivityForResult(intent, 0);

        } else if (view.getId() == R.id.tv_ok) {
            UploadResult();

        }
    }


    private void init() {
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setGridColumnCount(3)
                .start(mActivity);
    }


    /**
     * 申请企业专送上传
     */


    private void UploadResult()
    {
        // Validates in this order: name, legal person name, phone, city, licence photo. Each
        // failure shows a toast and stops, so nothing is uploaded until every check passes.
        enterprise_name = et_enterprise_name.getText().toString();
        if (TextUtils.isEmpty(enterprise_name))
        {
            XToast.error(mActivity, "企业名称不能为空").show();
            return;
        }
        cr_name =  et_cr_name.getText().toString();
        if (TextUtils.isEmpty(cr_name))
        {
            XToast.error(mActivity, "法人姓名不能为空").show();
            return;
        }

        cr_phone =  et_cr_phone.getText().toString();
        if (!MatchUtil.isMobile(cr_phone))
        {
            XToast.error(mActivity, "联系手机不能为空或格式错误").show();
            return;
        }

        city =  tv_city.getText().toString();
        if (TextUtils.isEmpty(city))
        {
            XToast.error(mActivity, "请选择城市").show();
            // Besides the toast, a missing city opens the picker, whose result fills tv_city
            // through onActivityResult.
            intent = new Intent(mActivity, CityListActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 0);
            return;
        }
        if (TextUtils.isEmpty(imgpath1)) {
            XToast.error(mActivity, "营业执照不能为空").show();
            return;
        }

        // Fresh lists on each submit, so the size comparison in the handler only counts this
        // upload.
        imgPathList = new ArrayList<String>();
        imgIDList = new ArrayList<String>();
        // The progress popup is dismissed by the handler, either when all ids arrive or on message
        // 9999.
        pop.show();
        imgPathList.add(imgpath1);
        new PhotoUtil(mActivity, handler, 1, imgPathList, 9, null).UploadImg();

    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * may touch views. Message 1 carries the list of uploaded ids, and 9999 carries an error
     * string shown in a toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 获取id

                    imgIDList = (List<String>) msg.obj;
                    // With the single licence path the sizes are 1 and 1, so the form is submitted
                    // with the id at index 0.
                    if (imgIDList.size() == imgPathList.size())
                    {
                        pop.dismiss();
                        pic_id = imgIDList.get(0);
                        applyEnterpriseUser();
                    }
                    break;
                case 9999:       //出错
                    pop.dismiss();
                    String errorstr = (String) msg.obj;
                    XToast.error(mActivity, "错误:"+errorstr).show();
                    break;

            }
            super.handleMessage(msg);
        }
    };




    /**
     * Set only by the photo picker result. UploadResult refuses to submit while it is empty.
     */
    String imgpath1;
    List<String> imgPathList;
    List<String> imgIDList;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies act, so a cancelled pick leaves the current city and photo
        // unchanged.
        if (resultCode == RESULT_OK) {
            // The enterprise was dissolved, so this screen closes as well.
            if (requestCode == 3){//解散企业返回
                ActivityUtil.FinishAct(mActivity);
            }else
            if (requestCode == 0) {//城市
                tv_city.setText(data.getStringExtra("name"));
            } else if (requestCode == PhotoPicker.REQUEST_CODE) {//选择照片
                if (data != null) {
                    List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // Only the first path is used, which matches the picker's limit of one photo.
                    if (photos.size() > 0) {
                        imgpath1 = photos.get(0);
                        Glide.with(mActivity).load(imgpath1).into(iv_pic_id);
                    }

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 申请企业专送
     */
    private void applyEnterpriseUser() {
        Map<String, String> params = new HashMap<String, String>();
        // The id is looked up from the displayed city name, so the text must be a name CityDBUtil
        // knows.
        params.put("city_id", CityDBUtil.getInstance().GetCityId(city));
        params.put("enterprise_name", enterprise_name);
        params.put("cr_name", cr_name);
        params.put("cr_phone", cr_phone);
        params.put("pic_id", pic_id);

        WebUtil.getInstance().Post(null, "Api&c=User&a=applyEnterpriseUser", params, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String msg) {
                XToast.success(mActivity, "申请成功，请耐心等待后台审核").show();
                // Success closes the screen. A failure is silently ignored here and the screen
                // stays open.
                FinishBack(null);
            }

            @Override
            public void onFail(String error_code, String msg) {

            }
        });
    }

}
