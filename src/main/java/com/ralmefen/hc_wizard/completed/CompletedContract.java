/*
 * Pairs the completed screen's presenter, which reacts to the next button, with its view, which
 * shows one of two device images.
 */
package com.ralmefen.hc_wizard.completed;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class CompletedContract {
    public interface CompletedPresenter<M> extends ViewBinder<M> {
        void onNext();
    }

    public interface CompletedView extends WizardView {
        void showHcImage();
        void showHcLiteImage();
    }
}
