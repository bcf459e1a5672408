/*
 * Shows a thermostat value as an icon, a name and a state text on top of TextValueControl. The
 * constructor calls onResume to inflate control_thermostat_state and look up these views, then
 * onPause. Unlike the other thermostat controls, it does not call the no-argument bindViews().
 */
package com.ralmefen.customViews.thermostat;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.baseControls.TextValueControl;
import com.ralmefen.backend.model.thermostat.ThermostatValueBase;

public class ThermostatStateControl extends TextValueControl {

	public ThermostatStateControl(BaseActivity a,
			ThermostatValueBase control) {
		super(a, control);
		onResume();
		onPause();
	}

	@Override
	public void onResume() {
		ViewGroup container = (ViewGroup) LayoutInflater.from(mainActivity)
					.inflate(R.layout.control_thermostat_state, this);
		super.bindViews(container);
		iconView = (ImageView) findViewById(R.id.imgThermostatIcon);
		nameText = (TextView) findViewById(R.id.textDeviceName);
		// The state text goes into the inherited valueText2 field.
		valueText2 = (TextView) findViewById(R.id.textDeviceState);
	}
}
