/*
 * Contract for the connection chain: connect chooses the local or cloud route, connectRemote goes
 * straight to the cloud route, and getState reports the latest outcome. The methods return
 * nothing, so results arrive through the callback.
 */
package com.ralmefen.backend.api.connection;

import com.ralmefen.backend.api.ApiRequest;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

public interface ConnectionStrategy {
    void connect(HcSystem hcSystem, ResponseCallback<ApiRequest, ApiException> responseCallback);

    enum ConnectionType {
        NONE,
        LOCAL,
        REMOTE
    }

    ConnectionType getState();

    void connectRemote(HcSystem hcSystem, ResponseCallback<ApiRequest, ApiException> responseCallback);
}
