/*
 * Wraps a RatingBar inflated from its layout, made indicator-only when the first WidRatingBar
 * attribute is true. setRating takes a float or numeric text, and getAppriseName maps a star value
 * to one of four string resources by range, or to an empty string.
 */
package com.fenvobex.ipaotui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.fenvobex.ipaotui.R;

@SuppressLint("Recycle")
public class WidgetRatingBar extends LinearLayout {
	public WidgetRatingBar(Context context) {
		this(context, null);
	}
	
	
	public WidgetRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_ratingbar, this,
				true);
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.WidRatingBar, 0, 0);

			boolean isindicator = a.getBoolean(0, false);

			RatingBar ratingbar = (RatingBar) findViewById(R.id.ratingbar);
			
			// Indicator mode means the user cannot change the stars; the default false keeps it
			// editable.
			ratingbar.setIsIndicator(isindicator);
			a.recycle();
		}
		
		setTextClick();
	}

	public void setTextClick(){
		RatingBar ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {	
			}
		});
		
	}

	/**
	 * Ranges: (0,1] gives apprise1, (1,4) apprise2, [4,5) apprise3, exactly 5 apprise4; 0,
	 * negatives and values above 5 give "". Example: 3.5 falls in (1,4), so apprise2.
	 */
	public String getAppriseName(Float starnum){
		if(starnum>0 && starnum<=1){
			return getResources().getString(R.string.apprise1);
			
		}
		if(starnum>1 && starnum<4){
			return getResources().getString(R.string.apprise2);	
		}
		
		if(starnum>=4 && starnum<5){
			return getResources().getString(R.string.apprise3);	
		}
		if(starnum==5){
			return getResources().getString(R.string.apprise4);//5
		}
		
		return "";
	}
	
	/**
	 * 获取评价
	 */
	public  float getRating() {
		RatingBar ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		return ratingbar.getRating();
	}
	
	/**
	 * 设置评价
	 */
	public  void setRating(float rating) {
		RatingBar ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		ratingbar.setRating(rating);
	}

	/**
	 * 设置评价
	 */
	public  void setRating(String rating) {
		System.out.println("rating   == " +rating);
		// Null or empty text leaves the current rating unchanged.
		if(rating == null||rating.equals(""))
			return;
		// Non-numeric text such as "abc" makes Float.parseFloat throw NumberFormatException.
		float rating1 = Float.parseFloat(rating);
		RatingBar ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		ratingbar.setRating(rating1);
	}
}
