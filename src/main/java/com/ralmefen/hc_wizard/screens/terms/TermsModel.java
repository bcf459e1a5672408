/*
 * Fetches the terms of service from the API service, sending the UI language code and the given
 * e-mail. It then reports the HTML, or a failure without the ApiException, to the callback.
 */
package com.ralmefen.hc_wizard.screens.terms;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.TermsOfServiceRequest;

public class TermsModel {
    public void loadTerms(String email, final TermsCallback callback) {
        ServiceLocator.getInstance().getApiService().sendWithCallback(new TermsOfServiceRequest(currentSessionKey(), email),
                new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String result) {
                notifyLoaded(result);
            }

            @Override
            public void onFailure(ApiException error) {
                notifyFailure(error);
            }

            public void notifyLoaded(String termsHtml) {
                callback.onTermsLoaded(termsHtml);
            }

            public void notifyFailure(ApiException error) {
                callback.onTermsFailure();
            }
        });
    }

    /**
     * Supplies the UI language code as the first argument of the terms request.
     */
    private String currentSessionKey() {
        return UiUtils.getLanguageCode();
    }

    interface TermsCallback {
        void onTermsFailure();

        void onTermsLoaded(String termsText);
    }

}
