/*
 * ListView that acts as its own scroll listener and watches raw touches. A press at the top
 * records downY; on release, a drag longer than PULL_DP in pixels fires onRefresh once, and the
 * refreshing flag blocks further refreshes until onRefreshComplete. When scrolling settles with
 * the last row visible, onNextClick asks for the next page.
 */
package com.fenvobex.ipaotui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 支持下拉刷新和滑到底加载下一页的列表：在列表顶端往下拉过一段距离松手时调onRefresh，
 * 滑动停在最后一行时调onNextClick
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		/** 下拉刷新 */
		public void onRefresh();

		/** 滑到底，取下一页 */
		public void onNextClick();
	}

	/** 下拉多少dp松手才刷新 */
	private static final int PULL_DP = 60;

	private OnRefreshListener refreshListener;
	/** 刷新已发出、还没onRefreshComplete */
	private boolean refreshing;
	/** 在列表顶端按下时的纵坐标；不在顶端按下为-1 */
	private float downY = -1;

	public PullRefreshListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * 数据取完后调用，之后才能再下拉刷新
	 */
	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 marks a press that began below the top, so that release cannot trigger a refresh.
			downY = isAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// Threshold in pixels: 60dp at density 2.0 is 120px, so the finger must end more than
			// 120px below where it went down.
			float pull = PULL_DP * getResources().getDisplayMetrics().density;
			if (downY >= 0 && ev.getY() - downY > pull && !refreshing && refreshListener != null) {
				refreshing = true;
				refreshListener.onRefresh();
			}
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			break;
		}
		// The event is always passed on, so normal scrolling and item clicks still work.
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		// An empty list counts as being at the top; otherwise the first row must be position 0 and
		// not scrolled above the top padding.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This fires each time scrolling comes to rest with the last row visible, so the same list
		// end can trigger it more than once.
		if (scrollState == SCROLL_STATE_IDLE && refreshListener != null && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			refreshListener.onNextClick();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
