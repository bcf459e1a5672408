/*
 * Shows the rooms grid for section type 9, titled with the motion sensors string. Because mode is
 * static and non-final, any assignment changes every instance.
 */
package com.ralmefen.roomviews;

import com.ralmefen.R;
import com.ralmefen.fragments.SectionFragment;

public class MotionRoomsFragment extends SectionFragment {
	public static int mode = 9;

	@Override
	protected int getSectionType() {
		return mode;
	}

	public MotionRoomsFragment() {
	}
	
	@Override
	protected int getTitleResId() {
		return R.string.motion_sensors;
	}
	
	@Override
	public String getScreenName() {
		return "Motion sensors (Rooms)";
	} 
}
