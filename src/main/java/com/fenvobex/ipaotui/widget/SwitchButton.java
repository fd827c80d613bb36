/*
 * Draws the switch by hand on top of CompoundButton, which keeps the checked state, toggles it on
 * click and notifies the listener. onMeasure asks for a fixed 51×31dp track plus padding. onDraw
 * reads isChecked() to choose the track colour and the thumb side, and the setChecked override
 * asks for a redraw whenever the state is set.
 */
package com.fenvobex.ipaotui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关：圆角底条加圆形滑块，开为绿色、滑块在右；点击切换，回调 CompoundButton.OnCheckedChangeListener
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFE5E5E5;
    private static final int COLOR_THUMB = 0xFFFFFFFF;
    private static final int COLOR_THUMB_EDGE = 0xFFCCCCCC;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be clickable so that CompoundButton's click handling toggles the state.
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = (int) (51 * density) + getPaddingLeft() + getPaddingRight();
        int h = (int) (31 * density) + getPaddingTop() + getPaddingBottom();
        // resolveSize still lets EXACTLY or AT_MOST specs from the parent override the preferred
        // 51×31dp.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        float radius = (bottom - top) / 2;
        // The thumb is inset from the track by a tenth of the radius, but at least 1px: a 62px
        // track gives a radius of 31 and an inset of 3.1, so the thumb radius is 27.9.
        float border = Math.max(1, radius / 10);

        rect.set(left, top, right, bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The thumb centre sits one radius in from the right edge when checked and from the left
        // edge otherwise, so it touches the ends of the track's rounded caps.
        float cx = isChecked() ? right - radius : left + radius;
        float cy = top + radius;
        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, cy, radius - border, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(COLOR_THUMB_EDGE);
        canvas.drawCircle(cx, cy, radius - border, paint);
    }
}
