/*
 * Pairs the update error screen's presenter, with its retry and skip actions, with a view that can
 * show an error dialog.
 */
package com.ralmefen.hc_wizard.error;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class ErrorContract {

    public interface ErrorPresenter<M> extends ViewBinder<M> {
        void onRetry();

        void onSkip();
    }

    public interface ErrorView extends WizardView {
        void showErrorDialog();
    }
}
