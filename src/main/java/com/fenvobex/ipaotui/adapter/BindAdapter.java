/*
 * Shows one row per bindable account type, driven by each BindInfoBean's is_bind flag. An unbound
 * row ("0") offers binding: through a web page in ShuoMingAc when the bean has a url, or through
 * MeiTuanBaiDuBindAc otherwise, both started with request code 4. A bound row shows the user name;
 * its icon either unbinds (type baidu) or opens the url, and its button either opens the url or
 * posts a one-click order through getAndTakeOrder. Unbinding flips the bean to unbound locally, so
 * the row redraws without a reload.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.MeiTuanBaiDuBindAc;
import com.fenvobex.ipaotui.activity.ShuoMingAc;
import com.fenvobex.ipaotui.bean.BindInfoBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;

import java.util.HashMap;
import java.util.List;

public class BindAdapter extends BaseSimpleAdapter<BindInfoBean> {

    public BindAdapter(Activity mActivity, List<BindInfoBean> list) {
        super(mActivity, list);
    }

    @Override
    public View simpleGetView(int position, View convertView, final ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.lv_bind_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final BindInfoBean bean = list.get(position);
        Glide.with(mActivity).load(bean.getIcon_url()).into(mHolder.iv_pic);
        // Only "0" counts as unbound; any other value takes the bound branch.
        if (bean.getIs_bind().equals("0")) {
            mHolder.tv_meituan.setText(bean.getType_name());
            // The icon listener is cleared because a recycled view may still carry the listener
            // from a bound row.
            mHolder.iv_pic.setOnClickListener(null);
            mHolder.tv_one_meituan.setText("去绑定");
            mHolder.tv_one_meituan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-empty url means binding happens on a web page, shown by ShuoMingAc
                    // with type 9; otherwise the native bind screen receives the bean's type.
                    if (!TextUtils.isEmpty(bean.getUrl())) {
                        Intent intent = new Intent(mActivity, ShuoMingAc.class);
                        intent.putExtra("url", bean.getUrl());
                        intent.putExtra("type", 9);
                        // Both bind paths use request code 4, so the host activity can handle the
                        // result of either in one place.
                        mActivity.startActivityForResult(intent, 4);
                    } else {
                        Intent intent = new Intent(mActivity, MeiTuanBaiDuBindAc.class);
                        intent.putExtra("type", bean.getType());
                        mActivity.startActivityForResult(intent, 4);
                    }
                }
            });
        } else {
            mHolder.tv_meituan.setText(bean.getUser_name());
            mHolder.tv_one_meituan.setText("一键发单");
            mHolder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the baidu type unbinds from the icon; other bound types open their url
                    // in ShuoMingAc with type 10.
                    if (bean.getType().equals("baidu")) {
                        unbindUser(bean.getType(), bean);
                    } else {
                        Intent intent = new Intent(mActivity, ShuoMingAc.class);
                        intent.putExtra("url", bean.getUrl());
                        intent.putExtra("type", 10);
                        mActivity.startActivity(intent);
                    }
                }
            });
            mHolder.tv_one_meituan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a url, the one-click action happens on the web page; without one,
                    // getAndTakeOrder posts it directly.
                    if (!TextUtils.isEmpty(bean.getUrl())) {
                        Intent intent = new Intent(mActivity, ShuoMingAc.class);
                        intent.putExtra("url", bean.getUrl());
                        intent.putExtra("type", 10);
                        mActivity.startActivity(intent);
                    } else {
                        getAndTakeOrder(bean.getType());
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 解绑 百度账号
     *
     * @param type
     * @param bean
     */
    private void unbindUser(final String type, final BindInfoBean bean) {
        String Content = "是否要解除绑定?";
        final MyDialog dialog = new MyDialog(mActivity);
        dialog.show();
        dialog.setmContent(Content);
        dialog.setokClick(new DoOk() {
            @Override
            public void doOk() {
                dialog.dismiss();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", type);
                new WebUtil().Post(null, Http.unbindUser, map, new WebUtil.MyCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Updating the bean in place and refreshing switches the row to its
                        // unbound form without fetching the list again; a failure leaves the row
                        // bound.
                        bean.setIs_bind("0");
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String info, String code) {

                    }
                });
            }
        });
    }

    /**
     * 百度美团一键发单
     *
     * @param type
     */
    private void getAndTakeOrder(String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        // Success only shows a toast; on failure nothing is shown from here and the row is
        // unchanged.
        new WebUtil().Post(null, Http.getAndTakeOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "操作成功");
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }


    public class ViewHolder {
        TextView tv_meituan;
        TextView tv_one_meituan;
        ImageView iv_pic;

        public ViewHolder(View v) {
            tv_meituan = (TextView) v.findViewById(R.id.tv_meituan);
            tv_one_meituan = (TextView) v.findViewById(R.id.tv_one_meituan);
            iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
        }
    }
}
