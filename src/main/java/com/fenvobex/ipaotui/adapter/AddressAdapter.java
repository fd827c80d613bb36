/*
 * Lists the user's saved addresses with edit and delete actions. Edit opens AddAddressAc for a
 * result and passes the row's bean. Delete asks for confirmation first; deleteUserAddr then posts
 * the address ID and, on success, removes the row and clears the stored mall_ address values if
 * they refer to the deleted address.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.AddAddressAc;
import com.fenvobex.ipaotui.bean.MyAddressBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;

import java.util.HashMap;

/**
 * 个人地址
 */
public class AddressAdapter extends RecyclerArrayAdapter<MyAddressBean> {
    Activity mActivity;

    public AddressAdapter(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }


    public class MyViewHolder extends BaseViewHolder<MyAddressBean> {
        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        TextView tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
        TextView tv_address = (TextView) itemView.findViewById(R.id.tv_address);

        ImageView iv_edit = (ImageView) itemView.findViewById(R.id.iv_edit);
        LinearLayout ll_edit = (LinearLayout) itemView.findViewById(R.id.ll_edit);
        LinearLayout ll_delete = (LinearLayout) itemView.findViewById(R.id.ll_delete);

        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.lv_myaddress_item);
        }

        @Override
        public void setData(final MyAddressBean bean) {
            super.setData(bean);
            // Concatenating "" turns each field into a string, so a null field appears as the text
            // null instead of throwing.
            tv_name.setText(bean.getReceiver() + "");
            tv_phone.setText(bean.getPhone() + "");
            tv_address.setText(bean.getAddr() + "");
            ll_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, AddAddressAc.class);
                    intent.putExtra("bean", bean);
                    // Request code 1 lets the hosting activity recognise the return from the edit
                    // screen in onActivityResult.
                    mActivity.startActivityForResult(intent, 1);
                }
            });
            ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String Content = "是否确认删除改地址?";
                    final MyDialog dialog = new MyDialog(mActivity);
                    dialog.show();
                    dialog.setmContent(Content);
                    dialog.setokClick(new DoOk() {
                        @Override
                        public void doOk() {
                            dialog.dismiss();
                            // getDataPosition is read when OK is tapped, so it gives the row's
                            // position at that moment, not at bind time.
                            deleteUserAddr(getDataPosition(), bean.getAddr_id());
                        }
                    });
                }
            });
        }
    }


    /**
     * position and id come from the confirmed row; no progress view is passed to Post.
     */
    private void deleteUserAddr(final int position, final String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("addr_id", id);
        new WebUtil().Post(null, Http.deleteUserAddr, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // Removes the row at the position captured before the request, and only after the
                // server reports success.
                remove(position);
                // When the deleted address is the one saved under mall_addr_id, all six mall_ keys
                // are blanked so the stored selection no longer points at it.
                if (SharedUtil.getString("mall_addr_id").equals(id)) {
                    SharedUtil.putString("mall_addr_id", "");
                    SharedUtil.putString("mall_nick", "");
                    SharedUtil.putString("mall_phone", "");
                    SharedUtil.putString("mall_address", "");
                    SharedUtil.putString("mall_endGps", "");
                    SharedUtil.putString("mall_endId", "");
                }
            }

            // A failure changes nothing, so the row stays in the list.
            @Override
            public void onFail(String info, String code) {

            }
        });
    }
}
