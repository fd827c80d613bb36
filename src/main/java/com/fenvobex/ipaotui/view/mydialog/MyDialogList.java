/*
 * A single-choice list dialog built on MyDialog. The body holds a ListView backed by an internal
 * copy of strings, and tapping a row writes that string into the TextView given at construction,
 * then dismisses. The right button and its divider are hidden so only the cancel button remains.
 * The dialog shows itself at the end of the constructor, so items supplied later through
 * setmContents appear when the adapter is refreshed.
 */
package com.fenvobex.ipaotui.view.mydialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择弹窗: 创建时即显示, 列出 setmContents 给的文字, 点中一项后把它写到构造时给的 TextView 并关闭.
 * 只留"取消"按钮.
 */
public class MyDialogList extends MyDialog {

    /**
     * Must be non-null, because the item click writes into it without a check.
     */
    private final TextView mTextView;
    /**
     * Owned copy of the items; the adapter and the click handler read only this list.
     */
    private final List<String> mContents = new ArrayList<>();
    private final ListAdapter mAdapter = new ListAdapter();

    public MyDialogList(Context context, TextView textView) {
        super(context);
        mTextView = textView;

        ListView lv = new ListView(context);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes directly into mContents because the list has no header
                // rows.
                mTextView.setText(mContents.get(position));
                dismiss();
            }
        });
        // Removes the default content text so the list fills the body.
        mFlBody.removeAllViews();
        mFlBody.addView(lv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTvBtnRight.setVisibility(View.GONE);
        mVBtnLine.setVisibility(View.GONE);
        // Because the dialog shows itself here, callers do not call show(), and the list stays
        // empty until setmContents runs.
        show();
    }

    public void setmContents(List<String> contents) {
        // The items are copied rather than the caller's list being kept, so later changes to that
        // list do not reach the adapter unless setmContents is called again. A null argument gives
        // an empty list.
        mContents.clear();
        if (contents != null) {
            mContents.addAll(contents);
        }
        mAdapter.notifyDataSetChanged();
    }

    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mContents.size();
        }

        @Override
        public Object getItem(int position) {
            return mContents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when one is given; only new rows get the style, and every
            // row gets its text set.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(parent.getContext());
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setTextSize(15);
                // dp() is the helper of the enclosing MyDialog and is scaled with this dialog's
                // context.
                tv.setPadding(dp(20), dp(12), dp(20), dp(12));
            }
            tv.setText(mContents.get(position));
            return tv;
        }
    }
}
