/*
 * Reads three required keys from a JSON string and returns this; only currentVersion is exposed.
 */
package com.ralmefen.ralmefen_id.communication.account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Information about current and next version
 */
public class VersionInfo {

    private boolean currentRequired;
    private String currentVersion;
    private String nextVersion;

    /**
     * Parses version info string
     */
    public VersionInfo parse(String str) throws JSONException {
        JSONObject json = new JSONObject(str);
        // Fields are assigned in order, so a missing later key throws JSONException with earlier
        // fields already set.
        currentRequired = json.getBoolean("currentRequired");
        currentVersion = json.getString("currentVersion");
        nextVersion = json.getString("nextVersion");
        return this;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

}
