/*
 * Fetches the terms text for the device language through the API service and turns its response
 * callback into the simpler TermsCallback.
 */
package com.ralmefen.hc_wizard.privacy;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ValueCommandAction;

public class TermsLoader {

    public void loadTerms(final TermsCallback callback) {
        // The request key is the current language code, so a language change fetches a different
        // text.
        ServiceLocator.getInstance().getApiService().sendWithCallback(new ValueCommandAction(getTermsKey()), new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // The cast expects the success payload to be a String. Any other type throws here.
                onLoaded((String) data);
            }

            @Override
            public void onFailure(Object exception) {
                onError((ApiException) exception);
            }

            public void onLoaded(String result) {
                callback.onLoaded(result);
            }

            public void onError(ApiException exception) {
                // The ApiException is dropped, so callers learn only that loading failed.
                callback.onError();
            }
        });
    }

    private String getTermsKey() {
        return UiUtils.getLanguageCode();
    }

    /**
     * Package-private, so only classes in this package can implement or receive it.
     */
    interface TermsCallback {
        void onLoaded(String result);

        void onError();
    }
}
