/*
 * Loads the terms through TermsLoader when rendering and sends the text or an error back to the
 * LearnMoreView.
 */
package com.ralmefen.hc_wizard.privacy;

import com.ralmefen.presenter.BasePresenter;

public class LearnMorePresenterImpl extends BasePresenter<TermsLoader, DataPrivacyContract.LearnMoreView> implements DataPrivacyContract.LearnMorePresenter<TermsLoader> {

    @Override
    protected void render() {
        getView().showTitle();
        getView().showSubtitle();
        // The callbacks below use getView(), so they expect the view to still be attached when the
        // request finishes.
        requestTerms();
    }

    private void requestTerms() {
        model.loadTerms(new TermsLoader.TermsCallback() {
            @Override
            public void onLoaded(String terms) {
                getView().showTerms(terms);
            }

            @Override
            public void onError() {
                getView().showApiError();
            }
        });
    }
}
