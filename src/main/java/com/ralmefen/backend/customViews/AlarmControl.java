/*
 * Layout wrapper that inflates control_alarm, holds its AlarmSeekBar and forwards mode, listener
 * and state to it.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.api.DeviceQuery;

public class AlarmControl extends LinearLayout {
    AlarmSeekBar seekBar;
    Context context;

    protected void init(Context c) {
        context = c;
        LayoutInflater.from(context).inflate(R.layout.control_alarm, this);
        seekBar = (AlarmSeekBar) findViewById(R.id.alarmSeekBar);
        // Starts in half mode; any later setState replaces the mode based on the state's value.
        seekBar.setMode(AlarmSeekBar.HALF_MODE);
    }

    public AlarmControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setMode(int mode) {
        seekBar.setMode(mode);
    }

    public void setListener(AlarmSeekBar.ArmListener listener) {
        seekBar.setListener(listener);
    }

    public void setState(DeviceQuery.SelectionSummary state) {
        seekBar.setState(state);
    }
}
