package com.ralmefen.hc_wizard.binding.newfibaroid;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

/**
 * Groups the view and presenter interfaces for the new Ralmefen ID account step.
 */
public class NewRalmefenIdContract {

    public interface NewRalmefenIdView  extends WizardView {
        void showPasswordsMismatch();
        void showEmail(String email);
        void showRegistrationError();
        void showPasswordRules();
        void showPasswordError();
    }

    public interface NewRalmefenIdPresenterInterface<M> extends ViewBinder<M> {

    }
}
