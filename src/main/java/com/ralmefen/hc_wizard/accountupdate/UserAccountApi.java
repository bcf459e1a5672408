/*
 * Wraps two calls on the service locator's API service and turns their raw callbacks into plain
 * success or failure callbacks. fetchAccountInfo sends a string request and parses the reply as
 * UserInfo. updateAccount sends a create-user action with the given id, name and password. Both
 * report every ApiException as onFailure without passing on the exception.
 */
package com.ralmefen.hc_wizard.accountupdate;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.CreateUserAction;
import com.ralmefen.dispatch.actions.StringRequest;
import com.ralmefen.dispatch.results.PlaceholderResult;
import com.ralmefen.dispatch.results.UserInfo;

public class UserAccountApi {
    /**
     * Success needs two things: a reply that parses to a non-null UserInfo, and a user marked as
     * superuser. Anything else, including a transport error, ends in onFailure.
     */
    public void fetchAccountInfo(final InfoCallback callback) {
        ServiceLocator.getInstance().getApiService().sendWithCallback(new StringRequest(), new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String data) {
                handleSuccess(data);
            }

            @Override
            public void onFailure(ApiException error) {
                handleFailure(error);
            }

            public void handleSuccess(String data) {
                UserInfo info = UserInfo.fromJson(data);
                // A parse that returns null and a non-superuser account both fall into the same
                // failure branch as a network error.
                if (info != null && info.isSuperuser()) {
                    callback.onSuccess(info);
                } else {
                    callback.onFailure();
                }
            }

            public void handleFailure(ApiException error) {
                callback.onFailure();
            }
        });
    }

    /**
     * The account change is sent as a CreateUserAction; the empty PlaceholderResult is ignored and
     * only success or failure is reported.
     */
    public void updateAccount(int id, String name, String pass, final UpdateCallback callback) {
        ServiceLocator.getInstance().getApiService().sendWithCallback(new CreateUserAction(id, name, pass), new ResponseCallback<PlaceholderResult, ApiException>() {
            @Override
            public void onSuccess(PlaceholderResult result) {
                handleSuccess(result);
            }

            @Override
            public void onFailure(ApiException error) {
                handleFailure(error);
            }

            public void handleSuccess(PlaceholderResult result) {
                callback.onSuccess();
            }

            public void handleFailure(ApiException error) {
                callback.onFailure();
            }
        });
    }

    public interface UpdateCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Failure carries no details, so callers cannot tell a rejected account from a failed request.
     */
    public interface InfoCallback {
        void onFailure();

        void onSuccess(UserInfo info);
    }
}
