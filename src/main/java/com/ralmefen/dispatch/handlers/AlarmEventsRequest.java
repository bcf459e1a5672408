/*
 * Fetches alarm-purpose panel events for a given event id and hands back only the entries usable
 * as list rows. handle resolves a relative path against the HcSystem and posts it with the model's
 * credential headers. On success the body goes through parseEvents before the caller's callback is
 * called, and failures pass through unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.ItemArrayAdapter.ListItem;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.EventParser;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ModuleIdRequest;

import java.util.List;

public class AlarmEventsRequest implements RequestHandler<ModuleIdRequest, HcSystem, List<ListItem>, ApiException> {

    protected RestClient client;

    public AlarmEventsRequest(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<ModuleIdRequest> getRequestClass() {
        return ModuleIdRequest.class;
    }

    @Override
    public void handle(ModuleIdRequest request, HcSystem model, final ResponseCallback<List<ListItem>, ApiException> callback) {
        client.postString(model.buildUrl(buildAlarmEventsPath(request.getId())),
                new ResponseCallback<String, ApiException>(){

                    @Override
                    public void onSuccess(String body) {
                        callback.onSuccess(parseEvents(body));
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        callback.onFailure(error);
                    }
                }, null, new HcUrlBuilder().buildHeaders(model.getCredentials()));
    }

    /**
     * The id is appended without encoding, so id 7 gives
     * /api/panels/event?&purpose=alarm&type=id&last=7. A null id gives last=null through string
     * concatenation.
     */
    private String buildAlarmEventsPath(Integer id) {
        return "/api/panels/event?&purpose=alarm&type=id&last=" + id;
    }

    // Parses the events and keeps only those that are list items
    private List<ListItem> parseEvents(String body) {
        // The steps run in a fixed order: parsing first, then the device-event filter, then the
        // narrowing to ListItem. An event must pass all three to appear.
        return UiUtils.filterByClass(EventParser.filterDeviceEvents(EventParser.parseEvents(body)), ListItem.class);
    }
}
