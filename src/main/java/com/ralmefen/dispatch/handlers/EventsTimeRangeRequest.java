/*
 * Fetches device events between two timestamps and returns them as parsed, device-filtered
 * DeviceEvent objects. handle builds a time-typed query, resolves it through the HcSystem and
 * posts it with the model's credential headers. It then forwards either the filtered list or the
 * transport error to the caller's callback.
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
import com.ralmefen.dispatch.actions.TimeRangeRequest;

import java.util.List;

public class EventsTimeRangeRequest implements RequestHandler<TimeRangeRequest, HcSystem, List<DeviceEvent>, ApiException> {

    protected RestClient client;

    public EventsTimeRangeRequest(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<TimeRangeRequest> getRequestClass() {
        return TimeRangeRequest.class;
    }

    @Override
    public void handle(TimeRangeRequest request, HcSystem model, final ResponseCallback<List<DeviceEvent>, ApiException> callback) {

        String url = buildTimeRangeUrl(request.getFromTime(), request.getToTime(), request.getPeriod());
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

    private String buildTimeRangeUrl(Long fromTime, Long toTime, String period) {
        // Both bounds go into the query unchanged, so from 1000 and to 2000 give
        // from=1000&to=2000&type=time, and a null bound becomes the text null. Here the period
        // value is what gets passed to EventParser.roomQuery.
        return "/api/panels/event?from=" + fromTime + "&to=" + toTime + "&type=time" + EventParser.roomQuery(period);
    }
}
