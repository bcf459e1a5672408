/*
 * Starts a scene action by calling requestString on /api/sceneControl, with the scene id and
 * action as query parameters plus a pin when one is set, and headers built from the system's
 * credentials. The start, the success and the failure are each logged through logApi. On success
 * the response text is ignored and an empty PlaceholderResult is returned. On failure the
 * ApiException gets a string resource id as its status code, chosen by whether it is a
 * ParseException, before it is passed to the caller.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.R;
import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.ParseException;
import com.ralmefen.dispatch.actions.RunSceneAction;
import com.ralmefen.dispatch.results.PlaceholderResult;

/**
 * Handles {@link RunSceneAction} requests.
 */
public class RunSceneHandler implements RequestHandler<RunSceneAction, HcSystem, PlaceholderResult, ApiException> {

    protected RestClient client;

    public RunSceneHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<RunSceneAction> getRequestClass() {
        return RunSceneAction.class;
    }

    @Override
    public void handle(RunSceneAction action, HcSystem hcSystem, final ResponseCallback<PlaceholderResult, ApiException> callback) {
        // The log joins the id and action with a literal &action= and does not include the pin.
        BaseApplication.logApi("Running scene: " + action.getId() + "&action=" + action.getAction());

            // The pin parameter is added only when getPin is non-null; id 4, action start and pin
            // 1234 give /api/sceneControl?id=4&action=start&pin=1234, while without a pin the URL
            // ends at action=start.
            client.requestString(hcSystem.buildUrl("/api/sceneControl?id=" + action.getId() + "&action=" + action.getAction()
                            + (action.getPin() != null ? "&pin=" + action.getPin() : "")),
                    new ResponseCallback() {
                        @Override
                        public void onFailure(Object o) {
                            handleError((ApiException) o);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleResponse((String) o);
                        }


                        public void handleResponse(String response) {
                            BaseApplication.logApi("Running scene success");
                            callback.onSuccess(new PlaceholderResult());
                        }


                        public void handleError(ApiException exception) {
                            BaseApplication.logApi("Running scene failure: " + exception.getErrorMessage());
                            // A ParseException is mapped to the method-not-allowed message
                            // resource, and any other failure to the scene-start failure resource;
                            // the same exception object is forwarded, now carrying that resource
                            // id as its status code.
                            if(exception instanceof ParseException) {
                                exception.setStatusCode(R.string.api_error_method_not_allowed);
                            } else {
                                exception.setStatusCode(R.string.starting_scene_failed);
                            }
                            callback.onFailure(exception);
                        }
                    }, null, new HcUrlBuilder().buildHeaders(hcSystem.getCredentials()));
        }
}
