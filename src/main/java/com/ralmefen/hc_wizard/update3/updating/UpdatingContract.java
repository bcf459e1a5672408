/*
 * Pairs the updating screen's presenter contract, which adds pause and resume hooks to ViewBinder,
 * with the view contract for the device image and version text.
 */
package com.ralmefen.hc_wizard.update3.updating;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class UpdatingContract {
    public interface UpdatingPresenterContract<M> extends ViewBinder<M> {
        void onViewPaused();

        void onViewResumed();
    }

    public interface UpdatingView extends WizardView {
        void showHc2Image();

        void showHcLiteImage();

        void setVersion(String version);
    }
}
