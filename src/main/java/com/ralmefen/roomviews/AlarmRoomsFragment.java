/*
 * Shows the room grid for section type 10 with an alarm bottom bar that arms or disarms a chosen
 * set of rooms. The selectionMode flag and the selectedItems collection come from SectionFragment.
 * onSendAction turns selection on, and each grid tap adds or removes that tile's device and then
 * updates the bar from BaseAlarmHelper.evaluateConditions. The bar's onCancel callback arms the
 * selected rooms and onHidden disarms them. Both then leave selection mode, which clears the
 * selection and resets every refreshed tile. While selecting, the back button resets the bar
 * instead of leaving the screen.
 */
package com.ralmefen.roomviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmefen.R;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.api.ListCallback;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.baseControls.AlarmBottomBar;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.model.Room;
import com.ralmefen.customViews.AlarmBottom;
import com.ralmefen.customViews.MainIconHolder;
import com.ralmefen.fragments.SectionFragment;

import java.util.ArrayList;
import java.util.List;

public class AlarmRoomsFragment extends SectionFragment implements ListCallback, AlarmBottomBar.AlarmBottomListener {
	/**
	 * The field is static and non-final, so any assignment changes the section type that every
	 * instance reports.
	 */
	public static int mode = 10;
	AlarmBottom alarmBottom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initAlarmBottom();

		// With no limit on offscreen pages, the pager keeps every page alive rather than only its
		// neighbours.
		pager.setOffscreenPageLimit(Integer.MAX_VALUE);

		return view;
	}

	protected void initAlarmBottom() {
		alarmBottom = (AlarmBottom) rootView
				.findViewById(R.id.alarmBottomContainer);
		alarmBottom.setVisibility(View.VISIBLE);
		alarmBottom.setListener(this);
	}

	public AlarmRoomsFragment() {
	}

	public void onResume() {
		super.onResume();
		// The activity's bottom bar is hidden while this screen is resumed. onPause shows it
		// again, so the two calls must stay paired.
		getDebugActivity().hideBackButton();
		getDebugActivity().setBottomVisibility(false);
	}

	@Override
	public void onPause() {
		getDebugActivity().setBottomVisibility(true);
		super.onPause();
	}

	@Override
	protected int getSectionType() {
		return mode;
	}

	@Override
	public void onSendAction() {
		setSelectionMode(true);
	}

	/**
	 * Turning selection off clears the selected items and resets every refreshed tile. Turning it
	 * on only sets the flag.
	 */
	private void setSelectionMode(boolean val) {
		if (val) {
			selectionMode = true;
		} else {
			selectionMode = false;
			selectedItems.clear();
			refreshRooms();
		}
	}

	public void refreshRooms() {
		for (MainIconHolder tile : refreshedItems) {
			tile.reset();
		}
	}

	@Override
	public void onModeChanged() {
		setSelectionMode(false);
	}

	@Override
	public void onCancel() {
		BaseApplication.logNoopI("___________________ARM ALL");
		BaseAlarmHelper.armSceneDevices(getDebugActivity(), getSelectedDevices(), null);
		setSelectionMode(false);

	}

	/**
	 * Casts each selected condition to Room, so any entry that is not a Room throws here.
	 */
	private ArrayList<Room> getSelectedDevices() {
		ArrayList<Room> list = new ArrayList<Room>();
		for (BaseAlarmHelper.AlarmCondition device : selectedItems) {
			list.add((Room) device);
		}
		return list;
	}

	@Override
	public void onHidden() {
		BaseApplication.logNoopI("___________________DISARM ALL");
		BaseAlarmHelper.disarmSceneDevices(getDebugActivity(), getSelectedDevices(), null);
		setSelectionMode(false);
	}

	@Override
	protected void onGridItemSelected(MainIconHolder clickedCard) {
		setDeviceSelected(clickedCard.getDevice(), clickedCard.isToggled());
	}

	/**
	 * After each change the bar gets the evaluated alarm condition and whether anything is still
	 * selected. The second value becomes false when the last item is removed.
	 */
	public void setDeviceSelected(final BaseAlarmHelper.AlarmCondition device, boolean val) {
		if (val) {
			selectedItems.add(device);
		} else {
			selectedItems.remove(device);
		}
		alarmBottom.onItemToggled(
				BaseAlarmHelper.evaluateConditions(HomeCenterState.getInstance().getApi(), selectedItems),
				selectedItems.size() > 0);
	}
	
	@Override
	public void onResult(List<Integer> elements) {
		super.onResult(elements);
		// Fresh list data can change the selected rooms' alarm state, so the bar is recomputed,
		// but only while selecting.
		if(selectionMode)
			alarmBottom.onItemToggled(
					BaseAlarmHelper.evaluateConditions(HomeCenterState.getInstance().getApi(), selectedItems),
					selectedItems.size() > 0);

	}

	@Override
	public boolean handleBackPress() {
		// Returns true so the back press is consumed and the fragment stays open.
		if (selectionMode) {
			alarmBottom.reset();
			return true;
		} else
			return super.handleBackPress();
	}
	
	@Override
	protected boolean isReady() {
		return false;
	}
	
	@Override
	protected boolean isHomeUpEnabled() {
		return false;
	}
	
	@Override
	protected int getTitleResId() {
		return R.string.SECURITY_VIEW_ALARM;
	}
	
	@Override
	public String getScreenName() {
		return "Alarm (Rooms)";
	}
}
