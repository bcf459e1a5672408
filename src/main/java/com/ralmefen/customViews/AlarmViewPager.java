/*
 * Pauses the alarm fragment's big camera player while the user presses or drags on this pager, and
 * resumes it after release only when the pager rests on page 1 with zero offset. Both the
 * intercept path and the touch path feed events into handleTouch. setPosition records the latest
 * page and offset that isAtStart checks. setFragment must run before the first touch, because
 * every check reads through the fragment.
 */
package com.ralmefen.customViews;

import android.content.Context;
import android.support.v4.view.DirectionalViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralmefen.alarm.AlarmFragment;
import com.ralmefen.backend.customViews.TouchEventListener;

public class AlarmViewPager extends DirectionalViewPager implements TouchEventListener {
    /**
     * Starts at 1 with an offset of 0, so the pager counts as resting at the start until
     * setPosition reports otherwise.
     */
    private int pagePosition = 1;
    private int pageOffset;
    private AlarmFragment fragment;

    public AlarmViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(AlarmFragment fragment) {
        this.fragment = fragment;
    }

    public void setPosition(int position, int pagePositionOffset) {
        pagePosition = position;
        pageOffset = pagePositionOffset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        handleTouch(event);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void handleTouch(MotionEvent event) {
        if (hasCameraPlayer()) {
            // A down or move pauses the player at once; other actions such as cancel leave the
            // player as it is.
            if (event.getAction() == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == event.getAction()) {
                fragment.getBigCameraView().getCameraViewPlayer().onPaused();
            } else if (MotionEvent.ACTION_UP == event.getAction()) {
                scheduleResume();
            }
        }
    }

    private boolean hasCameraPlayer() {
        return fragment.getBigCameraView() != null && fragment.getBigCameraView().getCameraViewPlayer() != null;
    }

    public void scheduleResume() {
        if (hasCameraPlayer())
            if (isAtStart()) {
                // After 100 ms the position and the player are checked again, so a swipe that
                // starts inside that delay keeps the player paused.
                fragment.getBigCameraView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAtStart() && hasCameraPlayer())
                            fragment.getBigCameraView().getCameraViewPlayer().onResumed();
                    }
                }, 100L);

            } else fragment.getBigCameraView().getCameraViewPlayer().onPaused();
    }

    private boolean isAtStart() {
        // Example: position 1 with offset 0 returns true, while position 1 with a partial offset
        // during a drag, or position 2, returns false.
        return pagePosition == 1 && pageOffset == 0;
    }
}
