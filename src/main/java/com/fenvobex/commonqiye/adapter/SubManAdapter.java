/*
 * Binds each SubManBean into a RecyclerView row that shows the nick, the phone, this month's order
 * count and this month's spending. Tapping the delete icon deletes nothing here: it hands the
 * nick, the phone, enterprise_user_id and the row position to the DelSubMan given in the
 * constructor. Tapping the row body opens QiYe_OrderListAc for that user, passing
 * enterprise_user_id, the nick as the title and the role "qiye_sub".
 */
package com.fenvobex.commonqiye.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvobex.commonlib.base.BaseRVAdapter;
import com.fenvobex.commonlib.base.BaseRecyclerHolder;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;
import com.fenvobex.commonlib.util.WebUtil;
import com.fenvobex.commonqiye.R;
import com.fenvobex.commonqiye.activity.QiYe_OrderListAc;
import com.fenvobex.commonqiye.bean.SubManBean;

import java.util.HashMap;

public class SubManAdapter extends BaseRVAdapter<SubManBean> {
    /**
     * This field receives every delete tap. It is never null-checked, so a null passed to the
     * constructor throws once the delete icon is tapped.
     */
    DelSubMan delSubMan;

    public SubManAdapter(Activity activity, DelSubMan delSubMan) {
        super(activity, R.layout.lv_subman_item);
        this.delSubMan = delSubMan;
    }

    @Override
    public void bindViewHolder(BaseRecyclerHolder mHolder, final SubManBean bean, final int position) {
        ImageView iv_delete = (ImageView) mHolder.findViewById(R.id.iv_delete);
        TextView tv_nick = (TextView) mHolder.findViewById(R.id.tv_nick);
        TextView tv_phone = (TextView) mHolder.findViewById(R.id.tv_phone);
        TextView tv_this_month_count = (TextView) mHolder.findViewById(R.id.tv_this_month_count);
        TextView tv_this_month_pay = (TextView) mHolder.findViewById(R.id.tv_this_month_pay);

        // String concatenation turns a null field into the text "null" instead of throwing.
        tv_nick.setText("" + bean.getNick());
        tv_phone.setText("" + bean.getBound_phone());
        tv_this_month_count.setText("本月下单:" + bean.getThis_month_count());
        tv_this_month_pay.setText("本月花费:¥\t" + bean.getThis_month_pay());
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delSubMan.del(bean.getNick(), bean.getBound_phone(), bean.getEnterprise_user_id(), position);
            }
        });
        ((LinearLayout) mHolder.findViewById(R.id.ll_click)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras are read from the captured bean when the row is tapped, not when it
                // is bound.
                intent = new Intent(mActivity, QiYe_OrderListAc.class);
                intent.putExtra("enterprise_user_id", bean.getEnterprise_user_id());
                intent.putExtra("title", "" + bean.getNick());
                intent.putExtra("role", "qiye_sub");
                mActivity.startActivity(intent);
            }
        });
    }

    private void deleteEnterpriseSub(String enterprise_user_id, final int pos) {
        HashMap<String, String> map = new HashMap<>();
        map.put("enterprise_user_id", enterprise_user_id);
        WebUtil.getInstance().Post(null, "Api&c=User&a=deleteEnterpriseSub", map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String response) {
                notifyItemRemoved(pos);
            }

            @Override
            public void onFail(String code, String message) {

            }
        });
    }

    MyDialog dialog;
    String Content;

    /**
     * Implemented by the adapter's owner; pos is the position given to bindViewHolder for the
     * tapped row.
     */
    public interface DelSubMan {
        public void del(String nick, String bound_phone, String enterprise_user_id, int pos);
    }
}
