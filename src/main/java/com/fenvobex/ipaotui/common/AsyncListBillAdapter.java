/*
 * Fills list rows for ListBillItem data and always delegates filling to an IListBillItemBinder,
 * which AsyncListActivityPageBill passes as itself. getView reuses a recycled row or inflates the
 * row layout, tags it, and calls the binder. A static image loader and the imageLoaded callback
 * are available for binders that load images with this adapter as the callback.
 */
package com.fenvobex.ipaotui.common;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.net.AsyncImageLoader;

import java.util.List;

public class AsyncListBillAdapter extends ArrayAdapter<ListBillItem> implements AsyncImageLoader.IImageCallback {
	/**
	 * This loader is separate from the one in AsyncListAdapter.
	 */
	public static AsyncImageLoader imgLoader = new AsyncImageLoader();// 异步取图

	private Activity mActivity;
	private int mListRowRes;
	/**
	 * getView calls this without a check, so rows can only be shown by an adapter built with one
	 * of the binder constructors.
	 */
	private IListBillItemBinder mBinder = null; // ItemBinder

	public AsyncListBillAdapter(Activity activity, List<ListBillItem> listDataItem) {
		super(activity, R.layout.listrow_common, listDataItem);
		mActivity = activity;
		mListRowRes = R.layout.listrow_common;
	}

	public AsyncListBillAdapter(Activity activity, List<ListBillItem> listDataItem, int listRowRes) {
		super(activity, listRowRes, listDataItem);
		mActivity = activity;
		mListRowRes = listRowRes;
	}

	public AsyncListBillAdapter(Activity activity, List<ListBillItem> listDataItem, int listRowRes, IListBillItemBinder binder) {
		super(activity, listRowRes, listDataItem);
		mActivity = activity;
		mListRowRes = listRowRes;
		mBinder = binder;
	}

	public AsyncListBillAdapter(Activity activity, ListBillItem[] listDataItem) {
		super(activity, R.layout.listrow_common, listDataItem);
		mActivity = activity;
		mListRowRes = R.layout.listrow_common;
	}

	public AsyncListBillAdapter(Activity activity, ListBillItem[] listDataItem, int listRowRes) {
		super(activity, listRowRes, listDataItem);
		mActivity = activity;
		mListRowRes = listRowRes;
	}

	public AsyncListBillAdapter(Activity activity, ListBillItem[] listDataItem, int listRowRes, IListBillItemBinder binder) {
		super(activity, listRowRes, listDataItem);
		mActivity = activity;
		mListRowRes = listRowRes;
		mBinder = binder;
	}

	@Override
	public ListBillItem getItem(int index) {
		return super.getItem(index);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// 视图为空时需要初始化
		if (row == null) {
			LayoutInflater inflater = mActivity.getLayoutInflater();
			row = inflater.inflate(mListRowRes, parent, false);
		}
		// The tag is one-based: position 0 gets tag 1.
		row.setTag(position + 1);

		// 绑定（可以外部化处理，也可以本地处理）
		mBinder.bind(getItem(position), row);
		return row;
	}

	@Override
	public void imageLoaded(ImageView imageView, Drawable imageDrawable) {
		// A null drawable leaves the view's current image in place.
		if (imageDrawable != null) // 取到图片时才设置
			imageView.setImageDrawable(imageDrawable);
	}

}
