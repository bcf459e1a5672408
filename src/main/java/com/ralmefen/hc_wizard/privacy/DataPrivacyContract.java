/*
 * Declares the view and presenter interfaces for the terms "learn more" screen.
 */
package com.ralmefen.hc_wizard.privacy;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class DataPrivacyContract {

    /**
     * Receives either the terms text or an API error, never both.
     */
    public interface LearnMoreView extends WizardView {
        void showTerms(String terms);

        void showApiError();
    }

    public interface LearnMorePresenter<M> extends ViewBinder<M> {

    }
}
