/*
 * Converts room JSON into Room objects, either as an id-keyed SparseArray or as a list. Each array
 * element goes through parseRoom, which returns null instead of throwing, so a malformed room is
 * skipped while the rest are kept. buildRoomMap also adds a placeholder room carrying the given
 * title ahead of the parsed ones.
 */
package com.ralmefen.dispatch.parse;

import android.util.SparseArray;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomParser {

    /**
     * Passed into the placeholder room that buildRoomMap creates.
     */
    private final int defaultRoomId = -123;
    private final String defaultSensorsKey = "defaultSensors";
    private final String idKey = "id";
    private final String iconKey = "icon";
    private final String nameKey = "name";
    private final String sortOrderKey = "sortOrder";
    private final String sectionIdKey = "sectionId";
    /**
     * Second spelling of the section id key, read only when sectionId is absent.
     */
    private final String sectionIdAltKey = "sectionID";
    private final String iconIdKey = "iconId";
    private final String temperatureKey = "temperature";
    private final String humidityKey = "humidity";
    private final String lightKey = "light";
    private final String thermostatKey = "thermostat";
    private final String defaultThermostatKey = "defaultThermostat";

    public SparseArray<Room> parseRooms(JSONArray output, String title) {
        try {
            return buildRoomMap(output, title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so this map lacks the placeholder room that
        // buildRoomMap adds.
        return new SparseArray<>();
    }

    private SparseArray<Room> buildRoomMap(JSONArray response, String title) throws JSONException {
        SparseArray<Room> rooms = new SparseArray<>();

        // The placeholder is appended before the loop. A parsed room with the same id later
        // replaces it, since SparseArray.append acts like put for a key already present.
        Room noRoom = new Room(0, title, Integer.MAX_VALUE, 0, defaultRoomId, 0, 0, 0, 0);
        rooms.append(noRoom.getId(), noRoom);

        for (int i = 0; i < response.length(); i++) {
            // Each element is turned back into a string so parseRoom can parse it on its own. A
            // null result means that element failed and is skipped.
            Room room = parseRoom(response.get(i).toString());
            if (room == null) {
                continue;
            }
            rooms.append(room.getId(), room);
        }
        return rooms;
    }

    public Room parseRoom(String object) {
        Room room = parseRoomSafe(object);

        return room;
    }

    /**
     * Any exception, including a missing required key, becomes null here.
     */
    private Room parseRoomSafe(String object) {

        Room room = null;
        try {
            room = parseRoomJson(object);
        } catch (Exception e) {

        }

        return room;
    }

    private Room parseRoomJson(String object) throws JSONException {
        JSONObject response = new JSONObject(object);

        // defaultSensors is required, as are id, name, sortOrder, temperature, humidity and light
        // below. A missing one throws JSONException and the room is dropped.
        JSONObject defaultSensors = response.getJSONObject(defaultSensorsKey);
        BaseApplication.logCustom("thermostat", "ROOM: " + defaultSensors.toString());

        // sectionId takes precedence over sectionID; with neither key present the section is 0.
        Integer sectionId = 0;
        if (response.has(sectionIdKey)) {
            sectionId = response.getInt(sectionIdKey);
        } else if (response.has(sectionIdAltKey)) {
            sectionId = response.getInt(sectionIdAltKey);
        }

        // A numeric iconId is used when present, and iconName stays empty. Otherwise the icon
        // string is read, and a failure there is logged with iconName left empty.
        Integer iconId = 0;
        String iconName = "";
        if (response.has(iconIdKey)) {
            iconId = response.getInt(iconIdKey);
        } else if (response.has(iconKey)) {
            try {
                iconName = response.getString(iconKey);
            } catch (Exception e) {
                BaseApplication.logException(e);
            }

        }

        // The thermostat comes from defaultSensors.thermostat, else from the top-level
        // defaultThermostat, else 0.
        // {"id":5,"name":"Hall","sortOrder":2,"sectionID":3,"icon":"h","defaultSensors":{"temperature":10,"humidity":11,"light":12}}
        // gets section 3, iconId 0, iconName "h" and thermostat 0.
        Integer thermostat = 0;
        if (defaultSensors.has(thermostatKey)) {
            thermostat = defaultSensors.getInt(thermostatKey);
        } else if (response.has(defaultThermostatKey)) {
            thermostat = response.getInt(defaultThermostatKey);
        }
        BaseApplication.logCustom("thermostat", "ROOM: " + response.getString(nameKey) + " " + thermostat);

        return new Room(
                response.getInt(idKey),
                response.getString(nameKey),
                response.getInt(sortOrderKey),
                sectionId,
                iconId,
                iconName,
                defaultSensors.getInt(temperatureKey),
                defaultSensors.getInt(humidityKey),
                defaultSensors.getInt(lightKey),
                thermostat);

    }


    public List<Room> parseRoomList(String output) {
        try {
            JSONArray response = new JSONArray(output);

            // An empty array returns an empty list without the placeholder room. A non-empty array
            // goes through buildRoomMap with an empty title, so the list also holds the
            // placeholder.
            if (response.length() == 0) {
                return new ArrayList<Room>();
            }
            return UiUtils.toList(
                    buildRoomMap(
                            response,
                            ""
                    )
            );


        } catch (JSONException e) {
            // Invalid JSON is logged and falls through to an empty list.
            BaseApplication.logException(e);
        }

        return new ArrayList<Room>();
    }
}
