/*
 * A five-star view drawn with its own Path. onMeasure asks for 16dp stars with 4dp gaps, starSize
 * fits the stars into the actual size, and onDraw paints each star grey, then clips a gold copy to
 * the rated fraction. While the view is clickable and enabled, touches map the finger's x to a
 * whole count from 1 to 5. That count is stored through setRating and reported to the listener
 * only when it differs from the current rating.
 */
package com.fenvobex.ipaotui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五星评分条：按评分画满星（小数部分画成半截），可点击 / 滑动时按手指位置设成整星并回调
 */
public class MyRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(int RatingCount);
    }

    private static final int STAR_COUNT = 5;
    private static final int COLOR_EMPTY = 0xFFDDDDDD;
    private static final int COLOR_FILL = 0xFFFFB400;

    /**
     * setRating keeps this between 0 and 5; fractions can be displayed, but touches always give
     * whole numbers.
     */
    private float mRating;
    private boolean mClickable = true;
    private OnRatingChangeListener onRatingChangeListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private final float mStarSize;
    private final float mSpacing;

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mStarSize = 16 * density;
        mSpacing = 4 * density;
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    /**
     * 是否可以点击改变评分
     */
    public void setmClickable(boolean clickable) {
        this.mClickable = clickable;
    }

    public void setRating(float rating) {
        mRating = Math.max(0, Math.min(STAR_COUNT, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 2 with no padding: 5×32 + 4×8 = 192px wide and 32px tall.
        int w = (int) (STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int h = (int) mStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    /** 实际星的边长：按控件大小缩放 */
    private float starSize() {
        float availW = getWidth() - getPaddingLeft() - getPaddingRight() - (STAR_COUNT - 1) * mSpacing;
        float availH = getHeight() - getPaddingTop() - getPaddingBottom();
        // Stars shrink to fit; a view 120px wide and 16px tall with 4px gaps gives min(104/5, 16)
        // = 16.
        return Math.max(0, Math.min(availW / STAR_COUNT, availH));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        if (size <= 0) {
            return;
        }
        // Centres the row of stars vertically within the content area.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + mSpacing);
            buildStar(left, top, size);
            mPaint.setColor(COLOR_EMPTY);
            canvas.drawPath(mStar, mPaint);
            // Example: rating 3.5 fills stars 0 to 2 fully, star 3 halfway (fill 0.5) and star 4
            // not at all.
            float fill = Math.max(0, Math.min(1, mRating - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                mPaint.setColor(COLOR_FILL);
                canvas.drawPath(mStar, mPaint);
                canvas.restore();
            }
        }
    }

    /** 五角星：外顶点与内顶点交替，顶角朝上 */
    private void buildStar(float left, float top, float size) {
        mStar.reset();
        float cx = left + size / 2;
        float cy = top + size / 2;
        float outer = size / 2;
        // Inner vertices sit at 0.382 of the outer radius.
        float inner = outer * 0.382f;
        for (int k = 0; k < 10; k++) {
            // Ten points 36° apart, starting at -90°, which points straight up because screen y
            // grows downward.
            double angle = Math.toRadians(-90 + k * 36);
            float r = (k % 2 == 0) ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mClickable || !isEnabled()) {
            // Returning false lets the touch go to the parent.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float size = starSize();
                if (size <= 0) {
                    return true;
                }
                // Each star plus its gap counts as one slot; with 16px stars and 4px gaps, x = 45
                // gives 45/20 = 2.25, which becomes 3 stars.
                int count = (int) ((event.getX() - getPaddingLeft()) / (size + mSpacing)) + 1;
                // Touches left of the first star still give 1, so a touch can never set the rating
                // to 0.
                count = Math.max(1, Math.min(STAR_COUNT, count));
                // Skips repeated callbacks while the finger moves within the same star.
                if (count != mRating) {
                    setRating(count);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(count);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
