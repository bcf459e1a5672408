/*
 * Adapts the connection chain to the setup wizard's autoconnect contract. It delegates to a
 * ConnectionManager and, only when a connection succeeds, records the system as connected through
 * HcSystemConnector before passing the result on; failures go to the caller unchanged.
 */
package com.ralmefen.backend.api.connection;

import com.ralmefen.backend.api.ApiRequest;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.NetworkHelper;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.hc_wizard.HcAutoConnector;

public class AutoconnectAdapter implements HcAutoConnector {
    private ConnectionStrategy strategy;
    /**
     * Read from ServiceLocator when the adapter is built, so the locator must already hold prefs
     * at that point.
     */
    private Prefs hcSettings = ServiceLocator.getInstance().getPrefs();

    public AutoconnectAdapter(NetworkHelper networkHelper, CloudNodeProvider cloudNodeProvider, CredentialsListener credentialsListener) {
        this.strategy = new ConnectionManager(networkHelper, cloudNodeProvider, credentialsListener);
    }

    @Override
    public void autoconnect(HcSystem hcSystem, ResponseCallback<ApiRequest, ApiException> responseCallback) {
        strategy.connect(hcSystem, new ResponseCallback<ApiRequest, ApiException>() {
            @Override
            public void onSuccess(ApiRequest response) {
                // Recording runs before the caller's callback, so the caller already sees the
                // system saved and active.
                HcSystemConnector.setConnectedHcSystem(hcSystem, hcSettings);
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(ApiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }
}
