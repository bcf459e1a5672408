/*
 * Wizard step where the user picks the room for the new device from a list or jumps to the
 * add-room page. On advance, the chosen room is stored on the add-device request. createView
 * builds a DeviceListView from getCameraDevices, preselects the first entry and disables Next when
 * the list is empty. While resumed the page listens on the event bus. A model-switch event's room
 * becomes the selection, is cached into the shared HomeCenterState group and section maps, and the
 * list is refreshed with that room selected.
 */
package com.ralmefen.backend.addDevice.pages;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.addDevice.DeviceListView;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager.EventAction;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager.EventCategory;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Section;

import java.util.List;

public class ChooseRoomPage extends AddDevicePage {

	DeviceListView roomListView;
	private Room selectedRoom = null;
	/**
	 * List clicks cast the item to Room, so every list entry must be a Room.
	 */
	DeviceListView.ItemClickListener roomSelectionListener = item -> onRoomSelected((DeviceListView.AddDeviceItem) item);

	private void onRoomSelected(DeviceListView.AddDeviceItem item) {
		nextButton.setEnabled(true);
		selectedRoom = (Room)item;
	}

	/**
	 * Puts the room in the group map under its id, replacing any entry with that id. It then adds
	 * the room to the first section whose id equals the room's section id. If no section matches,
	 * only the group map changes.
	 */
	private void cacheRoom(Room room) {
		final SparseArray<Room> groups = HomeCenterState.getInstance().getGroupMap();
		//store room
		groups.put(room.getId(), room);
		HomeCenterState.getInstance().setGroupMap(groups);

		// add Room to section
		SparseArray<Section> map = HomeCenterState.getInstance().getDeviceMap();
		int count = map.size();
		for (int idx = 0; idx < count; idx++) {
			if (map.valueAt(idx).getId().equals(room.getSectionId())) {
				map.valueAt(idx).rooms.add(room);
				// The map is written back and the loop stops after the first match, so the room is
				// added to at most one section.
				HomeCenterState.getInstance().setDeviceMap(map);
				break;
			}
		}
	}

	@Override
	public void onResumed(){
		BaseApplication.getEventBus().register(this);
		AnalyticsManager.getInstance().sendScreenView(getPageName());
	}

	@Override
	public void onPaused(){
		BaseApplication.getEventBus().unregister(this);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(Events.ModelSwitchEvent event){
		BaseApplication.logCustom("AD","SELECT ROOM page, onEventMainThread(EventBusClasses.HcRoomAdded hcRoomAdded");
		nextButton.setEnabled(true);
		// The event's model must be a Room, or this cast throws.
		selectedRoom=(Room)event.getModel();
		cacheRoom(selectedRoom);
		List<Room> lista = getCameraDevices();
		roomListView.updateItems(lista, selectedRoom.getId());
	}

	@Override
	public int getTitleRes() {
		return R.string.page_select_room_title;
	}

	@Override
	public int getSubtitleRes() {
		return R.string.page_select_room_subtitle;
	}

	@Override
	public int getBackgroundRes2() {
		return R.drawable.img_bg;
	}

	@Override
	public Class<?> getPageClass() {
		return getClass();
	}

	@Override
	protected void setupNextButton(){
		super.setupNextButton();
	}
	
	@Override
	protected boolean canAdvance() {
		// With no room chosen, the step does not advance and the request's room is left as it was.
		if (selectedRoom == null) {
			return false;
		}
		
		controller.getAddDeviceRequest().setRoom(selectedRoom);
		return true;
	}

	@Override
	protected void hideFirstButton() {
		firstButton.setText(R.string.page_add_room_button);
		firstButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add-room page is opened directly with showPage, outside the normal step
				// order.
				AnalyticsManager.getInstance().trackEvent(EventCategory.ROOM, EventAction.ADD, "new room");
				controller.showPage(PageAddRoom.class);
			}
		});
	}

	@Override
	protected void createView(RelativeLayout content, LayoutInflater inflater) {
		List<Room> lista = getCameraDevices();
		roomListView = new DeviceListView(BaseActivity.getBaseInstance2(), lista, roomSelectionListener);


		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ListWidthHelper.getListWidth(content.getResources()), RelativeLayout.LayoutParams.MATCH_PARENT);
		int marginTop = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 140);
		int bottomMargin = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 90);
		int marginSides = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 30);
		params.setMargins(marginSides, marginTop, marginSides, bottomMargin);
		roomListView.setLayoutParams(params);

		content.addView(roomListView);

		// -1 is passed as the selected id when the list is empty and nothing can be preselected.
		int roomId = -1;
		if (lista.size() > 0) {
			selectedRoom = lista.get(0);
			roomId = selectedRoom.getId();
		} else {
			nextButton.setEnabled(false);
		}
		// The list is refreshed with the preselected id so that the first room appears chosen.
		roomListView.updateItems(lista, roomId);

	}
	
	
	@Override
	public String getPageName(){
		return "Add Device - Choose Room";
	}

}
