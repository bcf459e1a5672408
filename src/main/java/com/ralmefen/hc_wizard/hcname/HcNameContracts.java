/*
 * Declares the HC naming step's contract: the view can show a standard or a lite header, and the
 * presenter receives the entered name.
 */
package com.ralmefen.hc_wizard.hcname;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class HcNameContracts {

    public interface HcNameView extends WizardView {
        void showStandardHeader();
        void showLiteHeader();
    }

    public interface HcNameListener<M> extends ViewBinder<M> {
        void onNameEntered(String name);
    }
}
