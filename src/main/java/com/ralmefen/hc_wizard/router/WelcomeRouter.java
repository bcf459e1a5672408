/*
 * Resolves each action name in the wizard's opening steps to a fragment name and has the injected
 * factory build it. Most cases are a fixed lookup. Skipping Ralmefen ID reads the presenter's
 * guard as a WizardState to choose between two screens, and the verification step cancels flow
 * navigation on the presenter. A passed admin login and a logged-in Home Center end this router
 * with a null name.
 */
package com.ralmefen.hc_wizard.router;

import android.support.v4.app.Fragment;

import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.wireframe.NamedItem;

/**
 * Entry router for welcome, configure pager, Wi-Fi check, Home Center discovery, Ralmefen ID and
 * Home Center login.
 */
public class WelcomeRouter extends com.ralmefen.hc_wizard.WizardRouter {
    private FragmentFactory fragmentFactory;

    public WelcomeRouter(FragmentFactory fragmentFactory) {
        this.fragmentFactory = fragmentFactory;
    }

    @Override
    public Fragment getFragment(NamedItem item) {
        // The name is resolved first, so an unknown action throws before the factory is used.
        return fragmentFactory.createFragment(fragmentNameFor(item.getName()));
    }

    private String fragmentNameFor(String action) {
        switch (action) {
            case "WELCOME":
                return "WelcomeFragment";
            case "CONFIGURE_FLOW_AND_NO_HC_FOUND":
                return "ConfigureFragment";
            // Both pager variants open the same pager fragment.
            case "CONFIGURE_FLOW_SHOW_HCL_PAGER":
            case "CONFIGURE_FLOW_SHOW_HC2_PAGER":
                return "ConfigurePagerFragment";
            case "CONFIGURE_PAGER_FINISHED":
                // Finishing the pager leads to the Wi-Fi check before any login.
                return "CheckWifiFragment";
            case "CONFIGURE_FLOW_AND_HAS_INTERNET":
            case "CONNECT_FLOW_AND_HAS_INTERNET":
            // Any path that already has internet, whether in the configure or the connect flow,
            // continues at Ralmefen ID login.
            case "HC_ALREADY_ADDED_AND_INTERNET_CONNECTED":
                return "RalmefenIdLoginFragment";
            case "LOGGED_TO_RALMEFEN_ID_AND_ACCOUNT_BINDED":
                return "SelectHomeCenterFragment";
            case "ITEM_ON_HC_LIST_CLICKED":
            case "HC_ADDED_MANUALLY":
                return "HomeCenterLoginFragment";
            case "USER_SELECT_MANUAL_ADDING":
                return "ManualAddingFragment";
            // Discovery picks the screen by count: several Home Centers lead to the selection
            // list, and a single one goes straight to its login.
            case "MULTIPLE_HC_FOUND":
                return "SelectHomeCenterFragment";
            case "SINGLE_HC_FOUND":
                return "HomeCenterLoginFragment";
            case "LOGIN_WITH_ADMIN_PASSED":
                // A passed admin login yields a null name and ends this router, while a failed one
                // reopens the Home Center login screen.
                return null;
            case "LOGIN_WITH_ADMIN_FAILED":
                return "HomeCenterLoginFragment";
            case "CONNECTION_ERROR":
                return "ConnectionErrorFragment";
            case "WIFI_ERROR":
                return "CheckWifiErrorFragment";
            case "BINDING_ERROR":
            case "SUPPORT_CONTACT_REQUIRED":
                return "SupportFragment";
            case "RALMEFEN_ID_EMAIL_NOT_PRESENT_IN_DZ":
                return "NewRalmefenIdFragment";
            case "TERMS_AND_PRIVACY_ACCEPTANCE_FOR_FIRST_START":
                return "TermsAndPrivacyAcceptanceForFirstStartFragment";
            case "TERMS_AND_PRIVACY_ACCEPTANCE_FOR_REGISTRATION":
                return "TermsAndPrivacyAcceptanceForRegistrationFragment";
            case "TERMS_AND_PRIVACY_ACCEPTANCE_FOR_LOGIN":
                return "TermsAndPrivacyAcceptanceForLoginFragment";
            case "TERMS":
                return "TermsFragment";
            case "PRIVACY_POLICY":
                return "PrivacyPolicyFragment";
            case "LOGGED_TO_RALMEFEN_ID_AND_ACCOUNT_NOT_BINDED":
                return "AccountMigrationFragment";
            case "RALMEFEN_ID_EMAIL_NOT_VERIFIED":
                return  "VerificationCodeFragment";
            case "LOGGED_TO_HOME_CENTER":
                return null;
            case "SKIP_RALMEFEN_ID":
                // The guard is cast to WizardState, and any other guard type throws a
                // ClassCastException. With a verified email the skip goes to configuration;
                // otherwise it goes to Home Center selection.
                if (((WizardState) presenter.getGuard()).isEmailVerified()) {
                    return "ConfigureFragment";
                }
                return "SelectHomeCenterFragment";
            case "RALMEFEN_ID_EMAIL_VERIFIED":
                return "RalmefenIdPasswordFragment";
            case "DATA_AND_PRIVACY_LEARN_MORE":
                return "DataAndPrivacyLearnMoreFragment";
            case "VERIFICATION_CODE_NEXT_CLICKED":
                // Flow navigation on the presenter is cancelled before the login screen name is
                // returned.
                presenter.cancelFlowNavigation();
                return "RalmefenIdLoginFragment";
            default:
                // A null action throws a NullPointerException from the string switch instead of
                // reaching this line.
                throw new UnsupportedOperationException("UNKNOWN ACTION: WelcomeRouter, " + action);
        }
    }
}
