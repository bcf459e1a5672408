/*
 * ApiService that sends requests to a controller and renews remote access when authorization
 * fails. sendWithCallback and send both target the HcSystem stored by setHcSystem. dispatch wraps
 * every response, and ApiException failures against an HcSystem go to handleFailure. For a remote
 * authorization error on a system in the current remote access, handleFailure reconnects through
 * the connection strategy, then re-sends once through the parent dispatch. The same error on a
 * system outside the current remote access becomes an HcNotInRemoteError.
 */
package com.ralmefen.backend.api;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.Request2;
import com.ralmefen.command.RequestException;
import com.ralmefen.command.RequestHandlerLookup;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.errors.HcNotInRemoteError;
import com.ralmefen.dispatch.errors.RemoteAuthorizationError;
import com.ralmefen.logging.Logger;

public class HcRemoteTokenExecutor extends ApiService {

    /**
     * Target used by sendWithCallback and send; it is null until setHcSystem is called.
     */
    private HcSystem setHcSystem;

    public HcRemoteTokenExecutor(RequestHandlerLookup newRequestHandlerLookup) {
        super(newRequestHandlerLookup);
    }

    public void setHcSystem(HcSystem hcSystem) {
        this.setHcSystem = hcSystem;
    }

    @Override
    public <A extends Request2<R>, R, E> void sendWithCallback(final A request, final ResponseCallback<R, E> callback) {
        super.executeSafely(request, setHcSystem, callback);
    }

    @Override
    public <A extends Request2> void send(final A request) {
        super.execute(request, setHcSystem);
    }

    @Override
    protected  <A extends Request2<R>, S, R, E> void dispatch(final A request, final S
            target, final ResponseCallback<R, E> callback) throws RequestException {
        // Failures that are not ApiException, or whose target is not an HcSystem, are logged and
        // passed on unchanged, with no renewal.
        super.dispatch(request, target, new ResponseCallback<R, E>() {
            @Override
            public void onSuccess(R result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(E failure) {
                BaseApplication.logImportant("HcCommunication onFailure: " + failure);
                if (failure instanceof ApiException && target instanceof HcSystem) {
                    handleFailure(request, (HcSystem) target, callback, (ApiException) failure);
                } else {
                    BaseApplication.logException(new RuntimeException("HcCommunication doExecute onFailure() action should use ApiError or its subclass to enable remote token renew." + request.getClass().toString() + "does : " + request.getClass().toString()));
                    callback.onFailure(failure);
                }

            }
        });
    }

    /*----------------------------------------------------------------------------------------------
                            remote access issues
     */
    protected <A extends Request2<R>, R, E> void handleFailure(final A request, final HcSystem hcSystem, final ResponseCallback<R, E> callback, final ApiException failure) {
        Logger.logApi("HcCommunication manage Failure: " + failure.getClass().toString() + " " + failure.getErrorMessage() + " " + request.getClass().toString());
        if (shouldUpdateToken(failure, hcSystem)) {
            Logger.logApi("shouldUpdateToken()");
            // The success result is only cast and logged. The retry reuses the original request
            // and target.
            ServiceLocator.getInstance().getConnectionStrategy().connectRemote(hcSystem, new ResponseCallback() {

                @Override
                public void onFailure(Object failure) {
                    onTokenUpdateFailed((ApiException) failure);
                }

                @Override
                public void onSuccess(Object result) {
                    onTokenUpdated((ApiRequest) result);
                }

                public void onTokenUpdated(ApiRequest d) {
                    BaseApplication.logCustom("HcSystem manageFailure", "onSuccess");
                    // The retry goes straight to the handler, so a second authorization failure
                    // reaches the caller instead of renewing the token again.
                    try {
                        HcRemoteTokenExecutor.super.dispatch(request, hcSystem, callback);
                    } catch (RequestException e) {
                        e.printStackTrace();
                    }
                }

                public void onTokenUpdateFailed(ApiException e){
                    BaseApplication.logCustom("HcSystem manageFailure", "onFailure");
                    callback.onFailure((E) e);
                }
            });
        } else {
            Logger.logApi("HcCommunication not updating temp");

            // Reached when renewal does not apply: an authorization error outside the current
            // remote access becomes HcNotInRemoteError, and any other failure is passed on as is.
            if (isNotInThisRemote(failure, hcSystem)) {
                BaseApplication.logImportant("HcCommunication hcNotInThisRemote status: " + failure);
                callback.onFailure((E) new HcNotInRemoteError(failure.getErrorMessage()));
            } else {
                BaseApplication.logImportant("HcCommunication hcInThisRemote status: " + failure);
                callback.onFailure((E) failure);
            }
        }
    }

    /**
     * Renewal needs all three conditions. For example, a RemoteAuthorizationError on a request
     * sent locally (isInRemote false) is not renewed and goes to the caller.
     */
    private boolean shouldUpdateToken(ApiException status, HcSystem hcSystem) {
        Logger.logApiRalmefenId("shouldUpdateToken status: " + status);
        boolean accessAuthorizationError = status instanceof RemoteAuthorizationError;
        Logger.logApiRalmefenId("HcCommunication shouldUpdateToken \n\tRemoteAccessAuthorizationError: " + accessAuthorizationError +
                        "\n\tisInRemote(): " + hcSystem.isInRemote() +
                        "\n\tsystem.isInCurrentRemoteAccess()" + hcSystem.isInCurrentRemoteAccess());
        return accessAuthorizationError && hcSystem.isInRemote() && hcSystem.isInCurrentRemoteAccess();
    }

    /**
     * Never true when shouldUpdateToken is true, since that check needs isInCurrentRemoteAccess
     * and this one needs its negation.
     */
    private boolean isNotInThisRemote(ApiException status, HcSystem hcSystem) {
        boolean areYouLogged = status instanceof RemoteAuthorizationError;
        return areYouLogged && !hcSystem.isInCurrentRemoteAccess();
    }
}
