/*
 * Builds the JSON body for a new user session from a RegisterPushAction.
 */
package com.ralmefen.dispatch.request.body;

import com.ralmefen.dispatch.actions.RegisterPushAction;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSessionBody {

    private RegisterPushAction source;

    public UserSessionBody(RegisterPushAction source) {
        this.source = source;
    }

    public JSONObject toJson() {
        JSONObject jsonNewUserSession = new JSONObject();
        try {
            // The keys differ from the getter names: the device id goes under token, the message
            // under uid and the type under name.
            jsonNewUserSession.accumulate("token", source.getDeviceId());
            jsonNewUserSession.accumulate("uid", source.getMessage());
            jsonNewUserSession.accumulate("name", source.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonNewUserSession;
    }
}
