/*
 * Pairs the success view and presenter interfaces. The view shows a per-type image plus a name and
 * version, and the presenter reacts to next.
 */
package com.ralmefen.hc_wizard.success;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class WizardSuccessContracts {

    public static interface WizardSuccessView extends WizardView {

        void showHc2Success();

        void showHcLiteSuccess();

        void setVersion(String version);

        void setHcName(String hcName);
    }

    public interface WizardSuccessPresenter<M> extends ViewBinder<M> {
        void onNextClicked();
    }
}
