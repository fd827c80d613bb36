/*
 * Collects the dialog settings in the nested Builder and builds a platform AlertDialog from them
 * only when create() runs; show() is create() followed by showing the result. The setters can be
 * called in any order, each returns the builder for chaining, and a later call overwrites an
 * earlier one for the same part. In create(), a list of items takes the place of any custom view,
 * and the title, message and each button are applied only when they were set, so parts that were
 * never set are left out of the dialog.
 */
package com.fenvobex.ipaotui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 系统 AlertDialog, 由 Builder 设置标题、内容、列表或自定义界面和按钮.
 * 按钮点击先调用监听(可为 null)再关闭弹窗; 列表(setItems)点击一项后关闭;
 * 单选列表(setSingleChoiceItems)点击只标记选中并通知监听, 由监听决定是否关闭.
 */
public class HuzAlertDialog extends AlertDialog {

    protected HuzAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mView;
        /**
         * Both the plain list and the single-choice list use mItems; mSingleChoice records which
         * of the two setters ran last, and that decides the row layout and the click behaviour.
         */
        private CharSequence[] mItems;
        private DialogInterface.OnClickListener mItemsListener;
        private boolean mSingleChoice;
        /**
         * -1 means no row starts checked; create() only applies values of 0 or more.
         */
        private int mCheckedItem = -1;
        private CharSequence mPositiveText, mNegativeText, mNeutralText;
        private DialogInterface.OnClickListener mPositiveListener, mNegativeListener, mNeutralListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            mItems = items;
            mItemsListener = listener;
            mSingleChoice = false;
            return this;
        }

        public Builder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            // The text array is read from resources at this call, so itemsId must be a valid array
            // resource for mContext.
            mItems = mContext.getResources().getTextArray(itemsId);
            mItemsListener = listener;
            mSingleChoice = true;
            mCheckedItem = checkedItem;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        /**
         * The resource-id overloads look up the text through mContext when they are called and
         * then store it like the CharSequence versions.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            mNeutralText = mContext.getText(textId);
            mNeutralListener = listener;
            return this;
        }

        public HuzAlertDialog create() {
            final HuzAlertDialog dialog = new HuzAlertDialog(mContext);
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            if (mItems != null) {
                // Uses the dialog's context rather than mContext, so the list and its rows take
                // the dialog's themed context.
                final ListView lv = new ListView(dialog.getContext());
                // Copied into final locals so the click handler keeps the listener and mode from
                // this create() call, even if the builder is changed or reused afterwards.
                final DialogInterface.OnClickListener listener = mItemsListener;
                if (mSingleChoice) {
                    lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    lv.setAdapter(new ArrayAdapter<CharSequence>(dialog.getContext(),
                            android.R.layout.simple_list_item_single_choice, mItems));
                    if (mCheckedItem >= 0) {
                        // For example, a checkedItem of 2 shows the third row selected when the
                        // dialog opens.
                        lv.setItemChecked(mCheckedItem, true);
                    }
                } else {
                    lv.setAdapter(new ArrayAdapter<CharSequence>(dialog.getContext(),
                            android.R.layout.simple_list_item_1, mItems));
                }
                final boolean singleChoice = mSingleChoice;
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (listener != null) {
                            // The clicked row index is passed as the 'which' argument, so it
                            // indexes straight into the items array.
                            listener.onClick(dialog, position);
                        }
                        if (!singleChoice) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setView(lv);
            } else if (mView != null) {
                dialog.setView(mView);
            }
            if (mPositiveText != null) {
                // The listener may be null; AlertDialog still shows the button, and clicking it
                // just closes the dialog.
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            if (mNeutralText != null) {
                dialog.setButton(BUTTON_NEUTRAL, mNeutralText, mNeutralListener);
            }
            return dialog;
        }

        public HuzAlertDialog show() {
            HuzAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
