package com.ralmefen.backend.customViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose paging can be switched off. While off, it intercepts no child touches and
 * refuses new gestures.
 */
public class BlockableViewPager extends ViewPager {

	private boolean scrollingEnabled = true;

	public BlockableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollingEnabled(boolean scrollingEnabled) {
		this.scrollingEnabled = scrollingEnabled;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		//Don't do anything with intercepted touch events if we are not enabled
		switch (ev.getAction()) {
		// Returning false on ACTION_DOWN drops the rest of the gesture for this view.
		case MotionEvent.ACTION_DOWN:
			if (scrollingEnabled) {
				return super.onTouchEvent(ev);
			}
			return false;
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		//Don't do anything with intercepted touch events if we are not enabled
		return scrollingEnabled && super.onInterceptTouchEvent(ev);
	}
}
