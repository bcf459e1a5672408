/*
 * Shows a thermostat-mode device as a row with an icon, a name and a mode selection button, on top
 * of BaseModelControl. The constructor logs, calls onResume to inflate control_thermostat_mode and
 * look up the views, then calls the inherited bindViews() and onPause().
 */
package com.ralmefen.customViews.thermostat;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.baseControls.BaseModelControl;
import com.ralmefen.backend.customViews.ButtonSelection;
import com.ralmefen.backend.model.thermostat.ThermostatModeDevice;

public class ThermostatModeControl extends BaseModelControl {

    public ThermostatModeControl(BaseActivity a,
                                 ThermostatModeDevice control) {
        super(a, control);
        BaseApplication.logNoopH("ControlThermostatMode");
        onResume();
        bindViews();
        onPause();
    }

    @Override
    public void onResume() {
        // Each call inflates control_thermostat_mode into this view and then assigns the inherited
        // view fields.
        final ViewGroup container = (ViewGroup) LayoutInflater.from(mainActivity)
                .inflate(R.layout.control_thermostat_mode, this);
        super.bindViews(container);

        iconView = (ImageView) findViewById(R.id.imgThermostatIcon);
        nameText = (TextView) findViewById(R.id.textDeviceName);
        modeSelection = (ButtonSelection) findViewById(R.id.stateSelectionButton);


    }
}
