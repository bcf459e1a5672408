/*
 * Login request holding a username, the accepted terms version, a credentials type and the
 * credentials. toJson writes only the terms version, type and credentials; the username is left
 * out of the body and is read only through getUsername. The result is a String.
 */
package com.ralmefen.ralmefen_id.communication.auth.request;

import com.ralmefen.command.Request2;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest implements Request2<String> {
    private String username;
    private String tosVersion;
    private String credentialsType;
    private String credentials;

    public LoginRequest(String username, String tosVersion, String credentialsType, String credentials) {
        this.username = username;
        this.tosVersion = tosVersion;
        this.credentialsType = credentialsType;
        this.credentials = credentials;
    }

    public String getUsername() {
        return username;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("tosAcceptedVersion", tosVersion);
            jsonObject.put("credentials_type", credentialsType);
            jsonObject.put("credentials", credentials);
        } catch (JSONException e) {
            // On a JSONException the caller gets an empty string, not a partial body.
            return "";
        }

        return jsonObject.toString();
    }
}
