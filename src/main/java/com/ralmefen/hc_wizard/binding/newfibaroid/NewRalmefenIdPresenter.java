/*
 * Drives the account creation step. render fills the title and email line from the wizard state,
 * and onRegisterClicked hands both passwords to the model and maps each outcome to the view.
 * onHintClicked shows the password rules. The WizardState taken from errorHandler in render is
 * where a valid password is stored for later steps.
 */
package com.ralmefen.hc_wizard.binding.newfibaroid;

import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class NewRalmefenIdPresenter extends BasePresenter<NewRalmefenIdModel, NewRalmefenIdContract.NewRalmefenIdView> implements NewRalmefenIdContract.NewRalmefenIdPresenterInterface<NewRalmefenIdModel> {

    /**
     * Set only in render; the click handlers read it, so they rely on render having run first.
     */
    WizardState wizardData;

    @Override
    protected void render() {
        getView().showTitle();
        wizardData = (WizardState) errorHandler.getGuard();
        loadEmail();
    }

    private void loadEmail() {
        // A null value falls back to showSubtitle.
        if (wizardData.getRalmefenIdPassword() != null) {
            getView().showEmail(wizardData.getRalmefenIdPassword());
        } else {
            getView().showSubtitle();
        }
    }

    public void onRegisterClicked(final String password, final String confirmPassword) {
        // Every callback branch below hides this dialog again before updating the view.
        getView().showLoadingDialog();
        model.createAccount(password, confirmPassword, new NewRalmefenIdModel.NewRalmefenIdCallback() {
            @Override
            public void onPasswordValid() {
                getView().hideLoadingDialog();
                // The entered password is stored through both setters before the flow moves to the
                // registration terms step.
                wizardData.setCloudPassword2(password);
                wizardData.setVerificationCode(password);
                errorHandler.setNamedItem(new SimpleNamedItem("TERMS_AND_PRIVACY_ACCEPTANCE_FOR_REGISTRATION"));
            }

            @Override
            public void onInvalidPassword() {
                getView().hideLoadingDialog();
                getView().showPasswordError();
            }

            @Override
            public void onPasswordsMismatch() {
                getView().hideLoadingDialog();
                getView().showPasswordsMismatch();
            }

            @Override
            public void onRequestFailed() {
                getView().hideLoadingDialog();
                getView().showRegistrationError();
            }
        });
    }

    public void onHintClicked() {
        // Logs, records a HINT analytics event, then shows the rules dialog.
        Logger.logWizard("New Ralmefen ID ");
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.WIZARD, AnalyticsManager.EventAction.HINT, "NewRalmefenId");
        getView().showPasswordRules();
    }
}
