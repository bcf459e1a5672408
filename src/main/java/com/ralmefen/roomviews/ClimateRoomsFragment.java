/*
 * Shows the rooms grid for section type 2, titled with the climate string. It reports ready and
 * disables home-up navigation. Because mode is static and non-final, any assignment changes every
 * instance.
 */
package com.ralmefen.roomviews;

import com.ralmefen.R;
import com.ralmefen.fragments.SectionFragment;

public class ClimateRoomsFragment extends SectionFragment{
	public static int mode = 2;

	@Override
	protected int getSectionType() {
		return mode;
	}

	public ClimateRoomsFragment() {
	}


	
	@Override
	protected boolean isReady() {
		return true;
	}
	
	@Override
	protected boolean isHomeUpEnabled() {
		return false;
	}
	
	@Override
	protected int getTitleResId() {
		return R.string.MAIN_VIEW_CLIMATE;
	}

	@Override
	public String getScreenName() {
		return "Climate (Rooms)";
	} 
	
}
