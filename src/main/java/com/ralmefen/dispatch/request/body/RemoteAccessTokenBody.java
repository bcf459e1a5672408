/*
 * Wraps the action's text in a JSON object under the single key RAToken. A JSONException is
 * printed and the object is still returned.
 */
package com.ralmefen.dispatch.request.body;

import com.ralmefen.dispatch.actions.TextAction;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteAccessTokenBody {

    private final TextAction source;

    public RemoteAccessTokenBody(TextAction source) {
        this.source = source;
    }

    public JSONObject toJson() {
        JSONObject jsonNewUserSession = new JSONObject();
        try {
            jsonNewUserSession.accumulate("RAToken", source.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonNewUserSession;
    }
}
