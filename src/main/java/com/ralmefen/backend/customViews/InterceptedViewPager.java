/*
 * View pager that never intercepts on finger-down. Instead it rewrites the first move of each
 * gesture as a down before the pager's intercept logic sees it, so paging tracks from where
 * movement begins.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InterceptedViewPager extends SafeViewPager{

	public InterceptedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	MotionEvent lastDownEvent = null;

	boolean needsDownReset = false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			lastDownEvent = ev;
			needsDownReset = true;
			return false;
		}else if(ev.getAction() == MotionEvent.ACTION_MOVE){
			if(needsDownReset){ //first move after a down is passed on as a down
				ev.setAction(MotionEvent.ACTION_DOWN);
				needsDownReset = false;
			}
			return super.onInterceptTouchEvent(ev);
		}else{
			return super.onInterceptTouchEvent(ev);
		}
	}
}
