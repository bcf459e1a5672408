/*
 * Drives the terms screen. Render shows the title and subtitle, then loads the terms for the
 * e-mail held in the shared WizardState and passes the HTML or an error to the view.
 */
package com.ralmefen.hc_wizard.screens.terms;

import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.presenter.BasePresenter;

public class TermsPresenter extends BasePresenter<TermsModel, TermsContract.TermsView>
        implements TermsContract.TermsPresenterApi {
    @Override
    protected void render() {
        getView().showTitle();
        getView().showSubtitle();

        fetchTerms();
    }

    private void fetchTerms() {
        // The cast assumes the error handler's guard is the wizard's WizardState.
        final WizardState formState = (WizardState) errorHandler.getGuard();
        String email = formState.getRalmefenIdEmail();
        model.loadTerms(email, new TermsModel.TermsCallback() {
            @Override
            public void onTermsLoaded(String termsText) {
                getView().showTermsHtml(termsText);
            }

            @Override
            public void onTermsFailure() {
                getView().onTermsError();
            }
        });
    }
}
