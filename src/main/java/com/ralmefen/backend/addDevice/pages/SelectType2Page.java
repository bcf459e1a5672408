/*
 * Second type-selection step: on advance it stores the SelectTypePage selection on the secondary
 * device of the add-device request, cast to AddDeviceSequence, and does not advance while nothing
 * is selected.
 */
package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.devices.AddDeviceSequence;

public class SelectType2Page extends SelectTypePage {
	
	@Override
	public int getTitleRes() {
		return R.string.page_select_type_2_title;
	}
	
	@Override
	public int getSubtitleRes() {
		return R.string.page_select_type_2_subtitle;
	}
	
	@Override
	public Class<?> getPageClass() {
		return SelectType2Page.this.getClass();
	}

	@Override
	protected boolean canAdvance() {
		if (selectedItem == null) {
			return false;
		}
		
		((AddDeviceSequence) controller.getAddDeviceRequest()).getSecondaryDevice().setItem(selectedItem);
		return true;
	}
	
}
