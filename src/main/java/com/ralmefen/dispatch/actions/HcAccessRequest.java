/*
 * Carries an access token given at construction, for a Request2 whose result is HcAccessJson; the
 * token can be null, as DefaultHcAccessRequest passes.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.api.HcAccessJson;
import com.ralmefen.command.Request2;

/**
 * Request for access data of the HC system.
 */
public class HcAccessRequest implements Request2<HcAccessJson>{

    private String accessToken;

    public HcAccessRequest(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
