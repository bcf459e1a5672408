/*
 * Loads the controller's scenes and returns them as a SceneListResult. handle logs the concrete
 * RestClient class and posts to /api/scenes. The inner callback converts the JSON array reply
 * through parseScenes. Client failures pass through unchanged. A reply that cannot be parsed turns
 * into an empty list delivered with onSuccess.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.UiUtils;
import android.util.SparseArray;
import com.ralmefen.backend.model.Scene2;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.ResultEventAction;
import com.ralmefen.dispatch.results.SceneListResult;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetScenesRequest implements RequestHandler<ResultEventAction, HcSystem, SceneListResult, ApiException> {

    protected RestClient httpClient;

    public GetScenesRequest(RestClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public Class<ResultEventAction> getRequestClass() {
        return ResultEventAction.class;
    }

    @Override
    public void handle(ResultEventAction request, HcSystem system, final ResponseCallback<SceneListResult, ApiException> callback) {
        // Logs the runtime class name of the injected client under the Volley tag, which shows
        // which RestClient implementation serves this request.
        BaseApplication.logCustom("Volley", httpClient.getClass().toString());

        httpClient.postString(
                system.buildUrl("/api/scenes"),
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

                        List<Scene2> scenesList = parseScenes(response);
                        SceneListResult result = new SceneListResult(scenesList);

                        callback.onSuccess(result);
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
     * An empty array returns a new empty list without calling Scene2.parseScenes. A reply that is
     * not a JSON array, or that throws a JSONException while being parsed, is logged and also
     * gives an empty list. As a result, the caller cannot tell a failed parse from a controller
     * that has no scenes.
     */
    public List<Scene2> parseScenes(String response) {
        try {
            JSONArray scenesJN = new JSONArray(response);
            if (scenesJN.length() == 0) {
                return new ArrayList<>();
            }

            // Scene2.parseScenes yields a SparseArray, and UiUtils.toList converts it to the
            // List that SceneListResult takes.
            SparseArray<Scene2> scenes = Scene2.parseScenes(scenesJN);
            List<Scene2> scenesList = UiUtils.toList(scenes);
            return scenesList;

        } catch (JSONException e) {
            BaseApplication.logException(e);
            return new ArrayList<>();
        }
    }

}
