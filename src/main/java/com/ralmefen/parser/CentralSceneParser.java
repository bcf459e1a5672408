/*
 * Reads the "events" array of a JSON update, and for each event of type "CentralSceneEvent"
 * presses the reported key on the matching device from the shared plugin map, collecting the ids
 * of devices it updated. A malformed event is logged and skipped without stopping the loop.
 */
package com.ralmefen.parser;

import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.CentralSceneKeyState;
import com.ralmefen.backend.model.Device;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CentralSceneParser implements EventParser {
    @Override
    public ParseResult parse(JSONObject root) {
        try {
            // getJSONArray throws when "events" is missing or not an array, and the catch turns
            // that into an empty result.
            JSONArray changes = root.getJSONArray("events");
            if (changes != null) {
                return parseEvents(changes);
            }
            return new ParseResult();
        } catch (JSONException e) {
            BaseApplication.logException(e);
            return new ParseResult();
        }
    }

    private ParseResult parseEvents(JSONArray events) {
        ParseResult out = new ParseResult();

        for (int i = 0, size = events.length(); i < size; i++) {
            // The per-event try keeps one bad entry from discarding the ids already gathered.
            try {
                JSONObject event = events.getJSONObject(i);
                String type = event.getString("type");
                JSONObject data = event.getJSONObject("data");
                if (type.equals("CentralSceneEvent")) {
                    int id = applyCentralScene(data);
                    // -1 marks a device that is unknown or cannot take key presses; e.g. deviceId
                    // 12 naming a key-state device is pressed and 12 is added, once per event, so
                    // repeats are kept.
                    if (id > -1) {
                        out.addId(id);
                    }
                }
            } catch (JSONException e) {
                BaseApplication.logException(e);
            }
        }

        return out;
    }

    private int applyCentralScene(JSONObject data) throws JSONException {
        int deviceId = data.getInt("deviceId");
        Device device = HomeCenterState.getInstance().getPluginMap().get(deviceId);

        if (device != null && device instanceof CentralSceneKeyState) {
            ((CentralSceneKeyState) device).pressKey(data.getString("keyAttribute"), data.getInt("keyId"));
            return deviceId;
        } else {
            return -1;
        }
    }
}
