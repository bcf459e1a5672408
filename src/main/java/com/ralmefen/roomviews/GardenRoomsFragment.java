/*
 * Shows the rooms grid for section type 5, titled with the garden string. Because mode is static
 * and non-final, any assignment changes every instance.
 */
package com.ralmefen.roomviews;

import com.ralmefen.R;
import com.ralmefen.fragments.SectionFragment;

public class GardenRoomsFragment extends SectionFragment {
	public static int mode = 5;

	@Override
	protected int getSectionType() {
		return mode;
	}

	public GardenRoomsFragment() {
	}
	
	@Override
	protected int getTitleResId() {
		return R.string.EQUIPMENT_VIEW_GARDEN;
	}
	
	@Override
	public String getScreenName() {
		return "Garden Equipment (Rooms)";
	}
}
