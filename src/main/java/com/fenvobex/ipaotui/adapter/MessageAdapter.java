/*
 * Lists messages for the user, one row each with a bracketed title, the content, the full
 * formatted time, an unread marker and an avatar. The avatar is a fixed icon for type "0" messages
 * and otherwise the stored head portrait.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.MessageDetailBean;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.SharedUtil;

public class MessageAdapter extends RecyclerArrayAdapter<MessageDetailBean> {
    Activity mActivity;

    public MessageAdapter(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;

    }

    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    public class MyViewHolder extends BaseViewHolder<MessageDetailBean> {
        ImageView iv_head;
        TextView tv_isread,tv_title,tv_time,tv_content;
        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.lv_message_item);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_isread = (TextView) itemView.findViewById(R.id.tv_isread);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }

        @Override
        public void setData(final MessageDetailBean bean) {
            super.setData(bean);
            // A read_state of "0" shows the unread marker and any other value hides it; both
            // branches set visibility, so a recycled row never keeps the previous message's
            // marker.
            if(bean.getRead_state().equals("0")){
                tv_isread.setVisibility(View.VISIBLE);
            }else{
                tv_isread.setVisibility(View.GONE);
            }
            tv_title.setText("["+bean.getTitle()+"]");
            tv_content.setText(bean.getContent());
            tv_time.setText(DateUtils.TimeToData(bean.getAdd_time()));
            // Type "0" uses a fixed local icon. Other types load the head-portrait URL stored
            // under "headportrait" in SharedUtil, falling back to the default head image if
            // loading fails.
            if(bean.getType().equals("0")){
                iv_head.setImageResource(R.mipmap.kefu);
            }else{
                Glide.with(mActivity).
                        load(SharedUtil.getString("headportrait")).error(R.mipmap.defaut_head).into(iv_head);
            }

        }
    }
}
