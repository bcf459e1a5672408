/*
 * Plugin model that also tracks whether recording is on, from the properties object and from
 * parameter updates.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.helpers.HomeDataParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordingDevice extends NestPlugin {

    protected boolean          isRecording;

    @Override
    public void applyExtras(JSONObject c) throws JSONException {
        super.applyExtras(c);

        isRecording = HomeDataParser.getBooleanValue("isRecording", c.getJSONObject("properties"));
    }

    @Override
    public boolean getParameters(JSONObject params) {
        // Reports a change when the parent did or when isRecording is present; the record button
        // class then follows the new flag and its key is added to uiKeyList.
        boolean ret = super.getParameters(params);

        if (params.has("isRecording")) {
            ret = true;
            this.isRecording = HomeDataParser.getBooleanValue("isRecording", params);
            this.uiProperties.put("ui.recordButton.class", this.isRecording ? "com_ralmefen_hack_ButtonIsRecording" : "com_ralmefen_hack_ButtonRecord");
            uiKeyList.add("ui.recordButton.class");
        }

        return ret;
    }
}
