/*
 * Static setters that each write one injected field of an acceptance fragment directly, so a
 * caller can supply dependencies without the onCreate injection. This works because the fields are
 * protected and this class is in the same package.
 */
package com.ralmefen.hc_wizard.screens.tosacceptance;

import com.ralmefen.commons.views.FormValidator;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.ralmefen_id.communication.auth.CloudAuthExecutor;
import com.ralmefen.ralmefen_id.communication.user.UserApi;
import com.ralmefen.backend.services.RalmefenIdPopupProvider;

public final class TosAcceptanceViewBinder {
    /**
     * The setters do no null checks, so passing null leaves the fragment holding a null
     * dependency.
     */
    public static void setFormValidator(TosAcceptanceFragmentBase view, FormValidator buttonStyler) {
        view.buttonStyler = buttonStyler;
    }

    public static void setLoginCommunicator(TosAcceptanceFragmentBase view, CloudAuthExecutor loginCommunicator) {
        view.loginCommunicator = loginCommunicator;
    }

    public static void setRalmefenIdCommunicator(TosAcceptanceFragmentBase view, CloudNodeProvider ralmefenIdCommunicator) {
        view.ralmefenIdCommunicator = ralmefenIdCommunicator;
    }

    public static void setAccountService(TosAcceptanceFragmentBase view, RalmefenIdPopupProvider accountService) {
        view.accountService = accountService;
    }

    public static void setUserApi(TosAcceptanceFragmentBase view, UserApi tokenStore) {
        view.tokenStore = tokenStore;
    }
}
