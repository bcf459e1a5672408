/*
 * Builds a call to /api/callAction on the system passed in, naming a device id, an action name and
 * numbered arguments taken from the request's items, and hands the raw response string to the
 * caller. handle puts the URL together through buildArgs, which uses appendArgParam for each key,
 * and then issues it with client.requestString. The headers come from the system's credentials,
 * and the anonymous callback passes success and failure on unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ItemsRequest;

import java.util.List;

public class CallDeviceActionAction implements RequestHandler<ItemsRequest, HcSystem, String, ApiException> {
    protected RestClient client;

    public CallDeviceActionAction(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<ItemsRequest> getRequestClass() {
        return ItemsRequest.class;
    }

    @Override
    public void handle(ItemsRequest request, HcSystem parameter, final ResponseCallback<String, ApiException> callback) {
        // Id, name and item values are joined into the query exactly as the request gives them.
        client.requestString(
                parameter.buildUrl("/api/callAction?deviceID=" + request.getId() + "&name=" + request.getName() + buildArgs(request.getItems())),
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        callback.onFailure(error);
                    }
                },
                null,
                new HcUrlBuilder().buildHeaders(parameter.getCredentials()));
    }

    /**
     * Turns the item list into a query suffix of numbered args starting at arg1, keeping list
     * order. An empty list gives an empty string, so the URL ends at the name parameter. Example:
     * ["on", "5"] gives "&arg1=on&arg2=5".
     */
    private String buildArgs(List<String> params) {
        if (params.size() == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (int i=0; i<params.size(); i++) {
            String param = params.get(i);
            appendArgParam(builder, i);
            builder.append(param);
        }

        return builder.toString();
    }

    /**
     * Writes only the key for index i, numbered from one, so index 0 becomes "&arg1="; the caller
     * appends the value right after it.
     */
    private void appendArgParam(StringBuilder builder, int i) {
        builder.append("&");
        builder.append("arg");
        builder.append(i + 1);
        builder.append("=");
    }
}
