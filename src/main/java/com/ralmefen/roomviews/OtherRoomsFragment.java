/*
 * Shows the rooms grid for section type 8, titled with the others string. Because mode is static
 * and non-final, any assignment changes every instance.
 */
package com.ralmefen.roomviews;

import com.ralmefen.R;
import com.ralmefen.fragments.SectionFragment;

public class OtherRoomsFragment extends SectionFragment {
	static public int mode = 8;

	@Override
	protected int getSectionType() {
		return mode;
	}

	public OtherRoomsFragment() {
		
	}

	@Override
	protected int getTitleResId() {
		return R.string.others;
	}
	
	@Override
	public String getScreenName() {
		return "Other Equipment";
	} 
}
