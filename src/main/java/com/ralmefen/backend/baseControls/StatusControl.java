/*
 * Thermostat control base that, after the parent's onPause update, logs the address of the
 * parent's thermostat field; the device is accepted as a ThermostatSetpoint.
 */
package com.ralmefen.backend.baseControls;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.thermostat.ThermostatSetpoint;

public abstract class StatusControl extends BaseControlThermostat {

    public StatusControl(BaseActivity activity, ThermostatSetpoint thermostatDevice) {
        super(activity, thermostatDevice);
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseApplication.logNoopH("update: " + thermostat.getAddress());
    }

}
