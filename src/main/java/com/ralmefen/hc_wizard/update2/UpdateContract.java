/*
 * Declares the update screen contract: the view shows update content for one of two unit types,
 * and the presenter checks Wi-Fi.
 */
package com.ralmefen.hc_wizard.update2;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class UpdateContract {
    public interface View extends WizardView {
        void showHclUpdate();

        void showHc2Update();
    }

    public interface Presenter<M> extends ViewBinder<M> {
        void checkWifiConnection();
    }
}
