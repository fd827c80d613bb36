/*
 * Shows PhoneBean contacts in a RecyclerView. Each row has the name, the phone number, a fixed
 * "not invited" status, the head bitmap or a default image, and a checkbox that follows isCheck.
 * SetCBTrue changes the bean in phoneBeanList and refreshes only that item. setData then binds the
 * bean supplied by the base adapter. The change appears only if phoneBeanList holds the same bean
 * objects, in the same positions, as the adapter's own data.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.PhoneBean;

import java.util.List;

/**
 * 手机联系人
 */
public class PhoneAdapter extends RecyclerArrayAdapter<PhoneBean> {

    Activity mActivity;
    List<PhoneBean> phoneBeanList;

    public PhoneAdapter(Activity mActivity, List<PhoneBean> phoneBeanList) {
        super(mActivity);
        this.mActivity = mActivity;
        this.phoneBeanList = phoneBeanList;
    }

    /**
     * Marks the contact at pos and rebinds just that row with notifyItemChanged. pos must be a
     * valid index in phoneBeanList.
     */
    public void SetCBTrue(int pos, boolean ischeck) {
        PhoneBean bean = phoneBeanList.get(pos);
        bean.setCheck(ischeck);
        phoneBeanList.set(pos, bean);
        notifyItemChanged(pos);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    public class MyViewHolder extends BaseViewHolder<PhoneBean> {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_state;
        TextView tv_phone;
        Checkable cb_phone;

        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.lv_phone_item);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            cb_phone = (Checkable) itemView.findViewById(R.id.cb_phone);
        }

        @Override
        public void setData(final PhoneBean bean) {
            super.setData(bean);
            tv_name.setText(bean.getName());
            tv_phone.setText(bean.getPhone());
            tv_state.setText("未邀请");
            Log.e("getHeadpic", "" + bean.getHeadpic());
            // A contact with no photo bitmap gets the default head image, so a recycled row never
            // keeps another contact's picture.
            if (bean.getHeadpic() != null) {
                iv_head.setImageBitmap(bean.getHeadpic());
            } else {
                iv_head.setImageResource(R.mipmap.defaut_head);
            }
            // The checkbox is set in both branches because holders are reused across contacts.
            if (bean.isCheck()) {
                cb_phone.setChecked(true);
            } else {
                cb_phone.setChecked(false);
            }
        }
    }
}
