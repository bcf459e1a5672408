/*
 * Retrieves a data-processing document from the gateway. The action's value is placed in the URL
 * path, the response JSON is parsed, and only its content string is returned to the caller.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.Credentials;
import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.ValueCommandAction;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class DataProcessingDoc implements RequestHandler<ValueCommandAction, HcSystem, String, ApiException> {

    private String endpoint = "/user/doc/dataProcessing/";
    private RestClient api;

    public DataProcessingDoc(RestClient api) {
        this.api = api;
    }


    @Override
    public Class<ValueCommandAction> getRequestClass() {
        return ValueCommandAction.class;
    }

    @Override
    public void handle(ValueCommandAction input, HcSystem system, final ResponseCallback<String, ApiException> callback) {
        // Headers are built from a newly made Credentials object, so this request never uses the
        // HcSystem's credentials; the system argument is not read at all.
        api.postString(buildUrl(input), new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws JSONException when the content key is missing. That case,
                    // like malformed JSON, reaches the caller as a NotFoundException through this
                    // wrapper's onFailure.
                    String content = object.getString("content");
                    callback.onSuccess(content);
                } catch (JSONException e) {
                    onFailure(new NotFoundException("parsing error"));
                }
            }

            @Override
            public void onFailure(ApiException error) {
                callback.onFailure(error);
            }
        }, null, new HcUrlBuilder().buildHeaders(new Credentials("", "")));
    }

    private String buildUrl(ValueCommandAction action) {
        String url = ServiceLocator.getInstance().getGatewayUrl().getBaseUrl();
        // Example: value terms with base B gives B/user/doc/dataProcessing/terms?system=apphc. The
        // value is inserted into the path as it is, with no encoding step.
        return url + endpoint + action.getValue() + "?system=apphc";
    }
}
