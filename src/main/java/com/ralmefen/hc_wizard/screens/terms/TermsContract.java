/*
 * Declares the view and presenter interfaces that connect the terms of service screen's fragment
 * to its presenter.
 */
package com.ralmefen.hc_wizard.screens.terms;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class TermsContract {
    public interface TermsView extends WizardView {

        void onTermsError();

        void showTermsHtml(String termsHtml);
    }

    public interface TermsPresenterApi extends ViewBinder<TermsModel> {

    }
}
