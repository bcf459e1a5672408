/*
 * Asks the backend for the current status with a ResultLoginAction and turns the answer into one
 * of two callback calls. A status exactly equal to "IDLE" calls onSkip. Any other status, and any
 * failed request, calls onRetry. The callback names therefore tell the caller whether the status
 * is idle, not which button was pressed.
 */
package com.ralmefen.hc_wizard.error;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ResultLoginAction;
import com.ralmefen.dispatch.results.StatusResult;

public class ErrorStatusChecker {

    public interface ErrorStatusCallback {
        void onRetry();

        void onSkip();
    }

    public void checkStatus(final ErrorStatusCallback callback) {
        ServiceLocator.getInstance().getApiService().sendWithCallback(new ResultLoginAction(), new ResponseCallback() {

            @Override
            public void onFailure(Object o) {
                handleFailure((ApiException) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleStatus((StatusResult) o);
            }

            public void handleStatus(StatusResult response) {
                // The comparison is exact and case-sensitive, so a status of "idle" counts as not
                // idle and leads to onRetry.
                if (response.getStatus().equals("IDLE")) {
                    callback.onSkip();
                } else {
                    callback.onRetry();
                }
            }

            public void handleFailure(ApiException exception) {
                // A failed request is treated like a busy status, so the caller shows its error
                // instead of moving on.
                callback.onRetry();
            }
        });
    }

}
