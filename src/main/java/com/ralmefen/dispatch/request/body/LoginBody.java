/*
 * Builds the JSON login body from a BindWithRalmefenIdRequest.
 */
package com.ralmefen.dispatch.request.body;

import com.ralmefen.dispatch.actions.BindWithRalmefenIdRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBody {

    private BindWithRalmefenIdRequest source;

    public LoginBody(BindWithRalmefenIdRequest source) {
        this.source = source;
    }

    public JSONObject toJson() {
        JSONObject jsonLogin = new JSONObject();
        try {
            jsonLogin.accumulate("password", source.getPassword());
            // The password is always sent. The email is used when it is non-null and non-empty;
            // otherwise the username goes under uname, so only one of the two keys is present.
            if (source.getEmail() != null && !source.getEmail().equals("")) {
                jsonLogin.accumulate("email", source.getEmail());
            } else {
                jsonLogin.accumulate("uname", source.getUsername());
            }
        } catch (JSONException e) {
            // A JSONException is printed and the object filled so far is returned.
            e.printStackTrace();
        }
        return jsonLogin;
    }
}
