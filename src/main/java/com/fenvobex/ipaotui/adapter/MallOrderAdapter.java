/*
 * Shows a list of shop orders, one card per order, and lets the user act on each order from its
 * card. Each bind first hides every action view. It then shows only the actions the order's
 * numeric state allows and sets the state label. Confirmed actions either post the order id to a
 * server endpoint through WebUtil, or open another screen with startActivityForResult on the host
 * activity, which receives those results. After a successful post, the bean's state changes and
 * its row is redrawn, or the row is removed.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.NewPJShopAc;
import com.fenvobex.ipaotui.activity.OrderCancelAc;
import com.fenvobex.ipaotui.activity.OrderOKAc;
import com.fenvobex.ipaotui.activity.PayAc;
import com.fenvobex.ipaotui.bean.MallOrderBean;
import com.fenvobex.ipaotui.bean.QuasiOrderBean;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ImageViewRoundOval;
import com.fenvobex.ipaotui.view.RotateTextView;
import com.fenvobex.ipaotui.view.mydialog.DoCancel;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MallOrderAdapter extends RecyclerArrayAdapter<MallOrderBean> {
    /**
     * Host activity, used for Glide, phone calls and every startActivityForResult, so screen
     * results return to it and not to the adapter.
     */
    Activity mActivity;
    public MallOrderAdapter(Activity mActivity){
        super(mActivity);
        this.mActivity=mActivity;

    }
    /**
     * Every row uses the same holder and layout; viewType is ignored.
     */
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return  new MyViewHolder(parent);
    }
    /**
     * Views are looked up once per inflated row and reused on each bind, which is why setData
     * resets every action view before applying the state.
     */
    public class MyViewHolder extends BaseViewHolder<MallOrderBean> {
        ImageView iv_delete;
        TextView tv_name,tv_time,tv_price,tv_ordername,tv_wancheng,tv_again,tv_finsih,tv_pay,tv_cancel,tv_cancel2,tv_pinglun;
        RotateTextView tv_state;
        ImageViewRoundOval iv_pic;
        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.lv_mallorder_item);
            iv_delete=(ImageView) itemView.findViewById(R.id.iv_delete);
            tv_name=(TextView) itemView.findViewById(R.id.tv_name);
            tv_time=(TextView) itemView.findViewById(R.id.tv_time);
            tv_price=(TextView) itemView.findViewById(R.id.tv_price);
            tv_ordername=(TextView) itemView.findViewById(R.id.tv_ordername);
            tv_wancheng=(TextView) itemView.findViewById(R.id.tv_wancheng);
            iv_pic=(ImageViewRoundOval)itemView.findViewById(R.id.iv_pic);
            // Pictures are clipped to rounded corners with radius 18, as ImageViewRoundOval takes
            // it.
            iv_pic.setType(ImageViewRoundOval.TYPE_ROUND);
            iv_pic.setRoundRadius(18);

            tv_state=(RotateTextView) itemView.findViewById(R.id.tv_state);
            tv_again=(TextView) itemView.findViewById(R.id.tv_again);
            tv_finsih=(TextView) itemView.findViewById(R.id.tv_finsih);
            tv_pay=(TextView) itemView.findViewById(R.id.tv_pay);
            tv_cancel=(TextView) itemView.findViewById(R.id.tv_cancel);
            tv_cancel2=(TextView) itemView.findViewById(R.id.tv_cancel2);
            tv_pinglun=(TextView) itemView.findViewById(R.id.tv_pinglun);
        }

        @Override
        public void setData(final MallOrderBean bean) {
            super.setData(bean);
            tv_name.setText(bean.getSeller_name());
            // Keeps characters 5 to 15 of the formatted time; for a yyyy-MM-dd HH:mm:ss string
            // that leaves MM-dd HH:mm. A result shorter than 16 characters makes substring throw
            // StringIndexOutOfBoundsException.
            tv_time.setText(DateUtils.TimeToData(bean.getAdd_time()).substring(5,16));
            tv_price.setText("订单金额:¥\t"+bean.getPay_price());
            tv_ordername.setText("买了"+bean.getTitle());
            // Glide loads the picture asynchronously and shows the launcher icon if loading fails.
            Glide.with(mActivity).load(bean.getPic_url()).error(R.mipmap.ic_launcher). into( iv_pic);

            // State arrives as a string; Integer.valueOf throws NumberFormatException for null or
            // non-numeric text.
            int state=Integer.valueOf(bean.getState());
            Log.e("state",state+"//bean="+new Gson().toJson(bean).toString());
            // Data position at bind time; the click handlers capture it and pass it to the server
            // callbacks, which update or remove the row at this index.
            final int pos=getDataPosition();

            // Rows are recycled, so all action views start hidden and each state branch below
            // turns on only its own. Without this, a recycled row would keep buttons from the
            // order it showed before.
            tv_again.setVisibility(View.GONE);
            tv_finsih.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_cancel2.setVisibility(View.GONE);
            tv_pinglun.setVisibility(View.GONE);
            iv_delete.setVisibility(View.GONE);

            // State 1, awaiting payment: pay, cancel and delete.
            if(state==1){
                tv_pay.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.VISIBLE);
                tv_state.setText("待支付");
                iv_delete.setVisibility(View.VISIBLE);
            }
            // State 2, awaiting acceptance: cancel and delete, but no pay.
            if(state==2){
                tv_cancel.setVisibility(View.VISIBLE);
                iv_delete.setVisibility(View.VISIBLE);
                tv_state.setText("待接单");
            }
            // Cancel shows in states 1 and 2, so its listener is set on every bind, for this
            // row's order. Cancelling goes straight to the server after the user confirms.
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Content="您确定要取消订单吗?";
                    final MyDialog dialog = new MyDialog(getContext());
                    dialog.show();
                    dialog.setmContent(Content);
                    dialog.setokClick(new DoOk() {
                        @Override
                        public void doOk() {
                            dialog.dismiss();
                            cancelOrder(pos,bean);
                        }
                    });
                }
            });
            // State 3, in progress: finish plus a second cancel button. Its dialog's OK calls the
            // seller, and its left button, relabelled, opens the cancel-request screen with
            // request code 1.
            if(state==3){
                tv_finsih.setVisibility(View.VISIBLE);
                tv_state.setText("进行中");
                tv_cancel2.setVisibility(View.VISIBLE);
                tv_cancel2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String Content="建议您先联系商家，以免商家未看到您的取消订单申请正常出单，出单后商家有权拒绝您的申请！【确定】拨打商家电话";

                        final MyDialog dialog = new MyDialog(getContext());
                        dialog.show();
                        dialog.setmContent(Content);
                        dialog.setokClick(new DoOk() {
                            @Override
                            public void doOk() {
                                dialog.dismiss();
                                Http.callphone( mActivity,bean.getSeller_phone());
                            }
                        });
                        dialog.setmBtnLeftText("申请");
                        dialog.setcancelClick(new DoCancel() {
                            @Override
                            public void doCancel() {
                                dialog.dismiss();
                                Intent intent=new Intent(mActivity, OrderCancelAc.class);
                                intent.putExtra("order_id",bean.getOrder_id());
                                mActivity.startActivityForResult(intent,1);
                            }
                        });
                    }
                });

            }
            // State 4, completed: reorder always. An order whose is_reviews is "0" offers a
            // review; any other value offers delete instead.
            if(state==4){
                tv_again.setVisibility(View.VISIBLE);
                tv_state.setText("已完成");
                if(bean.getIs_reviews().equals("0")){
                    tv_pinglun.setVisibility(View.VISIBLE);
                }else{
                    iv_delete.setVisibility(View.VISIBLE);
                }
            }
            // States 5 (cancelled) and 7 (refunded) both allow reorder and delete.
            if(state==5){
                tv_state.setText("已取消");
                tv_again.setVisibility(View.VISIBLE);
                iv_delete.setVisibility(View.VISIBLE);

            }
            if(state==7){
                tv_state.setText("已退款");
                tv_again.setVisibility(View.VISIBLE);
                iv_delete.setVisibility(View.VISIBLE);
            }
            // States 8 and 6 only set the label and show no action.
            if(state==8){
                tv_state.setText("申请中");
            }
            if(state==6){
                tv_state.setText("退款中");
            }



            // Finish, delete, reorder, review and pay listeners are attached on every bind
            // whatever the state; a click only reaches one when that view is visible.
            tv_finsih.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Content="订单是否已完成?";
                    final MyDialog dialog = new MyDialog(getContext());
                    dialog.show();
                    dialog.setmContent(Content);
                    dialog.setokClick(new DoOk() {
                        @Override
                        public void doOk() {
                            dialog.dismiss();
                            finishOrder(pos,bean);
                        }
                    });
                }
            });
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Content="是否要删除订单?";
                    final MyDialog dialog = new MyDialog(getContext());
                    dialog.show();
                    dialog.setmContent(Content);
                    dialog.setokClick(new DoOk() {
                        @Override
                        public void doOk() {
                            dialog.dismiss();
                            deleteOrder(pos,bean);
                        }
                    });
                }
            });
            // Reorder fetches the order detail from the server first instead of reusing this
            // bean's fields.
            tv_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOrderInfo(pos,bean);
                }
            });
            tv_pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mActivity, NewPJShopAc.class);
                    // The whole bean is passed as an extra, so MallOrderBean is Serializable or
                    // Parcelable.
                    intent.putExtra("bean",bean);
                    mActivity.startActivityForResult(intent,1);
                }
            });
            tv_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payOrder(bean);
                }
            });
        }
    }
    /**
     * Clears the delivery time on the row's own bean, so the change stays in the list, then opens
     * payment with order_type 2 under request code 4.
     */
    private void payOrder(MallOrderBean bean){
        bean.setDelivery_time("");
        Intent intent=new Intent(mActivity, PayAc.class);
        intent.putExtra("mallOrderBean",bean);
        intent.putExtra("order_type",2);
        mActivity.startActivityForResult(intent,4);
    }

    /**
     * On success the local bean becomes state 5 and the row is rebound, so it shows the cancelled
     * label, reorder and delete without reloading the list. On failure nothing happens and the row
     * is unchanged.
     */
    private void cancelOrder(final int pos, final MallOrderBean bean){
        HashMap<String, String> map=new HashMap<>();
        map.put("order_id",bean.getOrder_id());
        new WebUtil().Post(null, Http.MallcancelOrder, map,new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                bean.setState("5");
                notifyItemChanged(pos);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    /**
     * On success the bean becomes state 4 and the rebind shows reorder, plus review or delete
     * depending on is_reviews; failure leaves the row as it was.
     */
    private void finishOrder(final int pos, final MallOrderBean bean){
        HashMap<String, String> map=new HashMap<>();
        map.put("order_id",bean.getOrder_id());
        new WebUtil().Post(null, Http.MallfinishOrder, map,new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                bean.setState("4");
                notifyItemChanged(pos);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }
    /**
     * On success the item at the captured position is removed and the whole list is redrawn;
     * failure leaves it in place.
     */
    private void deleteOrder(final int pos, final MallOrderBean bean){
        HashMap<String, String> map=new HashMap<>();
        map.put("order_id",bean.getOrder_id());
        new WebUtil().Post(null, Http.MalldeleteOrder, map,new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                remove(pos);
                notifyDataSetChanged();
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }
    /**
     * Parses the response into a fresh MallOrderBean and opens the order-confirm screen with its
     * seller name, seller id and goods under request code 1. Nothing is shown if the request
     * fails.
     */
    private void getOrderInfo(final int pos, final MallOrderBean bean){
        HashMap<String, String> map=new HashMap<>();
        map.put("order_id",bean.getOrder_id());
        new WebUtil().Post(null, Http.MallgetOrderInfo, map,new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                MallOrderBean mallOrderBean = new Gson().fromJson(data, MallOrderBean.class);
                ArrayList<QuasiOrderBean> newList=new ArrayList<>();
                // The loop variable shadows the outer bean; here it is each goods item, copied
                // into an ArrayList so it can go as a Serializable extra.
                for(QuasiOrderBean bean:mallOrderBean.getGoods()){
                    newList.add(bean);
                }
                Intent intent=new Intent(mActivity, OrderOKAc.class);
                intent.putExtra("seller_name",mallOrderBean.getSeller_name());
                intent.putExtra("seller_id",mallOrderBean.getSeller_id());
                intent.putExtra("newList",newList);
                mActivity.startActivityForResult(intent,1);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }
}
