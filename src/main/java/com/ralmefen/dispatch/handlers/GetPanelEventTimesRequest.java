/*
 * Loads a list of panel event times and returns them as display strings. handle builds a query
 * path from the request's limit and offset, posts it and hands the reply to an inner callback.
 * That callback turns the JSON array into "date, time" strings through parseEventTimes and
 * formatTimestamp, then calls onSuccess. Client failures are forwarded unchanged. Parse errors
 * never reach onFailure.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.DateDisplay;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.PagedStringListAction;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetPanelEventTimesRequest implements RequestHandler<PagedStringListAction, HcSystem, List<String>, ApiException> {

    protected RestClient httpClient;

    public GetPanelEventTimesRequest(RestClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public Class<PagedStringListAction> getRequestClass() {
        return PagedStringListAction.class;
    }

    @Override
    public void handle(PagedStringListAction request, HcSystem system, final ResponseCallback<List<String>, ApiException> callback) {
        httpClient.postString(
                system.buildUrl(buildEventUrl(request)),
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
                        callback.onSuccess(parseEventTimes(response));
                    }

                    public void handleError(ApiException error) {
                        callback.onFailure(error);
                    }
                },
                null,
                new HcUrlBuilder().buildHeaders(system.getCredentials())
        );
    }

    /**
     * The limit fills the last parameter and the offset fills deviceID. With limit 10 and offset
     * 42, the path is /api/panels/event?type=id&last=10&deviceID=42&newValue=1.
     */
    private String buildEventUrl(PagedStringListAction request) {
        return "/api/panels/event?type=id&last=" + request.getLimit() + "&deviceID=" + request.getOffset() + "&newValue=1";
    }

    /**
     * Expects a JSON array of objects, each with a numeric timestamp. A JSONException is logged
     * and ends the loop, so the caller gets the entries converted before the bad one. If the reply
     * is not an array at all, the caller gets an empty list.
     */
    private List<String> parseEventTimes(String json) {
        List<String> data = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                data.add(formatTimestamp(array.getJSONObject(i).getLong("timestamp")));
            }
        } catch (JSONException e) {
            BaseApplication.logException(e);
        }
        return data;
    }

    /**
     * DateDisplay.ofMillis reads the value as milliseconds. The result joins the formatted date
     * and the formatted time with a comma and a space.
     */
    private String formatTimestamp(long timestamp) {
        final DateDisplay displayTime = DateDisplay.ofMillis(timestamp);
        return displayTime.formatDate() + ", " + displayTime.formatTime();
    }

}
