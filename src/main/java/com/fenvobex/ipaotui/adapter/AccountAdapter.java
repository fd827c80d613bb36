/*
 * Binds account entries to rows of lv_account_item, showing each bean's account name and account
 * number in a RecyclerArrayAdapter list.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.AccountBean;

public class AccountAdapter extends RecyclerArrayAdapter<AccountBean> {
    Activity mActivity;
    public AccountAdapter(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }


    public class MyViewHolder extends BaseViewHolder<AccountBean> {
        /**
         * These field initializers run after super(parent, ...) has inflated the row, so itemView
         * already exists when the lookups run.
         */
        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        TextView tv_account = (TextView) itemView.findViewById(R.id.tv_account);

        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.lv_account_item);
        }

        @Override
        public void setData(AccountBean bean) {
            super.setData(bean);
            tv_account.setText(bean.getAccount_num());
            tv_name.setText(bean.getAccount_name());
        }
    }
}
