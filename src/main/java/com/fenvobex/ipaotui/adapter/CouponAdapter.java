/*
 * Shows coupons in an EasyRecyclerView list through RecyclerArrayAdapter. Each MyViewHolder looks
 * up its views when it is built and fills them in setData. The current Unix stamp from DateUtils
 * is parsed to long and compared with the coupon's start and end stamps, which arrive as strings.
 * The validity line formats both stamps with DateUtils.TimeToData. The two status labels depend on
 * the coupon state and on the distance text that DateUtils.getDateDistance returns for the end
 * time.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.CouponBean;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.view.RotateTextView;

public class CouponAdapter extends RecyclerArrayAdapter<CouponBean> {
    Activity mActivity;

    public CouponAdapter(Activity context) {
        super(context);
        mActivity = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    public class MyViewHolder extends BaseViewHolder<CouponBean> {

        /**
         * Field initializers run after the super(parent, layout) call in the constructor, so
         * itemView is already inflated when these lookups run.
         */
        LinearLayout rea_djq = (LinearLayout) itemView.findViewById(R.id.rea_djq);
        ImageView img = (ImageView) itemView.findViewById(R.id.img);
        ImageView djq_line = (ImageView) itemView.findViewById(R.id.djq_line);
        TextView tv_coupon_name = (TextView) itemView.findViewById(R.id.tv_coupon_name);
        TextView tv_state = (TextView) itemView.findViewById(R.id.tv_state);
        TextView tv_cut = (TextView) itemView.findViewById(R.id.tv_cut);
        TextView tv_end_time = (TextView) itemView.findViewById(R.id.tv_end_time);
        RotateTextView tv_state0 = (RotateTextView) itemView.findViewById(R.id.tv_state0);
        RelativeLayout ll_bg = (RelativeLayout) itemView.findViewById(R.id.ll_bg);

        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.lv_coupon_item);
        }

        @Override
        public void setData(CouponBean bean) {
            super.setData(bean);
            tv_cut.setText("¥\t" + bean.getCut());
            tv_coupon_name.setText(bean.getCoupon_name());
            // All three values must be numeric strings in the same unit. Long.valueOf throws
            // NumberFormatException for anything else, including null.
            long now = Long.valueOf(DateUtils.getUnixStamp());
            long stime = Long.valueOf(bean.getStart_time());
            long etime = Long.valueOf(bean.getEnd_time());
            tv_end_time.setText("有效期"+DateUtils.TimeToData(bean.getStart_time())+"至"+DateUtils.TimeToData(bean.getEnd_time()));
            // Only state "1" writes the two status labels. Other states clear both.
            if (bean.getState().equals("1")) {
                // Both bounds are exclusive. With stime 1000 and etime 2000, only now values from
                // 1001 to 1999 get the first label; 1000 and 2000 get the second.
                if (now > stime && now < etime) {
                    tv_state0.setText("可用");
                } else {
                    tv_state0.setText("不可用");
                }
                // If the distance text to the end time contains a minus sign, the end is treated
                // as passed and the expired label is shown. Otherwise that text is appended after
                // the prefix.
                if (DateUtils.getDateDistance(bean.getEnd_time()).contains("-")) {
                    tv_state.setText("已过期");
                } else {
                    tv_state.setText("还有" + DateUtils.getDateDistance(bean.getEnd_time()));
                }
            } else {
                tv_state0.setText("");
                tv_state.setText("");
            }

        }
    }
}
