/*
 * Shows HongBaoBean entries in an EasyRecyclerView list. Each row shows the name, the money and
 * the deadline. State "1" paints the row a solid gray and appends a suffix to the name. Every
 * other state restores the background the layout was inflated with, using a copy taken when the
 * holder was built.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.HongBaoBean;

public class HongBaoAdapter extends RecyclerArrayAdapter<HongBaoBean> {
    Activity mActivity;

    public HongBaoAdapter(Activity context) {
        super(context);
        mActivity = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    public class MyViewHolder extends BaseViewHolder<HongBaoBean> {

        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        TextView tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        TextView tv_start_time;
        TextView tv_end_time = (TextView) itemView.findViewById(R.id.tv_end_time);
        TextView tv_state;
        LinearLayout ll_bg = (LinearLayout) itemView.findViewById(R.id.ll_bg);
        /**
         * This saves the layout's original background before any bind changes it. It is null if
         * the layout defines none.
         */
        Drawable.ConstantState bgState = ll_bg.getBackground() == null ? null : ll_bg.getBackground().getConstantState();

        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.lv_hongbao_item);
        }

        @Override
        public void setData(HongBaoBean bean) {
            super.setData(bean);
            tv_name.setText(bean.getName());
            tv_price.setText("¥\t" + bean.getMoney());
            tv_end_time.setText("有效期:" + bean.getDeadline_time());
            // The else branch must restore the background. Otherwise a row first bound with state
            // "1" would stay gray when reused for another state.
            if (bean.getState().equals("1")) {
                ll_bg.setBackgroundColor(mActivity.getResources().getColor(R.color.txt777));
                tv_name.setText(bean.getName() + "(已使用)");

            } else {
                // newDrawable gives each restore its own drawable built from the saved state,
                // instead of reusing the current one.
                ll_bg.setBackgroundDrawable(bgState == null ? null : bgState.newDrawable());
            }
        }
    }
}
