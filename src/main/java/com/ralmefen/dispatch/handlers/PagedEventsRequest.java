/*
 * Fetches one page of device events from a last id and an index, optionally narrowed by a
 * name-based query, and returns the parsed, device-filtered DeviceEvent list. handle builds the
 * path from id, index and name, resolves it through the HcSystem and posts it with the model's
 * credential headers. Transport failures are forwarded unchanged.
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
import com.ralmefen.dispatch.actions.IdIndexNameRequest;

import java.util.List;

public class PagedEventsRequest implements RequestHandler<IdIndexNameRequest, HcSystem, List<DeviceEvent>, ApiException> {

    protected RestClient client;

    public PagedEventsRequest(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<IdIndexNameRequest> getRequestClass() {
        return IdIndexNameRequest.class;
    }

    @Override
    public void handle(IdIndexNameRequest request, HcSystem model, final ResponseCallback<List<DeviceEvent>, ApiException> callback) {
        String url = buildPagedEventsUrl(request.getId(), request.getIndex(), request.getName());
        this.client.postString(model.buildUrl(url),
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

    private String buildPagedEventsUrl(Integer id, Integer index, String name) {
        // The index is lowered by one before it is sent: id 41 and index 1 give
        // last=41&type=id&startFrom=0, and index 10 gives startFrom=9. The index must be non-null
        // because it is unboxed for the subtraction, while a null id only becomes last=null.
        return "/api/panels/event?last=" + id + "&type=id&startFrom=" + (index-1) + EventParser.roomQuery(name);
    }
}
