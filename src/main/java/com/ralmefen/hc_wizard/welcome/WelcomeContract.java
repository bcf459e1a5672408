/*
 * Declares the welcome screen contract: a view with no extra methods, and a presenter that handles
 * the connect and configure buttons.
 */
package com.ralmefen.hc_wizard.welcome;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class WelcomeContract {
    public interface View extends WizardView {

    }

    public interface Presenter<M> extends ViewBinder<M> {
        void onConnectClicked();

        void onConfigureClicked();
    }
}
