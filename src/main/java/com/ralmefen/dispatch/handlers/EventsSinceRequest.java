/*
 * Fetches device events using a last id, a fixed startFrom value and an optional name-based query,
 * and returns the parsed DeviceEvent list. handle resolves the path through the HcSystem and posts
 * it with the model's credential headers. On success it applies EventParser's parse and device
 * filter, and transport failures are forwarded unchanged.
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
import com.ralmefen.dispatch.actions.DeviceIdNameRequest;

import java.util.List;

public class EventsSinceRequest implements RequestHandler<DeviceIdNameRequest, HcSystem, List<DeviceEvent>, ApiException> {

    protected RestClient client;

    public EventsSinceRequest(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<DeviceIdNameRequest> getRequestClass() {
        return DeviceIdNameRequest.class;
    }

    @Override
    public void handle(DeviceIdNameRequest request, HcSystem model, final ResponseCallback<List<DeviceEvent>, ApiException> callback) {
        this.client.postString(model.buildUrl(buildEventsSinceUrl(request.getId(), request.getName())),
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

    private String buildEventsSinceUrl(Integer id, String name) {
        // Unlike the from-based lookup, the id is passed as last without adjustment, so id 41
        // gives last=41. A null id becomes last=null through string concatenation, and the
        // roomQuery result for the name is appended.
        return "/api/panels/event?last=" + id + "&type=id&startFrom=99999999" + EventParser.roomQuery(name);
    }
}
