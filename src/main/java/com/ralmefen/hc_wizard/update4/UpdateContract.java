/*
 * Defines the update offer screen. The presenter's actions cover updating, skipping, skipping for
 * a week, terms and changelog. The view's calls choose the image, the title, the version text and
 * which skip controls stay visible.
 */
package com.ralmefen.hc_wizard.update4;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class UpdateContract {

    public interface UpdatePresenter<M> extends ViewBinder<M> {

        void onUpdate();

        void onSkip();

        void onTermsClicked();

        void onChangelogClicked();

        void onSkipForWeek();
    }

    public interface UpdateView extends WizardView {

        void showHcImage();

        void showHcLiteImage();

        void showVersion(String hcVersion);

        void hideSkipButton();

        void showErrorDialog();

        void hideSkipForWeek();

        void showTitleWithSkip();
    }
}
