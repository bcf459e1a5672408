/*
 * Shows an event-style device as an icon and a name. inflateLayout chooses the name-then-image
 * layout for the known type "com.ralmefen.usbPort" and the image-then-name layout for every other
 * type, then binds it. The constructor then creates the control state and runs onResume,
 * bindListeners and onPause, with onResume finding the icon and label.
 */
package com.ralmefen.customViews;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.baseControls.EventSensorControl;
import com.ralmefen.backend.model.Device;

public class NameImageControl extends EventSensorControl {

	public NameImageControl(BaseActivity mainActivity, Device device) {
		super(mainActivity, device);
		inflateLayout();
		this.controlState = ControlFactory.createControl(this, this.device);
		onResume();
		bindListeners();
		onPause();
	}


	public void inflateLayout() {
		ViewGroup layout;
		LayoutInflater inflater = LayoutInflater.from(this.mainActivity);
		// Calling equals on the constant means a null known type does not throw and falls to the
		// default layout.
		if("com.ralmefen.usbPort".equals(this.device.getKnownType())) {
			layout = (ViewGroup)inflater.inflate(R.layout.control_with_name_and_image, this);
		}
		else {
			layout = (ViewGroup)inflater.inflate(R.layout.control_with_image_and_name, this);
		}
		super.bindViews(layout);
	}


	@Override
	public void onResume() {
		super.onResume();

		icon = (ImageView)findViewById(R.id.img);
		label = (TextView) findViewById(R.id.name);
		
	}

}
