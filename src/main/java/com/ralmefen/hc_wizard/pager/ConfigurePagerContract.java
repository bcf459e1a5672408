/*
 * Declares the configuration pager step: navigation actions and page images on the presenter side;
 * title and subtitle setters, measured values and button visibility on the view side.
 */
package com.ralmefen.hc_wizard.pager;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class ConfigurePagerContract {
    public interface ConfigurePagerView<M> extends ViewBinder<M> {
        void showPage(int position);
        void onNextPressed();
        void onPageChanged(int position);
        /**
         * Returns the image resource ids, one per page, in page order.
         */
        int[] getPageImages();
    }

    public interface ConfigurePagerBaseView extends WizardView {
        void setTitleRes(int stringId);

        void setSubtitleRes(int stringId);

        double[] getTitles();

        double[] getSubtitles();

        double getTitleHeight();

        double getSubtitleHeight();

        void showLastPageButton();

        void showNextButton();

        void hideButtons();

        void showBackButton();
    }
}
