/*
 * Turns touch events into repeated HoldCallback calls, using the listener itself as the Runnable
 * it posts. The Handler belongs to the Looper of the thread that builds the listener, so callbacks
 * run on that thread. The only shared state is the one pending post, which ACTION_DOWN resets and
 * ACTION_UP or ACTION_CANCEL removes.
 */
package com.ralmefen.backend.helpers;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Calls onHold at once on ACTION_DOWN, then every 500 ms until ACTION_UP or ACTION_CANCEL.
 */
public class RepeatingTouchListener implements View.OnTouchListener, Runnable {
    Handler handler = new Handler();

    private final int delayMillis;
    private final HoldCallback callback;

    public RepeatingTouchListener(HoldCallback callback) {
        this.callback = callback;
        delayMillis = 500;
    }

    @Override public boolean onTouch(View view, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                callback.onHold(); //perform action immediately
                // Removes any earlier post first, so a second DOWN without an UP does not start a
                // second repeat chain.
                handler.removeCallbacks(this);
                handler.postDelayed(this, delayMillis);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(this);
                callback.onRelease();
                break;
        }
        // Returns false so the event is not consumed and the view's own touch handling still runs.
        return false;
    }

    @Override public void run() {
        callback.onHold();
        // Reposts itself, so repeats continue until removeCallbacks runs on UP or CANCEL.
        handler.postDelayed(this, delayMillis);
    }
}
