/*
 * Runs a Runnable again and again on this Timer's own background thread: first at once, then every
 * period milliseconds (1000 by default). Call setPeriod before start, because the period is read
 * only when the task is scheduled. The single TimerTask can be scheduled only once, so a second
 * start throws IllegalStateException.
 */
package com.ralmefen.backend.helpers;

import java.util.Timer;
import java.util.TimerTask;

public class RepeatingTimer extends Timer {

    int period = 1000;

    Runnable runnable;

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runnable.run();
        }
    };

    public RepeatingTimer(Runnable runnable) {
        this.runnable = runnable;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void start() {
        scheduleAtFixedRate(task, 0, period);
    }

    @Override
    public void cancel() {
        task.cancel();
        // Cancels the task, then the timer thread. A cancelled Timer cannot schedule again.
        super.cancel();
    }
}
