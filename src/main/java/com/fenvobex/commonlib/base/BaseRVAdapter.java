/*
 * Single-layout RecyclerView adapter. It inflates layoutId for every row into a BaseRecyclerHolder
 * and passes that row's bean from list to the subclass's bindViewHolder. The row count is the size
 * of list, which changes only through addData, clear or getList.
 */
package com.fenvobex.commonlib.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with one row layout. Subclasses fill a row in bindViewHolder from its bean.
 */
public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {
    protected Activity mActivity;
    protected Intent intent;
    /**
     * getList returns this same list, so outside changes need a notify call to show.
     */
    protected List<T> list = new ArrayList<>();
    private int layoutId;

    public BaseRVAdapter(Activity mActivity, int layoutId) {
        this.mActivity = mActivity;
        this.layoutId = layoutId;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the row's layout params from
        // the RecyclerView without adding the row twice.
        View view = LayoutInflater.from(mActivity).inflate(layoutId, parent, false);
        return new BaseRecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        bindViewHolder(holder, list.get(position), position);
    }

    public abstract void bindViewHolder(BaseRecyclerHolder mHolder, T bean, int position);

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Appends the rows and redraws. A null list adds nothing.
     */
    public void addData(List<T> data) {
        if (data != null) {
            list.addAll(data);
        }
        // A full redraw is requested even when data is null.
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }
}
