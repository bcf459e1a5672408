package com.ralmefen.dispatch.results;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the cloud's GET /user/me: whether the account is already linked with a Ralmefen ID.
 */
public class TermsAndLinkStatus {
    private boolean ralmefenIdLinked;

    public TermsAndLinkStatus parse(String json) throws JSONException {
        ralmefenIdLinked = new JSONObject(json).getBoolean("ralmefenIdLinked");
        return this;
    }

    public boolean getRalmefenIdLinked() {
        return ralmefenIdLinked;
    }
}
