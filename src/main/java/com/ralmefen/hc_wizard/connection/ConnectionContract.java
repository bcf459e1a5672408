/*
 * Declares the two sides of the connection step: the search action its presenter offers and the
 * base wizard view it drives.
 */
package com.ralmefen.hc_wizard.connection;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class ConnectionContract {
    public interface ConnectionView<M> extends ViewBinder<M> {
        void showSearching();
    }

    public interface ConnectionBaseView extends WizardView {
    }
}
