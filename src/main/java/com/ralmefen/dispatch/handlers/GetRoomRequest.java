/*
 * Fetches one room by id and returns it as a Room. handle appends the request's id to the rooms
 * path and posts it. The inner callback parses the reply with a new RoomParser. A null parse
 * result becomes a NotFoundException. Client failures are forwarded unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.DeviceIdAction;
import com.ralmefen.dispatch.parse.RoomParser;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;

public class GetRoomRequest implements RequestHandler<DeviceIdAction, HcSystem, Room, ApiException> {

    /**
     * Prefix of the single-room path: with id 7, the path given to system.buildUrl is
     * /api/rooms/7.
     */
    private String roomsPathPrefix = "/api/rooms/";
    private RestClient httpClient;

    public GetRoomRequest(RestClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public Class<DeviceIdAction> getRequestClass() {
        return DeviceIdAction.class;
    }

    @Override
    public void handle(DeviceIdAction request, HcSystem system, final ResponseCallback<Room, ApiException> callback) {
        httpClient.postString(
                system.buildUrl(roomsPathPrefix + request.getId()),
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        handleError(error);
                    }

                    public void handleResponse(String response) {
                        Room room = new RoomParser().parseRoom(response);
                        // A null room from the parser is reported through onFailure with a
                        // NotFoundException. Because of this check, the caller never receives
                        // onSuccess with a null Room.
                        if (room == null) {
                            callback.onFailure(new NotFoundException("parsing error"));
                            return;
                        }
                        callback.onSuccess(room);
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
