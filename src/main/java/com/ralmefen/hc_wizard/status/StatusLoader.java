/*
 * Requests the current task list from the API service with a ResultMessageAction and passes the
 * outcome to a StatusCallback.
 */
package com.ralmefen.hc_wizard.status;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ResultMessageAction;
import com.ralmefen.dispatch.results.UpdateTaskList;
import com.ralmefen.logging.Logger;

public class StatusLoader {

    public void loadStatus(final StatusCallback callback) {
        ServiceLocator.getInstance().getApiService().sendWithCallback(new ResultMessageAction(), new ResponseCallback<UpdateTaskList, ApiException>() {
            @Override
            public void onFailure(ApiException e) {
                // The exception is logged before the caller's onError, which carries no details.
                Logger.logWizard("Get status, onFailure "+e);
                callback.onError();
            }

            @Override
            public void onSuccess(UpdateTaskList result) {
                callback.onStatusLoaded(result);
            }
        });
    }

    /**
     * Receiver for loadStatus results; on success the result is passed on as received.
     */
    public interface StatusCallback {

        void onStatusLoaded(UpdateTaskList updateTaskList);

        void onError();
    }

}
