/*
 * Draws a vertical strip of index labels, each given an equal share of the view's height, and
 * reports the label under the finger while it is pressed or dragged. setZimu replaces the labels
 * and clears the selection. onTouchEvent turns the touch's y position into a row, stores it in
 * choose and calls the listener, and onDraw reads choose to highlight that row and showBkg to
 * shade the strip while it is touched.
 */
package com.fenvobex.ipaotui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖排的字母索引条：按住或滑过某个字母时回调该字母
 */
public class MyLetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private String[] letters = new String[0];
    /**
     * Index of the highlighted label, or -1 when nothing is touched.
     */
    private int choose = -1;
    private boolean showBkg = false;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyLetterListView(Context context) {
        this(context, null);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置索引字母，以逗号分隔，例如 "GPS,热门,B,C,"（空项忽略）
     */
    public void setZimu(String zimu) {
        List<String> list = new ArrayList<>();
        if (zimu != null) {
            // Entries are trimmed and blank ones skipped, so "GPS,热门,B,C," gives the four labels
            // GPS, 热门, B and C.
            for (String s : zimu.split(",")) {
                if (s.trim().length() > 0) {
                    list.add(s.trim());
                }
            }
        }
        letters = list.toArray(new String[0]);
        choose = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBkg) {
            canvas.drawColor(0x40000000);
        }
        if (letters.length == 0) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        // Each label gets an equal slice: a 400px-tall view with 4 labels has rows 100px high.
        float singleHeight = height / (float) letters.length;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < letters.length; i++) {
            // 多字的项（如"热门"）按宽度缩小字号
            float textSize = Math.min(12 * density, singleHeight * 0.8f);
            paint.setTextSize(textSize);
            float textWidth = paint.measureText(letters[i]);
            if (textWidth > width && textWidth > 0) {
                paint.setTextSize(textSize * width / textWidth);
            }
            paint.setColor(i == choose ? 0xFF3399FF : 0xFF666666);
            paint.setFakeBoldText(i == choose);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting the midpoint of ascent and descent puts the baseline so that the glyphs
            // sit centred vertically in their row.
            float y = singleHeight * i + singleHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(letters[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            return false;
        }
        // Maps y to a row by proportion: with a height of 400 and 4 labels, y=250 gives 2.5, which
        // is cut to row 2; positions above or below the strip give out-of-range rows, which are
        // dropped below.
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showBkg = true;
                // fall through
            case MotionEvent.ACTION_MOVE:
                // The listener fires only when the row changes, so sliding within one label
                // reports it once.
                if (index != choose && index >= 0 && index < letters.length) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showBkg = false;
                // Clearing choose on release means pressing the same label again reports it again.
                choose = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
