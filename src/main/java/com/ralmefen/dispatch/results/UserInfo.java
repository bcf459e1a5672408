package com.ralmefen.dispatch.results;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in local user as the controller's GET /api/loginStatus reports it. Like SystemInfo,
 * an explicit isSuperuser wins, and without it user 2 is the superuser.
 */
public class UserInfo {
    private int userId;
    private boolean superuser;

    private UserInfo(int userId, boolean superuser) {
        this.userId = userId;
        this.superuser = superuser;
    }

    /**
     * Returns null when the text is no JSON object.
     */
    public static UserInfo fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            int userId = object.optInt("userID", 0);
            boolean superuser = object.has("isSuperuser") ? object.getBoolean("isSuperuser") : userId == 2;
            return new UserInfo(userId, superuser);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public int getUserId() {
        return userId;
    }

    public boolean isSuperuser() {
        return superuser;
    }
}
