/*
 * Shows saved delivery addresses in list rows and handles editing and deleting them. Each row
 * shows the receiver, the phone number, and the address followed by its detail. Edit opens
 * AddAddressAc with the row's bean for a result. Delete asks for confirmation, then posts the
 * address id to the delete endpoint. On success the row is removed. If the deleted id is also the
 * one stored under "mall_addr_id" in SharedUtil, all six stored mall_* values are blanked so they
 * no longer point at the deleted address.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.AddAddressAc;
import com.fenvobex.ipaotui.bean.MyAddressBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;

import java.util.HashMap;
import java.util.List;

public class MyAddressAdapter extends BaseSimpleAdapter<MyAddressBean> {

    public MyAddressAdapter(Activity mActivity, List<MyAddressBean> list) {
        super(mActivity, list);
    }

    @Override
    public View simpleGetView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A new row view gets a ViewHolder stored in its tag. A recycled view reuses that tag,
        // which only works because every row view is created in this branch.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.lv_myaddress_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // The bean and position are captured for the listeners below. The listeners are replaced
        // on every bind, so a recycled row always acts on the item it currently shows.
        final MyAddressBean bean = list.get(position);
        mHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Prefixing "" turns any value into a String, so a null receiver is displayed as the text
        // "null" instead of throwing.
        mHolder.tv_name.setText("" + bean.getReceiver());
        mHolder.tv_phone.setText("" + bean.getPhone());
        // The two parts are joined with no separator: addr "Main St 5" and detail "Room 2" display
        // as "Main St 5Room 2".
        mHolder.tv_address.setText(bean.getAddr() + bean.getDetail());

        mHolder.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AddAddressAc.class);
                intent.putExtra("bean", bean);
                // Request code 1 comes back to the hosting activity's onActivityResult. The edited
                // address reaches this list only if that activity handles the code.
                mActivity.startActivityForResult(intent, 1);
            }
        });
        mHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Content = "是否确认删除改地址?";
                final MyDialog dialog = new MyDialog(mActivity);
                dialog.show();
                dialog.setmContent(Content);
                dialog.setokClick(new DoOk() {
                    @Override
                    public void doOk() {
                        dialog.dismiss();
                        // The dialog is closed before the network call starts. The position passed
                        // on is the one captured when this row was last bound.
                        deleteUserAddr(position, bean.getAddr_id());
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Sends addr_id to Http.deleteUserAddr and updates local state only from the success callback.
     * Until the server answers, the row stays visible.
     */
    private void deleteUserAddr(final int position, final String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("addr_id", id);
        new WebUtil().Post(null, Http.deleteUserAddr, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // Removes the entry at the index captured at bind time, using the base adapter's
                // remove.
                remove(position);
                // Only when the deleted address is the one stored for the mall flow are the stored
                // receiver, phone, address, GPS and end id cleared as well.
                if (SharedUtil.getString("mall_addr_id").equals(id)) {
                    SharedUtil.putString("mall_addr_id", "");
                    SharedUtil.putString("mall_nick", "");
                    SharedUtil.putString("mall_phone", "");
                    SharedUtil.putString("mall_address", "");
                    SharedUtil.putString("mall_endGps", "");
                    SharedUtil.putString("mall_endId", "");
                }
            }


            // A failed delete changes neither the list nor the stored values.
            @Override
            public void onFail(String info, String code) {

            }
        });
    }


    /**
     * Caches the row's child views so findViewById runs once per inflated row, not once per bind.
     */
    public class ViewHolder {
        TextView tv_name;
        TextView tv_phone;
        TextView tv_address;
        ImageView iv_edit;
        LinearLayout ll_edit;
        LinearLayout ll_delete;

        public ViewHolder(View v) {
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_phone = (TextView) v.findViewById(R.id.tv_phone);
            tv_address = (TextView) v.findViewById(R.id.tv_address);
            iv_edit = (ImageView) v.findViewById(R.id.iv_edit);
            ll_edit = (LinearLayout) v.findViewById(R.id.ll_edit);
            ll_delete = (LinearLayout) v.findViewById(R.id.ll_delete);
        }
    }

}
