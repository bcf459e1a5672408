/*
 * Abstract hook that receives a JSON object and an expected integer to act on.
 */
package com.ralmefen.backend.api;

import org.json.JSONObject;

public abstract class JsonResponseHandler {
    public abstract void handle(JSONObject inputParams, Integer expected);
}
