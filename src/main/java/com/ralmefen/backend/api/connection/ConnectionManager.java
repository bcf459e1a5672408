/*
 * Finds a working route to a system, trying the local network first and falling back to the cloud.
 * connect checks the network type and connectWifi probes the system directly. On most failures,
 * connectRemote checks credentials, configures the cloud node if needed, refreshes its token and
 * probes the system again in remote mode. Every step continues in an asynchronous callback, so the
 * caller's callback is where the result appears. The state field records the outcome of the latest
 * attempt as NONE, LOCAL or REMOTE.
 */
package com.ralmefen.backend.api.connection;

import com.ralmefen.backend.api.ApiRequest;
import com.ralmefen.backend.api.HcRemoteTokenExecutor;
import com.ralmefen.backend.api.RemoteHcLoader;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.NetworkHelper;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.AuthException;
import com.ralmefen.command.listeners.CancelledException;
import com.ralmefen.command.listeners.ClientException;
import com.ralmefen.command.listeners.UnauthorizedException;
import com.ralmefen.dispatch.actions.StringRequest;
import com.ralmefen.dispatch.results.RemoteHc;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.logging.Logger;

import java.util.List;

public class ConnectionManager implements ConnectionStrategy {
    private CredentialsListener credentialsClient;
    /**
     * Starts as NONE. It becomes LOCAL or REMOTE only after a successful probe, and returns to
     * NONE on no network or on any failure of the remote chain.
     */
    private ConnectionType state = ConnectionType.NONE;
    private HcRemoteTokenExecutor apiClient = ServiceLocator.getInstance().getHcApiService();
    private NetworkHelper networkHelper;
    private CloudNodeProvider cloudNodeProvider;

    public ConnectionManager(NetworkHelper networkHelper, CloudNodeProvider cloudNodeProvider, CredentialsListener credentialsClient) {
        this.networkHelper = networkHelper;
        this.cloudNodeProvider = cloudNodeProvider;
        this.credentialsClient = credentialsClient;
    }

    @Override
    public ConnectionType getState() {
        return state;
    }

    @Override
    public void connect(final HcSystem hcSystem, final ResponseCallback<ApiRequest, ApiException> responseCallback) {
        int connectionType = networkHelper.getConnectionType();
        // types 0 and 1: no network, types 2 and 3: local (wifi) network; other types are ignored
        if (connectionType == 0 || connectionType == 1) {
            signalNoNetwork(responseCallback);
        } else if (connectionType == 2 || connectionType == 3) {
            connectWifi(hcSystem, responseCallback);
        }
    }

    private void signalNoNetwork(final ResponseCallback<ApiRequest, ApiException> responseCallback) {
        Logger.logApiConnection("NO NETWORK CONNECTION");

        state = ConnectionType.NONE;
        responseCallback.onFailure(new AuthException("No network connection"));
    }

    private void connectWifi(final HcSystem hcSystem, final ResponseCallback<ApiRequest, ApiException> responseCallback) {
        Logger.logApiConnection("WIFI connection");

        // The local probe runs with the system marked as not remote; checkRemoteLogin flips the
        // flag to true for its own probe.
        hcSystem.setInRemote(false);
        // A StringRequest serves as the probe: any successful answer counts as a working
        // connection, and its text is passed on inside the ApiRequest.
        apiClient.executeSafely(new StringRequest(), hcSystem, new ResponseCallback<String, ApiException>(){
            @Override
            public void onSuccess(String response) {
                Logger.logApiConnection("LOCAL WORKS!: " + response);

                state = ConnectionType.LOCAL;
                responseCallback.onSuccess(new ApiRequest(ConnectionType.LOCAL, response));
            }

            @Override
            public void onFailure(ApiException exception) {
                Logger.logApiConnection("LOCAL _NOT_ WORKING!: " + exception.getErrorMessage());

                // A ClientException that is not an UnauthorizedException reaches the caller
                // unchanged. An UnauthorizedException, or any error that is not a ClientException,
                // falls through to the cloud route.
                if (!(exception instanceof ClientException) || exception instanceof UnauthorizedException) {
                    connectRemote(hcSystem, responseCallback);
                } else {
                    responseCallback.onFailure(exception);
                }
            }
        });
    }

    @Override
    public void connectRemote(final HcSystem hcSystem, final ResponseCallback<ApiRequest, ApiException> responseCallback) {
        // Missing credentials end the attempt with an AuthException before any cloud call is made.
        if (hasRemoteCredentials(hcSystem)) {
            Logger.logApiConnection("HAS ALL DATA FOR REMOTE CONNECTION");
            prepareRemoteConnection(hcSystem, responseCallback);
        } else {
            Logger.logApiConnection("CANNOT CONNECT REMOTE - NO RALMEFEN ID CREDENTIALS OR HC SERIAL MISSING");
            state = ConnectionType.NONE;
            responseCallback.onFailure(new AuthException("Not enough data for remote connection!"));
        }
    }

