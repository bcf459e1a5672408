/*
 * Asks the remote API for access details for a serial number and writes the returned main and GPS
 * server addresses into ConnectionManager. updateRemoteServer logs the current servers, sends an
 * HcAccessRequest through the ApiService taken from ServiceLocator, and on success hands the
 * response to applyAccess. The caller's onFinish runs after both success and failure, so callers
 * continue either way and cannot tell which happened from the callback alone. applyAccess is
 * public and static, so a response obtained elsewhere can be applied without a request.
 */
package com.ralmefen.backend.api;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.dispatch.actions.HcAccessRequest;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

public class RemoteServerUpdater {

    /**
     * The instance, prefs and remoteApi are all fetched when the class is first loaded, so
     * ServiceLocator must already be set up by then.
     */
    private static RemoteServerUpdater instance = new RemoteServerUpdater();
    private static Prefs prefs = ServiceLocator.getInstance().getPrefs();
    private ApiService remoteApi = ServiceLocator.getInstance().getApiService();

    public static RemoteServerUpdater getInstance() {
        return instance;
    }

    private RemoteServerUpdater() {
    }

    public void updateRemoteServer(String serialNumber, FinishCallback callback) {
        BaseApplication.logCustom("DURI", "before updating remote server: " + ConnectionManager.getInstance().getRemoteServer());
        BaseApplication.logCustom("DURI", "prefs.getRemoteHC()" + prefs.getRemoteHcList());
        BaseApplication.logCustom("DURI", "prefs.getGpsServer()" + prefs.getGpsServer());
        remoteApi.sendWithCallback(new HcAccessRequest(serialNumber), new ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                // The response callback is expected to pass an ApiException on failure and an
                // HcAccessJson on success; any other type makes these casts throw
                // ClassCastException.
                handleFailure((ApiException) error);
            }

            @Override
            public void onSuccess(Object response) {
                handleSuccess((HcAccessJson) response);
            }

            public void handleSuccess(HcAccessJson response) {
                RemoteServerUpdater.applyAccess(response);
                callback.onFinish();
            }

            public void handleFailure(ApiException error) {
                callback.onFinish();
            }
        });
    }

    /**
     * A null response changes nothing. Each server is replaced only when its field is non-null, so
     * a partial response leaves the other address as it was.
     */
    public static void applyAccess(HcAccessJson response) {
        if(response == null) return;
        applyMainServer(response);
        applyGpsServer(response);
        BaseApplication.logCustom("DURI", "after updating remote server: " + ConnectionManager.getInstance().getRemoteServer());
        BaseApplication.logCustom("DURI", "after updating GPS server: " + prefs.getGpsServer());
    }

    public static void applyMainServer(HcAccessJson response) {
        if (response.getMain() != null) {
            ConnectionManager.getInstance().setRemoteServer(response.getMain());
        }
    }

    public static void applyGpsServer(HcAccessJson response) {
        if (response.getGps() != null) {
            ConnectionManager.getInstance().setGpsServer(response.getGps());
        }
    }
}
