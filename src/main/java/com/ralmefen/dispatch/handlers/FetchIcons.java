/*
 * Downloads the icon list from the controller at the system's address and deserialises it with the
 * shared Gson instance into a list of ApiIcon. Requests carry the system's auth headers plus a
 * version header added in buildHeaders. Any deserialisation problem reaches the caller as a
 * NotFoundException, while transport errors pass through unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.Credentials;
import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.icons.ApiIcon;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.dispatch.actions.ListIconsAction;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FetchIcons implements RequestHandler<ListIconsAction, HcSystem, List<ApiIcon>, ApiException> {

    private RestClient api;

    public FetchIcons(RestClient api) {
        this.api = api;
    }

    @Override
    public Class<ListIconsAction> getRequestClass() {
        return ListIconsAction.class;
    }

    @Override
    public void handle(ListIconsAction input, HcSystem system,
                       final ResponseCallback<List<ApiIcon>, ApiException> callback) {

        // The URL is formed by plain concatenation onto getHc(), not through system.buildUrl as
        // the other controller-bound handlers do.
        this.api.postString(system.getHc() + "/api/icons", new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The anonymous TypeToken subclass keeps the ArrayList<ApiIcon> type argument
                    // that erasure would otherwise lose, so Gson builds ApiIcon objects and not
                    // generic maps.
                    Type type = new TypeToken<ArrayList<ApiIcon>>(){}.getType();
                    List<ApiIcon> icons = GsonProvider.getGson().fromJson(result, type);
                    callback.onSuccess(icons);
                } catch (Exception e) {
                    callback.onFailure(new NotFoundException("parsing went wrong"));
                }
            }

            @Override
            public void onFailure(ApiException error) {
                callback.onFailure(error);
            }
        }, null, buildHeaders(system.getCredentials()));
    }

    /**
     * Adds X-Ralmefen-Version: 2 on top of the standard auth headers, which requires createHeaders
     * to return a mutable map.
     */
    private Map<String, String> buildHeaders(Credentials credentials) {
        Map<String, String> headers = new HcUrlBuilder().buildHeaders(credentials);
        headers.put("X-Ralmefen-Version", "2");
        return headers;
    }
}
