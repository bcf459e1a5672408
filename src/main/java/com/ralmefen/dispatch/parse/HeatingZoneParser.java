/*
 * Reads heating zone data in two forms. From event change lists it picks the ids of zones reported
 * as changed. From zone payloads it decodes with Gson and turns a null decode into an exception,
 * so callers never receive null.
 */
package com.ralmefen.dispatch.parse;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.commons.json.GsonProvider;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeatingZoneParser {

    /**
     * Entries whose type equals HeatingZoneChangedEvent, ignoring case, contribute data.id; other
     * types are skipped. Entries missing type, data or id are logged and skipped. So
     * [{"type":"heatingzonechangedevent","data":{"id":4}},{"type":"X"}] gives [4], and null gives
     * an empty list.
     */
    public static ArrayList<Integer> parseZoneIds(JSONArray changes) {
        ArrayList<Integer> zoneIds = new ArrayList<>();
        if (changes == null) {
            return zoneIds;
        }
        for (int i = 0; i < changes.length(); i++) {
            try {
                JSONObject change = changes.getJSONObject(i);
                String type = change.getString("type");
                if (type.equalsIgnoreCase("HeatingZoneChangedEvent")) {
                    JSONObject data = change.getJSONObject("data");
                    int id = data.getInt("id");
                    zoneIds.add(id);
                }
            } catch (JSONException e) {
                BaseApplication.logException(e);
            }
        }
        return zoneIds;
    }

    public List<HeatingZone> parseZoneList(String output) {
        // The anonymous TypeToken subclass keeps the List<HeatingZone> element type at runtime,
        // which Gson needs to build HeatingZone items rather than generic maps.
        List<HeatingZone> heatingZones = GsonProvider.getGson().fromJson(output, new TypeToken<List<HeatingZone>>() {
        }.getType());
        if (heatingZones == null) {
            throw new JsonSyntaxException("parsing error");
        }
        return heatingZones;
    }

    public HeatingZone parseZone(String output) {
        HeatingZone heatingZone = GsonProvider.getGson().fromJson(output, HeatingZone.class);
        if (heatingZone == null) {
            throw new JsonSyntaxException("parsing error");
        }
        return heatingZone;
    }
}
