/*
 * Fetches the device events that follow a known event id, optionally narrowed by a name-based
 * query, and returns them as DeviceEvent objects. handle builds a relative path, resolves it
 * through the HcSystem and posts it with the model's credential headers. On success the body runs
 * through EventParser's parse and device filter, and failures pass through unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.helpers.EventParser;
import com.ralmefen.backend.model.DeviceEvent;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.SceneIdNameRequest;

import java.util.List;

public class EventsFromRequest implements RequestHandler<SceneIdNameRequest, HcSystem, List<DeviceEvent>, ApiException> {

    protected RestClient client;

    public EventsFromRequest(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<SceneIdNameRequest> getRequestClass() {
        return SceneIdNameRequest.class;
    }

    @Override
    public void handle(SceneIdNameRequest request, HcSystem model, final ResponseCallback<List<DeviceEvent>, ApiException> callback) {

        String url = buildEventsFromUrl(request.getId(), request.getName());
        client.postString(model.buildUrl(url),
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String t) {
                        callback.onSuccess(EventParser.filterDeviceEvents(EventParser.parseEvents(t)));
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        callback.onFailure(error);
                    }
                }, null, new HcUrlBuilder().buildHeaders(model.getCredentials()));
    }

    private String buildEventsFromUrl(Integer id, String name) {
        // The lower bound starts one past the given id, so id 41 sends from=42 and event 41 itself
        // is not requested. The id must be non-null because it is unboxed for the addition.
        // Whatever EventParser.roomQuery returns for the name is appended as is.
        return "/api/panels/event?from=" + (id+1) + "&type=id&to=99999999" + EventParser.roomQuery(name);
    }
}
