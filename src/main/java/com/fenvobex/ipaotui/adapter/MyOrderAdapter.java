/*
 * Binds order records into RecyclerView rows and turns each row's buttons into order actions.
 * OnCreateViewHolder builds a MyViewHolder. Its setData first hides every optional view, then
 * shows a subset chosen by the numeric order state and by order_type, where "yi_fa" marks the
 * publisher's own list. Most listeners open a MyDialog confirm and then call a private helper that
 * posts the order_id to a server endpoint through WebUtil. On success the helper changes the
 * bean's state and rebinds its row, removes the row, or starts another activity. The add-price
 * flow runs through the shared editdialog field and mCountHandler, which receives the typed amount
 * and opens the payment screen.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.BanForMeAc;
import com.fenvobex.ipaotui.activity.NewBuyForMeAc;
import com.fenvobex.ipaotui.activity.NewPJRunnerAc;
import com.fenvobex.ipaotui.activity.PayAc;
import com.fenvobex.ipaotui.activity.SendForMeAc;
import com.fenvobex.ipaotui.bean.OrderInfoBean;
import com.fenvobex.ipaotui.util.AddressUtil;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.PhotoUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ShopUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.RotateTextView;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;
import com.fenvobex.ipaotui.view.mydialog.MyEditDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hosting activity is used for dialogs, toasts and startActivityForResult, so results for
 * request codes 200 and 1 go to that activity's onActivityResult, not to this adapter.
 */
public class MyOrderAdapter extends RecyclerArrayAdapter<OrderInfoBean> {

    Activity mActivity;
    /**
     * A single field shared by all rows. setData overwrites it with each bound bean's type, so it
     * holds whichever row touched it last. tv_again's listener reloads it from its own bean before
     * reading it.
     */
    String orderType = "";
    /**
     * Reassigned by addPriceOrder each time the add-price dialog opens. mCountHandler dismisses
     * whatever dialog this field holds when its message arrives, so only the most recently opened
     * dialog is tracked.
     */
    MyEditDialog editdialog;
    /**
     * Compared with equals throughout setData, so it must not be null. Any value other than
     * "yi_fa" gets the layout without the publisher-only buttons.
     */
    String order_type;//我的订单类型，yi_fa 为发布方查看

    /**
     * order_type stays fixed for the adapter's life, so one adapter instance serves either the
     * publisher list or another list, not both.
     */
    public MyOrderAdapter(Activity mActivity, String order_type) {
        super(mActivity);
        this.mActivity = mActivity;
        this.order_type = order_type;
    }


    /**
     * Every row inflates the same layout, so viewType plays no part here.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    /**
     * Shows the red-packet share popup. The amount shown is the order price minus the goods price,
     * clamped at zero. For example, price "25" with goods_price "10" gives 15.0, while goods_price
     * "30" gives 0.0. Empty strings count as "0"; any other string goes straight to Float.valueOf
     * and must parse as a number.
     */
    private void HongBao(final OrderInfoBean bean) {
        final android.app.AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own content when first shown, which would overwrite the custom layout set a few
        // lines below.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window view = dialog.getWindow();
        view.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setContentView(R.layout.pop_fahongbao);
        TextView tv_description = (TextView) view.findViewById(R.id.tv_description);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);

        // Float.valueOf keeps the decimal part, so a price of "12.5" takes part in the subtraction
        // exactly as typed.
        float price = Float.valueOf(TextUtils.isEmpty(bean.getPrice()) ? "0" : bean.getPrice());
        float price_goods = Float.valueOf(TextUtils.isEmpty(bean.getGoods_price()) ? "0" : bean.getGoods_price());
        float price_share = price - price_goods;
        if (price_share < 0) {
            price_share = 0;
        }

