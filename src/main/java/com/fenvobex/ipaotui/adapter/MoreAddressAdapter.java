/*
 * Edits a list of delivery end points, one row per point, numbered from 1 by position. Each row
 * keeps its name and phone fields in step with its bean through text watchers. It opens screens to
 * pick a map address (request 1), a contact (request 2) or a saved address (request 3). Before the
 * contact and saved-address screens start, the row index is stored in pos so the host activity can
 * read it with getPos when the result arrives.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.MapGetAddressAc;
import com.fenvobex.ipaotui.activity.SelectAddressAc;
import com.fenvobex.ipaotui.bean.MoreAddressBean;

public class MoreAddressAdapter extends RecyclerArrayAdapter<MoreAddressBean> {
    Activity mActivity;
    /**
     * Index of the row that last opened the contact picker or saved-address screen; 0 until one is
     * clicked.
     */
    int pos;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public MoreAddressAdapter(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;

    }

    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    public class MyViewHolder extends BaseViewHolder<MoreAddressBean> {
        TextView tv_end, tv_endaddress, tv_phonelist;
        EditText et_name, tv_manphone;
        LinearLayout ll_end;
        TextView tv_delete,tv_ok;
        /**
         * Watchers from this holder's last bind, kept so the next bind can detach them before
         * loading new text.
         */
        TextWatcher nameWatcher, phoneWatcher;

        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.lv_moreaddress_item);
            tv_end = (TextView) itemView.findViewById(R.id.tv_end);
            tv_endaddress = (TextView) itemView.findViewById(R.id.tv_endpoi);
            tv_phonelist = (TextView) itemView.findViewById(R.id.tv_phonelist);
            et_name = (EditText) itemView.findViewById(R.id.et_name);
            tv_manphone = (EditText) itemView.findViewById(R.id.tv_manphone);
            ll_end = (LinearLayout) itemView.findViewById(R.id.ll_end);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            tv_ok = (TextView) itemView.findViewById(R.id.tv_ok);
        }

        @Override
        public void setData(final MoreAddressBean bean) {
            super.setData(bean);
            final int position = getDataPosition();
            // Labels count from 1, so data position 0 shows 终点1.
            tv_end.setText("终点" + (position + 1));
            tv_endaddress.setText(bean.getEnd_address() + "");
            // The old watchers must be detached before the setText calls below. Otherwise loading
            // this bean's text would fire the previous bean's watchers and copy the new values
            // into that old bean.
            if (nameWatcher != null) {
                et_name.removeTextChangedListener(nameWatcher);
            }
            if (phoneWatcher != null) {
                tv_manphone.removeTextChangedListener(phoneWatcher);
            }
            tv_manphone.setText(bean.getPhone() + "");
            // An empty name clears the field.
            if (!TextUtils.isEmpty(bean.getName())) {
                et_name.setText(bean.getName());
            } else {
                et_name.setText("");
            }
            ll_end.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, MapGetAddressAc.class);
                    // The map screen gets the row index only as an extra; pos is not updated here.
                    intent.putExtra("position", position);
                    mActivity.startActivityForResult(intent, 1);
                }
            });
            tv_phonelist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_PICK on contacts returns the chosen contact to the activity under
                    // request code 2, and setPos records which row asked.
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    intent.putExtra("position", position);
                    mActivity.startActivityForResult(intent, 2);
                    setPos(position);
                }
            });

            nameWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is not written back, so clearing the field keeps the bean's
                    // previous name.
                    String str=et_name.getText().toString();
                    if(!TextUtils.isEmpty(str)){
                        bean.setName(str);
                    }
                }
            };
            et_name.addTextChangedListener(nameWatcher);
            phoneWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Same rule as the name: an emptied phone field leaves the bean's last phone
                    // unchanged.
                    String str=tv_manphone.getText().toString();
                    if(!TextUtils.isEmpty(str)){
                        bean.setPhone(str);
                    }
                }
            };
            tv_manphone.addTextChangedListener(phoneWatcher);

            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Reads the current data position rather than the one captured at bind, so the
                   // right row is removed after earlier deletions. The full notify then renumbers
                   // the remaining end labels.
                   remove(getDataPosition());
                   notifyDataSetChanged();
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SelectAddressAc returns under request code 3, and pos is set so the result
                    // can be placed on this row.
                    Intent intent = new Intent(mActivity, SelectAddressAc.class);
                    intent.putExtra("position",position);
                    mActivity.startActivityForResult(intent,3);
                    setPos(position);
                }
            });


        }
    }
}
