/*
 * Holder that bundles a request context, the target system and a raw-typed callback. All three are
 * set once in the constructor and only read through getters; any of them may be null, since
 * nothing checks them.
 */
package com.ralmefen.backend.api.connection;

import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.Request2;
import com.ralmefen.command.ResponseCallback;

public class ConnectionRequest {
    private Request2 context;
    private HcSystem hcSystem;
    private ResponseCallback listener;

    public ConnectionRequest(Request2 context, HcSystem hcSystem, ResponseCallback listener) {
        this.context = context;
        this.hcSystem = hcSystem;
        this.listener = listener;
    }

    public Request2 getContext() {
        return context;
    }

    public HcSystem getHcSystem() {
        return hcSystem;
    }

    public ResponseCallback getListener() {
        return listener;
    }
}
