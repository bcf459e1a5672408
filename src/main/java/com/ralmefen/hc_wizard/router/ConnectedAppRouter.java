/*
 * Resolves connected-app action names to fragment names and has the injected factory build each
 * one. The flow opens at the action given to the constructor, so that action must be one of the
 * cases below.
 */
package com.ralmefen.hc_wizard.router;

import android.support.v4.app.Fragment;

import com.ralmefen.wireframe.NamedItem;
import com.ralmefen.wireframe.SimpleNamedItem;

public class ConnectedAppRouter extends com.ralmefen.hc_wizard.WizardRouter {
    private FragmentFactory fragmentFactory;
    private final String startAction;

    public ConnectedAppRouter(FragmentFactory fragmentFactory, String startAction) {
        this.fragmentFactory = fragmentFactory;
        this.startAction = startAction;
    }

    @Override
    public Fragment getCurrentFragment() {
        return getFragment(new SimpleNamedItem(startAction));
    }

    @Override
    public Fragment getFragment(NamedItem item) {
        return fragmentFactory.createFragment(fragmentNameFor(item.getName()));
    }

    private String fragmentNameFor(String action) {
        switch (action) {
            // Accepting terms for a connected app opens the already-accepted screen, while
            // acceptance for login opens the acceptance screen.
            case "TERMS_AND_PRIVACY_ACCEPTANCE_FOR_CONNECTED_APP":
                return "TermsAndPrivacyAlreadyAcceptedFragment";
            case "TERMS_AND_PRIVACY_ACCEPTANCE_FOR_LOGIN":
                return "TermsAndPrivacyAcceptanceForLoginFragment";
            case "TERMS":
                return "TermsFragment";
            case "PRIVACY_POLICY":
                return "PrivacyPolicyFragment";
            case "DATA_AND_PRIVACY_LEARN_MORE":
                return "DataAndPrivacyLearnMoreFragment";
            case "CONNECTION_ERROR":
                return "ConnectionErrorFragment";
            case "WIFI_ERROR":
                return "CheckWifiErrorFragment";
            default:
                // Any unlisted action throws instead of returning null, so a bad startAction makes
                // getCurrentFragment fail. A null action name throws a NullPointerException from
                // the string switch.
                throw new UnsupportedOperationException("UNKNOWN ACTION: RalmefenIdRouter, " + action);
        }
    }
}
