/*
 * Runs an HcFinderRunnable on a new thread and relays its events to the caller's listener on the
 * main thread through a Handler on the main looper. Replies collect in foundList, which drops
 * duplicates by equals and is cleared at each round boundary. Each new entry produces a sorted
 * copy of the list, delivered after a 150 ms delay that restarts with every new entry. The running
 * flag, set by start2 and cleared by stop2, gates onFound deliveries, and stop2 requires an
 * earlier start2.
 */
package com.ralmefen.finder.impl;

import android.os.Handler;
import android.os.Looper;

import com.ralmefen.finder.FoundHc;
import com.ralmefen.finder.HcFinder;
import com.ralmefen.finder.HcFinderEvents;
import com.ralmefen.finder.HcFinderListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HcFinderImpl implements HcFinder
{
    /**
     * True from start2 until stop2. The posted runnables check it when they execute, so results
     * queued before a stop are dropped.
     */
    private boolean running;
    private Handler handler = new Handler(Looper.getMainLooper());
    private List<FoundHc> foundList = new ArrayList<>();
    private HcFinderRunnable finderRunnable;


    /**
     * Each call clears foundList and starts a new thread with a new runnable. finderRunnable then
     * refers only to the newest runnable, and that is the one stop2 cancels.
     */
    @Override public void start2(final HcFinderListener listener) {
        running = true;
        foundList.clear();
        finderRunnable = new HcFinderRunnable(new HcFinderEvents()
        {
            @Override public void onStarted() {
                handler.post(new Runnable()
                {
                    @Override public void run() {
                        listener.onStarted();
                    }
                });
            }

            // Runs on the discovery thread. Example: if units A and B arrive within 150 ms, B's
            // arrival removes A's pending post, and the listener gets one call with both, sorted
            // by serial.
            @Override public void onHcFound(final FoundHc foundHc) {
                if (foundList.contains(foundHc)) {
                    //LOOKS LIKE WE ALREADY HAVE THIS ONE
                    return;
                }

                foundList.add(foundHc);

                // The listener gets a deep copy sorted by serial, so later changes to foundList do
                // not reach it.
                final List<FoundHc> list = copyList(foundList);
                Collections.sort(list);

                //NOTE: WE SMOOTH OUT UI UPDATE
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        if (running) {
                            listener.onFound(list);
                        }
                    }
                }, 150);
            }

            @Override public void onFound(List<FoundHc> foundList) {
            }

            // Called before every round's broadcast, so it closes the previous round. If that
            // round found nothing, the listener receives an empty list, and the clear lets the
            // next round report every unit again. The first round also starts empty, so an empty
            // onFound is posted right after starting.
            @Override public void onFinished() {
                if (foundList.size() == 0) {
                    handler.post(new Runnable()
                    {
                        @Override public void run() {
                            if (running) {
                                listener.onFound(Collections.<FoundHc>emptyList());
                            }
                        }
                    });
                }
                foundList.clear();
            }

            @Override public void onStopped() {
                handler.post(new Runnable()
                {
                    @Override public void run() {
                        listener.onStopped();
                    }
                });
            }
        });
        new Thread(finderRunnable).start();
    }

    /**
     * Makes a deep copy by rebuilding each FoundHc through copyOf.
     */
    public static List<FoundHc> copyList(List<FoundHc> list) {

        List<FoundHc> copy = new ArrayList<>(list.size());
        for (FoundHc foundHc : list) {
            copy.add(FoundHc.copyOf(foundHc));
        }
        return copy;
    }

    @Override public boolean isRunning() {
        return running;
    }

    /**
     * Throws if start2 was never called. The thread notices the cancel only at its next loop
     * check, after the current receive times out, so onStopped arrives later.
     */
    @Override public void stop2() {
        if (finderRunnable == null) {
            throw new RuntimeException("Call start() before stop()");
        }
        running = false;
        finderRunnable.cancel();
    }
}
