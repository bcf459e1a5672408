/*
 * On render it reads the terms text from the status held in the wizard state and passes it to the
 * view, together with the title; it has no actions.
 */
package com.ralmefen.hc_wizard.terms;

import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.presenter.BasePresenter;

public class TermsPresenterImpl extends BasePresenter<TermsRequest, TermsContract.TermsView> implements TermsContract.TermsPresenter<TermsRequest> {

    private HcConnectionState wizardState;

    @Override
    protected void render() {
        wizardState = (HcConnectionState) errorHandler.getGuard();
        getView().showTitle();
        getView().showSubtitle();
        getView().showText(wizardState.getHcStatus().getTermsText());
    }

}
