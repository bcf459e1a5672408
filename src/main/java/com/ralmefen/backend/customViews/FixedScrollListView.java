/*
 * ListView whose first getChildCount call after smoothScrollBy reports one child fewer, never
 * below 0. It also reports every dispatched touch event as handled.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class FixedScrollListView extends ListView{
    private boolean pendingScroll = false;
    public FixedScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public int getChildCount() {
        if (pendingScroll) {
            pendingScroll = false;
            return Math.max(0, super.getChildCount() - 1);
        }
        return super.getChildCount();
    }
    @Override
    public void smoothScrollBy(int distance, int duration) {
        // the next getChildCount() call reports one child less
        pendingScroll = true;
        super.smoothScrollBy(distance, duration);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children still receive the event, but true is returned whatever they did, so the rest of
        // the gesture keeps being delivered here.
        super.dispatchTouchEvent(ev);
        return true;
    }
}
