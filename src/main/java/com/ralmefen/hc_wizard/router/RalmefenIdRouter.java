/*
 * Maps Ralmefen ID actions to fragment names and has the injected factory build each one, starting
 * from the login action. Several actions share a screen, and two end the router with a null name.
 * Resolving the verification step also cancels flow navigation on the presenter before sending the
 * user back to login.
 */
package com.ralmefen.hc_wizard.router;

import android.support.v4.app.Fragment;

import com.ralmefen.wireframe.NamedItem;
import com.ralmefen.wireframe.SimpleNamedItem;

/**
 * Ralmefen ID flow that goes past login into Home Center selection, manual adding, error screens and
 * support.
 */
public class RalmefenIdRouter extends com.ralmefen.hc_wizard.WizardRouter {
    private FragmentFactory fragmentFactory;

    public RalmefenIdRouter(FragmentFactory fragmentFactory) {
        this.fragmentFactory = fragmentFactory;
    }

    @Override
    public Fragment getCurrentFragment() {
        return getFragment(new SimpleNamedItem("RALMEFEN_ID_LOGIN"));
    }

    @Override
    public Fragment getFragment(NamedItem item) {
         // An unknown action throws in fragmentNameFor, so the factory is never called for it.
         return fragmentFactory.createFragment(fragmentNameFor(item.getName()));
    }

    private String fragmentNameFor(String action) {
        switch (action) {
            case "RALMEFEN_ID_LOGIN":
            // A Home Center that is already added with internet connected restarts at Ralmefen ID
            // login.
            case "HC_ALREADY_ADDED_AND_INTERNET_CONNECTED":
                return "RalmefenIdLoginFragment";
            case "RALMEFEN_ID_EMAIL_VERIFIED":
            // Both a verified email and an explicit password step open the password screen.
            case "RALMEFEN_ID_PASSWORD":
                return "RalmefenIdPasswordFragment";
            case "RALMEFEN_ID_EMAIL_NOT_PRESENT_IN_DZ":
            // An email the lookup does not find is treated like choosing to create a new Ralmefen
            // ID.
            case "NEW_RALMEFEN_ID":
                return "NewRalmefenIdFragment";
            case "TERMS_AND_PRIVACY_ACCEPTANCE_FOR_REGISTRATION":
                return "TermsAndPrivacyAcceptanceForRegistrationFragment";
            case "TERMS_AND_PRIVACY_ACCEPTANCE_FOR_LOGIN":
                return "TermsAndPrivacyAcceptanceForLoginFragment";
            case "TERMS":
                return "TermsFragment";
            case "PRIVACY_POLICY":
                return "PrivacyPolicyFragment";
            // A login whose account is not yet bound goes to the same migration screen as an
            // explicit migration action.
            case "LOGGED_TO_RALMEFEN_ID_AND_ACCOUNT_NOT_BINDED":
            case "ACCOUNT_MIGRATION":
                return "AccountMigrationFragment";
            case "RALMEFEN_ID_EMAIL_NOT_VERIFIED":
                return  "VerificationCodeFragment";
            case "DATA_AND_PRIVACY_LEARN_MORE":
                return "DataAndPrivacyLearnMoreFragment";
            case "LOGGED_TO_RALMEFEN_ID_AND_ACCOUNT_BINDED":
                // A bound account continues to Home Center selection, where the user can either
                // pick a Home Center or choose manual adding.
                return "SelectHomeCenterFragment";
            case "USER_SELECT_MANUAL_ADDING":
                return "ManualAddingFragment";
            case "HC_ADDED_MANUALLY":
                return "HomeCenterLoginFragment";
            case "CONNECTION_ERROR":
                return "ConnectionErrorFragment";
            case "WIFI_ERROR":
                return "CheckWifiErrorFragment";
            case "BINDING_ERROR":
            // A binding error and an explicit support request share the support screen.
            case "SUPPORT_CONTACT_REQUIRED":
                return "SupportFragment";
            // Skipping Ralmefen ID or logging in to a Home Center ends this router with a null
            // fragment.
            case "SKIP_RALMEFEN_ID":
            case "LOGGED_TO_HOME_CENTER":
                return null;
            case "VERIFICATION_CODE_NEXT_CLICKED":
                // Cancelling navigation is a side effect of resolving this name, so it happens
                // whenever getFragment is asked for this action.
                presenter.cancelFlowNavigation();
                return "RalmefenIdLoginFragment";
            default:
                // A null action throws a NullPointerException from the string switch instead of
                // reaching this line.
                throw new UnsupportedOperationException("UNKNOWN ACTION: RalmefenIdRouter, " + action);
        }
    }
}
