/*
 * Lets the user cancel an order by choosing a reason from a fixed list, optionally editing a
 * remark and attaching a picture, then posting the request. The confirm button first checks that a
 * reason was chosen. If pictures are attached, they are uploaded through PhotoUtil, which reports
 * back on the handler, and the cancel request is sent only after the results arrive. Pictures come
 * in through onActivityResult under request codes 10000 and 20000, the same codes handed to the
 * adapter in initPic.
 */
package com.fenvobex.ipaotui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.AddPicAdapter;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.PhotoUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.MyGridView;
import com.fenvobex.ipaotui.view.ZProgressHUD;
import com.fenvobex.ipaotui.view.mydialog.MyDialogList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_ordercancel)
public class OrderCancelAc extends BaseActivity {

    @ViewInject(R.id.tv_reason)
    TextView tv_reason;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    AddPicAdapter adapter1;
    @ViewInject(R.id.gv_pic)
    MyGridView gv_pic;

    ArrayList<String> mSelectPath;

    /**
     * Upload results delivered by the handler; pic_url takes only its first entry.
     */
    List<String> imgIDList = new ArrayList<>();
    String imgIds = "";
    String imgpath1 = "";

    ZProgressHUD pop;

    /**
     * Runs on the main thread, so it can safely dismiss the progress dialog and touch views after
     * the upload reports back.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A what-1 message carries a List<String> of upload results. The request is
                    // sent only when its size equals the number of pictures in the adapter, so a
                    // partial list does not submit.
                    imgIDList = (List<String>) msg.obj;
                    if (imgIDList.size() == adapter1.getList().size()) {
                        pop.dismiss();
                        applyCancelOrder();
                    }
                    break;
                case 9999:
                    pop.dismiss();
                    ToastUtil.show(mActivity, "图片上传错误");
                    break;
            }
            super.handleMessage(msg);
        }
    };
    List<String> list;
    String pic_url = "";
    String order_id = "";
    String describe = "";
    /**
     * Kept as a field, so if the reason text matches no list entry, the previous value (initially
     * 0) is sent.
     */
    int type = 0;

    @Override
    public void initView() {
        pop = new ZProgressHUD(this);
        SetTitle("取消订单");
        order_id = getIntent().getStringExtra("order_id");
        list = new ArrayList<>();
        list.add("其它");
        list.add("商品少送");
        list.add("商家错送");
        list.add("商品质量有问题");
        list.add("送太慢了,等太久");
        list.add("骑手通知我无法配送");
        initPic();
    }

    @Event(value = {R.id.btn_ok, R.id.ll_remark, R.id.ll_reason}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_reason:
                MyDialogList myDialogList = new MyDialogList(mContext, tv_reason);
                myDialogList.setmTitle("选择原因");
                myDialogList.setmContents(list);
                break;
            case R.id.ll_remark:
                // Opens the editor with the current remark; its reply returns under request code
                // 1.
                intent = new Intent(mActivity, EditAc.class);
                intent.putExtra("edit", "" + tv_remark.getText().toString());
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_ok:
                UploadResult();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String _name = result.getExtras().getString("edit");
                    tv_remark.setText(_name);
                    break;
                // The picture path is read from shared storage under "imgpath" rather than from
                // the result intent. Decoding checks that the file is a readable image, and the
                // bitmap is recycled at once because only the path is kept.
                case 10000:
                    imgpath1 = SharedUtil.getString("imgpath");
                    Bitmap bitmap1 = BitmapFactory.decodeFile(imgpath1);
                    if (bitmap1 != null) {
                        bitmap1.recycle();
                        adapter1.add(imgpath1);
                    }
                    break;
                case 20000:
                    if (result != null) {
                        // Adds every path in "select_result" to the adapter in one call.
                        mSelectPath = result
                                .getStringArrayListExtra("select_result");
                        adapter1.addAll(mSelectPath);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, result);
    }


    private void initPic() {
        // Allows at most one selected picture, matching applyCancelOrder, which sends a single
        // pic_url.
        PhotoUtil.selectNum = 1;
        adapter1 = new AddPicAdapter(mActivity, 10000, 20000, PhotoUtil.selectNum);
        gv_pic.setAdapter(adapter1);
        adapter1.setType(2);
    }


    private void UploadResult() {
        // An empty reason stops the flow with a toast, so the server never receives an order
        // without a reason.
        if (tv_reason.getText().toString().equals("")) {
            ToastUtil.show(mActivity, "前选择一个取消原因");
        } else {
            Log.e("getList", adapter1.getList().size() + "==");
            // Cleared before each attempt, so ids from an earlier upload are not reused.
            imgIDList = new ArrayList<>();
            if (adapter1.getList().size() > 0) {
                pop.setMessage("正在上传");
                pop.show();
                PhotoUtil photoUtil = new PhotoUtil(mActivity, handler, 1,
                        adapter1.getList(), 100);
                photoUtil.UploadImg();
            } else
                applyCancelOrder();
        }

    }

    private void applyCancelOrder() {
        // With no pictures, pic_url keeps its initial empty value.
        if (adapter1.getList().size() > 0)
            pic_url = imgIDList.get(0);
        String reason = tv_reason.getText().toString();
        // the cancel type sent to the server is the reason's index in the list
        for (int i = 0; i < list.size(); i++) {
            if (reason.equals(list.get(i)))
                type = i;
        }
        describe = tv_remark.getText().toString();
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("type", type + "");
        map.put("describe", describe);
        map.put("pic_url", pic_url);
        new WebUtil().Post(null, Http.applyCancelOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "申请成功");
                intent = new Intent();
                // RESULT_OK tells the calling activity that the cancellation was accepted before
                // this screen finishes.
                setResult(Activity.RESULT_OK, intent);
                ActivityUtil.FinishActivity(mActivity);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }
}
