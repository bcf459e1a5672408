/*
 * Pairs the PIN presenter and view: the view reports PIN changes and submit, and the presenter
 * toggles the view's next button.
 */
package com.ralmefen.hc_wizard.alarm.pin;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class AlarmPinContract {

    public interface PinPresenter<M> extends ViewBinder<M> {
        void onPinChanged(String newPin, boolean complete);

        void onSubmit();
    }
    public interface PinView extends WizardView {
        void disableNext();
        void enableNext();
    }
}
