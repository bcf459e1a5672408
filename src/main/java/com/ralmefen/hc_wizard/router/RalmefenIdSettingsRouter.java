/*
 * Settings variant of the Ralmefen ID flow: action names resolve to fragment names that the
 * injected factory builds, and the router identifies itself with its own tag. Unlike the wizard's
 * Ralmefen ID router, a bound login, a skip and Home Center selection all yield a null name, so
 * the flow stops here instead of moving on to Home Center screens.
 */
package com.ralmefen.hc_wizard.router;

import android.support.v4.app.Fragment;

import com.ralmefen.wireframe.NamedItem;
import com.ralmefen.wireframe.SimpleNamedItem;

/**
 * Maps Ralmefen ID settings actions to fragment names. The flow always opens on the login screen.
 */
public class RalmefenIdSettingsRouter extends com.ralmefen.hc_wizard.WizardRouter {

    private FragmentFactory fragmentFactory;

    public RalmefenIdSettingsRouter(FragmentFactory fragmentFactory) {
        this.fragmentFactory = fragmentFactory;
    }

    @Override
    public Fragment getCurrentFragment() {
        return getFragment(new SimpleNamedItem("RALMEFEN_ID_LOGIN"));
    }

    @Override
    public Fragment getFragment(NamedItem item) {
        return fragmentFactory.createFragment(fragmentNameFor(item.getName()));
    }

    @Override
    public String getTag() {
        return "RalmefenIDSettingsRouter";
    }

    private String fragmentNameFor(String action) {
        switch (action) {
            case "RALMEFEN_ID_LOGIN":
                return "RalmefenIdLoginFragment";
            case "RALMEFEN_ID_PASSWORD":
            case "RALMEFEN_ID_EMAIL_VERIFIED":
                // The password screen is reached either directly or after the email is confirmed
                // as verified.
                return "RalmefenIdPasswordFragment";
            case "RALMEFEN_ID_EMAIL_NOT_PRESENT_IN_DZ":
            case "NEW_RALMEFEN_ID":
                return "NewRalmefenIdFragment";
            case "TERMS_AND_PRIVACY_ACCEPTANCE_FOR_LOGIN":
                return "TermsAndPrivacyAcceptanceForLoginFragment";
            case "TERMS_AND_PRIVACY_ACCEPTANCE_FOR_REGISTRATION":
                return "TermsAndPrivacyAcceptanceForRegistrationFragment";
            case "DATA_AND_PRIVACY_LEARN_MORE":
                return "DataAndPrivacyLearnMoreFragment";
            case "TERMS":
                return "TermsFragment";
            case "PRIVACY_POLICY":
                return "PrivacyPolicyFragment";
            case "ACCOUNT_MIGRATION":
            case "LOGGED_TO_RALMEFEN_ID_AND_ACCOUNT_NOT_BINDED":
                return "AccountMigrationFragment";
            case "RALMEFEN_ID_EMAIL_NOT_VERIFIED":
                return  "VerificationCodeFragment";
            case "LOGGED_TO_RALMEFEN_ID_AND_ACCOUNT_BINDED":
            case "SKIP_RALMEFEN_ID":
            // These three outcomes return null; with AbstractFragmentRouter a null key finds no
            // class, so no fragment is built.
            case "SELECT_HOME_CENTER":
                return null;
            case "VERIFICATION_CODE_NEXT_CLICKED":
                // The presenter's flow navigation is cancelled as a side effect, and then the
                // login screen name is returned.
                presenter.cancelFlowNavigation();
                return "RalmefenIdLoginFragment";
            default:
                // Any action that is not listed throws, including Home Center actions such as
                // manual adding, which only the wizard routers handle.
                throw new UnsupportedOperationException("UNKNOWN ACTION: WizardRouter, " + action);
        }
    }
}
