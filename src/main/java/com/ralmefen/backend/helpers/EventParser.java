/*
 * Turns a JSON array of device events into DeviceEvent objects and removes events whose device is
 * no longer known. parseEvents picks a DeviceEvent subclass for each item with createEvent, based
 * on the matching Device in the plugin map, and fills the common fields. It then fills either
 * property-change fields or event data and an icon, depending on the item's type.
 * filterDeviceEvents is applied afterwards to drop DEVICE-kind events whose deviceId is missing
 * from the same plugin map.
 */
package com.ralmefen.backend.helpers;

import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.icons.IconReference;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.ButtonEvent;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.DeviceEvent;
import com.ralmefen.backend.model.KeyEvent2;
import com.ralmefen.backend.model.LockEvent;
import com.ralmefen.backend.model.PlainEvent;
import com.ralmefen.backend.model.SceneCopy;
import com.ralmefen.backend.model.ScriptEvent;
import com.ralmefen.backend.model.StatusEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventParser {
	public static String roomQuery(String roomId) {
		String roomQuery = "";
		// For "5" this returns "&roomID=5". Null or "" return "", so the result can always be
		// appended to a query that already has other parameters.
		if (roomId != null && !roomId.equals("")) {
			roomQuery = "&roomID=" + roomId;
		}
		return roomQuery;
	}

	/**
	 * Removes items from the given list in place and returns that same list. Events of any other
	 * kind are always kept.
	 */
	public static List<DeviceEvent> filterDeviceEvents(List<DeviceEvent> items) {

		BaseApplication.logPlaceholder("start items.size(): " + items.size());

		for (Iterator<DeviceEvent> iterator = items.iterator(); iterator.hasNext();) {

			DeviceEvent item = iterator.next();

			if (item.kind == DeviceEvent.EventKind.DEVICE) {
				Device plugin = (Device) HomeCenterState.getInstance().getPluginMap().get(item.deviceId);

				if (plugin == null) {
					iterator.remove();
				}
			} else {
				BaseApplication.logPlaceholder("type: " + item.extra);
			}
		}
		BaseApplication.logPlaceholder("stop items.size(): " + items.size());
		return items;
	}

	public static List<DeviceEvent> parseEvents(String eventsJson) {
		List<DeviceEvent> items = new ArrayList<DeviceEvent>();
		try {
			// Any exception, such as malformed JSON or a missing required key, ends parsing. Items
			// parsed before it are still returned: if the third item lacks "timestamp", the result
			// holds two events.
			JSONArray root = new JSONArray(eventsJson);

			for (int i = 0; i < root.length(); i++) {
				JSONObject item = root.getJSONObject(i);

				DeviceEvent event;

				// The device may be null when deviceID is not in the map. createEvent then falls
				// back to a plain DeviceEvent.
				Device device = (Device) HomeCenterState.getInstance().getPluginMap().get(item.getInt("deviceID"));
				event = createEvent(device, item);

				event.id = item.getInt("id");
				event.extra = item.getString("type");
				event.timestamp = item.getLong("timestamp");
				event.deviceId = item.getInt("deviceID");
				event.type = item.getString("deviceType");

				BaseApplication.logCustom("event", item.toString());
				// Chosen for property changes and for any item without an "event" object. Such
				// items must carry propertyName and numeric oldValue and newValue, or getDouble
				// throws and parsing stops.
				if (event.extra.equals("DEVICE_PROPERTY_CHANGED") || item.optJSONObject("event") == null) {
					event.kind = DeviceEvent.EventKind.DEVICE;
					event.property = item.getString("propertyName");
					event.setSecondValue(item.getDouble("oldValue"));
					event.setValue(item.getDouble("newValue"));

					applyPropertyIcon(item, event);

					BaseApplication.logCustom("event device", "property event");
				}

				else if (event.extra.equals("DEVICE_EVENT")) {
					event.kind = DeviceEvent.EventKind.DEVICE;
					event.setData(item.getJSONObject("event"));
					applyEventIcon(event);
					BaseApplication.logCustom("event device", event.data.toString());
					BaseApplication.logCustom("event device", event.data.getString("type"));
					event.property = "";
				}

				items.add(event);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return items;
	}

	private static DeviceEvent createEvent(Device device, JSONObject item) {
		// The checks run in order and the first match wins. For door locks, the item's "type"
		// decides between LockEvent and StatusEvent.
		if ((device != null) && (Device.isFgpb101(device.getType())))
			return new ButtonEvent();
		if ((device != null) && (Device.isFggc001(device.getType())))
			return new ScriptEvent();
		if ((device != null) && (Device.isFgkf601(device.getType())))
			return new SceneCopy();
		if ((device != null) && (Device.isRemoteControllerType(device.getType())))
			return new KeyEvent2();
		if ((device != null) && (Device.isCoDetector(device.getType(), device.getBaseType())))
			return new PlainEvent();
		if ((device != null) && (device.isDoorLockDevice())) {
			if (item.optString("type", "").equals("DEVICE_EVENT"))
				return new LockEvent();
			else
				return new StatusEvent();
		}
		return new DeviceEvent();
	}

	private static void applyPropertyIcon(JSONObject item, DeviceEvent event) {
		JSONObject icon = item.optJSONObject("icon");
		if (icon != null) {
			event.icon = IconReference.fromJsonObject(icon);
		}
	}

	private static void applyEventIcon(DeviceEvent event) throws JSONException {
		// Remote-controller events get no icon. For all others the event data must contain a
		// "data" object, or the JSONException ends parsing in parseEvents.
		if (!event.type.equals(Device.remoteControllerType)) {
			JSONObject data = event.data.getJSONObject("data");
			if (data.has("icon")) {
				event.icon = IconReference.fromJsonObject(data.getJSONObject("icon"));
			}
		}
	}
}
