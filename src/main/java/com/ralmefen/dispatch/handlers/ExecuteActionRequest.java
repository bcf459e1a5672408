/*
 * Sends a device action with its arguments to the controller. handle builds the path from the
 * request's id and name and turns the request's items into a JSON body through buildArgsJson. It
 * passes the caller's callback straight to putWithPayload, so the caller gets the raw String reply
 * without parsing. getRequestClass ties this handler to ExecuteWithArgsAction.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.ExecuteWithArgsAction;
import com.ralmefen.logging.Logger;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

import java.util.List;

public class ExecuteActionRequest implements RequestHandler<ExecuteWithArgsAction, HcSystem, String, ApiException> {

    protected RestClient httpClient;

    public ExecuteActionRequest(RestClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public Class<ExecuteWithArgsAction> getRequestClass() {
        return ExecuteWithArgsAction.class;
    }

    @Override
    public void handle(ExecuteWithArgsAction request, HcSystem system, ResponseCallback<String, ApiException> callback) {
        // For id 12 and name turnOn, the path handed to system.buildUrl is
        // /api/devices/12/action/turnOn.
        httpClient.putWithPayload(
                system.buildUrl("/api/devices/" + request.getId() + "/action/" + request.getName()),
                buildArgsJson(request.getItems()),
                callback,
                null,
                new HcUrlBuilder().buildHeaders(system.getCredentials())
        );
    }

    /**
     * An empty list returns an empty string, not an empty args object. Each item is appended as is
     * and separated by commas, so each item must already be a JSON literal. For example, the items
     * 1 and "on" (quotes included) give {"args":[1,"on"]}.
     */
    public String buildArgsJson(List<String> args) {
        if (args.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("{\"args\":[");
        for (int i = 0; i < args.size(); i++) {
            String value = args.get(i);
            if (i > 0) {
                builder.append(",");
            }
            builder.append(value);
        }
        builder.append("]}");
        // The finished body is logged before it is returned, so every non-empty argument list that
        // is sent shows up in the API log.
        Logger.logApi(builder.toString());

        return builder.toString();
    }
}
