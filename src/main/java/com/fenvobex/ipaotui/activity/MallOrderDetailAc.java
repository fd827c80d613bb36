/*
 * Shows one shop order's details and lets the user act on it according to its status. initView
 * reads order_id from the launching intent and calls getOrderInfo, which posts it to the
 * order-info endpoint, parses the JSON into a MallOrderBean and fills the goods list, the fee
 * breakdown, the status buttons and the receiver fields. The bean field is shared state: the click
 * handlers, payment, sharing and the phone popup all read it, so they depend on a completed load.
 * Cancelling, finishing, or a RESULT_OK return from the cancel-request screen (request code 1)
 * calls getOrderInfo again, so the screen is redrawn from the server's state.
 */
package com.fenvobex.ipaotui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.SelectOrderAdapter2;
import com.fenvobex.ipaotui.bean.GoodsListBean;
import com.fenvobex.ipaotui.bean.MallOrderBean;
import com.fenvobex.ipaotui.bean.QuasiOrderBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.MatchUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.mydialog.DoCancel;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_mallorderdetail)
public class MallOrderDetailAc extends BaseActivity {
    @ViewInject(R.id.tv_name_phone)
    TextView tv_name_phone;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_info)
    TextView tv_info;

    @ViewInject(R.id.erlv)
    ListView erlv;

    @ViewInject(R.id.tv_peisong)
    TextView tv_peisong;
    @ViewInject(R.id.tv_peisongfei)
    TextView tv_peisongfei;
    @ViewInject(R.id.tv_baozhuang)
    TextView tv_baozhuang;
    @ViewInject(R.id.tv_youhui_jian)
    TextView tv_youhui_jian;
    @ViewInject(R.id.tv_peisong_jian)
    TextView tv_peisong_jian;
    @ViewInject(R.id.ll_peisong_jian)
    LinearLayout ll_peisong_jian;
    @ViewInject(R.id.ll_huodong_jian)
    LinearLayout ll_huodong_jian;
    @ViewInject(R.id.tv_huodong_jian)
    TextView tv_huodong_jian;

    @ViewInject(R.id.tv_jine)
    TextView tv_jine;
    @ViewInject(R.id.tv_totalprice)
    TextView tv_totalprice;

    @ViewInject(R.id.tv_state)
    TextView tv_state;
    @ViewInject(R.id.tv_finish)
    TextView tv_finish;
    @ViewInject(R.id.tv_pay)
    TextView tv_pay;
    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;
    @ViewInject(R.id.tv_cancel2)
    TextView tv_cancel2;
    @ViewInject(R.id.iv_hongbao)
    ImageView iv_hongbao;
    @ViewInject(R.id.tv_again)
    TextView tv_again;
    @ViewInject(R.id.tv_pinglun)
    TextView tv_pinglun;
    @ViewInject(R.id.tv_orderno)
    TextView tv_orderno;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.tv_shopyhq_change)
    TextView tv_shopyhq_change;
    @ViewInject(R.id.tv_shopyhq_jian)
    TextView tv_shopyhq_jian;
    @ViewInject(R.id.ll_shopyhq_jian)
    LinearLayout ll_shopyhq_jian;
    @ViewInject(R.id.iv_pic)
    ImageView iv_pic;
    @ViewInject(R.id.ll_hongbao_jian)
    LinearLayout ll_hongbao_jian;
    @ViewInject(R.id.tv_hongbao_jian)
    TextView tv_hongbao_jian;

    @ViewInject(R.id.img_search)
    ImageView img_search;//电话


    /**
     * Amounts parsed from the order's string fields in getOrderInfo; they are kept as fields so
     * each reload overwrites them.
     */
    float peisongfei = 0;
    float baozhuangfei = 0;
    float jianmian = 0;
    float youhui = 0;
    float red_packet_money = 0;
    float jine = 0;
    float shifujine = 0;
    float huodong = 0;

    ArrayList<GoodsListBean> list;
    SelectOrderAdapter2 adapter;
    /**
     * Copy of the order's goods; the adapter shows it, and the reorder button passes it on to
     * OrderOKAc.
     */
    ArrayList<QuasiOrderBean> newList;
    MallOrderBean bean;
    /**
     * Numeric order status parsed from the bean; it picks which action buttons are shown.
     */
    int state;
    MyDialog dialog;
    /**
     * Message text for the confirmation dialog currently being built in onClick.
     */
    String Content;
    String order_id;
    float coupon_money = 0;
    /**
     * Contact numbers filled from the bean when the phone popup opens; the popup's click listeners
     * read these fields later.
     */
    String Localphone = "";
    String Runner_phone = "";
    String Seller_phone = "";


    @Override
    public void initView() {
        img_search.setVisibility(View.VISIBLE);
        img_search.setImageResource(R.mipmap.order_phone);
        // order_id is the key for every request made here (info, cancel, finish, delete), so it
        // must be set before getOrderInfo runs.
        order_id = getIntent().getStringExtra("order_id");
        getOrderInfo();
    }


    /**
     * Fetches the order and rebuilds the whole screen from it; it runs once at start and again
     * after each successful cancel or finish and after a confirmed cancel request.
     */
    private void getOrderInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        new WebUtil().Post(null, Http.MallgetOrderInfo, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // Replacing bean here means later clicks act on the freshest server copy.
                bean = new Gson().fromJson(data, MallOrderBean.class);
                SetTitle(bean.getSeller_name());
                newList = new ArrayList<>();
                for (QuasiOrderBean bean1 : bean.getGoods()) {
                    newList.add(bean1);
                }
                adapter = new SelectOrderAdapter2(mActivity, newList);
                erlv.setAdapter(adapter);
                // Called after the adapter is set, so it sees the list's items.
                MatchUtil.setLvHeight(erlv);

                // Each amount may arrive null or empty; TextUtils.isEmpty maps both to "0" before
                // Float.valueOf, so an empty packing fee becomes 0.0. A non-numeric string makes
                // Float.valueOf throw NumberFormatException inside this callback.
                peisongfei = Float.valueOf(TextUtils.isEmpty(bean.getShow_delivery_fee()) ? "0" : (bean.getShow_delivery_fee()));
                jianmian = Float.valueOf(TextUtils.isEmpty(bean.getCut_delivery_fee()) ? "0" : bean.getCut_delivery_fee());
                baozhuangfei = Float.valueOf(TextUtils.isEmpty(bean.getPacking_fee()) ? "0" : (bean.getPacking_fee()));
                youhui = Float.valueOf(TextUtils.isEmpty(bean.getCut_money()) ? "0" : (bean.getCut_money()));
                shifujine = Float.valueOf(TextUtils.isEmpty(bean.getPay_price()) ? "0" : (bean.getPay_price()));
                red_packet_money = Float.valueOf(TextUtils.isEmpty(bean.getRed_packet_money()) ? "0" : (bean.getRed_packet_money()));
                jine = Float.valueOf(TextUtils.isEmpty(bean.getOrder_price()) ? "0" : (bean.getOrder_price()));
                huodong = Float.valueOf(TextUtils.isEmpty(bean.getActivity_cut_money()) ? "0" : (bean.getActivity_cut_money()));
                coupon_money = Float.valueOf(TextUtils.isEmpty(bean.getCoupon_money()) ? "0" : (bean.getCoupon_money()));

                // Floats print through Float.toString, so "3" shows as "3.0元" and "12.5" as
                // "12.5元"; discount rows get a "-" prefix.
                tv_peisongfei.setText(peisongfei + "元");
                tv_baozhuang.setText(baozhuangfei + "元");
                tv_youhui_jian.setText("-" + youhui + "元");
                tv_peisong_jian.setText("-" + jianmian + "元");
                tv_hongbao_jian.setText("-" + red_packet_money + "元");
                // Each discount row is made visible only when its amount is above zero; a zero or
                // empty amount leaves the row as the layout set it.
                if (jianmian > 0) {
                    ll_peisong_jian.setVisibility(View.VISIBLE);
                }
                if (red_packet_money > 0) {
                    ll_hongbao_jian.setVisibility(View.VISIBLE);
                }
                if (huodong > 0) {
                    ll_huodong_jian.setVisibility(View.VISIBLE);
                    tv_huodong_jian.setText("-" + huodong + "元");
                }
                if (coupon_money > 0) {
                    ll_shopyhq_jian.setVisibility(View.VISIBLE);
                    tv_shopyhq_jian.setText("-" + coupon_money + "元");
                }
                tv_jine.setText("订单金额" + "  " + jine + "元");
                tv_totalprice.setText("实付金额" + "  " + shifujine + "元");

                // Every action button is hidden first, and the state branches below then show only
                // the ones that status needs. Because this callback runs again after cancel or
                // finish, skipping the reset would leave the previous status's buttons on screen.
                tv_pay.setVisibility(View.GONE);
                tv_finish.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                iv_hongbao.setVisibility(View.GONE);
                tv_again.setVisibility(View.GONE);
                tv_pinglun.setVisibility(View.GONE);
                tv_cancel2.setVisibility(View.GONE);
                // Status codes map to buttons: 1 pay and cancel; 2 cancel; 3 finish and the
                // contact-or-request-cancel button; 4 reorder, share image and, if not yet
                // reviewed, review; 5 and 7 reorder; 6 status text only.
                state = Integer.valueOf(bean.getState());
                if (state == 1) {//待支付
                    tv_pay.setVisibility(View.VISIBLE);
                    tv_cancel.setVisibility(View.VISIBLE);
                    tv_state.setText("待支付");
                    iv_pic.setImageResource(R.mipmap.order_unpay);
                }
                if (state == 2) {//待接单
                    tv_cancel.setVisibility(View.VISIBLE);
                    tv_state.setText("待接单");
                    iv_pic.setImageResource(R.mipmap.order_unpay);
                }
                if (state == 3) {//进行中
                    tv_finish.setVisibility(View.VISIBLE);
                    tv_state.setText("进行中");
                    iv_pic.setImageResource(R.mipmap.order_unpay);
                    tv_cancel2.setVisibility(View.VISIBLE);
                }
                if (state == 4) {//已完成
                    tv_again.setVisibility(View.VISIBLE);
                    tv_state.setText("已完成");
                    iv_pic.setImageResource(R.mipmap.order_finish);
                    iv_hongbao.setVisibility(View.VISIBLE);
                    // The review button appears only when is_reviews is exactly "0".
                    if (bean.getIs_reviews().equals("0"))
                        tv_pinglun.setVisibility(View.VISIBLE);
                }
                if (state == 5) {//已取消
                    tv_again.setVisibility(View.VISIBLE);
                    tv_state.setText("已取消");
                    iv_pic.setImageResource(R.mipmap.order_unfinish);
                }
                if (state == 6) {//退款中
                    tv_state.setText("退款中");
                }
                if (state == 7) {//已退款
                    tv_state.setText("已退款");
                    tv_again.setVisibility(View.VISIBLE);
                }

                // The "" + prefix turns a null value into the text "null" instead of throwing.
                tv_orderno.setText("" + bean.getOrder_no());
                // Keeps characters 5 through 15 of the formatted time; the formatted string must
                // be at least 16 characters long, or substring throws.
                tv_time.setText(DateUtils.TimeToData(bean.getReceive_time()).substring(5, 16));
                tv_remark.setText("" + bean.getRemark());
                tv_name_phone.setText(bean.getReceiver() + "\t\t" + bean.getReceiver_phone());
                tv_address.setText("" + bean.getReceiver_addr());
                Log.e("iv_hongbao", (bean.getShare_info() != null ? bean.getShare_info().getState() : null) + "//");
                // This check runs after the status branches, so it decides the share image for
                // every status, including state 4, which had just made it visible.
                if (bean.getShare_info() != null && "0".equals(bean.getShare_info().getState())) {
                    iv_hongbao.setVisibility(View.VISIBLE);
                } else {
                    iv_hongbao.setVisibility(View.GONE);
                }

            }

            // A failed request leaves the screen as it was, with no message.
            @Override
            public void onFail(String info, String code) {
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.iv_pic, R.id.tv_way, R.id.iv_hongbao,
            R.id.tv_finish, R.id.tv_cancel, R.id.tv_pay, R.id.tv_pinglun, R.id.tv_again, R.id.img_search,
            R.id.tv_cancel2
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pic:
            case R.id.tv_way:
                // Catching NullPointerException covers a tap before the order has loaded, when
                // bean is still null; the flow list goes to WayAc as a parcelable list.
                try {
                    if (bean.getFlow() != null) {
                        intent = new Intent(mActivity, WayAc.class);
                        intent.putParcelableArrayListExtra("flowList", bean.getFlow());
                        startActivity(intent);
                    }
                } catch (NullPointerException e) {
                }
                break;
            case R.id.iv_hongbao:
                try {
                    // Repeats the share-state test used for visibility, so sharing starts only
                    // when the share state is "0".
                    if (bean.getShare_info().getState() != null && bean.getShare_info().getState().equals("0")) {
                        shareCoupon();
                    }
                } catch (NullPointerException e) {

                }
                break;
            // Finishing is sent to the server only after the user confirms in the dialog.
            case R.id.tv_finish://完成订单
                Content = "订单是否已完成?";
                dialog = new MyDialog(mContext);
                dialog.show();
                dialog.setmContent(Content);
                dialog.setokClick(new DoOk() {
                    @Override
                    public void doOk() {
                        dialog.dismiss();
                        finishOrder();
                    }
                });
                break;
            case R.id.tv_pay://支付
                payOrder();
                break;
            case R.id.tv_cancel://取消订单
                Content = "您确定要取消订单吗?";
                dialog = new MyDialog(mContext);
                dialog.show();
                dialog.setmContent(Content);
                dialog.setokClick(new DoOk() {
                    @Override
                    public void doOk() {
                        dialog.dismiss();
                        cancelOrder();
                    }
                });
                break;
            // In this dialog the OK button dials the seller, and the left button, relabelled "申请",
            // opens OrderCancelAc. That screen is started with request code 1, which
            // onActivityResult answers with a reload.
            case R.id.tv_cancel2://联系商家或申请取消订单
                Content = "建议您先联系商家，以免商家未看到您的取消订单申请正常出单，出单后商家有权拒绝您的申请！【确定】拨打商家电话";
                dialog = new MyDialog(mContext);
                dialog.show();
                dialog.setmContent(Content);
                dialog.setokClick(new DoOk() {
                    @Override
                    public void doOk() {
                        dialog.dismiss();
                        Http.callphone(mActivity, bean.getSeller_phone());
                    }
                });
                dialog.setmBtnLeftText("申请");
                dialog.setcancelClick(new DoCancel() {
                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                        Intent intent = new Intent(mActivity, OrderCancelAc.class);
                        intent.putExtra("order_id", bean.getOrder_id());
                        mActivity.startActivityForResult(intent, 1);

                    }
                });
                break;
            // The review screen receives the whole bean, and this screen then closes.
            case R.id.tv_pinglun://评论
                intent = new Intent(mActivity, NewPJShopAc.class);
                intent.putExtra("bean", bean);
                startActivity(intent);
                ActivityUtil.FinishActivity(mActivity);
                break;
            // Reordering sends the seller's name and id with the current goods list to OrderOKAc
            // and closes this screen.
            case R.id.tv_again://再来一单
                intent = new Intent(mActivity, OrderOKAc.class);
                intent.putExtra("seller_name", bean.getSeller_name());
                intent.putExtra("seller_id", bean.getSeller_id());
                intent.putExtra("newList", newList);
                startActivity(intent);
                ActivityUtil.FinishActivity(mActivity);
                break;
            case R.id.img_search:
                Pop();
                break;
        }
    }

    /**
     * Only request code 1 with RESULT_OK reloads; any other result, including request code 2 from
     * payment, just reaches the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            getOrderInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears delivery_time on the shared bean, then hands it to PayAc with order_type 2 and
     * request code 2.
     */
    private void payOrder() {
        bean.setDelivery_time("");
        Intent intent = new Intent(mActivity, PayAc.class);
        intent.putExtra("mallOrderBean", bean);
        intent.putExtra("order_type", 2);
        mActivity.startActivityForResult(intent, 2);
    }

    /**
     * On success the order is fetched again, so the status and buttons come from what the server
     * now reports.
     */
    private void cancelOrder() {
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        new WebUtil().Post(null, Http.MallcancelOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                getOrderInfo();

            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }

    /**
     * Sends the finish request; on success getOrderInfo redraws the screen with the new status.
     */
    private void finishOrder() {
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        new WebUtil().Post(null, Http.MallfinishOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                getOrderInfo();
            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }

    /**
     * On success this returns RESULT_OK to the caller, shows a toast and closes this screen.
     */
    private void deleteOrder() {
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        new WebUtil().Post(null, Http.MalldeleteOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                ToastUtil.show(mActivity, "删除成功");
                ActivityUtil.FinishActivity(mActivity);
            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }

    /**
     * Builds a bottom sheet from the pop_select_pic layout: the camera and photo rows become
     * runner and seller phone rows, and the ll_song row is shown as a complaint line. Each row
     * dials its number and then dismisses the sheet.
     */
    private void Pop() {
        View view = View.inflate(mActivity, R.layout.pop_select_pic, null);
        final Dialog dialog = new Dialog(mActivity, R.style.common_dialog);
        dialog.setContentView(view);
        dialog.show();
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        LinearLayout ll_song = (LinearLayout) view.findViewById(R.id.ll_song);
        ll_song.setVisibility(View.VISIBLE);
        TextView tv_song = (TextView) view.findViewById(R.id.tv_song);

        // mutate() gives each row its own copy of the background drawable, so setting alpha here
        // does not change other views that share the same drawable.
        tv_camera.getBackground().mutate().setAlpha(255);
        tv_photo.getBackground().mutate().setAlpha(255);
        tv_cancel.getBackground().mutate().setAlpha(255);
        // Each catch falls back to an empty number when bean is still null; a getter that returns
        // null leaves the field null, and the click handlers treat that the same as empty.
        try {
            Runner_phone = bean.getRunner_phone();
        } catch (NullPointerException e) {
            Runner_phone = "";
        }
        try {
            Seller_phone = bean.getSeller_phone();
        } catch (NullPointerException e) {
            Seller_phone = "";
        }
        try {
            Localphone = bean.getLocalphone();
        } catch (NullPointerException e) {
            Localphone = "";
        }
        tv_camera.setText("跑腿电话" + Runner_phone);
        tv_photo.setText("商家电话" + Seller_phone);
        tv_song.setText("投诉电话" + Localphone);

        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call is
                // placed. The resolveActivity check skips startActivity when no app can handle the
                // intent, which avoids ActivityNotFoundException.
                if (!TextUtils.isEmpty(Runner_phone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + Runner_phone));
                    if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                        mActivity.startActivity(intent);
                    }
                } else {
                    ToastUtil.show(mActivity, "电话号码为空");
                }
                dialog.dismiss();
            }
        });
        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The seller row reads the number from bean at click time instead of from
                // Seller_phone, and guards against bean being null itself.
                if (bean != null && !TextUtils.isEmpty(bean.getSeller_phone())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + bean.getSeller_phone()));
                    if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                        mActivity.startActivity(intent);
                    }
                } else {
                    ToastUtil.show(mActivity, "电话号码为空");
                }

                dialog.dismiss();
            }
        });
        ll_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dials the complaint number stored when the sheet was opened; an empty number
                // only shows a toast, and the sheet closes either way.
                if (!TextUtils.isEmpty(Localphone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + Localphone));
                    if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                        mActivity.startActivity(intent);
                    }
                } else {
                    ToastUtil.show(mActivity, "电话号码为空");
                }
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Zero decor padding, full width and bottom gravity together make the dialog a full-width
        // sheet pinned to the bottom edge; these are applied after show().
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * Posts the order id to the share endpoint, and only after the server succeeds opens the share
     * screen with the url, title and description from share_info and the red-bag image. A failure
     * does nothing.
     */
    private void shareCoupon() {
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", bean.getOrder_id());
        new WebUtil().Post(null, Http.shareCoupon, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                String url = bean.getShare_info().getUrl();
                String title = bean.getShare_info().getTitle();
                String content = bean.getShare_info().getDesc();
                new SharedUtil().FenXiang(mActivity, url, title, content, R.mipmap.share_redbag);
            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }
}
