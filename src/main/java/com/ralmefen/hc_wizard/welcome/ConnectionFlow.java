/*
 * Models the welcome screen with two independent asynchronous checks. One is a one-time search for
 * units on the network through HcFinder; the other sends a StringReadAction through the API
 * service to test internet access. Finder results collapse into two outcomes: a single found unit
 * is reported through onMultipleHcFound just as several are, and its FoundHc is not passed on.
 */
package com.ralmefen.hc_wizard.welcome;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.StringReadAction;
import com.ralmefen.finder.FoundHc;
import com.ralmefen.hc_wizard.HcFinder;

public class ConnectionFlow {
    public void searchForHomeCenter(final HcSearchCallback callback) {
        // A new HcFinder is built for each search, so no finder state carries over between calls.
        new HcFinder().findHcOnce(new HcFinder.HcFinderCallback() {
            @Override
            public void onSingleFound(FoundHc hc) {
                callback.onMultipleHcFound();
            }

            @Override
            public void onMultipleFound() {
                callback.onMultipleHcFound();
            }

            @Override
            public void onNoneFound() {
                callback.onNoHcFound();
            }
        });
    }

    /**
     * Any successful response, whatever its content, counts as internet access, and any
     * ApiException counts as none.
     */
    public void checkInternetAccess(final InternetCheckCallback callback) {
        ServiceLocator.getInstance()
                .getApiService()
                .sendWithCallback(new StringReadAction(), new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String response) {
                        callback.onInternetAvailable();
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        callback.onInternetUnavailable();
                    }
                });
    }

    public interface HcSearchCallback {
        void onNoHcFound();

        void onMultipleHcFound();
    }

    public interface InternetCheckCallback {
        void onInternetAvailable();

        void onInternetUnavailable();
    }
}
