package com.fenvobex.commonlib.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView adapter over a list of beans. Subclasses only build the row in simpleGetView
 * (ViewHolder + convertView) and read their bean from list.
 */
public abstract class BaseSimpleAdapter<T> extends BaseAdapter {
    protected Activity mActivity;
    protected List<T> list;

    public BaseSimpleAdapter(Activity mActivity) {
        this(mActivity, null);
    }

    /**
     * The caller's list is kept (not copied), so rows follow changes the caller makes to it.
     */
    public BaseSimpleAdapter(Activity mActivity, List<T> list) {
        this.mActivity = mActivity;
        this.list = list == null ? new ArrayList<T>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return simpleGetView(position, convertView, parent);
    }

    public abstract View simpleGetView(int position, View convertView, ViewGroup parent);

    /**
     * Appends the rows and redraws. A null list adds nothing.
     */
    public void addData(List<T> data) {
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list (the caller's list object too, as it is shared) and redraws.
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Drops the row at position and redraws.
     */
    public void remove(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }
}
