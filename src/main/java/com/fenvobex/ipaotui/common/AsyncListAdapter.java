/*
 * An ArrayAdapter that inflates a row layout, listrow_common unless one is given, and fills it.
 * When a binder was given it fills the row through IListDataItemBinder; otherwise it uses
 * defaultBindRow. The six constructors differ only in list or array data, row layout and binder.
 * Images named by URL go through a shared static loader, with this adapter as the callback, and
 * arrive in imageLoaded.
 */
package com.fenvobex.ipaotui.common;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.net.AsyncImageLoader;
import com.fenvobex.ipaotui.ui.list.ListDataItemBase;

import java.util.List;

public class AsyncListAdapter extends ArrayAdapter<ListDataItemBase> implements AsyncImageLoader.IImageCallback {
	/**
	 * Static, shared by all instances of this adapter.
	 */
	public static AsyncImageLoader imgLoader = new AsyncImageLoader();// 异步取图

	private Activity mActivity;
	private int mListRowRes;
	/**
	 * When this is null, getView falls back to defaultBindRow.
	 */
	private IListDataItemBinder mBinder = null; // ItemBinder

	public AsyncListAdapter(Activity activity, List<ListDataItemBase> listDataItem) {
		super(activity, R.layout.listrow_common, listDataItem);
		mActivity = activity;
		mListRowRes = R.layout.listrow_common;
	}

	public AsyncListAdapter(Activity activity, List<ListDataItemBase> listDataItem, int listRowRes) {
		super(activity, listRowRes, listDataItem);
		mActivity = activity;
		mListRowRes = listRowRes;
	}

	public AsyncListAdapter(Activity activity, List<ListDataItemBase> listDataItem, int listRowRes, IListDataItemBinder binder) {
		super(activity, listRowRes, listDataItem);
		mActivity = activity;
		mListRowRes = listRowRes;
		mBinder = binder;
	}

	public AsyncListAdapter(Activity activity, ListDataItemBase[] listDataItem) {
		super(activity, R.layout.listrow_common, listDataItem);
		mActivity = activity;
		mListRowRes = R.layout.listrow_common;
	}

	public AsyncListAdapter(Activity activity, ListDataItemBase[] listDataItem, int listRowRes) {
		super(activity, listRowRes, listDataItem);
		mActivity = activity;
		mListRowRes = listRowRes;
	}

	public AsyncListAdapter(Activity activity, ListDataItemBase[] listDataItem, int listRowRes, IListDataItemBinder binder) {
		super(activity, listRowRes, listDataItem);
		mActivity = activity;
		mListRowRes = listRowRes;
		mBinder = binder;
	}

	@Override
	public ListDataItemBase getItem(int index) {
		return super.getItem(index);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// 视图为空时需要初始化
		if (row == null) {
			// A recycled convertView is reused as it is. The row is inflated with the parent for
			// layout params but not attached, because the ListView attaches it.
			LayoutInflater inflater = mActivity.getLayoutInflater();
			row = inflater.inflate(mListRowRes, parent, false);
		}
		if (mBinder != null) {

			// The tag is set only on the binder path and is one-based: position 0 gets tag 1.
			row.setTag(position + 1);

			// 绑定（可以外部化处理，也可以本地处理）
			mBinder.bind(getItem(position), row);
		} else {

			defaultBindRow(row, getItem(position));
		}
		return row;
	}

	// 默认的数据绑定方法
	public void defaultBindRow(View row, ListDataItemBase data) {
		TextView mTitle = (TextView) row.findViewById(R.id.txtTitle);
		if (mTitle != null) {
			// 防止字段出现换行的现象
			String t = StringHelper.limitLength(StringHelper.delHTMLTag(data.getTitle()), 25);
			mTitle.setText(t);
		}
		TextView mSubTitle = (TextView) row.findViewById(R.id.txtSubTitle);
		if (mSubTitle != null) {

			mSubTitle.setVisibility(View.VISIBLE);
			// 这里的操作防止字段出现换行的现象
			String t = StringHelper.limitLength(StringHelper.delHTMLTag(data.getSubTitle()), 50);
			mSubTitle.setText(t);
		}
		ImageView mImageView = (ImageView) row.findViewById(R.id.imgRow);
		if (mImageView != null) {
			mImageView.setVisibility(View.VISIBLE);
			String imgUrl = data.getImageUrl();
			Drawable img = data.getImageDrawable();
			int imgId = data.getImageResID();
			// Image sources are tried in order: URL, then drawable, then resource id, where -1
			// means none.
			if (!StringHelper.isEmpty(imgUrl)) {
				// 有图片URL地址
				imgLoader.loadDrawable(imgUrl, mImageView, false, AsyncListAdapter.this, mActivity); // 设定一下取出来的图片
			} else if (img != null) {
				mImageView.setImageDrawable(img);
			} else if (imgId != -1) {
				mImageView.setImageResource(imgId);
			}
			 
		}
	}

	@Override
	public void imageLoaded(ImageView imageView, Drawable imageDrawable) {
		// A failed load leaves the view's current image in place.
		if (imageDrawable != null) // 取到图片时才设置
			imageView.setImageDrawable(imageDrawable);
	}

}
