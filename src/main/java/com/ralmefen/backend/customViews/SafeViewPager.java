/*
 * ViewPager that absorbs touch input it should not handle. Events whose first pointer is not
 * pointer 0 are consumed without paging, and exceptions from the pager's own touch handling are
 * caught instead of propagating.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralmefen.backend.app.BaseApplication;

public class SafeViewPager extends ViewPager {
    public SafeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // A first pointer id other than 0 means the original first finger is no longer down;
            // returning true consumes the event, so the pager does not page on it.
            if (event.getPointerCount() > 0 && event.getPointerId(0) != 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            BaseApplication.logPlaceholder(e.toString());
            return true;
        }
        try {
            return super.onTouchEvent(event);
        } catch (Exception exp) {
            // A failure inside the pager's handling reports the event as not consumed.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            BaseApplication.logPlaceholder(e.toString());
            // On failure the event is reported as intercepted, which keeps it from the children.
            return true;
        }
    }
}
