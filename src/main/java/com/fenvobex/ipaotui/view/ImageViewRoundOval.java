/*
 * An ImageView that replaces normal drawing with a shape. onDraw renders the current drawable,
 * centre-cropped, into an off-screen ARGB_8888 bitmap the size of the content area, then fills a
 * circle, rounded rectangle or oval using a BitmapShader over that bitmap. The buffer is reused
 * while the content size stays the same and is released by destory. setType and setRoundRadius
 * invalidate only when the value actually changes.
 */
package com.fenvobex.ipaotui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形 / 圆角 / 椭圆图片。图片先按 centerCrop 画进本控件自己的位图，再用该位图作着色器画出形状，
 * 所以任何 Drawable（包括 Glide 的）都可以显示。
 */
public class ImageViewRoundOval extends ImageView {

    public static final int TYPE_CIRCLE = 0;// 圆形
    public static final int TYPE_ROUND = 1;// 圆角矩形
    public static final int TYPE_OVAL = 2;// 椭圆

    private int mType = TYPE_CIRCLE;
    private int mRoundRadius = 10;// 圆角半径(px)
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Holds the drawable's own bounds while onDraw borrows the drawable, so they can be put back
     * afterwards.
     */
    private final Rect mOldBounds = new Rect();
    private Bitmap mBitmap;// 本控件自己创建的绘制缓冲，destory() 时释放

    public ImageViewRoundOval(Context context) {
        this(context, null);
    }

    public ImageViewRoundOval(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置形状：TYPE_CIRCLE、TYPE_ROUND 或 TYPE_OVAL
     */
    public void setType(int type) {
        if (mType != type) {
            mType = type;
            invalidate();
        }
    }

    /**
     * 设置圆角半径(px)，只对 TYPE_ROUND 起作用
     */
    public void setRoundRadius(int roundRadius) {
        if (mRoundRadius != roundRadius) {
            mRoundRadius = roundRadius;
            invalidate();
        }
    }

    /**
     * 释放本控件创建的位图（图片本身属于加载它的一方，不在这里回收）
     */
    public void destory() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        // Drops the shader, which still points at the recycled bitmap; the next onDraw creates a
        // new buffer.
        mPaint.setShader(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn without an image or without room inside the padding, and super.onDraw
        // is never called, so the plain image never appears.
        if (drawable == null || w <= 0 || h <= 0) {
            return;
        }
        if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
            if (mBitmap != null) {
                mBitmap.recycle();
            }
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        // Clears the buffer to transparent so the previous image can't show through transparent
        // parts of the new one.
        mBitmap.eraseColor(0);
        // centerCrop：按较大的缩放比铺满，居中
        drawable.copyBounds(mOldBounds);
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            // Drawables with no intrinsic size, such as plain colors, are stretched to fill the
            // area.
            drawable.setBounds(0, 0, w, h);
        } else {
            // Example: a 200x100 image in a 100x100 area gives scale = max(0.5, 1) = 1, so the
            // bounds are 200x100 at left -50, top 0, cutting 50px from each side.
            float scale = Math.max(w / (float) dw, h / (float) dh);
            int sw = Math.round(dw * scale);
            int sh = Math.round(dh * scale);
            int left = (w - sw) / 2;
            int top = (h - sh) / 2;
            drawable.setBounds(left, top, left + sw, top + sh);
        }
        drawable.draw(new Canvas(mBitmap));
        // Restores the bounds so the drawable is left as it was for anyone else who draws it.
        drawable.setBounds(mOldBounds);

        mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.save();
        // The shader and shapes use content coordinates, so the canvas is moved past the padding.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        mRect.set(0, 0, w, h);
        switch (mType) {
            case TYPE_ROUND:
                canvas.drawRoundRect(mRect, mRoundRadius, mRoundRadius, mPaint);
                break;
            case TYPE_OVAL:
                canvas.drawOval(mRect, mPaint);
                break;
            default:
                // The circle uses the shorter side; in a 100x60 area it has radius 30 at the
                // centre, so the left and right edges are cut off.
                canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
                break;
        }
        canvas.restore();
    }
}
