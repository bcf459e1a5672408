/*
 * Seek bar that shares gestures with a scrolling parent. It claims the touch stream on press and
 * on horizontal drags past the system touch slop, and it hands the stream back to the parent when
 * the finger first moves vertically past the slop.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ralmefen.backend.customViews.seekbar.SeekBarAndroid;

public class TouchSlopSeekBar extends SeekBarAndroid {
    protected int touchSlop;

    public TouchSlopSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
    }

    private float downX;
    private float downY;

    /**
     * Set once the current drag has moved horizontally beyond the touch slop
     */
    boolean moved;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);

            moved = false;
            // Raw screen coordinates are used so the distances are not affected by the bar's own
            // position.
            downX = ev.getRawX();
            downY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float x = ev.getRawX();
            float y = ev.getRawY();

            if (Math.abs(x - downX) > touchSlop) {
                getParent().requestDisallowInterceptTouchEvent(true);
                moved = true;
            }
            // Example with a slop of 8 px: a move of 3 px across and 12 px down releases the
            // parent. Once a horizontal move of 9 px has set moved, vertical motion no longer
            // releases it until the next press.
            if (!moved && Math.abs(y - downY) > touchSlop) {
                // The superclass then receives this event relabelled as a press rather than a
                // move.
                ev.setAction(MotionEvent.ACTION_DOWN);
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(ev);
    }
}
