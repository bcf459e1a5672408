package com.ralmefen.backend.homeNotifications;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An extra control shown on a popup, such as a checkbox ("type": "checkbox") with its label
 * ("text"). The user's choice is kept in value and sent back with the pressed button.
 */
public class AdditionalControl {
    private String name;
    private String type;
    private String text;
    private Boolean value;

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setBoolValue(boolean value) {
        this.value = value;
    }

    /**
     * The control as it goes back to the controller: name and type as received, and the value the
     * user set (false when untouched).
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("type", type);
            json.put("value", value != null && value);
        } catch (JSONException e) {
            // put only fails on non-finite numbers, which never occur here.
        }
        return json;
    }
}
