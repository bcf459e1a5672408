/*
 * Sends requests to a controller (HcSystem) either over the local network or through remote
 * access, choosing by whether the controller's stored IP is a local address. A local failure other
 * than a parse or unauthorized error is retried remotely when the system is in the current remote
 * access. A remote ClientException starts a cloud token refresh: the first failing request
 * configures the CloudNode if needed and updates the token. Requests that fail while that refresh
 * runs are queued, then re-sent or failed together when it ends. The singleton shares
 * tokenUpdating and pendingActions across all of these callbacks.
 */
package com.ralmefen.backend.api;

import com.ralmefen.backend.api.connection.ConnectionRequest;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.Request2;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.ClientException;
import com.ralmefen.command.listeners.ParseException;
import com.ralmefen.command.listeners.UnauthorizedException;
import com.ralmefen.commons.validation.PasswordValidator;
import com.ralmefen.ralmefen_id.communication.CloudNode;

import java.util.ArrayList;
import java.util.List;

public class HcCommunicationManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static HcCommunicationManager instance;

    private final HcRemoteTokenExecutor hcCommunication;
    /**
     * True while a token refresh is running; remote ClientException failures that arrive meanwhile
     * are queued instead of starting another refresh.
     */
    private boolean tokenUpdating = false;
    /**
     * Requests queued during a token refresh; runPendingActions and failPendingActions both drain
     * and clear it.
     */
    private List<ConnectionRequest> pendingActions = new ArrayList<>();

    public static HcCommunicationManager getInstance() {
        if(instance == null) {
            instance = new HcCommunicationManager();
        }
        return instance;
    }

    private HcCommunicationManager() {
        // Every local and remote send goes through this executor, which is taken from
        // ServiceLocator once.
        hcCommunication = ServiceLocator.getInstance().getHcApiService();
    }

    /**
     * With a null hc, every pending request fails with an ApiException. Otherwise each request is
     * routed on its own, using the raw argument cast to Request2.
     */
    public void batchExecute(List<PendingRequest<?, ?>> pendingRequests, final HcSystem hc) {
        BaseApplication.logApi("HcCommunication without autoconnect batchExecute");
        if (hc == null) {
            for (PendingRequest<?, ?> pendingAction : pendingRequests) {
                pendingAction.getCallback().onFailure(new ApiException("HcSystem was null"));
            }
        } else {
            for (final PendingRequest pendingAction : pendingRequests) {
                if (isLocalNetwork(hc)) {
                    executeLocal((Request2) pendingAction.getArgument(), hc, pendingAction.getCallback());
                } else {
                    executeRemote((Request2) pendingAction.getArgument(), hc, pendingAction.getCallback());
                }
            }
        }
    }

    /**
     * Single-request form of batchExecute. The cast to E is unchecked, so a null hc always hands
     * the callback an ApiException.
     */
    public <A extends Request2<R>, R, E> void execute
            (final A argument, final HcSystem hc, final ResponseCallback<R, E> callback) {
        BaseApplication.logApi("HcCommunication without autoconnect execute");
        if (hc == null) {
            callback.onFailure((E) new ApiException("HcSystem was null"));
        } else {
            if (isLocalNetwork(hc)) {
                executeLocal(argument, hc, callback);
            } else {
                executeRemote(argument, hc, callback);
            }
        }
    }

    /**
     * Local when PasswordValidator.isLocalIp accepts the controller's stored IP.
     */
    private boolean isLocalNetwork(HcSystem hc) {
        return new PasswordValidator().isLocalIp(hc.getHcIp());
    }

    private  <A extends Request2<R>, R, E> void executeLocal(final A argument, final HcSystem hc, final ResponseCallback<R,E> callback) {
        // Clearing the remote flag makes HcUrlBuilder.buildUrl build a plain http URL, and makes
        // the executor skip token renewal.
        hc.setInRemote(false);
        hcCommunication.executeSafely(argument, hc, new ResponseCallback<R, E>() {
            @Override
            public void onSuccess(R result) {
                BaseApplication.logApi("HcCommunication without autoconnect local success: " + argument);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(E failure) {
                BaseApplication.logApi("HcCommunication without autoconnect local failure: " + argument);
                // Parse and unauthorized failures go straight to the caller. Any other local
                // failure is retried remotely, but only when the system belongs to the current
                // remote access.
                if (!(failure instanceof ParseException) && !(failure instanceof UnauthorizedException) && hc.isInCurrentRemoteAccess()) {
                    executeRemote(argument, hc, callback);
                } else {
                    callback.onFailure(failure);
                }
            }
        });
    }

    private <A extends Request2<R>, R, E> void executeRemote(final A argument, final HcSystem hc, final ResponseCallback<R, E> callback) {

        // Setting the remote flag routes the URL through the cloud proxy and lets
        // HcRemoteTokenExecutor renew the token on an authorization error.
        hc.setInRemote(true);
        BaseApplication.logApi("HcCommunication without autoconnect batchExecute in REMOTE: " + argument);
        BaseApplication.logApi("HcCommunication without autoconnect batchExecute on hcSystem: " + hc);
        hcCommunication.executeSafely(argument, hc, new ResponseCallback<R, E>() {
            @Override
            public void onSuccess(R result) {
                BaseApplication.logApi("HcCommunication without autoconnect remote success: " + argument);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(E failure) {
                BaseApplication.logApi("HcCommunication without autoconnect remote failure: " + argument);
                // Only a ClientException on a system in the current remote access leads to a token
                // refresh. During a refresh the request joins the queue; all other failures reach
                // the caller.
                if (failure instanceof ClientException && hc.isInCurrentRemoteAccess()) {
                    if (!tokenUpdating) {
                        configureCloudAndExecute(argument, hc, callback);
                    } else {
                        pendingActions.add(new ConnectionRequest(argument, hc, callback));
                    }
                } else {
                    callback.onFailure(failure);
                }
            }
        });
    }

    /**
     * tokenUpdating is set before any async work, so later ClientException failures queue up. An
     * unconfigured node is configured first. If configuration fails, the flag is cleared, this
     * caller gets an ApiException, and every queued request fails.
     */
    private <A extends Request2<R>, R, E> void configureCloudAndExecute(final A argument, final HcSystem hc, final ResponseCallback<R, E> callback) {
        final CloudNode node = ServiceLocator.getInstance().getCloudNodeProvider().getCloudNode();
        tokenUpdating = true;
        if (!node.isConfigured()) {
            node.configure(new CloudNode.ConfigureCallback() {
                @Override
                public void onConfigured() {
                    executeAfterTokenUpdate(argument, hc, callback, node);
                }

                @Override
                public void onConfigureFailed(ApiException error) {
                    tokenUpdating = false;
                    callback.onFailure((E) new ApiException("failure while updating Entrypoints"));
                    failPendingActions();
                }
            });
        } else {
            executeAfterTokenUpdate(argument, hc, callback, node);
        }
    }

    /**
     * The raw callback casts a success result to String and a failure to ApiException. On success
     * the flag is cleared, this request is re-sent remotely, and then the queued ones are re-sent.
     * On failure the flag is cleared, this caller gets the reason, and the queue is failed.
     */
    private <A extends Request2<R>, R, E> void executeAfterTokenUpdate(final A argument, final HcSystem hc, final ResponseCallback<R, E> callback, final CloudNode node) {
        node.updateToken(new ResponseCallback() {
            @Override
            public void onFailure(Object failure) {
                onTokenFailed((ApiException) failure);
            }

            @Override
            public void onSuccess(Object result) {
                onTokenUpdated((String) result);
            }

            public void onTokenUpdated(String data) {
                tokenUpdating = false;
                executeRemote(argument, hc, callback);
                runPendingActions();
            }

            public void onTokenFailed(ApiException reason){
                tokenUpdating = false;
                callback.onFailure((E)reason);
                failPendingActions();
            }
        });
    }

    /**
     * Each queued listener gets the same ApiException, then the queue is emptied so none is
     * notified twice.
     */
    private void failPendingActions() {
        for (final ConnectionRequest action : pendingActions) {
            action.getListener().onFailure(new ApiException("Token action failed"));
        }
        pendingActions.clear();
    }

    /**
     * Re-sends each queued request remotely with its original system and listener, then empties
     * the queue.
     */
    private void runPendingActions() {
        for (final ConnectionRequest action : pendingActions) {
            executeRemote(action.getContext(), action.getHcSystem(), action.getListener());
        }
        pendingActions.clear();
    }

    /**
     * Executes the action and ignores its result.
     */
    public <A extends Request2> void executeWithTokenHandling(final A action, final HcSystem hc) {
        // Both handlers have empty bodies, so the outcome is dropped. A success result is passed
        // on only when it is a String; otherwise null is passed.
        execute(action, hc, new ResponseCallback() {
            @Override
            public void onFailure(Object failure) {
                handleError((ApiException)failure);
            }


            @Override
            public void onSuccess(Object result) {
                handleSuccess(result instanceof String ? (String) result : null);
            }

            public void handleError(ApiException error) {

            }

            public void handleSuccess(String data) {

            }
        });
    }



}
