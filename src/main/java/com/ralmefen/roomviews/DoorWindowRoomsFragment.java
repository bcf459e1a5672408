/*
 * Shows the rooms grid for section type 6, titled with the doors and windows string. Because mode
 * is static and non-final, any assignment changes every instance.
 */
package com.ralmefen.roomviews;

import com.ralmefen.R;
import com.ralmefen.fragments.SectionFragment;

public class DoorWindowRoomsFragment extends SectionFragment {
	public static int mode = 6;

	@Override
	protected int getSectionType() {
		return mode;
	}

	public DoorWindowRoomsFragment() {
	}
	
	@Override
	protected int getTitleResId() {
		return R.string.EQUIPMENT_VIEW_DOORS_AND_WINDOWS;
	}

	@Override
	public String getScreenName() {
		return "Door window sensor (Rooms)";
	} 
	
}
