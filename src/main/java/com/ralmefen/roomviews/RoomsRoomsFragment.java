/*
 * Shows the rooms grid for section type 3, titled with the rooms string. Because mode is static
 * and non-final, any assignment changes every instance.
 */
package com.ralmefen.roomviews;

import com.ralmefen.R;
import com.ralmefen.fragments.SectionFragment;

public class RoomsRoomsFragment extends SectionFragment {
	public static int mode = 3;

	@Override
	protected int getSectionType() {
		return mode;
	}

	public RoomsRoomsFragment() {
	}
	
	
	@Override
	protected int getTitleResId() {
		return R.string.MAIN_VIEW_ROOMS;
	}

	@Override
	public String getScreenName() {
		return "Rooms (Rooms)";
	} 
	

	


	
}
