/*
 * Shows the rooms grid for section type 4, titled with the blinds string. Because mode is static
 * and non-final, any assignment changes every instance.
 */
package com.ralmefen.roomviews;

import com.ralmefen.R;
import com.ralmefen.fragments.SectionFragment;

public class BlindsRoomsFragment extends SectionFragment {
	public static int mode = 4;

	@Override
	protected int getSectionType() {
		return mode;
	}

	public BlindsRoomsFragment() {
	}
	
	@Override
	protected int getTitleResId() {
		return R.string.EQUIPMENT_VIEW_BLINDS;
	}

	@Override
	public String getScreenName() {
		return "Blinds (Rooms)";
	}
}
