/*
 * Wraps a Wi-Fi condition check and a one-shot HC search, and folds the search's three possible
 * outcomes into a plain success or failure for the caller.
 */
package com.ralmefen.hc_wizard.connection;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.finder.FoundHc;
import com.ralmefen.hc_wizard.HcFinder;
import com.ralmefen.hc_wizard.WizardCondition;

public class ConnectionFinder {

    private WizardCondition settings;

    public ConnectionFinder () {
        // The condition object is fetched once, at construction, from the service locator and
        // reused by every later isWifiConnected call.
        settings = ServiceLocator.getInstance().getWizardCondition();
    }

    public boolean isWifiConnected() {
        return settings.isSatisfied();
    }

    public void startSearch(final ConnectionFinderListener listener) {
        HcFinder finder = new HcFinder();

        // A single find and a multiple find both count as success; only the no-result case reports
        // failure.
        finder.findHcOnce(new HcFinder.HcFinderCallback() {
            @Override
            public void onSingleFound(FoundHc foundHc) {
                listener.onSuccess();
            }

            @Override
            public void onMultipleFound() {
                listener.onSuccess();
            }

            @Override
            public void onNoneFound() {
                listener.onFailure();
            }
        });
    }


    public interface ConnectionFinderListener {
        void onSuccess();
        void onFailure();
    }
}
