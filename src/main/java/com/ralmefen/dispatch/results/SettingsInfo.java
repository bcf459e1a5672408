package com.ralmefen.dispatch.results;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of GET /api/settings/info: the controller's serial number and firmware version, and the
 * newest stable firmware it knows of. serialNumber and softVersion use the same keys as the home
 * data's SystemInfo. A new instance holds empty strings and no available update.
 */
public class SettingsInfo {
    private String serialNumber = "";
    private String softVersion = "";
    private String newestStableVersion = "";
    private boolean updateStableAvailable;

    public SettingsInfo parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        serialNumber = object.getString("serialNumber");
        softVersion = object.getString("softVersion");
        newestStableVersion = object.optString("newestStableVersion", softVersion);
        updateStableAvailable = object.optBoolean("updateStableAvailable", false);
        return this;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public String getNewestStableVersion() {
        return newestStableVersion;
    }

    public boolean getUpdateStableAvailable() {
        return updateStableAvailable;
    }

    @Override
    public String toString() {
        return "SettingsInfo{serialNumber=" + serialNumber + ", softVersion=" + softVersion
                + ", newestStableVersion=" + newestStableVersion
                + ", updateStableAvailable=" + updateStableAvailable + "}";
    }
}
