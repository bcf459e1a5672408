/*
 * Fetches the controller's weather data and returns it as a Weather. handle posts to /api/weather,
 * and the inner callback builds a JSONObject from the reply and passes it to Weather.parseWeather.
 * Client failures are forwarded unchanged. Any exception during parsing becomes a
 * NotFoundException delivered through onFailure.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.Weather;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.DataModelAction;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;

import org.json.JSONObject;

public class GetWeatherRequest implements RequestHandler<DataModelAction, HcSystem, Weather, ApiException> {

    protected RestClient httpClient;

    public GetWeatherRequest(RestClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public Class<DataModelAction> getRequestClass() {
        return DataModelAction.class;
    }

    @Override
    public void handle(DataModelAction request, HcSystem system, final ResponseCallback<Weather, ApiException> callback) {
        httpClient.postString(
                system.buildUrl("/api/weather"), new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        handleError(error);
                    }

                    public void handleResponse(String response) {
                        // The catch takes any Exception, not just JSONException. A failure in the
                        // JSONObject constructor or in parseWeather is logged and reported through
                        // onFailure instead of escaping the callback. An exception thrown from the
                        // caller's own onSuccess also lands here and is followed by onFailure.
                        try {
                            Weather weather = Weather.parseWeather(new JSONObject(response));
                            callback.onSuccess(weather);
                        } catch (Exception e) {
                            BaseApplication.logException(e);
                            // The NotFoundException message carries the whole raw response, so the
                            // failing payload can be seen in the error.
                            callback.onFailure(new NotFoundException("Cannot parse: " + response));
                        }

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
