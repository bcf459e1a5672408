/*
 * Carries a single on/off flag for a request whose result is a CloudServersConfig; no JSON body is
 * built here.
 */
package com.ralmefen.ralmefen_id.communication.auth.request;

import com.ralmefen.command.Request2;
import com.ralmefen.ralmefen_id.communication.CloudServersConfig;

public class ToggleRequest implements Request2<CloudServersConfig> {
    private boolean enabled = false;

    public ToggleRequest(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
