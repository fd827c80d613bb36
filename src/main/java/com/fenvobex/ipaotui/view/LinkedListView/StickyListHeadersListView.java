/*
 * A ListView that wraps a StickyListHeadersAdapter in an AdapterWrapper. The wrapper puts each
 * item in a vertical WrapperView and adds the adapter's header view above any item that starts a
 * group, a group being a run of equal getHeaderId values. The scroll listener set in the
 * constructor passes the first visible position to updateCurrentHeader, which notifies
 * OnStickyHeaderChangedListener when the group changes. setAdapter and the wrapper's data observer
 * clear mCurrentHeaderId, so the next scroll reports the group again. Headers scroll with their
 * rows, and the sticky and offset setters store nothing.
 */
package com.fenvobex.ipaotui.view.LinkedListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 分组列表：取 StickyListHeadersAdapter，每组第一条的上方显示该组的头部（头部随列表滚动，不吸顶）。
 * 首个可见条目所在的组变化时回调 OnStickyHeaderChangedListener，点击头部回调 OnHeaderClickListener。
 */
public class StickyListHeadersListView extends ListView {

    public interface OnHeaderClickListener {
        /**
         * This class always passes false for currentlySticky.
         */
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
    }

    public interface OnStickyHeaderChangedListener {
        void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
    }

    public interface OnStickyHeaderOffsetChangedListener {
        /**
         * This class never calls this listener.
         */
        void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
    }

    private StickyListHeadersAdapter mAdapter;
    private OnHeaderClickListener mOnHeaderClickListener;
    private OnStickyHeaderChangedListener mOnStickyHeaderChangedListener;
    /**
     * A null value means no group has been reported since the last adapter or data change.
     */
    private Long mCurrentHeaderId;
    /**
     * The header view built for callbacks, reused as convertView on each change; it is separate
     * from the headers shown in the rows.
     */
    private View mCurrentHeader;
    private AdapterWrapper mAdapterWrapper;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set through super: a later call to setOnScrollListener replaces it, and group-change
        // callbacks stop.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateCurrentHeader(firstVisibleItem);
            }
        });
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        mAdapter = adapter;
        mCurrentHeaderId = null;
        mCurrentHeader = null;
        if (mAdapterWrapper != null) {
            // Stops the old adapter from notifying this list through its observer.
            mAdapterWrapper.delegate.unregisterDataSetObserver(mAdapterWrapper.observer);
        }
        mAdapterWrapper = adapter == null ? null : new AdapterWrapper(adapter);
        super.setAdapter(mAdapterWrapper);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
        mOnStickyHeaderChangedListener = listener;
    }

    /**
     * 这里的头部不吸顶，不会被下一组推开，所以没有偏移可报，监听不会被调用
     */
    public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
    }

    /**
     * 头部总是随列表滚动显示（不吸顶），此设置不改变显示
     */
    public void setAreHeadersSticky(boolean areHeadersSticky) {
    }

    /**
     * 没有吸顶头部盖在列表上，此设置不改变显示
     */
    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
    }

    /**
     * 首个可见的数据条目（去掉 addHeaderView 加的头）所在的组变了就回调
     */
    private void updateCurrentHeader(int firstVisibleItem) {
        if (mAdapter == null) {
            return;
        }
        // Skips rows added with addHeaderView; for example, with one such row, firstVisibleItem 0
        // gives -1 and is ignored.
        int position = firstVisibleItem - getHeaderViewsCount();
        if (position < 0 || position >= mAdapter.getCount()) {
            return;
        }
        long headerId = mAdapter.getHeaderId(position);
        // One operand is primitive, so the Long is unboxed and the ids are compared by value.
        if (mCurrentHeaderId == null || mCurrentHeaderId != headerId) {
            mCurrentHeaderId = headerId;
            mCurrentHeader = mAdapter.getHeaderView(position, mCurrentHeader, this);
            if (mOnStickyHeaderChangedListener != null) {
                mOnStickyHeaderChangedListener.onStickyHeaderChanged(this, mCurrentHeader, position, headerId);
            }
        }
    }

    /** 某位置是不是所在组的第一条 */
    private boolean isFirstOfSection(int position) {
        // Position 0 short-circuits, so position - 1 is never read there. Example: header ids [1,
        // 1, 2] put headers at positions 0 and 2.
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    /** 条目外面包一层，放头部和条目 */
    private static class WrapperView extends LinearLayout {
        View header;
        View item;

        WrapperView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        /**
         * Views are compared by reference, so a recycled wrapper handed back the same views keeps
         * them in place.
         */
        void update(View header, View item) {
            if (this.item != item) {
                if (this.item != null) {
                    removeView(this.item);
                }
                this.item = item;
                addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (this.header != header) {
                if (this.header != null) {
                    removeView(this.header);
                }
                this.header = header;
                if (header != null) {
                    // Inserted at index 0 so the header stays above the item, even after the item
                    // is replaced.
                    addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    private class AdapterWrapper extends BaseAdapter {
        private final StickyListHeadersAdapter delegate;
        private final DataSetObserver observer;

        AdapterWrapper(StickyListHeadersAdapter delegate) {
            this.delegate = delegate;
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Clears the reported group so the next scroll reports again against the new
                    // data.
                    mCurrentHeaderId = null;
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    mCurrentHeaderId = null;
                    notifyDataSetInvalidated();
                }
            };
            delegate.registerDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return delegate.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return delegate.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return delegate.isEnabled(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // ListView only recycles views of the same item type, so wrapper.item, passed on as
            // convertView, came from the delegate for that type.
            WrapperView wrapper = convertView instanceof WrapperView
                    ? (WrapperView) convertView : new WrapperView(parent.getContext());
            View item = delegate.getView(position, wrapper.item, wrapper);
            View header = null;
            if (isFirstOfSection(position)) {
                // wrapper.header is null when the recycled row had no header; the adapter gets it
                // as convertView either way.
                header = delegate.getHeaderView(position, wrapper.header, wrapper);
                final View clickedHeader = header;
                final long headerId = delegate.getHeaderId(position);
                // The listener is reset on every bind, so it carries this row's position and
                // header id.
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnHeaderClickListener != null) {
                            mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this,
                                    clickedHeader, position, headerId, false);
                        }
                    }
                });
            }
            // A null header removes any header left over from the recycled row.
            wrapper.update(header, item);
            return wrapper;
        }
    }
}
