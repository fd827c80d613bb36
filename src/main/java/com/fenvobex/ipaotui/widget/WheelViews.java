/*
 * Draws a scrolling wheel of adapter-supplied item views, built into an off-screen vertical
 * LinearLayout and painted through a translated canvas. The state is currentItem plus
 * scrollingOffset, the pixel shift of the wheel away from that item. Dragging feeds offsets to
 * doScroll, which advances currentItem whenever the shift passes a whole item height. On release,
 * a fling or a justify animation is started through Scroller, and scrollStep keeps calling
 * doScroll each frame until the wheel settles on an item, then finishScrolling clears the offset
 * and notifies the scroll listeners. Changes of adapter data reset the cached height and offset
 * and clamp currentItem.
 */
package com.fenvobex.ipaotui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：条目由 WheelViewAdapter 提供，当前条目居中并夹在两条线之间。
 * 上下拖动或甩动滚动，停下后对齐到最近的条目；点击某条回调 OnWheelClickedListener；
 * 当前条目改变回调 OnWheelChangedListener；滚动开始、结束回调 OnWheelScrollListener。
 */
public class WheelViews extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int JUSTIFY_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;
    /**
     * Cached height of one item; 0 means not measured yet, and onDataChanged resets it so the next
     * use measures again.
     */
    private int itemHeight = 0;
    /**
     * Pixel shift of the items, positive when they move down; doScroll keeps it within one item
     * height of currentItem, and it returns to 0 when scrolling finishes.
     */
    private int scrollingOffset = 0;

    /** 条目排在这个不挂到窗口上的布局里，测量、摆放后画到本控件上 */
    private final LinearLayout itemsLayout;
    private final Paint linePaint = new Paint();

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private float downY;
    private float lastTouchY;
    private boolean isDragging;
    private boolean isScrollingPerformed;
    /**
     * Set while the snap animation runs, so scrollStep starts it only once per scroll.
     */
    private boolean isJustifying;
    private int lastScrollY;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // The scroller always starts at 0 (lastScrollY is reset beforehand), so the change
            // since the last frame is the amount to scroll now.
            boolean more = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // First let a fling or snap run out; after a fling ends, one justify pass aligns the
            // offset, and after the snap ends the scroll is finished.
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (!isJustifying && justify()) {
                postOnAnimation(this);
            } else {
                finishScrolling();
            }
        }
    };

    public WheelViews(Context context) {
        this(context, null);
    }

    public WheelViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        onDataChanged();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        // Values below 1 are raised to 1, which also keeps the divisions by visibleItems in
        // onMeasure and getItemHeight safe.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设当前条目；循环时序号按条目数取模，不循环时超出范围的序号被忽略
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Wraps negative indices as well: with 10 items, -1 becomes 9 and 12 becomes 2.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // The offset is cleared because it was measured from the old item; doScroll saves it
            // before calling this and then restores what is left.
            scrollingOffset = 0;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void onDataChanged() {
        int count = itemsCount();
        if (currentItem >= count) {
            // With an empty adapter, currentItem falls back to 0.
            currentItem = Math.max(0, count - 1);
        }
        scrollingOffset = 0;
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    // ---------------- 条目 ----------------

    /** 条目高度取第 0 条的测量高度 */
    private int getItemHeight() {
        if (itemHeight == 0 && itemsCount() > 0) {
            View item = viewAdapter.getItem(0, null, itemsLayout);
            if (item != null) {
                item.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = item.getMeasuredHeight();
            }
        }
        // Falls back to an equal share of the view height when item 0 can't be measured, for
        // example if the adapter returns null.
        return itemHeight > 0 ? itemHeight : getHeight() / visibleItems;
    }

    /** 当前条目上下各 visibleItems/2 条，再各多一条给滚动时露出的部分 */
    private int firstBuiltItem() {
        // With 5 visible items this is currentItem - 3, and the last built row is currentItem + 3,
        // so 7 rows are built.
        return currentItem - visibleItems / 2 - 1;
    }

    private void buildItems(int width) {
        itemsLayout.removeAllViews();
        int count = itemsCount();
        int h = getItemHeight();
        int first = firstBuiltItem();
        int last = currentItem + visibleItems / 2 + 1;
        // The rows are rebuilt on each draw, asking the adapter for fresh views (null is passed as
        // the view to reuse).
        for (int i = first; i <= last; i++) {
            View view = null;
            // When cyclic, row indices wrap around the count; otherwise, rows outside the range
            // get the adapter's empty item.
            if (count > 0 && isCyclic) {
                view = viewAdapter.getItem(((i % count) + count) % count, null, itemsLayout);
            } else if (i >= 0 && i < count) {
                view = viewAdapter.getItem(i, null, itemsLayout);
            } else if (viewAdapter != null) {
                view = viewAdapter.getEmptyItem(null, itemsLayout);
            }
            // A blank View stands in for any missing row so that the rows below keep their
            // positions.
            if (view == null) {
                view = new View(getContext());
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
        }
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        if (itemsCount() > 0) {
            // The width comes from the current item's own size; the height is item height times
            // visibleItems.
            View item = viewAdapter.getItem(currentItem, null, itemsLayout);
            if (item != null) {
                item.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                width = item.getMeasuredWidth();
            }
        }
        int height = getItemHeight() * visibleItems;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemsCount() == 0) {
            return;
        }
        int h = getItemHeight();
        buildItems(getWidth());
        // 让当前条目居中：它在 itemsLayout 里的顶边是 (currentItem - first) * h
        int top = (currentItem - firstBuiltItem()) * h - (getHeight() - h) / 2;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // Adding scrollingOffset shifts the rows while the finger or an animation moves them.
        canvas.translate(0, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();

        float lineTop = (getHeight() - h) / 2f;
        canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
        canvas.drawLine(0, lineTop + h, getWidth(), lineTop + h, linePaint);
    }

    // ---------------- 滚动 ----------------

    /** 滚动 delta 像素（向下为正），每满一条目高就换当前条目 */
    private void doScroll(int delta) {
        int count = itemsCount();
        int h = getItemHeight();
        if (count == 0 || h <= 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division counts whole items passed: h=40, currentItem=5 and an offset of 90 give
        // 2 steps, so pos=3 and 10px are left over.
        int steps = scrollingOffset / h;
        int pos = currentItem - steps;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        // Saved because setCurrentItem clears scrollingOffset.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        scrollingOffset = offset - steps * h;
        if (!isCyclic) {
            // 两端最多拉出半条
            if (currentItem == 0 && scrollingOffset > h / 2) {
                scrollingOffset = h / 2;
            } else if (currentItem == count - 1 && scrollingOffset < -h / 2) {
                scrollingOffset = -h / 2;
            }
        }
        invalidate();
    }

    /** 开始把偏移对齐到最近的条目；已对齐返回 false */
    private boolean justify() {
        int h = getItemHeight();
        if (scrollingOffset == 0 || h <= 0) {
            return false;
        }
        int count = itemsCount();
        // By default the snap returns to the current item; past half an item it snaps to the
        // neighbour instead: with h=40, an offset of 25 gives a target of 15, reaching 40, which
        // doScroll turns into the next item with an offset of 0.
        int target = -scrollingOffset;
        // At a non-cyclic end, a shift past the end always springs back rather than snapping
        // outward.
        boolean atTop = !isCyclic && currentItem == 0 && scrollingOffset > 0;
        boolean atBottom = !isCyclic && currentItem == count - 1 && scrollingOffset < 0;
        if (!atTop && !atBottom) {
            if (scrollingOffset > h / 2) {
                target = h - scrollingOffset;
            } else if (scrollingOffset < -h / 2) {
                target = -h - scrollingOffset;
            }
        }
        isJustifying = true;
        // Reset so that scrollStep measures its deltas from the scroller's start at 0.
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, target, JUSTIFY_DURATION);
        return true;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        isJustifying = false;
        scrollingOffset = 0;
        invalidate();
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any running animation; the wheel may be left between items, and the tap
                // branch below realigns it.
                removeCallbacks(scrollStep);
                scroller.forceFinished(true);
                isJustifying = false;
                downY = lastTouchY = event.getY();
                isDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement within touchSlop is not a drag yet, so small jitter still counts as a
                // tap.
                if (!isDragging && Math.abs(event.getY() - downY) > touchSlop) {
                    isDragging = true;
                    startScrolling();
                }
                if (isDragging) {
                    doScroll((int) (event.getY() - lastTouchY));
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getYVelocity();
                    // Both the fling and justify start the scroller at 0, which scrollStep
                    // assumes.
                    lastScrollY = 0;
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // The very wide bounds leave the fling effectively unbounded; in
                        // non-cyclic mode doScroll holds the wheel at the ends.
                        scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                        postOnAnimation(scrollStep);
                    } else if (justify()) {
                        postOnAnimation(scrollStep);
                    } else {
                        finishScrolling();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 点击：按点到的位置离中线几条算出条目
                    int h = getItemHeight();
                    int distance = (int) event.getY() - getHeight() / 2;
                    // Rounds to the nearest item: with a height of 200 and h=40, a tap at y=170
                    // gives a distance of 70 and (70+20)/40 = 2 items below the current one, while
                    // y=115 gives 0.
                    int items = (distance + (distance > 0 ? h / 2 : -h / 2)) / h;
                    int index = currentItem + items;
                    int count = itemsCount();
                    if (isCyclic) {
                        // Wrapping happens only in cyclic mode; otherwise, taps on rows outside
                        // 0..count-1 are ignored.
                        index = ((index % count) + count) % count;
                    }
                    if (index >= 0 && index < count) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                    }
                    // 按下时打断了一次甩动：把停在半途的偏移对齐
                    if (justify()) {
                        postOnAnimation(scrollStep);
                    } else {
                        finishScrolling();
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }
}
