/*
 * Fetches the privacy policy text from the API service and reports the outcome to a callback
 * supplied by the caller. The request is built from the UI language code alone. The ApiException
 * is dropped, so the callback only learns that loading failed.
 */
package com.ralmefen.hc_wizard.screens.privacypolicy;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.TextRequest;

public class PrivacyPolicyModel {
    public void loadPolicy(String email, final PrivacyPolicyCallback callback) {
        ServiceLocator.getInstance().getApiService().sendWithCallback(new TextRequest(currentSessionKey()),
                new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String result) {
                notifyLoaded(result);
            }

            @Override
            public void onFailure(ApiException error) {
                notifyFailure(error);
            }

            public void notifyLoaded(String policyHtml) {
                callback.onPolicyLoaded(policyHtml);
            }

            public void notifyFailure(ApiException error) {
                callback.onPolicyFailure();
            }
        });
    }

    /**
     * Returns the current UI language code, which is the only argument of the policy request.
     */
    private String currentSessionKey() {
        return UiUtils.getLanguageCode();
    }

    interface PrivacyPolicyCallback {
        void onPolicyFailure();

        void onPolicyLoaded(String policyText);
    }

}
