/*
 * Stores an unlock sequence for a device. The code ids of the request's code buttons are collected
 * in order into a JSON array. That array is nested as the single element of an args array, and the
 * body is sent by PUT to /api/devices/{index}/action/setUnlockSequence. handle calls
 * buildRequestBody, which calls toJsonArray, before sending. The response string and any error
 * reach the caller unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.customViews.KeyFobCodeEnterView;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.KeyFobCodesRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class SetUnlockSequenceAction implements RequestHandler<KeyFobCodesRequest, HcSystem, String,
        ApiException> {
    private RestClient client;

    public SetUnlockSequenceAction(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<KeyFobCodesRequest> getRequestClass() {
        return KeyFobCodesRequest.class;
    }

    @Override
    public void handle(KeyFobCodesRequest request, HcSystem target, final ResponseCallback<String, ApiException> callback) {
        String requestBody = buildRequestBody(request);
        client.putWithPayload(
                target.buildUrl("/api/devices/" + request.getIndex() + "/action/setUnlockSequence"),
                requestBody,
                new ResponseCallback<String, ApiException>(){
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
                new HcUrlBuilder().buildHeaders(target.getCredentials()));
    }

    protected String buildRequestBody(KeyFobCodesRequest request) {
        JsonObject container = new JsonObject();
        JsonArray array = new JsonArray();
        // The code list is nested, not spread, so the whole sequence is one argument. Example:
        // numeric code ids 1, 4 and 2 give {"args":[[1,4,2]]}.
        array.add(toJsonArray(request.getCodeViews()));
        container.add("args", array);
        return container.toString();
    }

    /**
     * Keeps list order, so the ids sent follow the button order. An empty list gives [], and the
     * body becomes {"args":[[]]}.
     */
    private JsonArray toJsonArray(List<KeyFobCodeEnterView.CodeButton> codeButtons) {
        JsonArray array = new JsonArray();
        for (KeyFobCodeEnterView.CodeButton button : codeButtons) {
            array.add(button.getCodeId());
        }

        return array;
    }
}
