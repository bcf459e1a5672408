/*
 * Thermostat control base that keeps the device a second time, typed as ThermostatModeDevice, in
 * model so subclasses can reach mode calls; bindViews and onPause only defer to the parent.
 */
package com.ralmefen.backend.baseControls;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.model.thermostat.ThermostatModeDevice;

public abstract class BaseModelControl extends BaseControlThermostat {
    protected ThermostatModeDevice model;

    public BaseModelControl(BaseActivity baseActivity,  ThermostatModeDevice thermostatDevice) {
        super(baseActivity, thermostatDevice);
        this.model = thermostatDevice;
    }

    @Override
    protected void bindViews() {
        super.bindViews();

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
