/*
 * Fills this object from a JSON string and returns it for chaining. All five keys are required; a
 * missing one throws JSONException after the earlier fields were already set.
 */
package com.ralmefen.ralmefen_id.communication.account;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * User email verification domain model
 */
public class UserEmailVerification {

    private boolean verified;
    private String id;
    private boolean active;
    private String locale;
    /**
     * Never cleared, so parsing twice merges: ["a"] then ["a","b"] gives {"a","b"}, duplicates
     * collapsing.
     */
    private Set<String> tosAccepted = new HashSet<String>();

    public boolean isVerified() {
        return verified;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the live set, so changes by callers show in this object.
     */
    public Set<String> getTosAccepted() {
        return tosAccepted;
    }

    public UserEmailVerification parse(String input) throws JSONException{
        // Logs the whole raw input at debug level.
        Log.d("Parsing", "UserEmailVerification: " + input);
        JSONObject json = new JSONObject(input);
        verified = json.getBoolean("verified");
        id = json.getString("id");
        active = json.getBoolean("active");
        locale = json.getString("locale");
        JSONArray jsonArray = json.getJSONArray("tosAccepted");
        for(int i = 0; i < jsonArray.length(); i++){
            tosAccepted.add(jsonArray.getString(i));
        }
        return this;
    }

    @Override
    public String toString() {
        return "UserEmailVerification{" +
                "verified=" + verified +
                ", id='" + id + '\'' +
                ", active=" + active +
                ", locale='" + locale + '\'' +
                ", tosAccepted=" + tosAccepted +
                '}';
    }
}
