// Stand-in for the EasyRecyclerView library (not served by any registry): a list adapter over its own data, with item clicks and a load-more / no-more footer row.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnNoMoreListener {
        void onNoMoreShow();

        void onNoMoreClick();
    }

    private static final int TYPE_MORE = -100;
    private static final int TYPE_NO_MORE = -101;

    /** The footer asks for the next page the next time it shows. */
    private static final int STATE_MORE = 0;
    /** A page has been asked for and not yet delivered. */
    private static final int STATE_LOADING = 1;
    /** The last page came back empty. */
    private static final int STATE_NO_MORE = 2;
    /** A page failed: the footer is hidden and asks for nothing until resumeMore. */
    private static final int STATE_PAUSED = 3;

    private final Context mContext;
    private final List<T> mData = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    private int mMoreLayout;
    private OnLoadMoreListener mLoadMoreListener;
    private int mNoMoreLayout;
    private OnNoMoreListener mNoMoreListener;
    private int mState = STATE_MORE;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    // ---- data ----

    public void add(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * Appends one page. A non-empty page keeps load-more armed; an empty (or null) page means
     * there is no more, and the footer switches to the no-more view.
     */
    public void addAll(Collection<? extends T> items) {
        if (items != null && !items.isEmpty()) {
            mData.addAll(items);
            mState = STATE_MORE;
        } else {
            mState = STATE_NO_MORE;
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and re-arms load-more for the next first page. Reported as a removal, so a
     * list that is refreshing keeps its spinner until the new page arrives.
     */
    public void clear() {
        int oldCount = getItemCount();
        mData.clear();
        mState = STATE_MORE;
        if (oldCount > 0) {
            notifyItemRangeRemoved(0, oldCount);
        }
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public int getCount() {
        return mData.size();
    }

    public List<T> getAllData() {
        return mData;
    }

    // ---- listeners and footer ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    public void setMore(int layoutRes, OnLoadMoreListener listener) {
        mMoreLayout = layoutRes;
        mLoadMoreListener = listener;
    }

    public void setNoMore(int layoutRes, OnNoMoreListener listener) {
        mNoMoreLayout = layoutRes;
        mNoMoreListener = listener;
    }

    /**
     * Arms load-more again without redrawing: the next time the footer comes into view it asks
     * for the next page.
     */
    public void resumeMore() {
        boolean hadFooter = footerType() != 0;
        mState = STATE_MORE;
        if (hadFooter != (footerType() != 0)) {
            notifyDataSetChanged();
        }
    }

    /** Ends loading after a failed page: no footer until resumeMore. */
    public void pauseMore() {
        mState = STATE_PAUSED;
        notifyDataSetChanged();
    }

    /** Ends loading: the footer shows the no-more view, as after an empty page. */
    public void stopMore() {
        mState = STATE_NO_MORE;
        notifyDataSetChanged();
    }

    private int footerType() {
        if (mData.isEmpty()) {
            return 0;
        }
        if (mState == STATE_NO_MORE) {
            return mNoMoreLayout != 0 ? TYPE_NO_MORE : 0;
        }
        if (mState == STATE_PAUSED) {
            return 0;
        }
        return mMoreLayout != 0 ? TYPE_MORE : 0;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return mData.size() + (footerType() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mData.size() ? 0 : footerType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            return new BaseViewHolder<Object>(parent, mMoreLayout);
        }
        if (viewType == TYPE_NO_MORE) {
            BaseViewHolder<Object> footer = new BaseViewHolder<Object>(parent, mNoMoreLayout);
            footer.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNoMoreListener != null) {
                        mNoMoreListener.onNoMoreClick();
                    }
                }
            });
            return footer;
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                return mItemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && mItemLongClickListener.onItemLongClick(position);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < mData.size()) {
            holder.setData(mData.get(position));
            return;
        }
        // The footer came into view. Its listeners run after the layout pass, since they may
        // change the data.
        if (holder.getItemViewType() == TYPE_MORE && mState == STATE_MORE) {
            mState = STATE_LOADING;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mLoadMoreListener != null) {
                        mLoadMoreListener.onLoadMore();
                    }
                }
            });
        } else if (holder.getItemViewType() == TYPE_NO_MORE && mNoMoreListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mNoMoreListener.onNoMoreShow();
                }
            });
        }
    }
}
