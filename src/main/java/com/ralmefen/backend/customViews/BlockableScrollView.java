/*
 * Scroll view whose scrolling can be switched off at run time through a flag checked on each
 * touch.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class BlockableScrollView extends ScrollView {

    private boolean scrollingEnabled = true;

    public BlockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    public void disableScrolling() {
        this.scrollingEnabled = false;
    }

    public void enableScrolling() {
        this.scrollingEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Don't do anything with intercepted touch events if
        // we are not enabled
        switch (ev.getAction()) {
            // When disabled, refusing ACTION_DOWN means the view does not take the gesture, so it
            // gets no later events from it; other actions still pass through.
            case MotionEvent.ACTION_DOWN:
                if (scrollingEnabled) {
                    return super.onTouchEvent(ev);
                }
                return false;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * When disabled, it never intercepts, so children keep receiving the touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Don't do anything with intercepted touch events if
        // we are not enabled
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }
}
