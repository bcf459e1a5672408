/*
 * Creates a room section on the system. The request's value is wrapped in a CreateRoom object,
 * serialized with the shared Gson instance and sent as the body of a PUT to /api/sections. The
 * response text goes to DeviceParser.parseDevice, and the Section it returns is delivered to the
 * caller. Failures are forwarded unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.addDevice.CreateRoom;
import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.Section;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.dispatch.actions.ModelRequest;
import com.ralmefen.dispatch.parse.DeviceParser;

public class CreateRoomAction implements RequestHandler<ModelRequest, HcSystem, Section, ApiException> {
    protected RestClient client;

    public CreateRoomAction(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<ModelRequest> getRequestClass() {
        return ModelRequest.class;
    }

    @Override
    public void handle(ModelRequest request, HcSystem parameter, final ResponseCallback<Section, ApiException> callback) {
        // The second CreateRoom argument is fixed at 0 for every room made here, so only the
        // request's value changes from one call to the next.
        String requestBody = GsonProvider.getGson().toJson(new CreateRoom(request.getValue(), 0));
        client.putWithPayload(
                parameter.buildUrl("/api/sections"),
                requestBody,
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String response) {
                        // A new parser is made for each response. Any exception thrown by
                        // parseDevice is not caught here, so it does not reach onFailure.
                        DeviceParser parser = new DeviceParser();
                        callback.onSuccess(parser.parseDevice(response));
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        callback.onFailure(error);
                    }
                },
                null,
                new HcUrlBuilder().buildHeaders(parameter.getCredentials()));
    }
}
