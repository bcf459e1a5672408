/*
 * A ScrollView for nesting inside another ScrollView that decides, on each move, whether the outer
 * one may intercept the gesture. On ACTION_DOWN it records the raw touch point and whether it sits
 * at its top or bottom, and blocks the parent from intercepting. Each ACTION_MOVE picks the
 * dominant direction since the down point and releases the parent only when the gesture began at
 * an edge and pulls further past it. UP and CANCEL hand touches back to the parent. Without
 * setParentScrollView only the touch-slop results apply.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.ralmefen.backend.helpers.UiUtils;

/** ScrollView nested in a parent ScrollView that lets the parent take over touches once scrolled to an edge.
 * @deprecated
 */
@Deprecated
public class ScrollViewWithParent extends ScrollView {

	private final Context context;
	private float downX;
	private float downY;
	private final int touchSlop;
	private ScrollView parentScrollView;

	/**
	 * Captured on ACTION_DOWN only, so a handoff needs the gesture to begin at the edge, not reach
	 * it mid-drag.
	 */
	boolean atTop = false;
	boolean atBottom = false;

	int directionRight = 1;
	int directionLeft = 2;
	int directionUp = 3;
	int directionDown = 4;

	public ScrollViewWithParent(Context context) {
		super(context);
		this.context = context;
		touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
	}

	public void setParentScrollView(ScrollView scrollView) {
		parentScrollView = scrollView;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			updateParentIntercept(ev);
			// The result comes from UiUtils.isBeyondTolerance, comparing the down point with the
			// current raw position against the touch slop.
			return UiUtils.isBeyondTolerance(touchSlop, downX, downY, ev.getRawX(), ev.getRawY());
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
			return false;
		}
		return false;
	}

	private void updateParentIntercept(MotionEvent ev) {

		if (parentScrollView == null) {
			return;
		}
		
		float x = ev.getRawX();
		float y = ev.getRawY();

		float diffX = x - downX;
		float diffY = y - downY;

		int direction;

		if (Math.abs(diffX) > Math.abs(diffY)) {
			if (diffX > 0) {
				direction = directionRight;
			} else {
				direction = directionLeft;
			}
		} else {
			if (diffY > 0) {
				direction = directionDown;
			} else {
				direction = directionUp;
			}
		}

		// Example: down at scroll 0, then the finger moves 40 px down and 5 px sideways, giving
		// directionDown, so the parent may take over.
		if ((getScrollY() == 0) && (direction == directionDown) && atTop) {
			parentScrollView.requestDisallowInterceptTouchEvent(false);
		} else if ((getScrollY() >= (getMaxScroll())) && (direction == directionUp) && atBottom) {
			parentScrollView.requestDisallowInterceptTouchEvent(false);
		} else {
			parentScrollView.requestDisallowInterceptTouchEvent(true);
		}

	}

	/**
	 * Content height minus view height; negative when content is shorter, in which case
	 * getScrollY() >= it holds at 0.
	 */
	public int getMaxScroll() {

		if (getChildCount() == 0) {
			return 0;
		}
		return getChildAt(0).getHeight() - getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		super.onInterceptTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			atTop = false;
			atBottom = false;

			if (getScrollY() == 0) {
				atTop = true;
			} else if (getScrollY() >= (getMaxScroll())) {
				atBottom = true;
			}

			downX = ev.getRawX();
			downY = ev.getRawY();
			if (parentScrollView != null)
				parentScrollView.requestDisallowInterceptTouchEvent(true);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			updateParentIntercept(ev);
			// Returning true here takes the move away from child views once the slop check passes.
			return UiUtils.isBeyondTolerance(touchSlop, downX, downY, ev.getRawX(), ev.getRawY());
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
			if (parentScrollView != null)
				parentScrollView.requestDisallowInterceptTouchEvent(false);
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				return UiUtils.isBeyondTolerance(touchSlop, downX, downY, ev.getRawX(), ev.getRawY());
			} else {
				return false;
			}
		}
		return false;
	}

}
