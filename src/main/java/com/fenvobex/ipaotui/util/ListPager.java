/*
 * Connects an EasyRecyclerView to a RecyclerArrayAdapter for paging. The pager owns a shared page
 * counter. Scrolling to the end increments it and calls load. A pull-to-refresh resets it to 0,
 * clears the rows and calls load again. A subclass supplies load, which must read page and add its
 * rows to the adapter.
 */
package com.fenvobex.ipaotui.util;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;

/**
 * 分页列表(page 为从0开始的页号): 上拉到底取下一页, 下拉从第0页重取(先清掉旧的行),
 * "没有更多"出现或被点时恢复上拉. load() 按 page 取一页, 把结果 addAll 进 adapter.
 */
public abstract class ListPager {
    /**
     * Public, so load implementations can read it; both listeners change it before calling load.
     */
    public int page = 0;
    RecyclerArrayAdapter<?> adapter;

    public ListPager(EasyRecyclerView erlv, final RecyclerArrayAdapter<?> adapter) {
        this.adapter = adapter;
        erlv.setLayoutManager(new LinearLayoutManager(erlv.getContext()));
        // Load-more shows view_more and moves to the next page before loading, so load sees the
        // new number.
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                load();
            }
        });
        erlv.setAdapterWithProgress(adapter);
        // The "no more" footer uses view_no; both of its callbacks turn load-more back on.
        adapter.setNoMore(R.layout.view_no, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                // Resuming as soon as the footer shows means the next scroll to the end asks for
                // the following page again.
                adapter.resumeMore();
            }

            @Override
            public void onNoMoreClick() {
                adapter.resumeMore();
            }
        });
        erlv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * 从第一页重新取
     */
    public void refresh() {
        page = 0;
        // Old rows are cleared before page 0 is requested, so refreshed rows are not added to
        // stale ones.
        adapter.clear();
        load();
    }

    public abstract void load();
}
