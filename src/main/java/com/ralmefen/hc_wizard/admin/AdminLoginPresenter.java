/*
 * Drives the admin login screen. render caches the shared WizardState from errorHandler.
 * onAdminLogin stores the entered credentials in the AdminCredentials model, validates them, and
 * on success asks the wizard helper to connect to the unit with them. Each connection outcome
 * becomes either a finishSubflow call or a named item passed to errorHandler. An auth-forbidden
 * error on a cloud-ready wizard becomes BINDING_ERROR.
 */
package com.ralmefen.hc_wizard.admin;

import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.finder.FoundHc;
import com.ralmefen.hc_wizard.AuthForbiddenException;
import com.ralmefen.hc_wizard.HcConnector;
import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class AdminLoginPresenter extends BasePresenter<AdminCredentials, AdminContract.View> implements AdminContract.Presenter<AdminCredentials> {
    private WizardState wizardState;

    @Override
    protected void render() {
        // render must run before onAdminLogin, because wizardState stays null until this cast
        // assigns it.
        wizardState = (WizardState) errorHandler.getGuard();
        getView().showTitle();
        getView().showSubtitle();
    }

    @Override
    public void onAdminLogin(final String email, final String password) {
        model.setUsername(email);
        model.setPassword(password);

        model.validateCredentials(new AdminCredentials.AdminCheckCallback() {
            @Override
            public void onUsernameInvalid() {
                getView().showUsernameError();
            }

            @Override
            public void onPasswordInvalid() {
                getView().showPasswordError();
            }

            @Override
            public void onCredentialsValid() {
                // Passes the wizard's email-verified flag, which the welcome screen sets before
                // this screen can be reached.
                wizardState.getWizardHelper().connectToHc(new FoundHc(password, email), wizardState.isEmailVerified(), new HcConnector.HcConnectCallback() {
                    @Override
                    public void onHcFound(FoundHc hc) {
                        wizardState.loadHcSystem(hc);
                        errorHandler.setNamedItem(new SimpleNamedItem("LOGIN_WITH_ADMIN_FAILED"));
                    }

                    @Override
                    public void onSystemFound(HcSystem system) {
                        errorHandler.finishSubflow();
                    }

                    @Override
                    public void onHcError(Exception e, FoundHc hc) {
                        getView().hideLoadingDialog();
                        // The unit is loaded into WizardState before branching, so the error path
                        // leaves it set just as onHcFound does.
                        wizardState.loadHcSystem(hc);
                        handleBindingError(e);
                    }
                });
            }
        });
    }

    private void handleBindingError(Exception e) {
        // Only an AuthForbiddenException while cloud-ready records BINDING_ERROR. Any other
        // exception, or any error while cloud-ready is false, ends the subflow.
        if ((wizardState.isCloudReady()) && (e instanceof AuthForbiddenException)) {
            wizardState.setError(WizardState.ErrorType.BINDING_ERROR);
            errorHandler.setNamedItem(new SimpleNamedItem("BINDING_ERROR"));
        } else {
            errorHandler.finishSubflow();
        }
    }
}
