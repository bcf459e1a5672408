/*
 * Wraps the backend executor, taken from ServiceLocator once at construction, into one call per
 * popup request. The fetch methods pass the caller's callback straight to sendWithCallback.
 * removeFromHistoryRemote and sendPopupAction supply their own callbacks that only log or ignore
 * the outcome, so their callers never learn of success or failure.
 */
package com.ralmefen.backend.homeNotifications;

import com.ralmefen.backend.api.HcRemoteTokenExecutor;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ModeAction;
import com.ralmefen.dispatch.actions.PopupAction;
import com.ralmefen.dispatch.actions.PopupButtonAction;
import com.ralmefen.dispatch.actions.PopupListAction;
import com.ralmefen.dispatch.results.PlaceholderResult;

import java.util.List;

public class PopupRemoteService {
    /**
     * Resolved when the service is built, so ServiceLocator must be ready when PopupManager's
     * field initializer creates this service.
     */
    private HcRemoteTokenExecutor backendApi = ServiceLocator.getInstance().getHcApiService();


    /**
     * Uses PopupListAction.createFiltered for the current list; fetchHistoryPopups differs only in
     * using createUnfiltered.
     */
    public void fetchCurrentPopups(ResponseCallback<List<Popup>, ApiException> callback) {
        backendApi.sendWithCallback(
                PopupListAction.createFiltered(),
                callback);
    }

    public void fetchPopupById(int id, ResponseCallback<Popup, ApiException> callback) {
        backendApi.sendWithCallback(
                PopupAction.create(id),
                callback);
    }

    public void fetchHistoryPopups(ResponseCallback<List<Popup>, ApiException> callback) {
        backendApi.sendWithCallback(
                PopupListAction.createUnfiltered(),
                callback
        );
    }

    /**
     * Sends ModeAction.create with the id and only logs success or failure, so local removal never
     * waits for the result.
     */
    public void removeFromHistoryRemote(final int id) {
        backendApi.sendWithCallback(
                ModeAction.create(id), new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String results) {
                        handleSuccess(results);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        handleFailure(error);
                    }

                    void handleSuccess(String results) {
                        BaseApplication.logCustom("popup", "removeFromHistory success: "+ id);
                    }

                    void handleFailure(ApiException error) {
                        BaseApplication.logCustom("popup", "removeFromHistory failure: "+ id);
                    }
                });
    }

    /**
     * Logs the action string, then sends the popup id, ind and that string as one
     * PopupButtonAction; the reply is not read.
     */
    public void sendPopupAction(int popupId, int ind, String popupButtonAction) {
        BaseApplication.logCustom("popup",popupButtonAction);

        PopupButtonAction action = new PopupButtonAction(popupId, ind, popupButtonAction);
        backendApi.sendWithCallback(action, new ResponseCallback<PlaceholderResult, ApiException>() {
            @Override
            public void onSuccess(PlaceholderResult results) {
                handleResult(results);
            }

            @Override
            public void onFailure(ApiException error) {
            }

            void handleResult(PlaceholderResult placeholderResult) {
            }
        });
    }
}
