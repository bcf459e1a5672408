/*
 * Drives the privacy policy screen. Each render shows the title and subtitle, then asks the model
 * for the policy and forwards the result to the view as HTML or as an error.
 */
package com.ralmefen.hc_wizard.screens.privacypolicy;

import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.presenter.BasePresenter;

public class PrivacyPolicyPresenter extends BasePresenter<PrivacyPolicyModel, PrivacyPolicyContract.PrivacyPolicyView>
        implements PrivacyPolicyContract.PrivacyPolicyPresenterApi<PrivacyPolicyModel> {
    @Override
    protected void render() {
        getView().showTitle();
        getView().showSubtitle();

        fetchPolicy();
    }

    private void fetchPolicy() {
        // The cast assumes the guard object is the shared WizardState; the e-mail read from it is
        // handed to the model.
        final WizardState formState = (WizardState) errorHandler.getGuard();
        String email = formState.getRalmefenIdEmail();
        model.loadPolicy(email, new PrivacyPolicyModel.PrivacyPolicyCallback() {
            @Override
            public void onPolicyLoaded(String policyText) {
                getView().showPolicyHtml(policyText);
            }

            @Override
            public void onPolicyFailure() {
                getView().onPolicyError();
            }
        });
    }
}
