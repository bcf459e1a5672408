/*
 * Declares the update step: one Wi-Fi connected action for the presenter and the base wizard view.
 */
package com.ralmefen.hc_wizard.update;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class UpdateContract {
    public interface UpdateView<M> extends ViewBinder<M> {
        void onWifiConnected();
    }

    public interface UpdateBaseView extends WizardView {

    }
}
