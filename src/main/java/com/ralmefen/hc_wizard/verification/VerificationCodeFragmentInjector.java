/*
 * Static setters for the three injectable fields of VerificationCodeFragment, one per dependency,
 * assigning its protected fields directly; they reach them through package access, so this class
 * must stay in the same package.
 */
package com.ralmefen.hc_wizard.verification;

import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.ralmefen_id.communication.auth.CloudAuthExecutor;
import com.ralmefen.backend.services.RalmefenIdPopupProvider;

public final class VerificationCodeFragmentInjector {

    public static void injectAppServices(VerificationCodeFragment instance, RalmefenIdPopupProvider appServices) {
        instance.appServices = appServices;
    }

    public static void injectCloudApi(VerificationCodeFragment instance, CloudAuthExecutor cloudApi) {
        instance.cloudApi = cloudApi;
    }

    public static void injectCloudSession(VerificationCodeFragment instance, CloudNodeProvider cloudSession) {
        instance.cloudSession = cloudSession;
    }
}
