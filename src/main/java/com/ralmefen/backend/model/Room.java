/*
 * Holds one room's settings together with the devices and scenes filled in elsewhere, and serves
 * as an entry in device lists, a target of alarm condition queries and a sortable item. Ordering
 * goes by the sort order, and equality compares every field except the note, plus both lists.
 * Lookups such as the default device name go through the shared HomeCenterState.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.addDevice.DeviceListView;
import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.helpers.BaseAlarmHelper;

import java.util.ArrayList;

public class Room implements DeviceListView.AddDeviceItem, DeviceListView.TextItem, BaseAlarmHelper.AlarmCondition, Numbered, Comparable {
	/**
	 * Only Room arguments are accepted; anything else fails the cast.
	 */
	public int compareTo(Object obj) {
		return compareBySortOrder((Room) obj);
	}

	private Integer roomId;
	private String name;
	private Integer sortOrder;
	private String note;
	private Integer sectionId;
	private Integer iconId;
	private Integer defaultDeviceId;
	private Integer defaultThermostatId;
	private Integer defaultSceneId;
	private Integer hubId;

	public Room() {
	}

	/**
	 * Leaves the note null; the other constructor also sets it.
	 */
	public Room(Integer roomId, String name, Integer sortOrder, Integer sectionId, Integer iconId, Integer defaultDeviceId, Integer defaultThermostatId, Integer defaultSceneId, Integer hubId) {
		this.roomId = roomId;
		this.name = name;
		this.sortOrder = sortOrder;
		this.sectionId = sectionId;
		this.iconId = iconId;
		this.defaultDeviceId = defaultDeviceId;
		this.defaultThermostatId = defaultThermostatId;
		this.defaultSceneId = defaultSceneId;
		this.hubId = hubId;
	}

	public Room(Integer roomId, String name, Integer sortOrder, Integer sectionId, Integer iconId, String note, Integer defaultDeviceId, Integer defaultThermostatId, Integer defaultSceneId, Integer hubId) {
		this.roomId = roomId;
		this.name = name;
		this.sortOrder = sortOrder;
		this.sectionId = sectionId;
		this.iconId = iconId;
		this.note = note;
		this.defaultDeviceId = defaultDeviceId;
		this.defaultThermostatId = defaultThermostatId;
		this.defaultSceneId = defaultSceneId;
		this.hubId = hubId;
	}

	/**
	 * Public and mutable; getDevices hands out this same list, not a copy.
	 */
	public ArrayList<Device> devices = new ArrayList<Device>();

	public ArrayList<Device> getDevices() {
		return devices;
	}

	/**
	 * Scenes of the room; public like devices and compared in equals.
	 */
	public ArrayList<Scene2> scenes = new ArrayList<Scene2>();

	public Integer getSectionId() {
		return sectionId;
	}

	public void setSectionId(Integer sectionId) {
		this.sectionId = sectionId;
	}

	public Integer getIconId() {
		return iconId;
	}

	public String getName() {
		return name;
	}

	@Override
	public int getAddDeviceListItemId() {
		// Unboxes the room id, so it must be set.
		return roomId;
	}

	@Override
	public String getAddDeviceListItemText() {
		return name;
	}

	@Override
	public String getAddDeviceListItemType() {
		// The type shown in add-device lists is the room name as well.
		return name;
	}

	@Override
	public String toString() {
		return "ROOM id[" + roomId + "]    name[" + name + "]   sortOrder[" + sortOrder + "]";
	}

	@Override
	public DeviceQuery.SelectionSummary evaluate(DeviceQuery query) {
		return query.selectionOfRoom(this);
	}

	public Integer getId() {
		return roomId;
	}

	/**
	 * True when at least one alarm device is unarmed, e.g. 3 alarms with 2 armed gives 3 != 2; a
	 * room with no alarm devices gives false, and other device kinds are not counted.
	 */
	public Boolean hasMixedStates() {

		int numberOfAlarms = 0;
		int numberOfArmed = 0;

		for (Device d : devices) {
			if (d instanceof AlarmDevice) {
				numberOfAlarms++;
				if (!((AlarmDevice) d).isUnarmed()) {
					numberOfArmed++;
				}
			}
		}

		return numberOfAlarms != numberOfArmed;
	}

	/**
	 * Gives -1, 0 or 1 from the difference of sort orders, e.g. 3 against 7 gives signum(-4) = -1.
	 */
	public int compareBySortOrder(Room secondRoom) {
		return Integer.signum(getNumber() - secondRoom.getNumber());
	}

	@Override
	public Integer getNumber() {
		return sortOrder;
	}

	public void setSortOrder(Integer order) {
		sortOrder = order;
	}

	/**
	 * An id of 0 means no default device; an id missing from the plugin map also gives an empty
	 * name.
	 */
	public String getDefaultDeviceName() {
		if (getDefaultDeviceId() == 0) {
			return "";
		}
		Device defaultDevice = HomeCenterState.getInstance().getPluginMap().get(getDefaultDeviceId());

		return defaultDevice == null ? "" : defaultDevice.getSubtitle();
	}

	public Integer getDefaultDeviceId() {
		return defaultDeviceId;
	}

	public Integer getDefaultThermostatId() {
		return defaultThermostatId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Room room = (Room) o;

		if (devices != null ? !devices.equals(room.devices) : room.devices != null) {
			return false;
		}
		if (scenes != null ? !scenes.equals(room.scenes) : room.scenes != null) {
			return false;
		}
		if (roomId != null ? !roomId.equals(room.roomId) : room.roomId != null) {
			return false;
		}
		if (name != null ? !name.equals(room.name) : room.name != null) {
			return false;
		}
		if (sortOrder != null ? !sortOrder.equals(room.sortOrder) : room.sortOrder != null) {
			return false;
		}
		if (sectionId != null ? !sectionId.equals(room.sectionId) : room.sectionId != null) {
			return false;
		}
		if (iconId != null ? !iconId.equals(room.iconId) : room.iconId != null) {
			return false;
		}
		if (defaultDeviceId != null ? !defaultDeviceId.equals(room.defaultDeviceId) : room.defaultDeviceId != null) {
			return false;
		}
		if (defaultThermostatId != null ? !defaultThermostatId.equals(room.defaultThermostatId) : room.defaultThermostatId != null) {
			return false;
		}
		if (defaultSceneId != null ? !defaultSceneId.equals(room.defaultSceneId) : room.defaultSceneId != null) {
			return false;
		}
		return hubId != null ? hubId.equals(room.hubId) : room.hubId == null;
	}

	@Override
	public int hashCode() {
		// Only the id is hashed, which stays consistent with equals because equal rooms must have
		// equal ids.
		return roomId != null ? roomId.hashCode() : 0;
	}

	public boolean isNoRoom() {
		// True only when the room id is 0.
		return roomId == 0;
	}

	public String getNote() {
		return note;
	}
}
