/*
 * Shows a device as a light with a brightness seek bar, reusing the seekbar layout that also
 * serves blinds. The constructor inflates and binds the layout, creates the control state through
 * ControlFactory, then runs onResume, bindListeners and onPause in that order. onResume sets the
 * on and off drawables, finds the icon, name and seek bar, and hides the slats and stop buttons
 * that the shared layout contains.
 */
package com.ralmefen.customViews;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.baseControls.BaseControlLight;
import com.ralmefen.backend.customViews.seekbar.SeekBarContracts;
import com.ralmefen.backend.model.Device;

public class LightSeekbarControl extends BaseControlLight {

	public LightSeekbarControl(BaseActivity mainActivity, Device device) {
		// The third argument passes whether the device reports itself as a light.
		super(mainActivity, device, device.isLight());
		bindViews(logAnalytics());
		this.controlState = ControlFactory.createControl(this, device);
		onResume();
		bindListeners();
		onPause();
	}

	private ViewGroup logAnalytics() {
		LayoutInflater inflater = LayoutInflater.from(this.mainActivity);
		ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.control_seekbar, this);
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		offImage = R.drawable.light0;
		onImage = R.drawable.light100;

		icon = (ImageView)container.findViewById(R.id.img);
		nameText = (TextView)container.findViewById(R.id.deviceName);
		seekBar = (SeekBarContracts.SeekBarView) getSubControlContainer().findViewById(R.id.rgb1BrightnessSeek);
		Button lamelsButton = (Button) findViewById(R.id.blindLamels);
		Button stopButton = (Button) findViewById(R.id.blindStop);
		lamelsButton.setVisibility(GONE);
		stopButton.setVisibility(GONE);
	}

}
