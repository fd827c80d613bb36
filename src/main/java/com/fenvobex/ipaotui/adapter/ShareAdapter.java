/*
 * Lists shared contacts by phone number with their coupon state and a remind action. For each row,
 * setData picks a status text from the state and coupon_id fields. When no reminder has been sent,
 * it wires a click that opens an SMS to that number. The click marks the bean as reminded and asks
 * the adapter to rebind that row, so the row then shows the reminded label with no click handler.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.ShareBean;

public class ShareAdapter extends RecyclerArrayAdapter<ShareBean.ShareList> {

    Activity mActivity;

    public ShareAdapter(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    public class MyViewHolder extends BaseViewHolder<ShareBean.ShareList> {

        TextView tv_number = (TextView) itemView.findViewById(R.id.tv_number);
        TextView tv_state = (TextView) itemView.findViewById(R.id.tv_state);
        TextView tv_tixing = (TextView) itemView.findViewById(R.id.tv_tixing);


        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.lv_share_item);
        }

        @Override
        public void setData(final ShareBean.ShareList bean) {
            super.setData(bean);
            tv_number.setText(bean.getPhone());
            // The three texts: state "1" with coupon_id "1" is the used-coupon text, and state "1"
            // with any other coupon_id is the unused one. Any other state is the
            // received-but-not-registered text.
            if (bean.getState().equals("1")) {
                if (bean.getCoupon_id().equals("1")) {
                    tv_state.setText("已使用优惠券");
                } else {
                    tv_state.setText("未使用优惠券");
                }
            } else {
                tv_state.setText("已领取未注册");
            }
            if (TextUtils.isEmpty(bean.getHasRemind())) {
                tv_tixing.setText("立即提醒");
                // The SMS intent carries the phone number in its smsto URI and the message under
                // the sms_body extra.
                tv_tixing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + bean.getPhone()));
                        intent.putExtra("sms_body", "您还有未使用的跑腿优惠券，快来下载爱跑腿试试吧。 下载地址：www.download.example");
                        mActivity.startActivity(intent);
                        // The flag is set on the bean itself, so it survives recycling.
                        // notifyItemChanged then rebinds this row through the else branch below.
                        bean.setHasRemind("1");
                        notifyItemChanged(getDataPosition());
                    }
                });
            } else {
                tv_tixing.setText("已提醒");
                // The listener must be cleared because the holder may be reused from a row that
                // still had the remind click attached.
                tv_tixing.setOnClickListener(null);
            }

        }
    }
}
