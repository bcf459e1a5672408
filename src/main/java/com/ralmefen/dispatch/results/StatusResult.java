package com.ralmefen.dispatch.results;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of GET /api/service/systemStatus. The status is "IDLE" when the controller runs no
 * service task such as an update.
 */
public class StatusResult {
    private String status;

    public StatusResult parse(String json) throws JSONException {
        status = new JSONObject(json).getString("status");
        return this;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "StatusResult{status=" + status + "}";
    }
}
