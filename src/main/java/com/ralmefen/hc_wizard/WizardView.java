/*
 * Lets a presenter toggle a loading dialog and show the title and subtitle.
 */
package com.ralmefen.hc_wizard;

public interface WizardView {
    void showLoadingDialog();

    void hideLoadingDialog();

    void showTitle();

    void showSubtitle();

}
