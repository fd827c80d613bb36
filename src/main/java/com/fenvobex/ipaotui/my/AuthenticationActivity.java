/*
 * Collects a user's identity-verification details, uploads four cropped photos one at a time, and
 * submits the form to a server. The int field flag picks what the one shared background task does:
 * 1–4 upload the latest cropped picture for that slot, 5 submits the form and 6 fetches the
 * current verification status. Picking a picture runs through a chain of activity results: camera
 * or gallery, then a crop screen, then setPicToView, which starts the upload. The server returns
 * an id that is stored in card_pic_1 to card_pic_4, and all four are required before submit.
 * onPostAsyncTask turns each task's result into toasts or dialogs.
 */
package com.fenvobex.ipaotui.my;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.AsyncActivity;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.common.GraphyHelper;
import com.fenvobex.ipaotui.common.PhoneHelper;
import com.fenvobex.ipaotui.db.UserDB;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.model.ResultJSON;
import com.fenvobex.ipaotui.net.HttpHelper;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.CustomButton;
import com.fenvobex.ipaotui.widget.CustomDialog;
import com.fenvobex.ipaotui.widget.HuzAlertDialog;
import com.fenvobex.ipaotui.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AuthenticationActivity extends AsyncActivity implements View.OnClickListener {
    /**
     * Points at the live screen; onCreate sets it and onDestroy clears it only while it still
     * refers to that same instance.
     */
    public static AuthenticationActivity instant = null;
    private CustomDialog confirmDialog;
    private RelativeLayout relatphoto;
    private RoundImageView imgPhoto;
    private TextView txtAddress;
    private TextView rzxz;//认证须知
    private EditText edtTrueName, edtCertificate, edtLinkMan, edtLinkPhone;
    private ImageView reImg1, reImg2, reImg3;
    private CheckBox checkRz;
    private CustomButton btnSubmit;
    /**
     * Shared mode switch read by onActivityResult, setPicToView and asyncGetData: 1–4 are picture
     * slots, 5 is submit, 6 is status query. It must be set before the task starts, because the
     * background step reads it when it runs.
     */
    private int flag;
    /**
     * True when the launching intent asked for an immediate status check through the "aut" extra.
     */
    private Boolean aut;
    /**
     * Filled only by the flag 6 query and read afterwards in onPostAsyncTask.
     */
    private ResultJSON resultJSON;//认证状态
    /**
     * Rebuilt on each submit, and only for non-empty input, so find() is reached only after the
     * emptiness check for the same field has passed.
     */
    private Matcher matcher, matcherphone = null;//正则判断
    private InputMethodManager inputMethodManager;// 软键盘管理类
    /**
     * JPEG-style bytes of the most recently cropped bitmap; the upload branch sends whatever is
     * held here.
     */
    private byte[] _bmpbyte = null;
    /**
     * MediaStore entry created before the camera opens; request code 1 reads it back because the
     * camera writes its image there.
     */
    protected Uri _photoUri;

    /**
     * area comes from the region dialog and the text fields are read on submit; card_pic_n holds
     * the server id for slot n (flag n), and a slot stays null or empty until its upload succeeds.
     */
    private String area, idcard, real_name, contact_name, contact_phone, card_pic_1, card_pic_2, card_pic_3, card_pic_4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIHelper.setTitle(getResources().getString(R.string.rz), this);
        // With "aut" set, the status query (flag 6) starts straight away, before the views are
        // bound.
        aut = this.getIntent().getBooleanExtra("aut", false);
        if (aut) {
            flag = 6;
            runAsyncTask("");
        }
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The static reference is kept while the screen exists and cleared in onDestroy.
        instant = this;
        setViews();
    }

    @Override
    protected void onDestroy() {
        // The identity check stops an older instance that is destroyed late from clearing a
        // reference a newer instance has already set.
        if (instant == this)
            instant = null;
        super.onDestroy();
    }

    private void setViews() {
        relatphoto = (RelativeLayout) findViewById(R.id.relatphoto);
        imgPhoto = (RoundImageView) findViewById(R.id.imgPhoto);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        rzxz = (TextView) findViewById(R.id.rzxz);
        edtTrueName = (EditText) findViewById(R.id.edtTrueName);
        edtCertificate = (EditText) findViewById(R.id.edtCertificate);
        edtLinkMan = (EditText) findViewById(R.id.edtLinkMan);
        edtLinkPhone = (EditText) findViewById(R.id.edtLinkPhone);
        reImg1 = (ImageView) findViewById(R.id.reImg1);
        reImg2 = (ImageView) findViewById(R.id.reImg2);
        reImg3 = (ImageView) findViewById(R.id.reImg3);
        checkRz = (CheckBox) findViewById(R.id.checkRz);
        btnSubmit = (CustomButton) findViewById(R.id.btnSubmit);
        relatphoto.setOnClickListener(this);
        txtAddress.setOnClickListener(this);
        rzxz.setOnClickListener(this);
        edtTrueName.setOnClickListener(this);
        edtCertificate.setOnClickListener(this);
        edtLinkPhone.setOnClickListener(this);
        reImg1.setOnClickListener(this);
        reImg2.setOnClickListener(this);
        reImg3.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_authentication;
    }

    @Override
    public void onClick(View v) {
        // Each picture target sets flag to its slot number before opening the source dialog, so
        // the later crop result and upload land in the matching image view and card_pic field.
        switch (v.getId()) {
            case R.id.relatphoto:
                hideSoftKeyboard();
                flag = 1;
                UploadPic();
                break;
            case R.id.txtAddress:
                confirmDialog = new CustomDialog(this, new CustomDialog.CustomDialogListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_confirm:
                                // 确定 传递上去--地址名称
                                txtAddress.setText(confirmDialog.showMsg());
                                confirmDialog.cancel();
                                area = confirmDialog.showMsg();
                                break;
                            default:
                                break;
                        }
                    }
                });
                confirmDialog.show();
                break;
            case R.id.reImg1:
                hideSoftKeyboard();
                flag = 2;
                UploadPic();
                break;
            case R.id.reImg2:
                hideSoftKeyboard();
                flag = 3;
                UploadPic();
                break;
            case R.id.reImg3:
                hideSoftKeyboard();
                flag = 4;
                UploadPic();
                break;
            case R.id.rzxz:
                startActivity(new Intent(this, AuthenticationKnowActivity.class));
                break;
            case R.id.btnSubmit:
                hideSoftKeyboard();
                idcard = edtCertificate.getText().toString().trim();
                real_name = edtTrueName.getText().toString().trim();
                contact_name = edtLinkMan.getText().toString().trim();
                contact_phone = edtLinkPhone.getText().toString().trim();
                // Accepts exactly 15 characters (14 digits plus one digit or letter) or 18
                // characters (17 digits plus one), e.g. "12345678901234567X" matches the
                // 18-character branch.
                Pattern patternIDNumber = Pattern.compile(
                        "^(\\d{14}[0-9a-zA-Z]|\\d{17}[0-9a-zA-Z])$");//正则
                // Requires 11 digits that start with 1, e.g. "13800000000"; with the ^ and $
                // anchors, find() must match the whole string.
                Pattern p_phone = Pattern.compile("^[1]\\d{10}$");
                if (idcard != null && !idcard.equals(""))
                    matcher = patternIDNumber.matcher(idcard);
                if (contact_phone != null && !contact_phone.equals(""))
                    matcherphone = p_phone.matcher(contact_phone);
                // Checks run in this fixed order, and only the first failure is shown as a toast;
                // the photo slots, region, names, ID format, phone format and agreement box must
                // all pass before the submit task starts.
                if (card_pic_1 == null || card_pic_1.equals(""))
                    UIHelper.showToast(this, "半身免冠工作照未上传！");
                else if (area == null || area.equals(""))
                    UIHelper.showToast(this, "所在地区不能为空！");
                else if (real_name == null || real_name.equals(""))
                    UIHelper.showToast(this, getResources().getString(R.string.xmznull));
                else if (idcard == null || idcard.equals(""))
                    UIHelper.showToast(this, getResources().getString(R.string.sfznull));
                else if (!matcher.find())
                    UIHelper.showToast(this, getResources().getString(R.string.sfzerror));
                else if (contact_name == null || contact_name.equals(""))
                    UIHelper.showToast(this, "紧急联系人不能为空！");
                else if (contact_phone == null || contact_phone.equals(""))
                    UIHelper.showToast(this, "联系人手机不能为空！");
                else if (!matcherphone.find())
                    UIHelper.showToast(this, "联系人手机格式不正确！");
                else if (card_pic_2 == null || card_pic_2.equals(""))
                    UIHelper.showToast(this, "示例1图片未上传！");
                else if (card_pic_3 == null || card_pic_3.equals(""))
                    UIHelper.showToast(this, "示例2图片未上传！");
                else if (card_pic_4 == null || card_pic_4.equals(""))
                    UIHelper.showToast(this, "示例3图片未上传！");
                else if (!checkRz.isChecked())
                    UIHelper.showToast(this, "您未勾选同意并接受！");
                else {
                    // Mode 5 makes asyncGetData send the whole form with the stored picture ids.
                    flag = 5;
                    runAsyncTask("");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offers a two-item dialog: item 0 opens the camera (request 1), item 1 opens the gallery
     * (request 4 on API 19 and up, request 2 below). Each path ends in startPhotoZoom.
     */
    private void UploadPic() {
        String[] arrayItem = {getResources().getString(R.string.takephoto),
                getResources().getString(R.string.album)};
        HuzAlertDialog.Builder builder = new HuzAlertDialog.Builder(new ContextThemeWrapper(this,
                R.style.My_Theme_Dialog_Alert));
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.setItems(arrayItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The camera output is inserted under the external MediaStore images URI,
                        // so the camera option is refused when external storage is not mounted.
                        if (!PhoneHelper.isExternalStorageMounted()) {
                            UIHelper.showToast(getApplicationContext(), getResources()
                                    .getString(R.string.cannot_findSD));
                            return;
                        }
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, GraphyHelper.getPhotoFileName());
                        // An empty image entry is created first and its Uri passed as
                        // EXTRA_OUTPUT, so the camera writes the full image there; the Uri is kept
                        // in a field for onActivityResult.
                        _photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, _photoUri);
                        startActivityForResult(intent, 1);
                        break;
                    case 1:
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        // On KitKat and later, the GET_CONTENT intent built above is replaced by
                        // ACTION_PICK over MediaStore images; older versions use a chooser on
                        // GET_CONTENT.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 4);
                        } else
                            startActivityForResult(Intent.createChooser(intent,
                                    getResources().getString(R.string.selectpic)), 2);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped, leaving flag, the shown picture and any stored
        // picture id unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        // Request 1 crops the camera image from _photoUri, requests 2 and 4 crop the Uri the
        // gallery returned, and request 3 is the crop result itself. Any exception in these steps
        // only shows an error toast.
        switch (requestCode) {
            case 1:
                try {
                    startPhotoZoom(_photoUri);
                } catch (Exception e) {
                    UIHelper.showToast(getApplicationContext(), "出现错误");
                }
                break;
            case 2:
                try {
                    startPhotoZoom(data.getData());
                } catch (Exception e) {
                    UIHelper.showToast(getApplicationContext(), "出现错误");
                }
                break;
            case 3:
                try {
                    setPicToView(data, flag);
                } catch (Exception e) {
                    UIHelper.showToast(getApplicationContext(), "出现错误");
                }
                break;
            case 4:
                try {
                    startPhotoZoom(data.getData());
                } catch (Exception e) {
                    UIHelper.showToast(getApplicationContext(), "出现错误");
                }
                break;
        }
    }

    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Uri uri) {
        // Asks for a 300×300 crop with return-data true, so the cropped bitmap comes back inside
        // the result extras under "data" rather than as a file; setPicToView reads it under
        // request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 将进行剪裁后的图片显示到UI界面上
     */
    private void setPicToView(Intent picdata, int flag) {
        // Without extras nothing is displayed and no upload starts.
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            Bitmap photo = bundle.getParcelable("data");
            // The bytes are stored before the task starts because the background upload reads them
            // from this field, not from the bitmap.
            _bmpbyte = GraphyHelper.getBytesFromBitMap(photo);
            // Slot 1 shows in the round photo view and slots 2–4 in the three sample image views;
            // any other flag value shows nothing but still uploads.
            switch (flag) {
                case 1:
                    imgPhoto.setImageBitmap(photo);
                    break;
                case 2:
                    reImg1.setImageBitmap(photo);
                    break;
                case 3:
                    reImg2.setImageBitmap(photo);
                    break;
                case 4:
                    reImg3.setImageBitmap(photo);
                    break;
                default:
                    break;
            }
            // flag still holds the slot number here, which sends asyncGetData into its upload
            // branch.
            runAsyncTask("");
        }
    }

    @Override
    protected String asyncGetData(String... params) throws Exception {
        String strResult = "";
        ObjUser user = MyApp.getInstance().getUser_2();
        try {
            if (flag == 5 || flag == 6) {
                if (flag == 5) {
                    List<NameValuePair> paramsP = new ArrayList<NameValuePair>();
                    paramsP.add(new BasicNameValuePair("user_id", user.user_id));
                    paramsP.add(new BasicNameValuePair("user_token", user.user_token));
                    paramsP.add(new BasicNameValuePair("area", area));
                    paramsP.add(new BasicNameValuePair("idcard", idcard));
                    paramsP.add(new BasicNameValuePair("real_name", real_name));
                    paramsP.add(new BasicNameValuePair("contact_name", contact_name));
                    paramsP.add(new BasicNameValuePair("contact_phone", contact_phone));
                    paramsP.add(new BasicNameValuePair("card_pic_1", card_pic_1));
                    paramsP.add(new BasicNameValuePair("card_pic_2", card_pic_2));
                    paramsP.add(new BasicNameValuePair("card_pic_3", card_pic_3));
                    paramsP.add(new BasicNameValuePair("card_pic_4", card_pic_4));
                    // On "Success", both the local database record and the in-memory user are set
                    // to identity_state "1", the same state value the status query reports as
                    // under review. The server's info text is returned whether or not the call
                    // succeeded.
                    ResultJSON obj = HttpHelper.post(CommonString.ApplyIdentityAddUrl, paramsP, this);
                    if (obj != null) {
                        if (obj.State.equals("Success")) {
                            UserDB userDB = new UserDB(this);
                            userDB.UpdateUser(user.user_id, "1", "");
                            user.identity_state = "1";
                            MyApp.getInstance().setUser(user);
                        }
                        strResult = obj.info;
                    }
                } else if (flag == 6) {
                    List<NameValuePair> Params = new ArrayList<NameValuePair>();
                    Params.add(new BasicNameValuePair("user_id", MyApp.getInstance().getUser_2().user_id));
                    Params.add(new BasicNameValuePair("user_token", MyApp.getInstance().getUser_2().user_token));
                    // The status response is kept in a field for onPostAsyncTask, and an empty
                    // message is returned so only the state handling there shows anything.
                    resultJSON = HttpHelper.post(CommonString.GetIdentityUrl, Params, this);
                    strResult = "";
                }
            } else {
                System.out.println(" params.length =  " + params.length);
                System.out.println(" _bmpbyte =  " + _bmpbyte);
                // Without cropped bytes nothing is sent and the result stays empty.
                if (_bmpbyte != null) {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("user_id", user.user_id);
                    param.put("user_token", user.user_token);
                    param.put("type", "2");
                    Map<String[], byte[]> files = new HashMap<String[], byte[]>();
                    // The file map key pairs the form field name "img" with a generated file name.
                    String[] arr = {"img", GraphyHelper.getPhotoFileName()};
                    files.put(arr, _bmpbyte);
                    String res = HttpHelper.postFile(CommonString.UploadPicUrl, param, files, this);
                    System.out.println(" res =  " + res);
                    ResultJSON resultjson = JSON.parseObject(res, ResultJSON.class);
                    if (resultjson != null) {
                        if (resultjson.State.equals("Success")) {
                            // The response's data object carries the new picture's id, which is
                            // filed into the card_pic slot chosen by flag; a successful upload
                            // returns an empty message.
                            JSONObject obj_json = JSON.parseObject(resultjson.data);
                            switch (flag) {
                                case 1:
                                    card_pic_1 = obj_json.getString("id");
                                    break;
                                case 2:
                                    card_pic_2 = obj_json.getString("id");
                                    break;
                                case 3:
                                    card_pic_3 = obj_json.getString("id");
                                    break;
                                case 4:
                                    card_pic_4 = obj_json.getString("id");
                                    break;
                                default:
                                    break;
                            }
                        } else
                            strResult = "图片上传失败！";
                    } else
                        strResult = "服务器连接失败！";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return null;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return strResult;
    }

    @Override
    protected void onPostAsyncTask(String strResult) {
        super.onPostAsyncTask(strResult);
        isRunning = false;
        // The status state is read from the response data: "1" shows an under-review toast, "2"
        // shows a dialog with the server's reason, and "3" reports that the user is already
        // verified and closes the screen. Any other state shows nothing.
        if (flag == 6 && resultJSON != null && resultJSON.State.equals("Success")) {
            if (JSON.parseObject(resultJSON.data).getString("state")
                    .equals("1")) {
                UIHelper.showToast(this, "正在审核中");
            } else if (JSON.parseObject(resultJSON.data)
                    .getString("state").equals("2")) {
                new HuzAlertDialog.Builder(this).setTitle("认证失败提示").setNegativeButton(getResources().getString(R.string.ok), null)
                        .setMessage(JSON.parseObject(resultJSON.data).getString("reason")).show();
            } else if (JSON.parseObject(resultJSON.data)
                    .getString("state").equals("3")) {
                UIHelper.showToast(this, "已实名认证");
                this.finish();
            }
        }
        // Any non-empty message from asyncGetData, such as server info or an upload failure, is
        // shown as a toast.
        if (!strResult.equals(""))
            UIHelper.showToast(this, strResult);
    }

    /**
     * Hides the keyboard only when the window's soft-input state is not already set to hidden and
     * some view has focus, because the window token is taken from the focused view.
     */
    void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
