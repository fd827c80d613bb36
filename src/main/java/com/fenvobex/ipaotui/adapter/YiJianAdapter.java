/*
 * Supplies one holder per row. Each holder looks up its three text views once and refills them on
 * every bind, so anything a bind changes must be set again on the next bind.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.YiJianBean;
import com.fenvobex.ipaotui.util.DateUtils;

/**
 * The user's feedback: when it was sent, what it said and the answer to it. The answer line is
 * hidden while there is no answer.
 */
public class YiJianAdapter extends RecyclerArrayAdapter<YiJianBean> {

    public YiJianAdapter(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same holder and layout.
        return new MyViewHolder(parent);
    }

    public class MyViewHolder extends BaseViewHolder<YiJianBean> {
        TextView tv_time, tv_content, tv_reply;

        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.lv_yijian_item);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_reply = (TextView) itemView.findViewById(R.id.tv_reply);
        }

        @Override
        public void setData(YiJianBean bean) {
            super.setData(bean);
            tv_time.setText(DateUtils.TimeToData(bean.getAdd_time()));
            tv_content.setText("" + bean.getContent());
            // Holders are reused for other rows, so both branches set the visibility. Without the
            // VISIBLE call, a row recycled from one with no answer would keep its answer hidden.
            // TextUtils.isEmpty treats null and "" alike as no answer.
            if (TextUtils.isEmpty(bean.getReply())) {
                tv_reply.setVisibility(View.GONE);
            } else {
                tv_reply.setVisibility(View.VISIBLE);
                tv_reply.setText("回复：" + bean.getReply());
            }
        }
    }
}
