/*
 * Fetches the wizard steps from the controller and returns them as an UpdateTaskList. handle posts
 * to /api/wizard/steps, and the inner callback converts the reply with the static
 * UpdateTaskList.parse. A JSONException becomes a NotFoundException sent through handleError. The
 * caller therefore sees onFailure both for client errors and for replies that cannot be parsed.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.ResultMessageAction;
import com.ralmefen.dispatch.results.UpdateTaskList;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;

import org.json.JSONException;

public class GetWizardStepsRequest implements RequestHandler<ResultMessageAction, HcSystem, UpdateTaskList, ApiException> {
    protected RestClient httpClient;

    public GetWizardStepsRequest(RestClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public Class<ResultMessageAction> getRequestClass() {
        return ResultMessageAction.class;
    }

    @Override
    public void handle(ResultMessageAction request, HcSystem system, final ResponseCallback<UpdateTaskList, ApiException> callback) {
        httpClient.postString(
                system.buildUrl("/api/wizard/steps"), new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        handleError(error);
                    }

                    public void handleResponse(String response) {
                        // onSuccess is called only with a list that parse returned. If parse
                        // throws, the catch sends a NotFoundException that carries the exception
                        // text instead.
                        try {
                            callback.onSuccess(UpdateTaskList.parse(response));
                        } catch (JSONException e) {
                            handleError(new NotFoundException("WizardSteps parsing error: " + e));
                        }
                    }

                    public void handleError(ApiException error) {
                        callback.onFailure(error);
                    }
                },
                null,
                new HcUrlBuilder().buildHeaders(system.getCredentials())
        );
    }
}
