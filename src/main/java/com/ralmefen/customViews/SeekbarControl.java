/*
 * Shows a blind device with the seekbar layout, using its seek bar together with the slats and
 * stop buttons. The constructor inflates and binds the layout, creates the control state with
 * ControlFactory, then runs onResume, bindListeners and onPause. onResume finds the icon and name
 * in container, and the seek bar and both buttons in the sub-control container.
 */
package com.ralmefen.customViews;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.baseControls.BlindControl;
import com.ralmefen.backend.customViews.seekbar.SeekBarContracts;
import com.ralmefen.backend.model.Device;

public class SeekbarControl extends BlindControl {

	public SeekbarControl(BaseActivity mainActivity, Device device) {
		super(mainActivity, device);
		bindViews(trackAnalytics());
		this.controlState = ControlFactory.createControl(this, device);
		onResume();
		bindListeners();
		onPause();

	}

	private ViewGroup trackAnalytics() {
		LayoutInflater inflater = LayoutInflater.from(this.mainActivity);
		ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.control_seekbar, this);
		return layout;
	}

	@Override 
	public void onResume() {
		super.onResume();

		icon = (ImageView)container.findViewById(R.id.img);
		nameLabel = (TextView)container.findViewById(R.id.deviceName);
		seekBar = (SeekBarContracts.SeekBarView) getSubControlContainer().findViewById(R.id.rgb1BrightnessSeek);
		// LightSeekbarControl hides these two buttons from the same layout; here they stay visible
		// and are assigned to the blind's fields.
		slatsButton = (Button) getSubControlContainer().findViewById(R.id.blindLamels);
		stopButton = (Button) getSubControlContainer().findViewById(R.id.blindStop);

	}

}
