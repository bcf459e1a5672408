/*
 * Shows a thermostat device as an icon, a name and a value text on top of BaseControlThermostat.
 * The constructor calls onResume to inflate control_thermostat_thermostat and look up these views,
 * then the inherited bindViews() and onPause().
 */
package com.ralmefen.customViews.thermostat;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.baseControls.BaseControlThermostat;
import com.ralmefen.backend.model.thermostat.ThermostatDevice;

public class ThermostatThermostatControl extends BaseControlThermostat {

	public ThermostatThermostatControl(BaseActivity a,
			ThermostatDevice control) {
		super(a, control);
		onResume();
		bindViews();
		onPause();
	}

	@Override
	public void onResume() {
		 // Inflates into this view and passes the result to the base bindViews(container) before
		 // the three fields are assigned.
		 ViewGroup container = (ViewGroup) LayoutInflater.from(mainActivity)
					.inflate(R.layout.control_thermostat_thermostat, this);
		 super.bindViews(container);
		iconView = (ImageView) findViewById(R.id.imgThermostatIcon);
		nameText = (TextView) findViewById(R.id.textDeviceName);
		valueText = (TextView) findViewById(R.id.textValue);
	}
}
