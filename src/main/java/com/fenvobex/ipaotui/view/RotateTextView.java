/*
 * TextView that draws its whole content rotated by -48 degrees around a fixed pivot point.
 */
package com.fenvobex.ipaotui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotateTextView extends TextView {
	
	private float mRotateDegrees = -48f;				//旋转角度. 默认-48f
	/**
	 * Pivot given in dp and scaled to pixels in each constructor; for example, density 2 gives
	 * about 46.67 by 17.33 px.
	 */
	private float x = 23.333333333f;
	private float y =8.666666667f;
		
	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		x=x*density;
		y=y*density;
	}
	
	public RotateTextView(Context context){
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		x=x*density;
		y=y*density;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// 旋转角度
		canvas.rotate(mRotateDegrees,x,y);
		// The canvas is rotated first, so everything TextView draws comes out tilted.
		super.onDraw(canvas);
	}
}
