/*
 * Drives the verification step: render fills the view and picks up the WizardState from the
 * attached guard, next requests navigation by name, and resend calls ResendCodeRequest while a
 * loading dialog shows.
 */
package com.ralmefen.hc_wizard.verification;

import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.RegistrationEvent;
import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class VerificationCodePresenter extends BasePresenter<ResendCodeRequest, VerificationContract.View2> implements VerificationContract.Presenter {

    WizardState wizardState;

    @Override
    protected void render() {
        getView().showTitle();
        getView().showSubtitle();
        // The guard must be a WizardState, and render must run before onResendClicked, which reads
        // this field.
        wizardState = (WizardState) errorHandler.getGuard();
        getView().showEmail(wizardState.getCloudCredentials().getEmail());

        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.RALMEFEN_ID,
                RegistrationEvent.REGISTRATION_FINISHED, "");
    }

    public void onNextClicked() {
        Logger.logWizard("RalmefenID nextClicked");
        // Navigation is requested by this fixed name; the view itself does not change here.
        errorHandler.setNamedItem(new SimpleNamedItem("VERIFICATION_CODE_NEXT_CLICKED"));

        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.RALMEFEN_ID,
                RegistrationEvent.VERIFICATION_CODE_CLICKED_NEXT, "");
    }

    public void onResendClicked() {
        Logger.logWizard("RalmefenID resend email clicked");
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.RALMEFEN_ID,
                RegistrationEvent.RESEND_CODE, "");

        getView().showLoadingDialog();

        // The request uses the state's email field, while the success text shows the cloud login
        // email; both callbacks hide the loading dialog first.
        model.requestResend(wizardState.getEmail(), new ResendCodeRequest.ResendCallback() {

            @Override
            public void onResent() {
                Logger.logWizard("onResendEmailClick onSuccess");
                getView().hideLoadingDialog();
                getView().showResendSuccess(wizardState.getCloudCredentials().getEmail());
            }

            @Override
            public void onResendFailed() {
                Logger.logWizard("onResendEmailClick onNoUpdateAvailable");
                getView().hideLoadingDialog();
                getView().showResendError();
            }
        });

    }
}
