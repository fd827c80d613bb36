/*
 * A MyDialog whose body is a single-line EditText. onOkClick hands the input to a Handler if one
 * is set, or else writes it into a bound TextView and dismisses, or else falls back to the base
 * behaviour of a DoOk callback or a dismiss. The cancel button keeps the base behaviour.
 */
package com.fenvobex.ipaotui.view.mydialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 输入弹窗: 标题 + 输入框 + 取消/确定.
 * 确定时: 设置了 Handler 就把输入的文字作为 what=500 的消息发给它(由 Handler 判断并关闭弹窗);
 * 否则设置了 TextView 就把文字写回去并关闭.
 */
public class MyEditDialog extends MyDialog {

    /** 发给 Handler 的消息 what */
    private static final int MSG_TEXT = 500;

    /**
     * Protected so subclasses can set hints or read the input directly.
     */
    protected EditText mEtContent;
    private Handler mHandler;
    private TextView mTextView;

    public MyEditDialog(Context context) {
        super(context);
        mEtContent = new EditText(context);
        mEtContent.setTextColor(Color.parseColor("#333333"));
        mEtContent.setTextSize(15);
        mEtContent.setSingleLine(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp(20), dp(15), dp(20), dp(15));
        // Drops the default content text, so setmContent then changes a view that is no longer
        // shown.
        mFlBody.removeAllViews();
        mFlBody.addView(mEtContent, lp);
    }

    public void setmInputType(int inputType) {
        mEtContent.setInputType(inputType);
    }

    public void setmHandler(Handler handler) {
        mHandler = handler;
    }

    /** 输入框先填上 TextView 现在的文字, 确定后写回 TextView */
    public void setTextView(TextView textView) {
        mTextView = textView;
        mEtContent.setText(textView.getText());
        // Puts the cursor at the end of the copied text.
        mEtContent.setSelection(mEtContent.getText().length());
    }

    @Override
    protected void onOkClick() {
        String text = mEtContent.getText().toString();
        if (mHandler != null) {
            // Message.obtain takes a pooled message and the text travels in obj; this branch
            // leaves the dialog open.
            Message.obtain(mHandler, MSG_TEXT, text).sendToTarget();
        } else if (mTextView != null) {
            mTextView.setText(text);
            dismiss();
        } else {
            // When neither target is set, the registered DoOk runs, or the dialog dismisses if
            // there is none.
            super.onOkClick();
        }
    }
}
