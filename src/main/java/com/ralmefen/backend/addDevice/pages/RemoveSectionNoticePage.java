/*
 * Confirmation page for deleting the section picked on DeleteSectionWelcomePage. canAdvance takes
 * that section from the ProfileSequence flow, calls deleteSection and returns true without
 * waiting. When the reply succeeds, isFirstType removes the section from HomeCenterState's device
 * map by storing a copy of the map without it.
 */
package com.ralmefen.backend.addDevice.pages;

import android.os.Build;
import android.util.SparseArray;

import com.ralmefen.command.ResponseCallback;
import com.ralmefen.backend.R;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.addDevice.devices.ProfileSequence;
import com.ralmefen.backend.model.Section;

public class RemoveSectionNoticePage extends AddDevicePage {
	@Override
	public int getTitleRes() {
		return R.string.page_delete_question_title;
	}

	@Override
	public int getSubtitleRes() {
		return R.string.page_delete_section_question_subtitle;

	}

	@Override
	public int getBackgroundRes2() {
		return R.drawable.img19_wtf;
	}

	@Override
	public Class<?> getPageClass() {
		return getClass();
	}

	@Override
	protected void setupNextButton() {
		super.setupNextButton();
		nextButton.setText(R.string.button_continue);
	}

	@Override
	protected boolean canAdvance() {
		ProfileSequence sequence = (ProfileSequence) controller.getFlow();
		// This section was set earlier through setScene on the same sequence.
		final Section section = sequence.getScene();

		controller.getApi().deleteSection(section.getId(), new ResponseCallback() {
			@Override
			public void onFailure(Object error) {

			}

			@Override
			public void onSuccess(Object response) {
				isFirstType(section);
			}
		});
		return true;
	}

	/**
	 * Scans the map by position for the first value whose id equals the section's id, and drops
	 * only that entry. If nothing matches, the stored map is left unchanged.
	 */
	private void isFirstType(Section section) {
		SparseArray<Section> devices = HomeCenterState.getInstance().getDeviceMap();
		int count = devices.size();
		for (int i = 0; i < count; i++) {
			if (devices.valueAt(i).getId().equals(section.getId())) {
				// recreate sparse array with new size
				SparseArray<Section> updatedSceneArray = cloneWithoutIndex(devices, i);
				HomeCenterState.getInstance().setDeviceMap(updatedSceneArray);
				break;
			}
		}
	}

	/**
	 * Works on a clone, so the stored map is replaced by a new one instead of being changed in
	 * place. removeAt needs API 11, so older devices remove by the key found at that index
	 * instead. Both paths drop the same entry.
	 */
	private SparseArray<Section> cloneWithoutIndex(SparseArray<Section> devices, int index) {
		SparseArray<Section> clone = devices.clone();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			clone.removeAt(index);
		} else {
			int key = devices.keyAt(index);
			clone.remove(key);
		}
		return clone;
	}

	@Override
	public String getPageName() {
		return "Remove Section Notice";
	}
}
