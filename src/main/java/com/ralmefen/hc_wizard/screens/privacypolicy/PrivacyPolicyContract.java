/*
 * Declares the view and presenter interfaces that connect the privacy policy screen's fragment to
 * its presenter.
 */
package com.ralmefen.hc_wizard.screens.privacypolicy;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class PrivacyPolicyContract {
    public interface PrivacyPolicyView extends WizardView {

        void onPolicyError();

        void showPolicyHtml(String policyHtml);
    }

    public interface PrivacyPolicyPresenterApi<M> extends ViewBinder<M> {

    }
}
