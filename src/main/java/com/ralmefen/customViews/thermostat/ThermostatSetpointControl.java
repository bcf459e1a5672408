/*
 * Shows a thermostat setpoint with an icon, a name, target and current values, a temperature dial
 * and a mode selector, on top of StatusControl. The constructor calls onResume to inflate
 * control_thermostat_setpoint and look up the views, then the inherited bindViews() and onPause().
 */
package com.ralmefen.customViews.thermostat;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.baseControls.StatusControl;
import com.ralmefen.backend.customViews.ButtonSelection;
import com.ralmefen.backend.customViews.ThermostatTemperature;
import com.ralmefen.backend.model.thermostat.ThermostatSetpoint;

public class ThermostatSetpointControl extends StatusControl {

	public ThermostatSetpointControl(BaseActivity a,
			ThermostatSetpoint control) {
		super(a, control);
		onResume();
		bindViews();
		onPause();
	}

	@Override
	public void onResume() {
		ViewGroup container = (ViewGroup) LayoutInflater.from(mainActivity)
					.inflate(R.layout.control_thermostat_setpoint, this);
		super.bindViews(container);
		iconView = (ImageView) findViewById(R.id.imgThermostatIcon);
		nameText = (TextView) findViewById(R.id.textDeviceName);
		targetText = (TextView) findViewById(R.id.targetLevelText);
		valueText = (TextView) findViewById(R.id.valueText);
		temperatureDial = (ThermostatTemperature) findViewById(R.id.thermostatTempValue);
		// Dial clicks go to the inherited temperatureClickListener.
		temperatureDial.setOnClickListener(temperatureClickListener);

		// The mode selector is looked up in the sub-control container rather than in this view.
		modeSelection = (ButtonSelection) getSubControlContainer().findViewById(R.id.stateSelectionButton);
	}
}
