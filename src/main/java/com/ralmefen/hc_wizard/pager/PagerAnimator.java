/*
 * Runnable that, every 500 ms on a Handler, shows or hides three image views from the low three
 * bits of the current array value, and walks those values in rounds and cycles until it stops
 * itself.
 */
package com.ralmefen.hc_wizard.pager;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class PagerAnimator implements Runnable {
    private List<ImageView> views;
    private boolean running;
    private Handler handler;
    private int roundsPerCycle;

    int cycle;
    int step;
    int round;

    private int[] imageResIds;

    @Override
    public void run() {

        // A value of 5 (binary 101) makes views 0 and 2 visible and view 1 invisible; bits above
        // the third are ignored.
        boolean[] bitFlags = toBitFlags(imageResIds[step], 3);

        for (int i = 0; i < bitFlags.length; i++) {
            views.get(i).setVisibility(bitFlags[i] ? View.VISIBLE : View.INVISIBLE);
        }
        // Past the last index, step wraps back to the current cycle rather than 0, so each later
        // cycle skips one more leading value.
        step++;
        advanceStep();
        advanceCycle();

        if (running) {
            handler.postDelayed(this, 500);
        }

    }

    // Splits the lowest bits of the value into one visibility flag per view
    private boolean[] toBitFlags(int bitFlags, int count) {

        boolean[] myBitFlags = new boolean [count];

        for (int i = (count - 1); i >= 0; i--) {
            myBitFlags[i] = ((1 << i) & bitFlags) != 0;
        }

        return myBitFlags;
    }

    private void advanceStep() {
        if (step > imageResIds.length - 1) {
            step = cycle;
            round++;
        }
    }

    private void advanceCycle() {

        // After more than roundsPerCycle rounds a new cycle starts one index further in; once
        // cycle passes 3 the animation stops.
        if (round > roundsPerCycle) {
            cycle++;
            round = 0;
            step = cycle;
        }
        if (cycle > 3) {
            stop();
        }
    }

    public void stop() {
        running = false;
        // Removing callbacks also drops a run already posted, so no frame fires after stop.
        handler.removeCallbacks(this);
    }
}
