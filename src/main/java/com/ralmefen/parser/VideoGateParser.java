/*
 * Scans the "changes" array of an update for a change whose "id" equals the bell item id of a
 * known video-gate device and whose "value" is 1, and passes the first such device to the base
 * activity on the UI thread. The device list comes from the shared state's API object, and parse
 * returns an empty ParseResult in every case.
 */
package com.ralmefen.parser;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.VideoGateDevice;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoGateParser implements EventParser {
    @Override
    public ParseResult parse(JSONObject root) {
        JSONArray changes = getChanges(root);
        // A missing key, wrong type or empty array ends parsing without reading the device list.
        if (changes == null || changes.length() == 0) {
            return new ParseResult();
        } else {
            VideoGateDevice device = findRingingVideoGate(changes);
            if (device != null) {
                // Notify the activity on the UI thread
                BaseActivity.getBaseInstance2().runOnUiThread(() -> onVideoGate(device));
            }
            return new ParseResult();
        }
    }

    /**
     * Runs inside runOnUiThread, so the activity instance is fetched again when the task executes.
     */
    private static void onVideoGate(VideoGateDevice device) { BaseActivity.getBaseInstance2().onVideoGate(device); }

    private JSONArray getChanges(JSONObject root) {
        if (root.has("changes")) {
            try {
                return root.getJSONArray("changes");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private VideoGateDevice findRingingVideoGate(JSONArray changes) {
        BaseApplication.logCustom("ccc", "getRingingVIdeoGate");
        // Read once per parse; each change is compared against every device in this list.
        List<VideoGateDevice> videoGates = HomeCenterState.getInstance().getApi().getAlarmItems();

        for (int i = 0; i < changes.length(); i++) {
            JSONObject change = getChangeAt(changes, i);
            // Entries that are not objects come back null from getChangeAt and are skipped, as are
            // changes lacking either key.
            if (change != null && change.has("id") && change.has("value")) {
                Integer id = getIntOrDefault(change, "id");
                
                BaseApplication.logCustom("ccc", "device id: " + id);
                
                for (VideoGateDevice device : videoGates) {
                    if (id.equals(device.getBellItem().getId())) {
                        // A non-integer value reads as -1 and never matches, so e.g. {"id": 7,
                        // "value": 1} returns the gate whose bell id is 7, while value 0 keeps
                        // searching.
                        if (getIntOrDefault(change, "value").equals(1)) {
                            
                            BaseApplication.logCustom("ccc", "refresh video gate FOUND");
                            
                            return device;
                        }
                    }
                }
            }
        }

        return null;
    }

    private JSONObject getChangeAt(JSONArray changes, int index) {
        try {
            return changes.getJSONObject(index);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns -1 instead of throwing, so callers can compare against real ids without their own
     * try block.
     */
    private Integer getIntOrDefault(JSONObject change, String property) {
        try {
            return change.getInt(property);
        } catch (JSONException e) {
            return -1;
        }
    }
}
