/*
 * Fetches the list of remote systems from the gateway, not from the system passed in. The URL is
 * the gateway base URL from ServiceLocator plus /user/devices, and it is posted with headers built
 * from the system's cloud credentials. The JSON array in the response is deserialized into
 * RemoteHc objects with the shared Gson instance and delivered as a list.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.dispatch.actions.RemoteHcListRequest;
import com.ralmefen.dispatch.results.RemoteHc;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GetDevicesAction implements RequestHandler<RemoteHcListRequest, HcSystem, List<RemoteHc>, ApiException> {

    private RestClient client;
    /**
     * This path is appended to the gateway base URL, which is looked up anew on each call.
     */
    private String devicesPath = "/user/devices";

    public GetDevicesAction(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<RemoteHcListRequest> getRequestClass() {
        return RemoteHcListRequest.class;
    }

    @Override
    public void handle(RemoteHcListRequest parameter, HcSystem source, final ResponseCallback<List<RemoteHc>, ApiException> callback) {
        // The base URL is read on every handle call, so a change to the gateway URL in
        // ServiceLocator applies to the next request.
        String BASE_URL = ServiceLocator.getInstance().getGatewayUrl().getBaseUrl();
        String url = BASE_URL + devicesPath;

        client.postString(url, new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String response) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // RemoteHc instances and not generic maps. A parse exception is not caught here.
                Type listType = new TypeToken<ArrayList<RemoteHc>>() {}.getType();
                List<RemoteHc> devices = GsonProvider.getGson().fromJson(response, listType);
                callback.onSuccess(devices);
            }
            @Override
            public void onFailure(ApiException error) {
                callback.onFailure(error);
            }
        }, null, new HcUrlBuilder().buildHeaders(source.getCloudCredentials()));
    }
}
