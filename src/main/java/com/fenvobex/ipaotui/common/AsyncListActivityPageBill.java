/*
 * A base ListActivity that loads pages of bill items off the UI thread and shows them in a
 * pull-to-refresh list. Subclasses supply the layout, the fetch in asyncGetData and the click
 * handling. runAsyncTask stores its first argument as the last id and starts InnerAsyncTask. That
 * task shows a progress dialog, fetches in the background, then on the UI thread either replaces
 * newsList (last id "0" or empty) or appends to it. Around this, the shared footers moreView
 * (loading) and nodataView (end of data) are added and removed. The activity is also the row
 * binder handed to AsyncListBillAdapter.
 */
package com.fenvobex.ipaotui.common;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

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
 * 异步ListActivity抽象类
 * 
 * 功能：封装异步调用相关代码
 */
public abstract class AsyncListActivityPageBill extends ListActivity implements IListBillItemBinder,
		PullRefreshListView.OnRefreshListener, AsyncImageLoader.IImageCallback {
	/**
	 * The task most recently started by runAsyncTask; ToBack cancels it.
	 */
	protected InnerAsyncTask task;
	/**
	 * Static, so one loader is shared by every instance of every subclass.
	 */
	public static AsyncImageLoader imgLoader = new AsyncImageLoader();// 异步取图
	private CustomProgressDialog progressDialog;
	protected ImageButton btnReturn;// 返回键
	protected View nodataView;// 没有数据的界面，没有更多
	protected View moreView;// 更多界面，数据加载后就removeview()这个界面,全局
	/**
	 * "0" or "" selects the refresh path (replace the list); any other value appends a page. It
	 * only changes when runAsyncTask gets at least one argument, so a call with no arguments
	 * reuses the previous mode.
	 */
	protected String old_lastId = "";
	/**
	 * States passed to showResult: 0 shows strnodate, 1 shows the fixed no-data text.
	 */
	private int INT_NULL = 0, INT_FALSE = 1;
	/**
	 * The same list object is handed to each new adapter, so appending to it and calling
	 * notifyDataSetChanged shows the new rows.
	 */
	private ArrayList<ListBillItem> newsList = new ArrayList<ListBillItem>();// 列表数据
	public PullRefreshListView lv;// 支持下拉刷新
	protected String strnodate = "没有数据";
	protected TextView _newsResultListEmptyText;// 查询结果空
	/**
	 * When true, onPreExecute skips the progress dialog.
	 */
	public boolean noLoding;


	/*
	 * 当被继承时，子类不必重复写一遍Oncreate()方法
	 * @see android.app.ListActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResource());//实例化布局文件
		progressDialog = CustomProgressDialog.createDialog(this).setMessage("正在加载中...");
		
		// The cast requires the layout from getLayoutResource to hold a PullRefreshListView as its
		// list.
		lv = (PullRefreshListView) getListView();
		lv.setOnRefreshListener(this);
		_newsResultListEmptyText = (TextView) findViewById(R.id.resultListEmptyText);
	
		
		// Each footer is inflated once, so the same instance is later added and removed by
		// reference.
		nodataView = this.getLayoutInflater().inflate(getNoDataView(), null);// 没有数据
		moreView = this.getLayoutInflater().inflate(getMoreView(), null);// 更多
		getListView().setOnItemClickListener(new ListViewOnItemClick()); 

	}

	// 返回点击事件

	public void ToBack(View v) {
		// Null until runAsyncTask has run once.
		if (task != null) {
			task.cancel(true);
		}
		progressDialog.dismiss();
		finish();
	}

	protected void setTitle(String title) {
		UIHelper.setTitle(title, this);
	}

	// 显示列表行视图（可使用默认提供也可以自行样式）
	protected int getListRowResource() {
		return R.layout.listrow_common;
	}

	// 显示头部视图（默认无）
	protected int getHeadView() {

		return 0;
	}

	// 没有数据是显示
	protected int getNoDataView() {
		return R.layout.foot_nodata;
	}

	// 加载更多显示
	protected int getMoreView() {
		return R.layout.foot_moredata;
	}

	/**
	 * Hook that receives null after onMoreDataAsyncTask or a null fetch; otherwise it receives the
	 * fetched page.
	 */
	protected void onPostAsyncTask(List<ListBillItem> result) {
		// 处理之后操作
	}

	/*
	 * 设置结果提示文本：0、1 显示没有数据，2 显示服务器错误
	 */

	protected void showResult(int state) {
		// Nothing happens when the layout has no resultListEmptyText. Any state other than 0, 1 or
		// 2 shows the hint but leaves the text unchanged.
		if (_newsResultListEmptyText != null) {
			findViewById(R.id.imgHint).setVisibility(View.VISIBLE);
			switch (state) {
			case 0:
				_newsResultListEmptyText.setText(strnodate);
				
				break;
			case 1:
				_newsResultListEmptyText.setText("没有数据");
				break;
			case 2:
				_newsResultListEmptyText.setText(getResources().getString(R.string.server_error));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * For an empty appended page, the hook runs here with null and again from onPostExecute with
	 * the empty list.
	 */
	protected void onMoreDataAsyncTask() {
		this.getListView().addFooterView(nodataView);// 设置底部视图：没有更多数据
		onPostAsyncTask(null);
	}

	protected abstract void onListViewItemClicked(ListBillItem data);// 选项点接口

	protected abstract int getLayoutResource();// 布局文件

	/**
	 * Exceptions thrown here are caught in doInBackground and turned into error flags; returning
	 * null is treated as no data.
	 */
	protected abstract List<ListBillItem> asyncGetData(String... str) throws Exception; // 数据异步抓取执行，为避免妨碍UI进程，注意不要调用UI方面代码；需要的话请采用publishProgress的方式使用OnProgressUpdate方式通知

	/*
	 * 
	 * 异步操作入口方法，
	 * 
	 * @param str
	 *            异步参数，第一个参数作为lastId
	 */
	public void runAsyncTask(String... str) {
		this.getListView().setOnItemClickListener(new ListViewOnItemClick());
		// For example, runAsyncTask("0") refreshes, while runAsyncTask("15") appends after id 15.
		if (str.length != 0)
			old_lastId = str[0];
		task = new InnerAsyncTask();
		task.execute(str); // 执行异步调用
	}

	public class InnerAsyncTask extends AsyncTask<String, Integer, List<ListBillItem>> {
		/**
		 * 0 means success, 1 means unknown host or connection refused, 2 means any other
		 * exception. It is written in doInBackground and read in onPostExecute, which AsyncTask
		 * runs in that order.
		 */
		private int mErrorFlag = 0;// 访问网络时的错误

		@Override
		protected void onPreExecute() { // 执行前
			if (!noLoding) {// noLoding 为true时不显示加载框
				progressDialog.show();
			}

			// Hides the hint from a previous empty or error result before loading.
			View vNoData = findViewById(R.id.imgHint);
			if (vNoData != null)
				vNoData.setVisibility(View.GONE);
			onPreAsyncTask(); // 前置UI方面的调用
			super.onPreExecute();
		}

		protected void onPostExecute(List<ListBillItem> result) { // 执行后
			progressDialog.dismiss();
			// Ends the pull-to-refresh state on every outcome, including errors.
			lv.onRefreshComplete();

			// On error the list and onPostAsyncTask are left untouched; only the loading footer is removed.
			if (mErrorFlag > 0) {
				removeFooterView(moreView);
				showResult(INT_FALSE);
				UIHelper.showToast(getApplicationContext(), "无网络或服务器连接失败");
			} else {

				if (result == null) {
					showResult(INT_NULL);
				}

				System.out.println("  old_lastId  "+old_lastId);
				/*
				 * 下来刷新，上拉加载
				 */
				if (old_lastId.equals("0") || (old_lastId.equals(""))) { // 刷新时lastid为0或空
					if (result != null) {
						// 清空旧数据后重新加入返回的数据
						removeFooterView(nodataView);
						newsList.clear();
						System.out.println("  newsList  "+newsList+"");
						System.out.println("  result  "+result+"");
						newsList.addAll(result);
						setListAdapter(new AsyncListBillAdapter(AsyncListActivityPageBill.this, newsList,
								getListRowResource(), AsyncListActivityPageBill.this));// 重新填充数据
						// The list is already cleared, so an empty refresh shows an empty list
						// with the no-data text.
						if (result.size() == 0) {
							showResult(INT_NULL);
						}
					}
				} else {
					if (result != null) {
						if (result.size() >= 0) {
							newsList.addAll(result);
							ArrayAdapter<ListDataItemBase> adapter = (ArrayAdapter<ListDataItemBase>) getListAdapter();
							adapter.notifyDataSetChanged();
						}
						// An empty page means no more data, so the loading footer is replaced by
						// the end-of-data footer.
						if (result.size() == 0) {
							removeFooterView(moreView);
							onMoreDataAsyncTask();// 没有数据以后的视图，需要调用
						}
					} else {
						removeFooterView(moreView);
						onMoreDataAsyncTask();
					}
				}
				// Any non-null page ends the load, so the loading footer is removed and
				// onNextClick can add it again.
				if (result != null) {
					removeFooterView(moreView);
				}
				onPostAsyncTask(result);// 执行其他后置操作
			}
		}

		/*
		 * (non-Javadoc)执行中......
		 * 
		 * @see
		 * android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected List<ListBillItem> doInBackground(String... params) {
			// Stays null when asyncGetData throws.
			List<ListBillItem> result = null;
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

	// 异步任务执行前调用
	protected void onPreAsyncTask() {

	}

	public void removeFooterView(View v) {
		this.getListView().removeFooterView(v);
	}

	@Override
	public void bind(ListBillItem item, View view) {
		// The description view is optional, but the row layout must contain the money and add_time
		// TextViews.
		TextView mTitle = (TextView) view.findViewById(R.id.description);
		if (mTitle != null) {
			mTitle.setText(item.getDescription());
		}
		((TextView) view.findViewById(R.id.money)).setText(item.getMoney());

		((TextView) view.findViewById(R.id.add_time)).setText(item.getAddTime());
		// Hook for subclasses to fill extra views after the three standard fields.
		addBind(item, view);
	}

	public void addBind(ListBillItem item, View view) {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onNextClick() {
		// No footer means neither a load is showing nor the end of data was reached. After
		// nodataView is added, further clicks do nothing.
		if (getListView().getFooterViewsCount() == 0) {
			this.getListView().addFooterView(moreView);
			onNext();
		}
	}

	public void onNext() {

	}

	/**
	 * 列表点击选项事件
	 */
	private class ListViewOnItemClick implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterViewKey, View view, int positionP, long resultLongDef) {
			// The list view's own adapter is used, so the position counts headers and footers the
			// same way as the click.
			ListBillItem data = (ListBillItem) getListView().getAdapter().getItem(positionP);
			onListViewItemClicked(data);
		}
	}
}
