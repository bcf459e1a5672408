/*
 * Fetches every room of the controller and hands them to the caller as a RoomListResult. The call
 * goes through requestString rather than postString. The inner callback parses the reply with a
 * new RoomParser before wrapping the list. Client failures are forwarded unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.SystemResultAction;
import com.ralmefen.dispatch.parse.RoomParser;
import com.ralmefen.dispatch.results.RoomListResult;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

public class GetRoomsRequest implements RequestHandler<SystemResultAction, HcSystem, RoomListResult, ApiException> {

    protected RestClient httpClient;

    public GetRoomsRequest(RestClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public Class<SystemResultAction> getRequestClass() {
        return SystemResultAction.class;
    }

    @Override
    public void handle(SystemResultAction request, HcSystem system, final ResponseCallback<RoomListResult, ApiException> callback) {
        httpClient.requestString(
                system.buildUrl("/api/rooms"),
                new ResponseCallback<String, ApiException>() {

                    @Override
                    public void onSuccess(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        handleError(error);
                    }

                    // No failure branch follows parsing: whatever parseRoomList returns is wrapped
                    // and sent through onSuccess. How an empty or malformed reply looks to the
                    // caller is therefore decided by RoomParser alone.
                    public void handleResponse(String response) {
                        RoomListResult result = new RoomListResult(new RoomParser().parseRoomList(response));
                        callback.onSuccess(result);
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
