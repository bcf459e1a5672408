/*
 * Decorates a ConnectionManager with the app's reactions to a connection attempt. On success it
 * records the system as connected, then sets the signal level, the repository's remote flag, a
 * toast and the analytics login action for the local or remote route. On failure it drops the
 * signal level and shows an error unless the failure is a client error or the keep-alive timer is
 * suspended; when suspended, it restarts slow pinging instead. getState and connectRemote pass
 * straight to the inner strategy, so connectRemote gets none of these reactions.
 */
package com.ralmefen.backend.api.connection;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.R;
import com.ralmefen.backend.api.ApiRequest;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.HcSystemRepository;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.NetworkHelper;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.ClientException;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.logging.Logger;

public class ConnectionWrapper implements ConnectionStrategy {
    protected final NetworkHelper networkHelper;
    protected Prefs hcSettings = ServiceLocator.getInstance().getPrefs();
    protected ConnectionStrategy strategy;

    public ConnectionWrapper(NetworkHelper networkHelper, CloudNodeProvider cloudNodeProvider, CredentialsListener credentialsListener) {
        this.networkHelper = networkHelper;
        this.strategy = new ConnectionManager(networkHelper, cloudNodeProvider, credentialsListener);
    }

    @Override
    public void connect(final HcSystem hcSystem, final ResponseCallback<ApiRequest, ApiException> responseCallback) {
        // Suspension is read once, before the attempt starts, so failure handling follows the
        // timer state at call time even if it changes while the attempt runs.
        boolean isRemote = ServiceLocator.getInstance().getKeepAliveTimer().getSuspended();

        strategy.connect(hcSystem, new ResponseCallback<ApiRequest, ApiException>() {
            @Override
            public void onSuccess(ApiRequest response) {
                onConnected(response, hcSystem);
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(ApiException exception) {
                Logger.logApiRalmefenId("HcConnectionWrapper onFaulire: " + exception.getClass());
                networkHelper.onSignalLevelChanged(0);

                // Example: a non-client error with the timer not suspended shows the toast and
                // calls onConnectionError. The same error while suspended shows nothing and
                // schedules a slow ping instead.
                if (!(exception instanceof ClientException) && !isRemote) {
                    BaseApplication.getInstance().showToast(R.string.configuration_view_remote_server_connection_error).show();
                    BaseActivity.getBaseInstance2().onConnectionError();
                }

                if (isRemote) {
                    // Pings at once and posts a timeout 30 seconds later through the timer's
                    // listener.
                    ServiceLocator.getInstance().getKeepAliveTimer().startSlowPing();
                }
                networkHelper.onSignalLevelChanged(0);

                responseCallback.onFailure(exception);
            }
        });
    }

    private void onConnected(ApiRequest response, HcSystem tempHcSystem) {
        HcSystemConnector.setConnectedHcSystem(tempHcSystem, hcSettings);

        // Any value other than LOCAL, REMOTE included, is handled as a remote connection.
        if (response.getRequest().equals(ConnectionType.LOCAL)) {
            markLocal();
        } else {
            markRemote();
        }
    }

    private void markLocal() {
        // Local success sets signal level 1, remote success sets 2, and failures set 0.
        networkHelper.onSignalLevelChanged(1);
        HcSystemRepository.getInstance().setInRemote(false);
        BaseApplication.getInstance().showToast(R.string.connected_locally).show();
        AnalyticsManager.getInstance().setLoginAction(AnalyticsManager.EventAction.LOCAL);
    }

    private void markRemote() {
        networkHelper.onSignalLevelChanged(2);
        HcSystemRepository.getInstance().setInRemote(true);
        BaseApplication.getInstance().showToast(R.string.connected_remote).show();
        AnalyticsManager.getInstance().setLoginAction(AnalyticsManager.EventAction.REMOTE);
    }

    @Override
    public ConnectionType getState() {
        return strategy.getState();
    }

    @Override
    public void connectRemote(HcSystem hcSystem, ResponseCallback<ApiRequest, ApiException> responseCallback) {
        strategy.connectRemote(hcSystem, responseCallback);
    }
}
