/*
 * Base ListActivity for paged lists loaded in the background. A subclass supplies the layout, an
 * asyncGetData that returns ListDataItemBase items and a click handler, then calls runAsyncTask
 * with a paging cursor as the first argument. InnerAsyncTask collects results in newsList: a
 * cursor of "0" or empty replaces the list and installs a new AsyncListAdapter, while any other
 * cursor appends and notifies the existing adapter. Footers carry state: moreView is added by
 * onNextClick while the next page loads and removed after each result, and nodataView is added
 * when a later page comes back empty. bind fills each row, loading image URLs through a shared
 * AsyncImageLoader that calls back imageLoaded.
 */
package com.fenvobex.ipaotui.common;

import android.app.ListActivity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public abstract class AsyncListActivityPage extends ListActivity implements IListDataItemBinder,
        PullRefreshListView.OnRefreshListener, AsyncImageLoader.IImageCallback {

    private CustomProgressDialog progressDialog;

    protected ImageButton btnReturn;
    protected View moreView;
    protected View nodataView;

    /**
     * The layout's list must be a PullRefreshListView, or the cast in onCreate throws.
     */
    public PullRefreshListView lv;
    public boolean noLoding;
    /**
     * Cursor of the current load, set by runAsyncTask; "0" or empty marks a first-page load.
     */
    protected String old_lastId = "";

    /**
     * Static, so one loader is shared by every instance of every subclass.
     */
    public static AsyncImageLoader imgLoader = new AsyncImageLoader();

    private int INT_NULL = 0;

    private int INT_FALSE = 1;

    private ArrayList<ListDataItemBase> newsList = new ArrayList<ListDataItemBase>();
    protected TextView _newsResultListEmptyText;

    abstract protected int getLayoutResource();

    abstract protected List<ListDataItemBase> asyncGetData(String... arg0) throws Exception;

    abstract protected void onListViewItemClicked(ListDataItemBase itemData);

    /**
     * Text for flag 0 in showResult; a subclass may replace it.
     */
    protected String strnodate = "没有数据";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());

        progressDialog = CustomProgressDialog.createDialog(this).setMessage("正在加载中...");

        lv = (PullRefreshListView) this.getListView();
        lv.setOnRefreshListener(this);
        _newsResultListEmptyText = (TextView) findViewById(R.id.resultListEmptyText);
        // Each footer is inflated once here and then added and removed repeatedly.
        nodataView = getLayoutInflater().inflate(getNoDataView(), null);
        moreView = getLayoutInflater().inflate(getMoreView(), null);
        this.getListView().setOnItemClickListener(new ListViewOnItemClick());
    }

    protected int getListRowResource() {
        return R.layout.listrow_common;
    }

    protected int getHeadView() {
        return 0;
    }

    protected int getNoDataView() {
        return R.layout.foot_nodata;
    }

    protected int getMoreView() {
        return R.layout.foot_moredata;
    }

    public void ToBack(View v) {
        if (task != null)
            task.cancel(true);
        finish();
    }

    protected void setTitle(String txt) {
        UIHelper.setTitle(txt, this);
    }

    protected void onPostAsyncTask(List<ListDataItemBase> result) {
    }

    /**
     * Flag 0 shows strnodate, 1 a fixed no-data text, and 2 the server-error string. The layout
     * must contain imgHint whenever resultListEmptyText exists, because that view is dereferenced
     * unchecked.
     */
    protected void showResult(int flag) {

        if (_newsResultListEmptyText != null) {
            View imgv = findViewById(R.id.imgHint);
            imgv.setVisibility(View.VISIBLE);
            switch (flag) {
            case 0:
                _newsResultListEmptyText.setText(strnodate);
                break;
            case 1:
                _newsResultListEmptyText.setText("没有数据");
                break;
            case 2:
                _newsResultListEmptyText.setText(getResources().getString(R.string.server_error));
                break;

            }
        }
    }

    public class InnerAsyncTask extends AsyncTask<String, Integer, java.util.List<ListDataItemBase>> {
        /**
         * Same codes as in AsyncActivity: 1 for an unknown host or a refused connection, 2 for any
         * other exception.
         */
        private int mErrorFlag = 0;

        @Override
        protected List<ListDataItemBase> doInBackground(String... args0) {
            List<ListDataItemBase> result = null;
            try {
                result = asyncGetData(args0);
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

        @Override
        protected void onPostExecute(List<ListDataItemBase> result) {
            if (result != null) {

                lv.onRefreshComplete();
                if (mErrorFlag > 0) {
                    showResult(INT_FALSE);
                    UIHelper.showToast(getApplicationContext(), "无网络或服务器连接失败");
                } else {
                    if (result == null) {
                        showResult(INT_NULL);
                    }
                    System.out.println("  old_lastId  " + old_lastId);
                    // For example, runAsyncTask("0") rebuilds the list from this page, and
                    // runAsyncTask("123") appends to it.
                    if (old_lastId.equals("0") || old_lastId.equals("")) {

                        removeFooterView(nodataView);
                        newsList.clear();
                        System.out.println("  newsList  " + String.valueOf(newsList));
                        System.out.println("  result  " + result);
                        newsList.addAll(result);

                        // The adapter is rebuilt for each first-page load.
                        AsyncListAdapter adapter = new AsyncListAdapter(AsyncListActivityPage.this, newsList,
                                getListRowResource(), AsyncListActivityPage.this);
                        setListAdapter(adapter);

                        if (result.size() == 0) {
                            showResult(INT_NULL);
                        }

                    } else {
                        if (result.size() >= 0) {
                            newsList.addAll(result);
                            // The cast relies on the adapter installed by an earlier first-page
                            // load, so a later page must never be the first load.
                            ArrayAdapter<ListDataItemBase> adapter = (ArrayAdapter<ListDataItemBase>) getListAdapter();

                            adapter.notifyDataSetChanged();
                        }
                        // An empty later page marks the end: nodataView is added, and
                        // onPostAsyncTask is called with null, then called again on the next lines
                        // with the empty list.
                        if (result.size() == 0) {
                            removeFooterView(moreView);
                            onMoreDataAsyncTask();
                        }

                    }
                    removeFooterView(moreView);
                    onPostAsyncTask(result);

                }
            } else {
                // A null result means asyncGetData threw, so every failure lands here with the
                // error text and a toast.
                lv.onRefreshComplete();
                removeFooterView(moreView);
                showResult(INT_FALSE);
                UIHelper.showToast(getApplicationContext(), "服务器连接失败");
            }
        }

        @Override
        protected void onPreExecute() {
            if (!noLoding) {
            }
            // The hint image is hidden before each load, and showResult shows it again.
            View imgv = findViewById(R.id.imgHint);
            if (imgv != null)
                imgv.setVisibility(View.GONE);
            onPreAsyncTask();
            super.onPreExecute();
        }

    }

    protected void onMoreDataAsyncTask() {
        getListView().addFooterView(nodataView);
        onPostAsyncTask(null);
    }

    public void removeFooterView(View v) {
        getListView().removeFooterView(v);
    }

    protected void onPreAsyncTask() {
    }

    protected InnerAsyncTask task;

    /**
     * args0[0] is the paging cursor, so at least one argument is required. Unlike AsyncActivity,
     * this does not block a second load; it cancels any earlier load still running.
     */
    public void runAsyncTask(String... args0) {
        // The click listener is reinstalled on every load.
        this.getListView().setOnItemClickListener(new ListViewOnItemClick());
        if (task != null)
            task.cancel(true);
        // Stored before execute so that onPostExecute compares against this load's cursor.
        old_lastId = args0[0];
        task = new InnerAsyncTask();
        task.execute(args0);
    }

    private class ListViewOnItemClick implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            // When headers or footers exist, the list's adapter is the wrapping one, so a click on
            // a footer passes its data, null, to onListViewItemClicked.
            ListDataItemBase data = (ListDataItemBase) AsyncListActivityPage.this.getListView().getAdapter()
                    .getItem(position);
            onListViewItemClicked(data);
        }
    }

    @Override
    public void bind(ListDataItemBase item, View view) {

        // Each view is optional, so row layouts may omit any of them.
        TextView mTitle = (TextView) view.findViewById(R.id.txtTitle);
        if (mTitle != null) {
            mTitle.setText(item.getTitle());
        }
        TextView mSubTitle = (TextView) view.findViewById(R.id.txtSubTitle);
        if (mSubTitle != null) {
            mSubTitle.setText(item.getSubTitle());
        }

        ImageView mImgRow = (ImageView) view.findViewById(R.id.imgRow);
        if (mImgRow != null) {
            if (item.getImageDrawable() != null) {
                mImgRow.setVisibility(View.VISIBLE);
                mImgRow.setImageDrawable(item.getImageDrawable());
            }

        }
        // Image source order: a non-empty URL wins, then a drawable, then a resource id, where -1
        // means none. It overrides what the block above set.
        ImageView imgView = (ImageView) view.findViewById(R.id.imgRow);
        if (imgView != null) {
            imgView.setVisibility(View.VISIBLE);
            String imgUrl = item.getImageUrl();
            Drawable img = item.getImageDrawable();
            int imgId = item.getImageResID();
            if (!StringHelper.isEmpty(imgUrl)) {
                // The loaded image arrives later through imageLoaded.
                imgLoader.loadDrawable(imgUrl, imgView, false, this, AsyncListActivityPage.this);
            } else {
                if (img != null)
                    imgView.setImageDrawable(img);
                else if (imgId != -1)
                    imgView.setImageResource(imgId);
            }

        }
        // Hook where subclasses bind extra row fields.
        addBind(item, view);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void imageLoaded(ImageView imageView, Drawable imageDrawable) {
        if (imageDrawable != null)
            imageView.setImageDrawable(imageDrawable);
    }

    @Override
    public void onNextClick() {
        // A next page is requested only when no footer is attached. Both a pending moreView and
        // the end-of-data nodataView block further requests.
        if (getListView().getFooterViewsCount() == 0) {
            this.getListView().addFooterView(moreView);
            onNext();
        }
    }

    /**
     * Hook where a subclass starts loading the next page.
     */
    public void onNext() {

    }

    public void addBind(ListDataItemBase item, View view) {

    }

}
