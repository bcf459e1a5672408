/*
 * Lists the HC systems reachable over the remote connection by posting the system's remote login
 * and password to a login URL, then parsing the reply with a RemoteHcParser built around that same
 * system. An ApiException from parsing is routed to onFailure, and client failures pass through
 * after logging. The login name and both outcomes are logged through BaseApplication.logCustom.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.dispatch.actions.ListHcSystemsAction;
import com.ralmefen.dispatch.parse.RemoteHcParser;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.HttpMethod;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handler for fetching list of HC systems from remote connection.
 */
public class RemoteHcListHandler implements RequestHandler<ListHcSystemsAction, HcSystem, List<HcSystem>, ApiException> {

    protected RestClient client;

    public RemoteHcListHandler(RestClient client) {
        this.client = client;
    }


    @Override
    public Class<ListHcSystemsAction> getRequestClass() {
        return ListHcSystemsAction.class;
    }

    @Override
    public void handle(ListHcSystemsAction request, final HcSystem system, final ResponseCallback<List<HcSystem>, ApiException> callback) {

        // The keys "login" and "pwd" are the argument names sent to the login URL with
        // requestWithBody.
        Map<String, String> arguments = new HashMap<>();
        arguments.put("login", system.getRemoteLogin());
        arguments.put("pwd", system.getRemotePassword());
        BaseApplication.logCustom("VOLLEY_API", "login: " + system.getRemoteLogin());
        client.requestWithBody(HttpMethod.POST, "GET REMOTE CONNECTION DATA", getLoginUrl(), new ResponseCallback<String, ApiException>() {

            @Override
            public void onFailure(ApiException error) {
                handleFailure(error);
            }

            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            public void handleSuccess(String result) {
                BaseApplication.logCustom("VOLLEY", "remote blocking handler on success: " + result);
                try {
                    // RemoteHcParser gets the requesting system and may throw ApiException, which
                    // the catch below turns into onFailure.
                    List<HcSystem> list = new RemoteHcParser(system).parseRemoteHcs(result);
                    // Only logs the system next to the one ConnectionManager holds under the same
                    // serialized name; neither is changed here.
                    BaseApplication.logCustom("HcSystem update user and token", system.toString() + " || " + ConnectionManager.getInstance().getHcSystem(system.getSerializedName()));
                    callback.onSuccess(list);
                } catch (ApiException e) {
                    callback.onFailure(e);
                }
            }

            public void handleFailure(ApiException error) {
                BaseApplication.logCustom("VOLLEY", "remote blocking handler on failure: " + error.getErrorMessage());
                callback.onFailure(error);
            }
        },arguments, new HcUrlBuilder().buildHeaders(system.getCredentials()));
    }

    private String getLoginUrl() {
        // The system property ralmefen.remotelogin.url overrides the login URL; when it is unset,
        // the fixed default is used.
        return System.getProperty("ralmefen.remotelogin.url", "https://remote.example/iPhoneLoginTemp.php");
    }
}
