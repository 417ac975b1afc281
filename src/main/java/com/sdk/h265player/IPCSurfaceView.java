/*
 * Surface view that sizes itself to the largest 16:9 box that fits the space it is offered, and
 * reports that size with exact measure specs.
 */
package com.sdk.h265player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

public class IPCSurfaceView extends SurfaceView
{

	@SuppressLint("NewApi")
	public IPCSurfaceView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public IPCSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IPCSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IPCSurfaceView(Context context) {
		super(context);
	}

	/**
	 * Target width divided by height.
	 */
	float mWidthRatio=16.0f/9;
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{
		
		// The ratio compares the sizes only; the raw MeasureSpec ints also carry the mode bits.
		float inw=1.0f*MeasureSpec.getSize(widthMeasureSpec)/MeasureSpec.getSize(heightMeasureSpec);
		int w=0,h=0;
		// If the space is wider than 16:9, height is kept and width is derived. For example,
		// 2000×900 gives 1600×900, while 1080×1080 keeps the width and gives 1080×607.
		if (inw>mWidthRatio)
		{
			h = MeasureSpec.getSize(heightMeasureSpec);
			w=(int) (h*mWidthRatio);
			h = MeasureSpec.makeMeasureSpec(h,MeasureSpec.EXACTLY);
			w=MeasureSpec.makeMeasureSpec(w,MeasureSpec.EXACTLY);
			Log.i("setstyle","left padding = "+mWidthRatio+" ,w = "+w+", h= "+h+" ,inw = "+inw);

			super.onMeasure(w, h);
		}
		else
		{
			w = MeasureSpec.getSize(widthMeasureSpec);
			h=(int) (w/mWidthRatio);
			h = MeasureSpec.makeMeasureSpec(h,MeasureSpec.EXACTLY);
			w = MeasureSpec.makeMeasureSpec(w,MeasureSpec.EXACTLY);
			Log.i("setstyle","left padding = "+mWidthRatio+" ,w = "+w+", h= "+h+" ,inw = "+inw);
			super.onMeasure(w, h);
		}
	}
}
