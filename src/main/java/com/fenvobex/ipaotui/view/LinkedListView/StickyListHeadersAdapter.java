package com.fenvobex.ipaotui.view.LinkedListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * ListAdapter that also supplies section headers. Positions with the same getHeaderId share one
 * header view, which getHeaderView builds or reuses from convertView.
 */
public interface StickyListHeadersAdapter extends ListAdapter {
	/**
	 * Return a header view that can be used for the given position. You can either
	 * create a new View, or re-use an existing one by setting the convertView
	 * parameter.
	 *
	 * @param position
	 *            Position of the item for whom a view is required.
	 * @param convertView
	 *            the old view to reuse, if possible. You should check that this
	 *            view is non-null and of an appropriate type before using. If it
	 *            is not possible to convert this view to display the correct
	 *            data, this method can create a new view.
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return a header View positioned at the given position in the list.
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * Get a header id for a given position. All elements with a the same header id will be
	 * grouped together.
	 *
	 * @param position The position at which to get a header id.
	 * @return An id that reflects the header at the given position. Elements that
	 * share the same header must have the same id.
	 */
	public long getHeaderId(int position);
}
