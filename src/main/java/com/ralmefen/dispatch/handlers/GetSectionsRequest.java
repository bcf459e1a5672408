/*
 * Loads the controller's sections and returns them as a SectionListResult. handle calls
 * requestString on /api/sections with the credential headers. The inner callback converts the JSON
 * array reply through parseSections before calling onSuccess. Client failures pass through
 * unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.UiUtils;
import android.util.SparseArray;
import com.ralmefen.backend.model.Section;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.ResultFeedAction;
import com.ralmefen.dispatch.results.SectionListResult;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetSectionsRequest implements RequestHandler<ResultFeedAction, HcSystem, SectionListResult, ApiException> {

    protected RestClient httpClient;

    public GetSectionsRequest(RestClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public Class<ResultFeedAction> getRequestClass() {
        return ResultFeedAction.class;
    }

    @Override
    public void handle(ResultFeedAction request, HcSystem system, final ResponseCallback<SectionListResult, ApiException> callback) {

        httpClient.requestString(
                system.buildUrl("/api/sections"),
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
                        SectionListResult result = new SectionListResult(parseSections(response));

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
     * An empty array returns early with a new empty list. Otherwise Section.parseSections builds a
     * SparseArray, and UiUtils.toList turns it into the List that SectionListResult takes.
     */
    public List<Section> parseSections(String response) {
        try {
            JSONArray sectionsJN = new JSONArray(response);
            if (sectionsJN.length() == 0) {
                return new ArrayList<>();
            }

            SparseArray<Section> sections = Section.parseSections(sectionsJN, "", "");
            List<Section> sectionsList = UiUtils.toList(sections);
            return sectionsList;

        } catch (JSONException e) {
            // A JSONException, for instance when the reply is an object rather than an array, is
            // logged and yields an empty list. The caller still gets onSuccess and cannot tell
            // this case from a system with no sections.
            BaseApplication.logException(e);
            return new ArrayList<>();
        }

    }
}
