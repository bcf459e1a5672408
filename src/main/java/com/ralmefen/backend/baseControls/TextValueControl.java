/*
 * Shows a thermostat value as text: after the parent's update, valueText2 gets the model's mode
 * text for its integer value. Operating-state and fan-mode models pass getModeText's result
 * directly, while every other model has it concatenated with an empty string, so setText receives
 * a String. Subclasses must assign valueText2 before onPause runs.
 */
package com.ralmefen.backend.baseControls;

import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.model.thermostat.ThermostatFanMode;
import com.ralmefen.backend.model.thermostat.ThermostatOperatingState;
import com.ralmefen.backend.model.thermostat.ThermostatValueBase;

public abstract class TextValueControl extends BaseControlThermostat{

    protected ThermostatValueBase model;
    protected TextView valueText2;

    public TextValueControl(BaseActivity baseActivity, ThermostatValueBase thermostatDevice) {
        super(baseActivity, thermostatDevice);
        this.model = thermostatDevice;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (model instanceof ThermostatOperatingState 
                || model instanceof ThermostatFanMode) {
            valueText2.setText(model.getModeText(model.getIntValue()));
        } else {
            valueText2.setText(model.getModeText(model.getIntValue()) + "");
        }
    }
}
