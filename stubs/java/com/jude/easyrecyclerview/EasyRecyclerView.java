// Stand-in for the EasyRecyclerView library (not served by any registry): a RecyclerView inside a pull-to-refresh layout, with a spinner shown until the adapter's first data arrives.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class EasyRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout mSwipe;
    private final RecyclerView mRecycler;
    private final ProgressBar mProgress;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.OnScrollListener mScrollListener;

    /**
     * A page arriving (data set changed or rows inserted) ends the first-load spinner and a
     * pull-to-refresh. Removals don't: a refresh clears the list before asking again.
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            showList();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            showList();
        }
    };

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecycler = new RecyclerView(context);
        mSwipe = new SwipeRefreshLayout(context);
        // Pulling does nothing until a refresh listener is set.
        mSwipe.setEnabled(false);
        mSwipe.addView(mRecycler, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    private void showList() {
        mProgress.setVisibility(GONE);
        mSwipe.setRefreshing(false);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecycler.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        mRecycler.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        showList();
    }

    /**
     * Like setAdapter, and shows a spinner until the adapter reports its first data.
     */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        setAdapter(adapter);
        if (adapter != null && adapter.getItemCount() == 0) {
            mProgress.setVisibility(VISIBLE);
        }
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipe.setOnRefreshListener(listener);
        mSwipe.setEnabled(listener != null);
    }

    public void setRefreshing(boolean refreshing) {
        mSwipe.setRefreshing(refreshing);
    }

    /** Ends the first-load spinner and a pull-to-refresh after a failed load. */
    public void showError() {
        showList();
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (mScrollListener != null) {
            mRecycler.removeOnScrollListener(mScrollListener);
        }
        mScrollListener = listener;
        if (listener != null) {
            mRecycler.addOnScrollListener(listener);
        }
    }
}
