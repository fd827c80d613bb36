/*
 * Lists phone contacts in a ListView with a letter header at the start of each group, and
 * implements LetterSection for a side alphabet index. A row shows its header only when it is the
 * first row whose sort letter matches its own. Grouping is therefore correct only when the list is
 * ordered by sort letter. letterFirstPosition lets the index jump to the first row of a chosen
 * letter. SetCBTrue and updateListView change the data and redraw every visible row.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.NameIdBean;
import com.fenvobex.ipaotui.view.pinyin.LetterSection;

import java.util.List;

/**
 * 手机联系人
 */
public class Phone2Adapter extends BaseAdapter implements LetterSection {

    Activity mActivity;
    List<NameIdBean> list;

    public Phone2Adapter(Activity mContext, List<NameIdBean> list) {
        this.mActivity = mContext;
        this.list = list;
    }

    /**
     * Sets the checked flag on the contact at pos and refreshes every visible row, not just that
     * one.
     */
    public void SetCBTrue(int pos, boolean ischeck) {
        NameIdBean bean = list.get(pos);
        bean.setCheck(ischeck);
        list.set(pos, bean);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.lv_phone_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final NameIdBean bean = list.get(position);
        // The section is the numeric value of the first sort character. Example: with sort letters
        // ["A","A","B"], position 1 finds first index 0, which differs from 1, so its header is
        // hidden. Position 2 finds index 2, so "B" is shown. Every sort string must be non-empty,
        // or charAt(0) throws.
        int section = getSectionForPosition(position);
        if (position == loopAccessPosition(section)) {
            mHolder.txt_A.setVisibility(View.VISIBLE);
            mHolder.txt_A.setText(list.get(position).getSortLetters());
        } else {
            mHolder.txt_A.setVisibility(View.GONE);
        }
        mHolder.tv_name.setText(bean.getName());
        mHolder.tv_phone.setText(bean.getPhone());
        // Every row shows the same fixed "not invited" status text.
        mHolder.tv_state.setText("未邀请");
        Log.e("getHeadpic", "" + bean.getHeadpic());
        if (bean.getHeadpic() != null) {
            mHolder.iv_head.setImageBitmap(bean.getHeadpic());
        } else {
            mHolder.iv_head.setImageResource(R.mipmap.defaut_head);
        }
        // The row's star icon and its checkbox both follow isCheck, and both are set on every bind
        // because rows are recycled.
        if (bean.isCheck()) {
            mHolder.iv_phone.setImageResource(R.mipmap.icon_wodeshoucang);
            mHolder.cb_phone.setChecked(true);
        } else {
            mHolder.iv_phone.setImageResource(R.mipmap.icon_kongxing);
            mHolder.cb_phone.setChecked(false);
        }
        return convertView;
    }

    /**
     * Replaces the list reference rather than copying it, so later changes to the caller's list
     * show up on the next redraw.
     */
    @Override
    public void updateListView(List<NameIdBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters()
                .charAt(0);
    }

    /**
     * 返回该位置的排序字母,越界时返回 "A"
     */
    @Override
    public String getFirstLetter(int position) {
        return position >= 0 && position < list.size() ? list.get(position).getSortLetters() : "A";
    }

    /**
     * Only the first character of the section is used. For example, "B" returns the index of the
     * first row starting with B, or -1 if there is none. An empty string throws.
     */
    @Override
    public int letterFirstPosition(String section) {
        return loopAccessPosition(section.charAt(0));
    }
    /**
     * 循环获取相同首字母的第一次出现的位置
     */
    private int loopAccessPosition(int letter) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == letter) {
                return i;
            }
        }
        return -1;
    }

    public class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_state;
        TextView tv_phone;
        TextView txt_A;
        Checkable cb_phone;
        ImageView iv_phone;
        LinearLayout ll_phone;

        public ViewHolder(View itemView) {
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            txt_A = (TextView) itemView.findViewById(R.id.txt_A);
            cb_phone = (Checkable) itemView.findViewById(R.id.cb_phone);
            iv_phone = (ImageView) itemView.findViewById(R.id.iv_phone);
            ll_phone = (LinearLayout) itemView.findViewById(R.id.ll_phone);
            // The star icon is hidden as soon as the holder is created, so only the checkbox shows
            // the selection, even though getView still sets the icon's image.
            iv_phone.setVisibility(View.GONE);
        }
    }
}
