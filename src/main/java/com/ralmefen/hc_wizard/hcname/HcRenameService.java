/*
 * Sends a rename action for the HC through the shared API service and reduces the response to a
 * success or failure callback, without passing on any data.
 */
package com.ralmefen.hc_wizard.hcname;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.HcNameAction;
import com.ralmefen.dispatch.results.PlaceholderResult;

public class HcRenameService {

    public interface RenameCallback {
        void onRenameSuccess();
        void onRenameFailure();
    }

    public void renameHomeCenter(final String name, final RenameCallback callback) {
        // The name is sent as given, with no trimming or check here.
        HcNameAction action = new HcNameAction(name);
        ServiceLocator.getInstance().getApiService().sendWithCallback(action, new ResponseCallback() {

            @Override
            public void onFailure(Object error) {
                // Both results are cast to their expected types before dispatch; the error and
                // result contents are then discarded.
                handleError((ApiException) error);
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((PlaceholderResult) data);
            }

            public void handleError(ApiException error) {
                callback.onRenameFailure();
            }

            public void handleSuccess(PlaceholderResult result) {
                callback.onRenameSuccess();
            }
        });
    }
}
