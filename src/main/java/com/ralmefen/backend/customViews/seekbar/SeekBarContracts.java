/*
 * Defines two interfaces: SeekBarView, which code drives and reads, and SeekBarChangeListener,
 * which receives progress changes and the start and stop of tracking along with the source view.
 */
package com.ralmefen.backend.customViews.seekbar;

public class SeekBarContracts {

    public interface SeekBarView {
        int getProgress();
        void setProgress(int progress);
        void setOnSeekBarChangeListener(SeekBarChangeListener listener);
        boolean isUserTouching();
    }

    public interface SeekBarChangeListener {
        void onProgressChanged(SeekBarView seekBarView, int progress, boolean fromUser);
        void onStartTracking(SeekBarView seekBarView);
        void onStopTracking(SeekBarView seekBarView);
    }

}
