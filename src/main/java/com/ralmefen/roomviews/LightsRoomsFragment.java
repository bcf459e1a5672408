/*
 * Shows the rooms grid for section type 1, titled with the lights string. Because mode is static
 * and non-final, any assignment changes every instance.
 */
package com.ralmefen.roomviews;

import com.ralmefen.R;
import com.ralmefen.fragments.SectionFragment;

public class LightsRoomsFragment extends SectionFragment {
	static public int mode = 1;
	
	public LightsRoomsFragment() {
	}


	@Override
	public int getSectionType() {
		return mode;
	}

	@Override
	public String getScreenName() {
		return "Lights (Rooms)";
	}
	
	@Override
	protected int getTitleResId() {
		return R.string.MAIN_VIEW_LIGHTS;
	}
}
