/*
 * Defines the two sides of the email-login step. The view interface lists the display operations
 * that RalmefenIdLoginPresenterImpl drives. The presenter interface binds to a
 * RalmefenIdLoginModel.
 */
package com.ralmefen.hc_wizard.fibaroid;

import com.ralmefen.commons.views.hud.HudAction;
import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class RalmefenIdLoginContract {

    public interface RalmefenIdLoginView extends WizardView {

        /**
         * The callback runs only when the user confirms the warning. Cancelling leaves the step
         * unchanged.
         */
        void showWarning(HudAction.ActionCallback cb);

        void setEmail(String email);

        void hideSkipContainer();

        void showDontShowLayout();

        void hideDontShowLayout();

        void showSkipContainer();

        void showInvalidEmailError();

        void showLoginFailure();
    }

    public interface RalmefenIdLoginPresenter extends ViewBinder<RalmefenIdLoginModel> {

    }
}
