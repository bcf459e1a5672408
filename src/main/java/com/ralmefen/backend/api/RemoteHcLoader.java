/*
 * Fetches the list of remote controllers through the general ApiService, stores it with
 * setRalmefenIdDevices, then passes it to the caller; failures are forwarded unchanged.
 */
package com.ralmefen.backend.api;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.RemoteHcListRequest;
import com.ralmefen.dispatch.results.RemoteHc;

import java.util.List;

public class RemoteHcLoader {

    public void loadRemoteHcs(final ResponseCallback<List<RemoteHc>, ApiException> callback) {
        ServiceLocator.getInstance().getApiService().sendWithCallback(new RemoteHcListRequest(), new ResponseCallback() {
            @Override
            public void onFailure(Object failure) {
                handleError((ApiException) failure);
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((List) result);
            }

            // Preferences are written before the callback runs, so the caller's success handler
            // sees the stored list.
            public void handleResult(List<RemoteHc> data) {
                ServiceLocator.getInstance().getPrefs().setRalmefenIdDevices(data);
                callback.onSuccess(data);
            }

            public void handleError(ApiException error) {
                callback.onFailure(error);
            }
        });
    }
}
