package com.ralmefen.ralmefen_id.communication.auth.request;

import com.ralmefen.command.Request2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the editable fields of the signed-in account (the names and locale of model.UserInfo).
 */
public class UpdateUserRequest implements Request2<String> {
    private String firstName;
    private String lastName;
    private String locale;

    public UpdateUserRequest(String firstName, String lastName, String locale) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.locale = locale;
    }

    /**
     * Null fields are left out, so only the given values change. Returns "" on JSONException.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("firstName", firstName);
            jsonObject.put("lastName", lastName);
            jsonObject.put("locale", locale);
        } catch (JSONException e) {
            return "";
        }
        return jsonObject.toString();
    }
}
