/*
 * Model for the migration step that wraps two asynchronous operations, binding remote access to a
 * Ralmefen ID and auto-connecting an HC. It reduces their results to small callback interfaces
 * that carry no error details. The cloud node provider serves only the bind request and the HC
 * connector serves only auto-connect, so the two share no state and need no call order.
 */
package com.ralmefen.hc_wizard.binding.migration;

import com.ralmefen.backend.api.ApiRequest;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager.EventAction;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager.EventCategory;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.BindWithRalmefenIdRequest;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.hc_wizard.HcAutoConnector;

public class MigrationRemoteBinder {
    private final HcAutoConnector hcConnector;
    private final CloudNodeProvider cloudNode;

    public MigrationRemoteBinder(HcAutoConnector hcConnector, CloudNodeProvider cloudNode) {
        this.hcConnector = hcConnector;
        this.cloudNode = cloudNode;
    }

    public void bindRaWithRalmefenId(String email, String password, final RaBindCallback callback) {
        // Runs against the current cloud node with the password and email placed in the request.
        // The outcome is recorded as a success or fail analytics event, and the ApiException
        // itself is not passed on.
        ServiceLocator.getInstance().getApiService().executeSafely(new BindWithRalmefenIdRequest("", password, email), cloudNode.getCloudNode(), new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String s) {
                AnalyticsManager.getInstance().trackEventNow(EventCategory.RALMEFEN_ID, EventAction.BIND_RA_WITH_RALMEFEN_ID, "success");
                callback.onBound();
            }

            @Override
            public void onFailure(ApiException error) {
                AnalyticsManager.getInstance().trackEventNow(EventCategory.RALMEFEN_ID, EventAction.BIND_RA_WITH_RALMEFEN_ID, "fail");
                callback.onBindFailed();
            }
        });
    }

    public void autoConnectHc(HcSystem system, final AutoConnectCallback callback) {
        // The ApiRequest from a successful autoconnect and the error from a failed one are both
        // dropped, so the caller only learns whether it connected or failed.
        hcConnector.autoconnect(system, new ResponseCallback<ApiRequest, ApiException>() {
            @Override
            public void onSuccess(ApiRequest apiRequest) {
                callback.onConnected();
            }

            @Override
            public void onFailure(ApiException error) {
                callback.onConnectFailed();
            }
        });
    }

    public interface RaBindCallback {
        void onBound();

        void onBindFailed();
    }

    public interface AutoConnectCallback {
        void onConnected();

        void onConnectFailed();
    }
}
