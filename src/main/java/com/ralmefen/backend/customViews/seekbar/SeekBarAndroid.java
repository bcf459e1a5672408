/*
 * Adapts the platform SeekBar to SeekBarView: getProgress and setProgress come straight from
 * SeekBar, while the listener and touch state are translated.
 */
package com.ralmefen.backend.customViews.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.ralmefen.backend.customViews.seekbar.SeekBarContracts.SeekBarChangeListener;
import com.ralmefen.backend.customViews.seekbar.SeekBarContracts.SeekBarView;

public class SeekBarAndroid extends SeekBar implements SeekBarView {

    public SeekBarAndroid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(final SeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(SeekBarAndroid.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTracking(SeekBarAndroid.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTracking(SeekBarAndroid.this);
                }
            }
        });
    }

    @Override
    public boolean isUserTouching() {
        // Uses the pressed state as the sign of a finger on the bar.
        return isPressed();
    }
}
