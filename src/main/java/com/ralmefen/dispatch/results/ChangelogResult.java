package com.ralmefen.dispatch.results;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of GET /api/changelog: the name and version of the offered update.
 */
public class ChangelogResult {
    private String name;
    private String version;

    public ChangelogResult parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        name = object.getString("name");
        version = object.getString("version");
        return this;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
