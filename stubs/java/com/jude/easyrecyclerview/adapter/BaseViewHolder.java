// Stand-in for the EasyRecyclerView library (not served by any registry): a view holder that inflates its row layout and receives its item in setData.
package com.jude.easyrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    /**
     * Called by RecyclerArrayAdapter each time the row is bound to an item; subclasses fill
     * their views here.
     */
    public void setData(M data) {
    }

    /**
     * Position of this row's item in the adapter's data (the list has no header rows).
     */
    protected int getDataPosition() {
        return getAdapterPosition();
    }
}
