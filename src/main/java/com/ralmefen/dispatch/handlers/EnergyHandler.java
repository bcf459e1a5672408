/*
 * Serves GetItemsByTypeAction requests by asking the HC, through requestString, for the energy
 * panel path with a query naming the type and any ids. The body is parsed by ModelListParser into
 * a list of EnergyConsumption for the caller, while client failures pass through unchanged.
 * Headers come from the system's credentials.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.EnergyConsumption;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.GetItemsByTypeAction;
import com.ralmefen.dispatch.parse.ModelListParser;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

import java.util.List;

/**
 * Handles energy data fetching from the HC.
 */
public class EnergyHandler implements RequestHandler<GetItemsByTypeAction, HcSystem, List<EnergyConsumption>, ApiException> {

    private String path = "/api/panels/energy";

    protected RestClient client;

    public EnergyHandler(RestClient client) {
        this.client = client;
    }


    @Override
    public Class<GetItemsByTypeAction> getRequestClass() {
        return GetItemsByTypeAction.class;
    }

    @Override
    public void handle(GetItemsByTypeAction request, HcSystem info, final ResponseCallback<List<EnergyConsumption>, ApiException> callback) {
        // The fixed energy path and the query are joined first, and HcSystem.buildUrl turns the
        // result into the full URL.
        client.requestString(info.buildUrl(path + buildQuery(request)), new ResponseCallback<String, ApiException>() {

            @Override
            public void onFailure(ApiException error) {
                handleFailure(error);
            }

            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            public void handleSuccess(String result) {
                callback.onSuccess(new ModelListParser().parseList(result));
            }

            public void handleFailure(ApiException error) {
                callback.onFailure(error);
            }
        }, null, new HcUrlBuilder().buildHeaders(info.getCredentials()));
    }

    private String buildQuery(GetItemsByTypeAction request)
    {
        // An empty ids array gives only the type parameter; type T with ids {3, 7} gives
        // "?type=T&id=3,7".
        if (request.getIds().length > 0){
            return "?type="+request.getTypeName() +"&id=" + joinIds(request.getIds());
        }
        return "?type="+request.getTypeName();
    }

    private String joinIds(Integer[] ids) {
        // Starts from the first id and prefixes a comma to each later one, so {3, 7} becomes
        // "3,7"; ids[0] is read without a check, which buildQuery only reaches with a non-empty
        // array.
        String list = ""+ids[0];
        for (int i = 1; i < ids.length; i++)
        {
            list += ","+ids[i];
        }
        return list;
    }

}
