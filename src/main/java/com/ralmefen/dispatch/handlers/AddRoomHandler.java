/*
 * Creates a room by serializing the action's name and id into a CreateRoom object with the shared
 * Gson instance and sending it through the client's putWithPayload to the system's /api/rooms URL,
 * with headers built from the system's credentials. An anonymous callback adapts the client's
 * untyped results for the caller. A success string is parsed by RoomParser and forwarded as a
 * Room. A failure object is cast to ApiException and passed through unchanged. Each client result
 * leads to one call on the caller's callback, either onSuccess or onFailure.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.addDevice.CreateRoom;
import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.dispatch.actions.NamedIdAction;
import com.ralmefen.dispatch.parse.RoomParser;

public class AddRoomHandler implements RequestHandler<NamedIdAction, HcSystem, Room, ApiException> {

    protected RestClient client;

    public AddRoomHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<NamedIdAction> getRequestClass() {
        return NamedIdAction.class;
    }

    @Override
    public void handle(NamedIdAction action, HcSystem hcSystem, final ResponseCallback<Room, ApiException> callback) {
        CreateRoom createRoom = new CreateRoom(action.getName(), action.getId());
        String payload = GsonProvider.getGson().toJson(createRoom);
        // The client's callback is raw, so both overrides cast their Object argument; a failure
        // that is not an ApiException would throw ClassCastException here instead of reaching the
        // caller.
        client.putWithPayload(hcSystem.buildUrl("/api/rooms"), payload, new ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                handleError((ApiException) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }


            public void handleResponse(String response) {
                Room responseRoom = new RoomParser().parseRoom(response);
                // A null from RoomParser becomes a NotFoundException, so the caller never receives
                // a null Room through onSuccess.
                if (responseRoom != null) {
                    callback.onSuccess(responseRoom);
                } else {
                    callback.onFailure(new NotFoundException("Unable to parse Room inside ActionAddRoomHandler"));
                }
            }


            public void handleError(ApiException exception) {
                callback.onFailure(exception);
            }
        }, null, new HcUrlBuilder().buildHeaders(hcSystem.getCredentials()));

    }
}
