/*
 * Fetches the controller's icons and hands them to the caller as an IconMapResult. handle builds
 * the credential headers, adds a version header to them and posts to /api/icons. An inner String
 * callback parses the reply with parseIcons and wraps the result. Client failures pass through
 * unchanged. Because parsing problems are absorbed in parseIcons, a malformed reply still reaches
 * the caller as onSuccess with an empty icon map.
 */
package com.ralmefen.dispatch.handlers;

import android.util.SparseArray;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.icons.download.SceneIcon;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.ResultStatusAction;
import com.ralmefen.dispatch.results.IconMapResult;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetIconsRequest implements RequestHandler<ResultStatusAction, HcSystem, IconMapResult, ApiException> {

    protected RestClient httpClient;

    public GetIconsRequest(RestClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public Class<ResultStatusAction> getRequestClass() {
        return ResultStatusAction.class;
    }

    @Override
    public void handle(ResultStatusAction request, HcSystem system, final ResponseCallback<IconMapResult, ApiException> callback) {
        // The credential headers are built first so that the version header can be added to the
        // same map before the request is posted.
        HashMap<String, String> userAuthHeaders = new HcUrlBuilder().buildHeaders(system.getCredentials());
        userAuthHeaders.put("X-Ralmefen-Version", "1");


        httpClient.postString(
                system.buildUrl("/api/icons"), new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        handleError(error);
                    }

                    public void handleResponse(String response) {
                        SparseArray<SceneIcon> sceneIcons = parseIcons(response);
                        IconMapResult result = new IconMapResult(sceneIcons);

                        callback.onSuccess(result);
                    }

                    public void handleError(ApiException error) {
                        callback.onFailure(error);
                    }
                },
                null,
                userAuthHeaders
        );
    }


    /**
     * Only the "scene" array of the reply is read, and SceneIcon.parseScenes converts it. The time
     * spent parsing, in milliseconds, is logged under the WIDGETS tag.
     */
    private SparseArray<SceneIcon> parseIcons(String response) {
        try {
            long parsingTime = System.currentTimeMillis();
            JSONObject ralmefenIcons = new JSONObject(response);
            SparseArray<SceneIcon> icons = SceneIcon.parseScenes(ralmefenIcons.getJSONArray("scene"));
            BaseApplication.logCustom("WIDGETS", "ICONS time test: " + (System.currentTimeMillis() - parsingTime));
            return icons;

        } catch (JSONException e) {
            // Any JSONException, including a missing "scene" key, prints its stack trace and
            // returns an empty SparseArray, so handleResponse never gets null from here.
            e.printStackTrace();
            return new SparseArray<>();
        }
    }
}
