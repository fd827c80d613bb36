/*
 * Binds balance history entries to rows of lv_blancedetail_item, showing the description, the
 * formatted time and a signed amount.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.BlanceDetailBean;
import com.fenvobex.ipaotui.util.DateUtils;

public class BlanceDetailAdapter extends RecyclerArrayAdapter<BlanceDetailBean> {
    Activity mActivity;

    public BlanceDetailAdapter(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }


    public class MyViewHolder extends BaseViewHolder<BlanceDetailBean> {
        TextView tv_description = (TextView) itemView.findViewById(R.id.tv_description);
        TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        TextView tv_money = (TextView) itemView.findViewById(R.id.tv_money);

        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.lv_blancedetail_item);
        }

        @Override
        public void setData(BlanceDetailBean bean) {
            super.setData(bean);
            tv_description.setText(bean.getDescription());
            // add_time goes through DateUtils.TimeToData to become displayable text.
            tv_time.setText(DateUtils.TimeToData(bean.getAdd_time()));

            // Only the exact value expenses gets a minus sign; every other value, including an
            // empty one, gets a plus. For example, money 12.50 shows as -12.50 for expenses and as
            // +12.50 otherwise.
            if (bean.getIncome_and_expenses().equals("expenses")) {
                tv_money.setText("-" + bean.getMoney());
            } else {
                tv_money.setText("+" + bean.getMoney());
            }

        }
    }
}
