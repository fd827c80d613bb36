/*
 * An input dialog built on MyEditDialog and preset with a region title and hint. A confirm tap
 * calls the listener with the right button, whose id is set to R.id.btn_confirm; the listener then
 * reads the input with showMsg and closes the dialog. Without a listener, confirm just dismisses.
 */
package com.fenvobex.ipaotui.widget;

import android.content.Context;
import android.view.View;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.view.mydialog.MyEditDialog;

/**
 * 填写所在地区的输入弹窗. 确定按钮(id 为 R.id.btn_confirm)交给监听, 由监听用 showMsg() 取文字并关闭;
 * 取消按钮只关闭弹窗.
 */
public class CustomDialog extends MyEditDialog {

    public interface CustomDialogListener {
        void onClick(View view);
    }

    private final CustomDialogListener mListener;

    public CustomDialog(Context context, CustomDialogListener listener) {
        super(context);
        mListener = listener;
        setmTitle("所在地区");
        mEtContent.setHint("请输入所在地区");
        // Lets a shared click listener tell the confirm button apart by its view id.
        mTvBtnRight.setId(R.id.btn_confirm);
    }

    /** 输入的文字 */
    public String showMsg() {
        // The text is trimmed, so "  abc " gives "abc" and blank input gives "".
        return mEtContent.getText().toString().trim();
    }

    @Override
    protected void onOkClick() {
        if (mListener != null) {
            // This bypasses MyEditDialog's handler and TextView path entirely, and the dialog
            // stays open unless the listener dismisses it.
            mListener.onClick(mTvBtnRight);
        } else {
            dismiss();
        }
    }
}
