/*
 * Shows alert dialogs with one, two or three buttons and reports each press as a BUTTONS value to
 * an OnMessageBoxClickedListener. Each Show method stores its callback in mListener, builds the
 * dialog with HuzAlertDialog.Builder, parsing the message as HTML, and wires the inner click
 * handlers, which read mListener at press time. Since mListener is one field, presses on any
 * dialog from one instance reach the callback of the latest Show call.
 */
package com.fenvobex.ipaotui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.PhoneHelper;

public class MessageBox {

	private OnMessageBoxClickedListener mListener;
	/**
	 * Return true to close the dialog after the press; false keeps it open.
	 */
	public interface OnMessageBoxClickedListener { public boolean onClick(BUTTONS btn); }

	public static enum BUTTONS { CONFIRMED, CANCEL, NETRUAL }
	/**
	 * Set only on the fallback path, where NetWorkCheckListener casts it to Activity, so a null
	 * callback needs an Activity context.
	 */
	private Context _ctx;

	/**
	 * A null callback leaves mListener null, so pressing OK just dismisses.
	 */
	public void ShowSingel(Context ctx, String title, String message,
			OnMessageBoxClickedListener callback) {
		mListener = callback;

		HuzAlertDialog.Builder builder = new HuzAlertDialog.Builder(ctx);
		builder.setMessage(Html.fromHtml(message));
		builder.setTitle(title);
		builder.setPositiveButton(R.string.ok, new DialogConfirmPressed());

		HuzAlertDialog dialog = builder.create();
		dialog.show();
	}

	public void Show(Context ctx, String title, String message,
			OnMessageBoxClickedListener callback) {
		// Null selects the network-check fallback instead of plain dismissal.
		if (callback == null) {
			mListener = new NetWorkCheckListener();
			_ctx = ctx;
		} else
			mListener = callback;

		HuzAlertDialog.Builder builder = new HuzAlertDialog.Builder(ctx);
		builder.setMessage(Html.fromHtml(message));
		builder.setTitle(title);
		
		builder.setPositiveButton(R.string.ok, new DialogConfirmPressed());
		builder.setNegativeButton(R.string.cancel, new DialogCancelPressed());

		HuzAlertDialog dialog = builder.create();
		dialog.show();
	}

	public void ShowTreeBtn(Context ctx, String title, String message,
			OnMessageBoxClickedListener callback) {
		if (callback == null) {
			mListener = new NetWorkCheckListener();
			_ctx = ctx;
		} else
			mListener = callback;

		HuzAlertDialog.Builder builder = new HuzAlertDialog.Builder(ctx);
		builder.setMessage(Html.fromHtml(message));
		builder.setTitle(title);
		builder.setPositiveButton(R.string.bind, new DialogConfirmPressed());
		builder.setNeutralButton(R.string.register, new DialogNetrualPressed());
		builder.setNegativeButton(R.string.cancel, new DialogCancelPressed());
		HuzAlertDialog dialog = builder.create();
		dialog.show();
	}

	private class NetWorkCheckListener implements OnMessageBoxClickedListener {
		@Override
		public boolean onClick(BUTTONS which) {
			// Only CONFIRMED calls PhoneHelper; returning true lets every button dismiss.
			if (which == BUTTONS.CONFIRMED)
				PhoneHelper.showNetworkActivity((Activity)_ctx);
			return true;
		}
	}

	private class DialogConfirmPressed implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int arg1) {
			// No listener means dismiss; otherwise dismissal follows the listener's return value.
			if (mListener == null)
				dialog.dismiss();
			else if (mListener.onClick(BUTTONS.CONFIRMED))
				dialog.dismiss();
		}
	}

	private class DialogCancelPressed implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int arg1) {
			if (mListener == null)
				dialog.dismiss();
			else if (mListener.onClick(BUTTONS.CANCEL))
				dialog.dismiss();
		}
	}

	private class DialogNetrualPressed implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int arg1) {
			if (mListener == null)
				dialog.dismiss();
			else if (mListener.onClick(BUTTONS.NETRUAL))
				dialog.dismiss();
		}
	}
}
