/*
 * Wraps the one server call of the alarm configuration step: it sends a FlagRequest with false and
 * reduces the answer to a success or failure callback. Both the result payload and the error are
 * dropped, so the caller only learns which way the call ended.
 */
package com.ralmefen.hc_wizard.alarm.configuration;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.FlagRequest;
import com.ralmefen.dispatch.results.PlaceholderResult;

public class AlarmConfigurationCommand {

    public void requestConfiguration(final AlarmConfigurationCommand.ConfigurationCallback callback) {
        ServiceLocator.getInstance().getApiService().sendWithCallback(new FlagRequest(false), new ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                // The casts expect the API service to deliver an ApiException on failure and a
                // PlaceholderResult on success; any other type throws ClassCastException inside
                // the callback.
                handleFailure((ApiException) error);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((PlaceholderResult) result);
            }

            public void handleSuccess(PlaceholderResult result) {
                callback.onSuccess();

            }

            public void handleFailure(ApiException exception) {
                callback.onFailure();
            }
        });

    }

    public interface ConfigurationCallback {
        void onSuccess();
        void onFailure();
    }
}