        // Float concatenation always prints a decimal point, so a whole amount of 15 appears as
        // "15.0".
        tv_description.setText("恭喜获得" + price_share + "元钱的红包分享");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // If the bean already carries a share_url, the share opens at once. Otherwise the
                // full order record is fetched first and the share uses the url from that
                // response. A failed fetch does nothing and shows no message.
                if (!TextUtils.isEmpty(bean.getShare_url())) {
                    new SharedUtil().FenXiang(mActivity, bean.getShare_url(), "爱跑腿红包大放送", "送货爱跑腿，去哪儿都放心，你也来下载试试吧", R.mipmap.share_redbag);
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("order_id", bean.getOrder_id());

                    new WebUtil().Post(null, Http.getOrderInfo, map, new WebUtil.MyCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // This local bean shadows the row's bean, and the row's bean is not
                            // updated with the fetched url, so a later tap on the same row fetches
                            // again.
                            OrderInfoBean bean = new Gson().fromJson(data,OrderInfoBean.class);
                            new SharedUtil().FenXiang(mActivity, bean.getShare_url(), "爱跑腿红包大放送", "送货爱跑腿，去哪儿都放心，你也来下载试试吧", R.mipmap.share_redbag);
                        }

                        @Override
                        public void onFail(String info, String code) {

                        }
                    });
                }
            }
        });

        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //抢单
    private void lootOrder(String orderid, final int pos) {
        // Grabbing requires the stored identity_state to equal "3". Any other value shows a toast
        // and sends no request. On success the row at the position captured when it was bound is
        // removed.
        if (!SharedUtil.getString("identity_state").equals("3")) {
            ToastUtil.show(mActivity, "您还没有通过跑腿认证,无法抢单");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", orderid);
        new WebUtil().Post(null, Http.lootOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "抢单成功");
                // After the removal the whole list is rebound, so every remaining row's listeners
                // pick up fresh positions. Without this, rows below the removed one would keep
                // stale indexes.
                remove(pos);
                notifyDataSetChanged();
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    //催单
    private void hurryOrder(String orderid) {
        // Only a toast follows success. The bean and the list stay as they are, so hurrying can be
        // repeated from the same row.
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", orderid);
        new WebUtil().Post(null, Http.hurryOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "消息已送达，请耐心等待");
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    //接取者申请完成订单
    private void askOrder(final OrderInfoBean bean, final int pos) {
        // The runner's request to complete. On success the bean is set locally to state "9" and
        // only its row is rebound, so it shows the waiting-for-confirmation layout without a
        // reload from the server.
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", bean.getOrder_id());
        new WebUtil().Post(null, Http.askOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                bean.setState("9");
                notifyItemChanged(pos);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    //删除订单
    private void deleteOrder(String orderid, final int pos) {
        // On success the row is removed and the whole list is rebound, as in lootOrder, so the
        // positions captured by other rows' listeners are refreshed.
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", orderid);
        new WebUtil().Post(null, Http.deleteOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                remove(pos);
                notifyDataSetChanged();

            }

            @Override
            public void onFail(String info, final String code) {
            }
        });
    }

    //取消订单
    private void cancelOrder(final OrderInfoBean bean, final int pos) {
        // On success the bean is set locally to state "3". Rebinding its row then shows the
        // cancelled layout, which offers the delete and order-again buttons.
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", bean.getOrder_id());
        new WebUtil().Post(null, Http.cancelOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                bean.setState("3");
                notifyItemChanged(pos);

            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    /**
     * Payment uses a freshly fetched record rather than the row's bean. That record opens PayAc
     * with operate "pay_order", an empty price_add and order_type 1, under request code 200.
     */
    private void getOrderInfo(String order_id, final int pos) {

        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", order_id);

        new WebUtil().Post(null, Http.getOrderInfo, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                OrderInfoBean bean = new Gson().fromJson(data, OrderInfoBean.class);
                Intent intent = new Intent(mActivity, PayAc.class);
                intent.putExtra("orderInfoBean", bean);
                intent.putExtra("operate", "pay_order");
                intent.putExtra("price_add", "");
                intent.putExtra("order_type", 1);
                mActivity.startActivityForResult(intent, 200);

            }

            @Override
            public void onFail(String info, String code) {

            }
        });


    }

    //放弃订单，或发单人同意和拒绝对方放弃
    private void giveupOrder(final OrderInfoBean bean, final int pos, String agree) {
        // agree is "" when the runner gives up, "1" when the publisher accepts that and "0" when
        // the publisher refuses, matching the three callers in setData. The new state is read from
        // the response's statecode field rather than fixed here.
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", bean.getOrder_id());
        map.put("agree", agree);

        new WebUtil().Post(null, Http.giveupOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "数据提交成功");
                // If the response is not JSON or lacks statecode, the exception is printed and the
                // row keeps its old state, although the success toast has already appeared.
                try {
                    JSONObject obj = new JSONObject(data);
                    String statecode = obj.getString("statecode");
                    bean.setState(statecode);
                    notifyItemChanged(pos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    //加价
    private void addPriceOrder(final OrderInfoBean bean, final TextView tv_price) {
        // Opens a number-only input dialog and hands it an mCountHandler bound to this bean. The
        // amount reaches the handler as a message, not as a return value, and that handler does
        // the rest of the flow.
        editdialog = new MyEditDialog(getContext());
        editdialog.show();
        editdialog.setmTitle("增加订单价格");
        editdialog.setmInputType(InputType.TYPE_CLASS_NUMBER);
        editdialog.setmHandler(new mCountHandler(bean));
    }

    //发单人同意完成订单
    private void finishOrder(final OrderInfoBean bean, final int pos) {
        // Sent with role "release", the publisher side. On success the bean becomes state "10"
        // locally, the whole list is rebound, and the rating screen opens straight away for the
        // same bean.
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", bean.getOrder_id());
        map.put("role", "release");

        new WebUtil().Post(null, Http.finishOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "数据提交成功");
                bean.setState("10");
                notifyDataSetChanged();

                PinJia(bean);

            }

            @Override
            public void onFail(String info, String code) {

            }
        });

    }

    //评价
    private void PinJia(OrderInfoBean bean) {
        // Opens the rating screen for the publisher role, under request code 1. The tv_pigjia
        // button in state 10 and a successful finishOrder both lead here.
        Intent intent = new Intent(mActivity, NewPJRunnerAc.class);
        intent.putExtra("bean", bean);
        intent.putExtra("role", "release");
        mActivity.startActivityForResult(intent, 1);
    }

    //电话选择窗口
    private void call(final OrderInfoBean bean) {
        // A popup listing three numbers: the publisher's phone, the start contact and the finish
        // contact. Tapping a number closes the popup and passes it to Http.callphone. Empty values
        // are shown as blank text.
        final android.app.AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window view = dialog.getWindow();

        view.setContentView(R.layout.pop_callphone);
        // Width and gravity are applied through the window attributes after show(), so the popup
        // spans the screen width and sits centred, with the mystyle animations.
        WindowManager.LayoutParams params = view.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        view.setAttributes(params);
        view.setWindowAnimations(R.style.mystyle);

        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        TextView tv_phone1 = (TextView) view.findViewById(R.id.tv_phone1);
        TextView tv_phone2 = (TextView) view.findViewById(R.id.tv_phone2);
        tv_phone.setText(TextUtils.isEmpty(bean.getRelease_phone()) ? "" : bean.getRelease_phone());
        tv_phone1.setText(TextUtils.isEmpty(bean.getSend_start_phones()) ? "" : bean.getSend_start_phones());
        tv_phone2.setText(TextUtils.isEmpty(bean.getSend_finish_key_phones()) ? "" : bean.getSend_finish_key_phones());

        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Http.callphone(mActivity, bean.getRelease_phone());

            }
        });

        tv_phone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Http.callphone(mActivity, bean.getSend_start_phones());

            }
        });
        tv_phone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Http.callphone(mActivity, bean.getSend_finish_key_phones());

            }
        });
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 加价办法
     */
    private class mCountHandler extends Handler {
        OrderInfoBean bean;

        /**
         * Keeps the bean whose price is being raised. A new handler is made for each dialog, so
         * each amount is tied to the order that opened it.
         */
        public mCountHandler(OrderInfoBean bean) {
            this.bean = bean;
        }

        /**
         * Acts only on what 500, whose obj is the typed text. Empty text or exactly "0" shows an
         * error and leaves the dialog open. Other text, for example "5" or "00", closes the dialog
         * and opens PayAc with operate "add_price", price_add set to that text and request code
         * 200.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500://价格
                    String str = (String) msg.obj;
                    if (TextUtils.isEmpty(str) || str.equals("0")) {
                        ToastUtil.ErrorOrRight(mActivity, "价格不能为空", 1);
                        break;
                    }

                    // Dismisses the dialog held in the shared editdialog field, which is the one
                    // addPriceOrder opened most recently.
                    editdialog.dismiss();
                    Intent intent = new Intent(mActivity, PayAc.class);
                    intent.putExtra("orderInfoBean", bean);
                    intent.putExtra("operate", "add_price");
                    intent.putExtra("price_add", str);
                    intent.putExtra("order_type", 1);
                    mActivity.startActivityForResult(intent, 200);

                    break;
            }
            super.handleMessage(msg);
        }
    }


    /**
     * The field initializers run after super(parent, layout) has inflated itemView, so the
     * findViewById calls in these declarations already search the inflated row.
     */
    public class MyViewHolder extends BaseViewHolder<OrderInfoBean> {

        LinearLayout ll_voice = (LinearLayout) itemView.findViewById(R.id.ll_voice);
        ImageView iv_voice_del = (ImageView) itemView.findViewById(R.id.iv_voice_del);
        TextView tv_voice = (TextView) itemView.findViewById(R.id.tv_voice);
        ImageView iv_hongbao = (ImageView) itemView.findViewById(R.id.iv_hongbao);
        ImageView iv_state_color = (ImageView) itemView.findViewById(R.id.iv_state_color);
        ImageView iv_zhiding = (ImageView) itemView.findViewById(R.id.iv_zhiding);

        RotateTextView tv_state = (RotateTextView) itemView.findViewById(R.id.tv_state);
        ImageView tv_type = (ImageView) itemView.findViewById(R.id.tv_type);
        TextView tv_goods = (TextView) itemView.findViewById(R.id.tv_goods);
        TextView tv_start = (TextView) itemView.findViewById(R.id.tv_start);
        TextView tv_end = (TextView) itemView.findViewById(R.id.tv_end);
        TextView tv_quhuotime = (TextView) itemView.findViewById(R.id.tv_quhuotime);
        TextView tv_quhuobg = (TextView) itemView.findViewById(R.id.tv_quhuobg);
        TextView tv_addprice = (TextView) itemView.findViewById(R.id.tv_addprice);
        TextView tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        TextView tv_cui = (TextView) itemView.findViewById(R.id.tv_cui);
        TextView tv_cancel = (TextView) itemView.findViewById(R.id.tv_cancel);
        TextView tv_pay = (TextView) itemView.findViewById(R.id.tv_pay);
        TextView tv_finsih = (TextView) itemView.findViewById(R.id.tv_finsih);
        TextView tv_giveup = (TextView) itemView.findViewById(R.id.tv_giveup);
        TextView tv_call = (TextView) itemView.findViewById(R.id.tv_call);
        TextView tv_askok, tv_delete, tv_again, tv_dashang, tv_agree_no, tv_agree_ok;

        LinearLayout ll_order;
        TextView ll_roborder, tv_julistart, tv_juliend;

        TextView tv_pigjia;
        LinearLayout ll_bg;

        LinearLayout ll_freeze_money;
        TextView tv_freeze_money;

        /**
         * Inflates listrow_order, then looks up the views that are not set in field initializers.
         * The voice delete icon is hidden once here, and setData never shows it again.
         */
        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.listrow_order);
            tv_quhuobg = (TextView) itemView.findViewById(R.id.tv_quhuobg);
            tv_askok = (TextView) itemView.findViewById(R.id.tv_askok);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            tv_again = (TextView) itemView.findViewById(R.id.tv_again);
            tv_dashang = (TextView) itemView.findViewById(R.id.tv_dashang);
            tv_agree_no = (TextView) itemView.findViewById(R.id.tv_agree_no);
            tv_agree_ok = (TextView) itemView.findViewById(R.id.tv_agree_ok);
            ll_order = (LinearLayout) itemView.findViewById(R.id.ll_order);
            ll_roborder = (TextView) itemView.findViewById(R.id.ll_roborder);
            tv_julistart = (TextView) itemView.findViewById(R.id.tv_julistart);
            tv_juliend = (TextView) itemView.findViewById(R.id.tv_juliend);
            //隐藏语音删除按钮
            iv_voice_del.setVisibility(View.GONE);
            tv_pigjia = (TextView) itemView.findViewById(R.id.tv_pigjia);
            ll_freeze_money = (LinearLayout) itemView.findViewById(R.id.ll_freeze_money);
            tv_freeze_money = (TextView) itemView.findViewById(R.id.tv_freeze_money);
        }

        @Override
        public void setData(final OrderInfoBean bean) {
            super.setData(bean);
            // Logs the whole bean as JSON on every bind, to help trace which state and type each
            // row received.
            Log.e("OrderInfoBean", new Gson().toJson(bean).toString());

            // A missing good_info becomes an empty string, so the goods line never shows the text
            // "null".
            String good_info = TextUtils.isEmpty(bean.getGood_info()) ? "" : bean.getGood_info();
            ll_voice.setVisibility(View.GONE);
            tv_goods.setVisibility(View.VISIBLE);
            // A voice_id other than empty or "0" replaces the goods text with a voice bar. Tapping
            // the bar downloads the order's voice by order_id. Both branches set visibility
            // because rows are recycled and may still show the previous order's view.
            if (!TextUtils.isEmpty(bean.getVoice_id()) && !bean.getVoice_id().equals("0")) {
                ll_voice.setVisibility(View.VISIBLE);
                tv_goods.setVisibility(View.GONE);
                ll_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new PhotoUtil().downVoice(mActivity, bean.getOrder_id());
                    }
                });
            } else {
                ll_voice.setVisibility(View.GONE);
                tv_goods.setVisibility(View.VISIBLE);
            }

            // A non-empty dotype is put in brackets before the goods text. For example, dotype "A"
            // with good_info "milk" gives "[A]milk".
            if (!TextUtils.isEmpty(bean.getDotype())) {
                tv_goods.setText("[" + bean.getDotype() + "]" + good_info);
            } else {
                tv_goods.setText("" + good_info);
            }

            tv_start.setText("" + bean.getStart_address());
            int end = 0;
            // An end_addr_count above 1 shows a count instead of an address, so "3" gives "3个地址".
            // An empty count is read as 0 and the single end_address is shown instead.
            end = Integer.valueOf(TextUtils.isEmpty(bean.getEnd_addr_count()) ? "0" : bean.getEnd_addr_count());
            if (end > 1) {
                tv_end.setText(bean.getEnd_addr_count() + "个地址");
            } else {
                tv_end.setText(bean.getEnd_address());
            }

            // A set pickup_time is formatted by DateUtils.TimeToData, and characters 5 to 15 are
            // kept and shown in red. For a "yyyy-MM-dd HH:mm..." string that is the "MM-dd HH:mm"
            // part. An empty value or "0" shows the immediate label in grey.
            if (!TextUtils.isEmpty(bean.getPickup_time()) && !bean.getPickup_time().equals("0")) {
                tv_quhuotime.setText(DateUtils.TimeToData(bean.getPickup_time()).substring(5, 16));
                tv_quhuotime.setTextColor(mActivity.getResources().getColor(R.color.red));
            } else {
                tv_quhuotime.setText("立即");
                tv_quhuotime.setTextColor(mActivity.getResources().getColor(R.color.txt666));
            }

            if (!TextUtils.isEmpty(bean.getReceive_id())) {
                iv_zhiding.setVisibility(View.VISIBLE);
            }
            // Both distance labels are filled by AddressUtil.juli from the stored start and end
            // locations, with the mode argument 2.
            AddressUtil.juli(tv_julistart, bean.getStart_location(), 2);
            AddressUtil.juli(tv_juliend, bean.getEnd_location(), 2);

            // Read once per bind. Every listener below captures this index, so it stays correct
            // only until the list changes and this row is bound again.
            int pos = getDataPosition();
            Log.e("myorder_adapter", pos + "//getType=" + bean.getType() + "//" + bean.getAdd_time() + "//getState=" + bean.getState());
            // An empty state becomes 0. No branch below matches 0, so every action view stays
            // hidden and the status text keeps whatever it showed before.
            int state = Integer.valueOf(TextUtils.isEmpty(bean.getState()) ? "0" : bean.getState());
            // Every optional view is reset before the state decides what to show. Without this, a
            // recycled row would keep buttons from the order it showed earlier.
            tv_giveup.setVisibility(View.GONE);
            tv_finsih.setVisibility(View.GONE);
            tv_call.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_addprice.setVisibility(View.GONE);
            tv_again.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
            tv_agree_no.setVisibility(View.GONE);
            tv_agree_ok.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
            tv_dashang.setVisibility(View.GONE);
            tv_cui.setVisibility(View.GONE);
            iv_hongbao.setVisibility(View.GONE);
            iv_zhiding.setVisibility(View.GONE);
            tv_pigjia.setVisibility(View.GONE);
            ll_freeze_money.setVisibility(View.GONE);
            iv_state_color.setImageResource(R.mipmap.order_state_blue);
            tv_askok.setVisibility(View.GONE);

            // The displayed price is the errands fee, not the order price. An empty fee shows as
            // 0.
            String paotuifei = TextUtils.isEmpty(bean.getErrands_price()) ? "0" : bean.getErrands_price();
            tv_price.setText("¥\t" + paotuifei + "");

            // type sets the type icon and the time caption, and also writes the shared orderType
            // field. Types "0", "5" and "10" get the delivery caption, "1" the buying caption and
            // "4" the errand caption.
            if (!TextUtils.isEmpty(bean.getType())) {
                orderType = bean.getType();

                if (orderType.equals("0")) {
                    tv_type.setImageResource(R.mipmap.order_type_deliver);
                    tv_quhuobg.setText("代送时间:");
                }
                if (orderType.equals("1")) {
                    tv_type.setImageResource(R.mipmap.order_type_buy);
                    tv_quhuobg.setText("代买时间:");
                }
                if (orderType.equals("4")) {
                    tv_type.setImageResource(R.mipmap.order_type_transact);
                    tv_quhuobg.setText("代办时间:");
                }
                if (orderType.equals("5")) {
                    tv_type.setImageResource(R.mipmap.order_type_take);
                    tv_quhuobg.setText("代送时间:");
                }
                if (orderType.equals("10")) {
                    tv_type.setImageResource(R.mipmap.order_type_zhuan);
                    tv_quhuobg.setText("代送时间:");
                }
            }

            Log.e("getGiveup", bean.getGiveup() + "//");
            // The footer defaults to the publish time. State 8 and the states handled after the
            // chain overwrite it.
            tv_time.setText("发布:" + DateUtils.GetAddTime(bean.getAdd_time()));

            // State 1 is tested with its own if, but it matches nothing in the following chain, so
            // only cancel and add-price appear for it.
            if (state == 1) {//已发布
                tv_state.setText("已发布");
                tv_cancel.setVisibility(View.VISIBLE);
                tv_addprice.setVisibility(View.VISIBLE);
            }

            if (state == 2) {//待付款
                tv_state.setText("待付款");
                tv_pay.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.VISIBLE);
            } else if (state == 3) {//已取消
                tv_state.setText("已取消");

                tv_delete.setVisibility(View.VISIBLE);
                tv_again.setVisibility(View.VISIBLE);
            } else if (state == 4) {//待取货
                tv_state.setText("待取货");
            } else if (state == 5) {//待同意放弃
                tv_state.setText("待同意放弃");
                // In state 5, the agree and refuse buttons appear only in the publisher list and
                // only when giveup is "2". The call button appears in every list.
                if (order_type.equals("yi_fa") && !TextUtils.isEmpty(bean.getGiveup()) && bean.getGiveup().equals("2")) {
                    tv_agree_no.setVisibility(View.VISIBLE);
                    tv_agree_ok.setVisibility(View.VISIBLE);
                }
                tv_call.setVisibility(View.VISIBLE);
            } else if (state == 6) {
                tv_state.setText("退款中");
            } else if (state == 7) {
                tv_state.setText("已退款");
                tv_delete.setVisibility(View.VISIBLE);
                tv_again.setVisibility(View.VISIBLE);

            } else if (state == 8 || state == 9) {//进行中 或者 待确认
                // State 8 replaces the footer with the estimated arrival: characters 11 to 15 of
                // the formatted estimated_finish_time. If formatting gives empty text, the label
                // has no time. A NullPointerException is swallowed, which leaves the publish time
                // in place.
                if (state == 8) {
                    tv_state.setText("进行中");
                    tv_giveup.setVisibility(View.VISIBLE);
                    tv_call.setVisibility(View.VISIBLE);
                    tv_cui.setVisibility(View.VISIBLE);
                    //预计送达时间
                    try {

                        String time = DateUtils.TimeToData("" + bean.getEstimated_finish_time());
                        if (time.length() > 0) {
                            time = time.substring(11, 16);
                        }
                        tv_time.setText("预计送达:" + time);
                    } catch (NullPointerException e) {
                        //空指针异常拦截
                    }
                } else {
                    // State 9 is the runner's completion request. Only the publisher list gets the
                    // finish button that confirms it.
                    tv_state.setText("待确认");
                    if (order_type.equals("yi_fa")) {
                        tv_finsih.setVisibility(View.VISIBLE);
                    }
                }
            } else if (state == 10) {//待评价
                // In state 10 the publisher list gets the red-packet icon, the rate button and
                // order-again. Other lists show only the status.
                tv_state.setText("待评价");
                if (order_type.equals("yi_fa")) {
                    iv_hongbao.setVisibility(View.VISIBLE);
                    tv_pigjia.setVisibility(View.VISIBLE);
                    tv_again.setVisibility(View.VISIBLE);

                }
            } else if (state == 11) {//完成
                tv_state.setText(" 已完成");
                if (order_type.equals("yi_fa")) {
                    tv_delete.setVisibility(View.VISIBLE);
                    tv_again.setVisibility(View.VISIBLE);
                    tv_dashang.setVisibility(View.VISIBLE);

                }

            } else if (state == 12) {//已删除
                tv_state.setText("已删除");
            } else if (state == 13) {//已过期
                tv_state.setText("已过期");

                // An expired order can still be cancelled, and its status badge switches to the
                // red image.
                tv_cancel.setVisibility(View.VISIBLE);
                iv_state_color.setImageResource(R.mipmap.order_state_red);
            } else if (state == 14) {//投诉中
                tv_state.setText("投诉中");
                tv_call.setVisibility(View.VISIBLE);
            } else if (state == 15) {//投诉完成
                tv_state.setText("投诉完成");
            }

            // For states 10, 11, 14, 15 and any value above 15, the footer shows finish_time
            // instead of the publish time.
            if (state > 9 && state != 12 && state != 13) {
                tv_time.setText("完成时间:" + DateUtils.TimeToData(bean.getFinish_time()));
            }


            // In the publisher list the order action bar is shown and the grab button hidden. In
            // other lists both keep whatever visibility the layout or an earlier bind gave them.
            if (order_type.equals("yi_fa")) {
                ll_order.setVisibility(View.VISIBLE);
                ll_roborder.setVisibility(View.GONE);
            }
            // Listeners are attached on every bind, including to hidden buttons, so each one
            // captures this row's bean and pos. A hidden view cannot be tapped.
            tv_addprice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPriceOrder(bean, tv_price);
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Content = "";
                    Content = "是否确认要取消此订单?";
                    final MyDialog dialog = new MyDialog(getContext());
                    dialog.show();
                    dialog.setmContent(Content);
                    dialog.setokClick(new DoOk() {
                        @Override
                        public void doOk() {
                            dialog.dismiss();
                            cancelOrder(bean, pos);
                        }
                    });
                }
            });
            tv_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOrderInfo(bean.getOrder_id(), pos);
                }
            });
            tv_finsih.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Content = "请确认是否已完成?";
                    final MyDialog dialog = new MyDialog(getContext());
                    dialog.show();
                    dialog.setmContent(Content);
                    dialog.setokClick(new DoOk() {
                        @Override
                        public void doOk() {
                            dialog.dismiss();
                            finishOrder(bean, pos);
                        }
                    });
                }
            });
            tv_askok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Content = "请确认是否已完成?";
                    final MyDialog dialog = new MyDialog(getContext());
                    dialog.show();
                    dialog.setmContent(Content);
                    dialog.setokClick(new DoOk() {
                        @Override
                        public void doOk() {
                            dialog.dismiss();
                            askOrder(bean, pos);
                        }
                    });
                }
            });
            // Dials receive_phone only in the publisher list and only when it is non-empty. The
            // dial intent starts only if some activity can handle it. In every other case the
            // empty-number toast is shown.
            tv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (order_type.equals("yi_fa") && !TextUtils.isEmpty(bean.getReceive_phone())) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + bean.getReceive_phone()));
                        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                            mActivity.startActivity(intent);
                        }

                    } else {
                        ToastUtil.show(mActivity, "电话号码为空");
                    }
                }
            });
            tv_cui.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Content = "确定要催单吗?";
                    final MyDialog dialog = new MyDialog(getContext());
                    dialog.show();
                    dialog.setmContent(Content);
                    dialog.setokClick(new DoOk() {
                        @Override
                        public void doOk() {
                            dialog.dismiss();
                            hurryOrder(bean.getOrder_id());
                        }
                    });
                }
            });

            iv_hongbao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HongBao(bean);
                }
            });
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Content = "是否删除此订单?";
                    final MyDialog dialog = new MyDialog(getContext());
                    dialog.show();
                    dialog.setmContent(Content);
                    dialog.setokClick(new DoOk() {
                        @Override
                        public void doOk() {
                            dialog.dismiss();

                            deleteOrder(bean.getOrder_id(), pos);
                        }
                    });
                }
            });
            tv_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The type is reloaded from this row's bean because the shared field may hold
                    // another row's type. After confirmation, "0", "5" and "10" open SendForMeAc
                    // with the type, "1" opens NewBuyForMeAc and "4" opens BanForMeAc. The chosen
                    // screen receives the bean under "bean".
                    orderType = bean.getType();
                    Log.e("angin", "" + orderType);
                    String Content = "是否要重新发单?";

                    final MyDialog dialog = new MyDialog(getContext());
                    dialog.show();
                    dialog.setmContent(Content);
                    dialog.setokClick(new DoOk() {
                        @Override
                        public void doOk() {
                            dialog.dismiss();
                            Intent intent = null;
                            if (orderType.equals("0") || orderType.equals("10") ||
                                    orderType.equals("5")) {
                                intent = new Intent(mActivity, SendForMeAc.class);
                                intent.putExtra("orderType", orderType);
                            }

                            if (orderType.equals("1")) {
                                intent = new Intent(mActivity, NewBuyForMeAc.class);
                            }
                            if (orderType.equals("4")) {
                                intent = new Intent(mActivity, BanForMeAc.class);
                            }
                            //其他订单类型没有对应的发单页面
                            if (intent == null) {
                                return;
                            }
                            intent.putExtra("bean", bean);
                            mActivity.startActivity(intent);

                        }
                    });
                }
            });
            tv_pigjia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PinJia(bean);
                }
            });

            // Grabbing goes through lootOrder, which checks the runner's identity before sending,
            // so the confirm dialog appears even for users who cannot grab.
            ll_roborder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Content = "是否确定要抢单?";
                    final MyDialog dialog = new MyDialog(getContext());
                    dialog.show();
                    dialog.setmContent(Content);
                    dialog.setokClick(new DoOk() {
                        @Override
                        public void doOk() {
                            dialog.dismiss();
                            lootOrder(bean.getOrder_id(), pos);
                        }
                    });
                }
            });

            tv_giveup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Content = "";
                    Content = "是否要放弃此订单?";
                    final MyDialog dialog = new MyDialog(getContext());
                    dialog.show();
                    dialog.setmContent(Content);
                    dialog.setokClick(new DoOk() {
                        @Override
                        public void doOk() {
                            dialog.dismiss();
                            // An empty agree marks the runner giving up. The resulting state comes
                            // back from the server in statecode.
                            giveupOrder(bean, pos, "");
                        }
                    });
                }
            });
            tv_agree_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Content = "是否同意对方要放弃此订单?";

                    final MyDialog dialog = new MyDialog(getContext());
                    dialog.show();
                    dialog.setmContent(Content);
                    dialog.setokClick(new DoOk() {
                        @Override
                        public void doOk() {
                            dialog.dismiss();
                            giveupOrder(bean, pos, "1");
                        }
                    });
                }
            });
            // Refusing sends agree "0" at once, with no confirm dialog, unlike the agree button
            // above.
            tv_agree_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    giveupOrder(bean, pos, "0");
                }
            });
            tv_dashang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tipping is handed to ShopUtil.addRewardOrder with the bean and the source
                    // tag "adapter". This adapter does not track the outcome.
                    ShopUtil shopUtil = new ShopUtil(mActivity);
                    shopUtil.addRewardOrder(bean, "adapter");
                }
            });

        }

    }


}
