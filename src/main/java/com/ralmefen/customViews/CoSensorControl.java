/*
 * Displays an air quality sensor with the CO sensor layout. Here onResume itself inflates and
 * binds the layout, then looks up the icon, name, status value, alarm icon and time views; the
 * constructor calls onResume, bindListeners, then onPause.
 */
package com.ralmefen.customViews;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.model.AirQualitySensor;

public class CoSensorControl extends com.ralmefen.backend.baseControls.CoDetectorControl {

	public CoSensorControl(BaseActivity mainActivity, AirQualitySensor device) {
		super(mainActivity, device);
		onResume();
		bindListeners();
		onPause();
	}
	
	@Override
	public void onResume() {

		LayoutInflater inflater = LayoutInflater.from(this.mainActivity);
		ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.control_co_sensor, this);

		super.bindViews(layout);
		icon = (ImageView)findViewById(R.id.img);
		roomLabel = (TextView) findViewById(R.id.name);
		// The status value is searched for only inside the sub-control container, not the whole
		// view.
		statusText = (TextView) this.getSubControlContainer().findViewById(R.id.value);
		alarmIcon = (ImageView) findViewById(R.id.stateImage);
		timeText = (TextView) findViewById(R.id.stateTime);
	}

}