    /**
     * Remote needs both a valid serial and a Ralmefen ID login. The cloud login is written to the
     * log.
     */
    private boolean hasRemoteCredentials(HcSystem hcSystem) {
        CloudNode node = cloudNodeProvider.getCloudNode();
        Logger.logApiConnection("Cloud credentials:");
        Logger.logApiConnection(node.getCloudLogin());
        return hcSystem.hasValidHcSerial() && node.hasRalmefenIdLogin();
    }

    private void prepareRemoteConnection(final HcSystem hcSystem, final ResponseCallback<ApiRequest, ApiException> responseCallback) {
        final CloudNode node = cloudNodeProvider.getCloudNode();
        // An unconfigured node is configured first. Both the success and the failure of configure
        // continue into the token update, so a configure error is never passed to the caller
        // itself; the outcome depends on the token update that follows.
        if (!node.isConfigured()) {
            Logger.logApiRalmefenId("node not configured! Updating entrypoints");
            node.configure(new CloudNode.ConfigureCallback() {
                @Override
                public void onConfigured() {
                    updateTokenAndConnect(hcSystem, responseCallback, node);
                }

                @Override
                public void onConfigureFailed(ApiException e) {
                    updateTokenAndConnect(hcSystem, responseCallback, node);
                }
            });
        } else {
            Logger.logApiRalmefenId("connectRemote, node is configured -> update token");
            updateTokenAndConnect(hcSystem, responseCallback, node);
        }
    }

    private void updateTokenAndConnect(final HcSystem hcSystem, final ResponseCallback<ApiRequest, ApiException> responseCallback, CloudNode node) {
        Logger.logApi("updateTokenAndConnectRemote");
        // The remote probe runs only from this success callback, so a token failure ends the
        // attempt without contacting the system.
        node.updateToken(new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String response) {
                Logger.logApiRalmefenId("updateToken on success");
                checkRemoteLogin(hcSystem, responseCallback);
            }

            @Override
            public void onFailure(ApiException exception) {
                Logger.logApiRalmefenId("updateToken on failure: " + exception.getClass());
                state = ConnectionType.NONE;

                // A CancelledException is read as the user needing to log in: the credentials
                // listener is told first and the same exception goes to the caller. Any other
                // failure is replaced by an AuthException, so its original type and message don't
                // reach the caller.
                if(exception instanceof CancelledException) {
                    Logger.logApiRalmefenId("updateTokenAndConnectRemote() calling userCredentialsNeededListener!");
                    credentialsClient.onUserCredentialsNeeded();
                    responseCallback.onFailure(exception);
                } else
                    responseCallback.onFailure(new AuthException("update token failure"));
            }
        });
    }

    private void checkRemoteLogin(final HcSystem hcSystem, final ResponseCallback<ApiRequest, ApiException> responseCallback) {
        // Marks the system remote before the probe. The failure path resets the flag, so it ends
        // true only when the remote probe succeeds.
        hcSystem.setInRemote(true);

        Logger.logApiConnection("checkRemoteLoginStatus");

        apiClient.executeSafely(new StringRequest(), hcSystem, new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String response) {
                Logger.logApiConnection("REMOTE WORKS!: " + response);

                state = ConnectionType.REMOTE;
                responseCallback.onSuccess(new ApiRequest(ConnectionType.REMOTE, response));
            }

            @Override
            public void onFailure(ApiException exception) {
                hcSystem.setInRemote(false);
                Logger.logApiConnection("REMOTE _NOT_ WORKING! Failed to check login status: " + exception.getErrorMessage());
                state = ConnectionType.NONE;
                
                // Client errors pass through unchanged. Any other failure is reported as an
                // AuthException with the same no-network message that signalNoNetwork uses.
                if (exception instanceof ClientException) {
                    responseCallback.onFailure(exception);
                } else {
                    responseCallback.onFailure(new AuthException("No network connection"));
                }
            }
        });

        // Called after the probe request is handed to apiClient and outside its callbacks, so the
        // device list is requested whatever the probe's result.
        loadRalmefenIdDevices();
    }


    /**
     * On success the Ralmefen ID device list is saved to prefs. On failure it is only logged, and
     * prefs are not touched.
     */
    private void loadRalmefenIdDevices() {
        // Its result never touches the connection state or the caller's callback.
        RemoteHcLoader remoteHcLoader = new RemoteHcLoader();
        remoteHcLoader.loadRemoteHcs(new ResponseCallback<List<RemoteHc>, ApiException>() {
            @Override
            public void onSuccess(List<RemoteHc> response) {
                Logger.logApi("RalmefenID Devices: " + response);
                ServiceLocator.getInstance().getPrefs().setRalmefenIdDevices(response);
            }

            @Override
            public void onFailure(ApiException exception) {
                Logger.logApi("unable to get RalmefenID Devices: " + exception);
            }
        });
    }
}
