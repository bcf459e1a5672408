/*
 * Request to change a password, filled through setters after the no-argument constructor, so each
 * field is null until its setter runs. toJson assembles the JSON by hand and quotes each value
 * with JSONObject.quote.
 */
package com.ralmefen.ralmefen_id.communication.auth.request;

import com.ralmefen.command.Request2;

import org.json.JSONObject;

public class ChangePasswordRequest implements Request2<String> {
    private String currentPassword;
    private String newPassword;
    private String passwordConfirmation;

    public ChangePasswordRequest() {
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setPasswordConfirmation(String passwordConfirmation) {
        this.passwordConfirmation = passwordConfirmation;
    }

    public String toJson() {
        // JSONObject.quote adds the surrounding quotes and escapes characters such as quotes and
        // backslashes, so a password containing them still yields valid JSON.
        return "{\"current_password\": " + JSONObject.quote(currentPassword) + "," +
                "\"new_password\": " + JSONObject.quote(newPassword) + "," +
                "\"password_confirmation\": " + JSONObject.quote(passwordConfirmation) + "}";
    }
}
