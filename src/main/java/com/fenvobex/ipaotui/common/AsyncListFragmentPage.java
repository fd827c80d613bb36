/*
 * Loads pages of list items on a background AsyncTask and binds them into a pull-to-refresh list.
 * onCreateView inflates the layout. onActivityCreated then wires the list, the empty-state views
 * and two footer views, so it must run before any load starts. runAsyncTask records its first
 * parameter and starts InnerAsyncTask, which calls the subclass's asyncGetData off the UI thread.
 * onPostExecute either replaces the list with a new adapter or appends to it and notifies the
 * adapter; each row is filled through bind(). The loading footer shows while a later page is
 * fetched, and the no-data footer shows once a later page comes back empty.
 */
package com.fenvobex.ipaotui.common;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvobex.ipaotui.MainActivity;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.net.AsyncImageLoader;
import com.fenvobex.ipaotui.ui.list.ListDataItemBase;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.CustomProgressDialog;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 支持异步分页列表控件的界面
 * 
 */
public abstract class AsyncListFragmentPage extends ListFragment implements
		IListDataItemBinder, PullRefreshListView.OnRefreshListener,
		AsyncImageLoader.IImageCallback {
	/**
	 * Static, so every page shares one image loader.
	 */
	public static AsyncImageLoader imgLoader = new AsyncImageLoader();
	private CustomProgressDialog progressDialog;
	/**
	 * Holds the first parameter of the latest run. "0" or "" means a first page, which replaces
	 * the list; any other value means a later page, which is appended.
	 */
	protected String old_lastId = "";
	public PullRefreshListView lv;
	protected TextView _newsResultListEmptyText;
	protected View nodataView;
	protected View moreView;
	protected InnerAsyncTask task;
	private RelativeLayout rela_no;

	/**
	 * Codes passed to showResult: 0 shows strnodate and 1 shows the fixed no-data text.
	 */
	private int INT_NULL = 0;
	private int INT_FALSE = 1;
	/**
	 * The one backing list. It is cleared and refilled on a first page and grown on later pages,
	 * and each adapter created here wraps this same list.
	 */
	private ArrayList<ListDataItemBase> newsList = new ArrayList<ListDataItemBase>();
	public boolean noLoding;
	private View view;
	protected String strnodate = "没有数据";
	protected ImageButton btnReturn;

	/**
	 * Cancelling first means onPostExecute will not run for the task once the activity is
	 * finishing.
	 */
	public void ToBack(View view) {
		if (task != null) {
			task.cancel(true);
		}
		getActivity().finish();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Kept because onActivityCreated, showResult and the task look up child views in it.
		view = inflater.inflate(getLayoutResource(), container, false);
		return view;
	};

	/**
	 * Row layout handed to AsyncListAdapter. Subclasses override the default of 0.
	 */
	protected int getListRowResource() {
		return 0;
	}

	protected int getHeadView() {
		return 0;
	}

	protected void show() {

	}

	/**
	 * 设置布局ID
	 */
	protected abstract int getLayoutResource();

	/**
	 * 子类处理异步获取数据
	 * 
	 * @param params
	 */
	protected abstract List<ListDataItemBase> asyncGetData(String... params)
			throws Exception;

	/**
	 * The cast requires the layout's list to be a PullRefreshListView. Both footers are inflated
	 * once here and reused by every later add and remove.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progressDialog = CustomProgressDialog.createDialog(getActivity())
				.setMessage("正在加载中...");
		lv = (PullRefreshListView) getListView();

		lv.setOnRefreshListener(this);

		_newsResultListEmptyText = (TextView) view
				.findViewById(R.id.resultListEmptyText);

		rela_no = (RelativeLayout) view.findViewById(R.id.rela_no);

		nodataView = getActivity().getLayoutInflater().inflate(getNoDataView(),
				null);
		moreView = getActivity().getLayoutInflater().inflate(getMoreView(),
				null);
		show();
	}

	/**
	 * 获取没有数据时列表尾页布局
	 */
	protected int getNoDataView() {
		return R.layout.foot_nodata;
	}

	/**
	 * 获取加载时列表尾页布局
	 */
	protected int getMoreView() {
		return R.layout.foot_moredata;
	}

	/**
	 * 子类处理异步获取数据回调
	 * 
	 * @param result
	 */
	protected void onPostAsyncTask(List<ListDataItemBase> result) {
	}

	/**
	 * 显示空列表或出错时的提示
	 */
	protected void showResult(int result) {
		// Layouts that contain resultListEmptyText must also contain imgHint. Code 2 shows the
		// server_error string, and other codes only reveal the hint.
		if (_newsResultListEmptyText != null) {
			View v = view.findViewById(R.id.imgHint);
			v.setVisibility(View.VISIBLE);
			switch (result) {
			case 0:
				_newsResultListEmptyText.setText(this.strnodate);
				break;
			case 1:
				_newsResultListEmptyText.setText("没有数据");
				break;
			case 2:
				_newsResultListEmptyText.setText(getResources().getString(
						R.string.server_error));
				break;
			default:
			}
		} else {
			rela_no.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Runs when a later page is empty. Subclasses receive null here, then receive the empty result
	 * again from onPostExecute.
	 */
	protected void onMoreDataAsyncTask() {
		lv.addFooterView(nodataView);
		onPostAsyncTask(null);
	}

	/**
	 * One instance per runAsyncTask call. mErrorFlag is written in doInBackground: 1 for host or
	 * connection failures, 2 for any other exception.
	 */
	public class InnerAsyncTask extends
			AsyncTask<String, Integer, List<ListDataItemBase>> {
		private int mErrorFlag = 0;

		@Override
		protected void onPreExecute() {
			if (!noLoding) {
			}

			// Hides the previous hint before loading, making the same imgHint-or-rela_no choice as
			// showResult.
			View v = view.findViewById(R.id.imgHint);
			if (v != null) {
				v.setVisibility(View.GONE);
			} else {
				rela_no.setVisibility(View.GONE);
			}
			onPreAsyncTask();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<ListDataItemBase> result) {
			// A non-null result means asyncGetData returned normally.
			if (result != null) {
				lv.onRefreshComplete();
				if (mErrorFlag > 0) {

					showResult(INT_FALSE);
					UIHelper.showToast(getActivity().getApplicationContext(),
							"无网络或服务器连接失败");
				} else {
					if (result == null) {
						showResult(INT_NULL);
					}

					// For example, runAsyncTask("0") rebuilds the list, while runAsyncTask("57")
					// appends to it.
					if (old_lastId.equals("0") || old_lastId.equals("")) {
						removeFooterView(nodataView);
						newsList.clear();
						// The adapter below takes this fragment as binder, so bind() fills every
						// row.
						newsList.addAll(result);
						// 创建Adapter，绑定List控件，开始使用IListDataItemBinder来绑定list数据
						setListAdapter(new AsyncListAdapter(MainActivity.instant,
								newsList, getListRowResource(),
								AsyncListFragmentPage.this));
						if (result.size() == 0) {
							showResult(INT_NULL);
						}

					} else {

						// The cast requires that a first-page load has already set an
						// ArrayAdapter.
						if (result.size() >= 0) {
							newsList.addAll(result);
							ArrayAdapter<ListDataItemBase> adapter = (ArrayAdapter<ListDataItemBase>) getListAdapter();
							adapter.notifyDataSetChanged();
						}
						// 如果返回数据为空，表示数据已经加载完成
						if (result.size() == 0) {
							// An empty later page swaps the loading footer for the no-data footer,
							// which marks the end of the data.
							removeFooterView(moreView);
							onMoreDataAsyncTask();
						}
					}
					// Drops the loading footer after a non-empty page. ListView ignores removal of
					// a footer it does not hold.
					removeFooterView(moreView);
					onPostAsyncTask(result);
				}
			} else {
				// A null result comes from an exception or a null return. getActivity() is checked
				// because the fragment may have been detached by the time this runs.
				lv.onRefreshComplete();
				removeFooterView(moreView);
				showResult(INT_FALSE);
				if (getActivity() != null)
					UIHelper.showToast(getActivity().getApplicationContext(),
							"服务器连接失败");
			}
		}

		@Override
		protected List<ListDataItemBase> doInBackground(String... params) {
			List<ListDataItemBase> result = null;
			try {
				result = asyncGetData(params);
			} catch (UnknownHostException e) {
				mErrorFlag = 1;
			} catch (ConnectException e) {
				mErrorFlag = 1;
			} catch (Exception e) {
				mErrorFlag = 2;
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * 子类设置异步前置代码
	 */
	protected void onPreAsyncTask() {
	};

	/**
	 * 控件点击事件处理
	 * 
	 * @param data
	 */
	protected abstract void onListViewItemClicked(ListDataItemBase data);

	/**
	 * 开始异步获取数据
	 * 
	 * @param params
	 */
	public void runAsyncTask(String... params) {
		// params must hold at least one value; an empty call throws
		// ArrayIndexOutOfBoundsException.
		lv.setOnItemClickListener(new ListViewOnItemClick());
		old_lastId = params[0];

		task = new InnerAsyncTask();
		task.execute(params);
	}

	public void runAsyncTaskNotData() {
		lv.setOnItemClickListener(new ListViewOnItemClick());
	}

	/**
	 * 内部控件点击事件处理，不需要子类复写
	 * 
	 * 
	 */
	private class ListViewOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is resolved through the list view's own adapter, which includes any
			// footer wrapping. Footers added here carry no data, so a click on one passes null.
			ListDataItemBase data = (ListDataItemBase) getListView()
					.getAdapter().getItem(position);
			// 抽象函数 这里执行点击事件
			onListViewItemClicked(data);
		}

	}

	/**
	 * Every widget is optional. For the image, a URL wins and loads asynchronously with
	 * imageLoaded as callback; otherwise a drawable is used, then a resource id, where -1 means
	 * none.
	 */
	@Override
	public void bind(ListDataItemBase item, View view) {

		// 判断是否存在 UI控件 一般用于列表来赋值
		TextView mTitle = ((TextView) view.findViewById(R.id.txtTitle));
		if (mTitle != null)
			mTitle.setText(item.getTitle());

		TextView mSubTitle = ((TextView) view.findViewById(R.id.txtSubTitle));
		if (mSubTitle != null)
			mSubTitle.setText(item.getSubTitle());

		ImageView mImgRow = ((ImageView) view.findViewById(R.id.imgRow));
		if (mImgRow != null && item.getImageDrawable() != null) {
			mImgRow.setVisibility(View.VISIBLE);
			mImgRow.setImageDrawable(item.getImageDrawable());
		}

		ImageView imgView = (ImageView) view.findViewById(R.id.imgRow);
		if (imgView != null) {
			imgView.setVisibility(View.VISIBLE);
			final String imgUrl = item.getImageUrl();
			final Drawable img = item.getImageDrawable();
			final int imgId = item.getImageResID();
			if (!StringHelper.isEmpty(imgUrl)) {
				imgLoader.loadDrawable(imgUrl, imgView, false, this,
						getActivity());
			} else if (img != null) {
				imgView.setImageDrawable(img);
			} else if (imgId != -1) {
				imgView.setImageResource(imgId);
			}
		}

		// Runs after the default fields are filled, so subclasses can overwrite them.
		addBind(item, view);
	}

	// 这里添加除默认之外的UI绑定
	public void addBind(ListDataItemBase item, View view) {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onNextClick() {
		// 添加FooterView
		if (lv.getFooterViewsCount() == 0) {
			lv.addFooterView(moreView);
			onNext();
		}

	}

	/**
	 * Subclass hook, expected to start the next page with a last id other than "0" or "".
	 */
	public void onNext() {

	}

	// 删除FooterView
	public void removeFooterView(View view) {
		lv.removeFooterView(view);
	}

	/**
	 * A null drawable leaves the image view as it was.
	 */
	@Override
	public void imageLoaded(ImageView imgView, Drawable imageDrawable) {
		if (imageDrawable != null)
			imgView.setImageDrawable(imageDrawable);
	}
}
