/*
 * Registers the device's Firebase token with the current HC system and records the last token
 * whose registration succeeded. register() fetches the token asynchronously and forwards it to
 * sendRegistrationToHc, which BaseFcmService also calls directly when a new token arrives. The
 * request carries the token, a device UUID and a model string. The token is saved to preferences
 * only in the success callback, so a failed send leaves the previously saved value in place.
 */
package com.ralmefen.backend.api.fcm;

import android.os.Build;

import com.ralmefen.backend.api.HcRemoteTokenExecutor;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.DeviceIdProvider;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.RegisterPushAction;
import com.ralmefen.dispatch.results.PlaceholderResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class FcmRegistrar {
    /**
     * Both fields are resolved from the service locator when the registrar is constructed, so the
     * locator must already hold them at that point.
     */
    private Prefs settings = ServiceLocator.getInstance().getPrefs();
    private HcRemoteTokenExecutor api = ServiceLocator.getInstance().getHcApiService();

    public void register() {
        // The saved id is only logged here and never compared with the new token, so every
        // retrieved token is sent again.
        BaseApplication.logNoopB("FCM old registrationId: " + getSavedRegistrationId());

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(result -> onTokenRetrieved(result))
                .addOnFailureListener(exception -> logRetrieveError(exception));
    }

    private void onTokenRetrieved(InstanceIdResult result) {
        String registrationId = result.getToken();
        BaseApplication.logNoopB("FCM instance retrieved, new registrationId: " + registrationId);
        sendRegistrationToHc(registrationId);
    }

    private static void logRetrieveError(Exception e) {
        BaseApplication.logNoopB("FCM instance retrieve error, " + e.getMessage());
    }

    private String getSavedRegistrationId() {
        return settings.getString2("fcm_device_registration_id", "");
    }

    void sendRegistrationToHc(final String registrationId) {
        // Both guards return before the UUID is stored or any request is made.
        if (ConnectionManager.getCurrentSystem() == null) {
            BaseApplication.logNoopB("No HC System configured");
            return;
        }

        if ("".equals(registrationId)) {
            BaseApplication.logNoopB("Registration ID is empty - skipping registration on HC");
            return;
        }

        final String uuid = getDeviceUuid();
        // The UUID is written to preferences before the request, so it stays stored even if
        // registration then fails.
        settings.setUuid(uuid);
        BaseApplication.logNoopB("Sending registration id to HC");

        api.sendWithCallback(new RegisterPushAction(registrationId, uuid, getDeviceModel()), new ResponseCallback<PlaceholderResult, ApiException>() {
            @Override
            public void onSuccess(PlaceholderResult data) {
                // Saving happens only here, so the preference holds the last token the HC accepted
                // rather than the last one retrieved.
                saveRegistrationId(registrationId);
                BaseApplication.logNoopB("Registered and saved to prefs: fcm_device_registration_id : " + registrationId);
            }

            @Override
            public void onFailure(ApiException afe) {
                BaseApplication.logNoopB("Registration error, response: " + afe.getResponseBody());
            }
        });
    }

    private void saveRegistrationId(String registrationId) {
        settings.putString("fcm_device_registration_id", registrationId);
    }

    private String getDeviceUuid() {
        return new DeviceIdProvider(BaseApplication.getAppContext()).getDeviceId().toString();
    }

    private String getDeviceModel() {
        // Example: manufacturer "HTC" with model "One" gives "One"; manufacturer "Acme" with model
        // "X1" gives "Acme X1".
        return Build.MANUFACTURER.equals("HTC") ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
    }
}
