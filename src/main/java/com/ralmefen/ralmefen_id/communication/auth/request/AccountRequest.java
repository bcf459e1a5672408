/*
 * Request for account data that yields UserInfo. toJson writes email, locale and
 * tosAcceptedVersion at the top level, and both new passwords inside a nested "password" object.
 * The result looks like
 * {"email":…,"password":{"new_password":…,"password_confirmation":…},"locale":…,"tosAcceptedVersion":…}.
 */
package com.ralmefen.ralmefen_id.communication.auth.request;

import com.ralmefen.command.Request2;
import com.ralmefen.ralmefen_id.communication.account.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountRequest implements Request2<UserInfo> {
    private String email;
    private String newPassword;
    private String passwordConfirmation;
    private String locale;
    private String tosAcceptedVersion;

    public AccountRequest(String email, String newPassword, String passwordConfirmation, String locale, String tosAcceptedVersion) {
        this.email = email;
        this.newPassword = newPassword;
        this.passwordConfirmation = passwordConfirmation;
        this.locale = locale;
        this.tosAcceptedVersion = tosAcceptedVersion;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        // The two password values go in their own object, not at the top level of the JSON.
        JSONObject passwords = new JSONObject();
        try {
            jsonObject.put("email", email);
            passwords.put("new_password", newPassword);
            passwords.put("password_confirmation", passwordConfirmation);
            jsonObject.put("password", passwords);
            jsonObject.put("locale", locale);
            jsonObject.put("tosAcceptedVersion", tosAcceptedVersion);
        } catch (JSONException e) {
            // On a JSONException the caller gets an empty string, not a partly built object.
            return "";
        }

        return jsonObject.toString();
    }
}
