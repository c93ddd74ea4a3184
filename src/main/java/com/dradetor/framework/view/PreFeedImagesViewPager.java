/*
 * A ViewPager whose touch and intercept handlers catch IllegalArgumentException from the base
 * class and print it. In that case each handler returns false, so the event counts as not handled
 * or not intercepted, and the exception does not propagate.
 */
package com.dradetor.framework.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PreFeedImagesViewPager extends ViewPager {

	public PreFeedImagesViewPager(Context context) {
		super(context);
	}

	public PreFeedImagesViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean result = false;
		try {
			result = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}

}
