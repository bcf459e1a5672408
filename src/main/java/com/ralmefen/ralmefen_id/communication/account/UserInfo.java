/*
 * Reads "email" and "user_id" from a JSON string and returns this; a missing key throws
 * JSONException, possibly after email was set.
 */
package com.ralmefen.ralmefen_id.communication.account;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private String email;
    private String userId;

    public String getUserId() {
        return userId;
    }

    public UserInfo parse(String str) throws JSONException {
        JSONObject json = new JSONObject(str);
        email = json.getString("email");
        userId = json.getString("user_id");
        return this;
    }

}
