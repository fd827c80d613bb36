/*
 * Shows each TypeStateBean as a row with a name and a SwitchView, and sends each switch toggle to
 * the server. simpleGetView opens the switch only when the bean's state is "1". A toggle sets the
 * switch at once and calls setEnterpriseRef, which flips the bean's state between "1" and "0" and
 * posts the type and the new state. If the post fails, the bean gets its earlier state back and
 * the list is redrawn, so the switch returns to that state on the next bind.
 */
package com.fenvobex.commonqiye.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvobex.commonlib.base.BaseSimpleAdapter;
import com.fenvobex.commonlib.util.WebUtil;
import com.fenvobex.commonlib.view.SwitchView;
import com.fenvobex.commonqiye.R;
import com.fenvobex.commonqiye.bean.TypeStateBean;

import java.util.HashMap;

public class QuanXianAdapter extends BaseSimpleAdapter<TypeStateBean> {
    public QuanXianAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View simpleGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // A row is inflated and its ViewHolder stored as the view tag only when there is no view
        // to reuse; recycled rows take the holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.lv_quanxian_item, null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final TypeStateBean bean = list.get(position);
        mViewHolder.tv_name.setText("" + bean.getName());
        // getState must not be null. Any value other than "1", such as "0" or "", shows the switch
        // closed.
        if (bean.getState().equals("1")) {
            mViewHolder.sv_type.setOpened(true);
        } else {
            mViewHolder.sv_type.setOpened(false);
        }
        final ViewHolder finalHolder = mViewHolder;
        // The listener is replaced on every bind, so a recycled row acts on the bean now at its
        // position.
        mViewHolder.sv_type.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView v) {
                finalHolder.sv_type.setOpened(true);
                setEnterpriseRef(bean);
            }

            @Override
            public void toggleToOff(SwitchView v) {
                finalHolder.sv_type.setOpened(false);
                setEnterpriseRef(bean);
            }
        });
        return convertView;
    }

    String state;

    private void setEnterpriseRef(final TypeStateBean bean) {
        HashMap<String, String> map = new HashMap<>();
        state = bean.getState();
        final String previousState = state;
        // The flip follows the bean's stored value, not the switch direction: "1" becomes "0", and
        // anything else becomes "1".
        if (state.equals("1")) {
            state = "0";
        } else {
            state = "1";
        }
        bean.setState(state);
        map.put("type", "" + bean.getType());
        map.put("state", "" + state);
        WebUtil.getInstance().Post(null, "Api&c=User&a=setEnterpriseRef", map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFail(String code, String message) {
                bean.setState(previousState);
                QuanXianAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public class ViewHolder {
        SwitchView sv_type;
        TextView tv_name;

        public ViewHolder(View convertView) {
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            sv_type = (SwitchView) convertView.findViewById(R.id.sv_type);
        }
    }
}
