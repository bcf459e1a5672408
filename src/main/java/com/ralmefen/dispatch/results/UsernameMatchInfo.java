package com.ralmefen.dispatch.results;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the cloud's GET /user/findRAAccountByEmail: how many remote-access accounts use the
 * email, and the user name of the account when there is exactly one.
 */
public class UsernameMatchInfo {
    private int matches;
    private String uname;

    public UsernameMatchInfo parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        matches = object.getInt("matches");
        uname = object.optString("uname", null);
        return this;
    }

    public boolean hasNoMatch() {
        return matches == 0;
    }

    public boolean hasSingleMatch() {
        return matches == 1;
    }

    public String getUname() {
        return uname;
    }
}
