/*
 * Declares the contract between the HC discovery screen and its presenter: the view adds an admin
 * login error, the presenter starts, resumes and stops the finder, and a listener receives merged
 * lists.
 */
package com.ralmefen.hc_wizard.discovery;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

import java.util.List;

public class HcFinderContract {

    public interface HcFinderView extends WizardView {
        void showAdminLoginError();
    }

    public interface HcFinderPresenter<M> extends ViewBinder<M> {
        void onListItemClicked(HcListItem item);
        void onManualAddingSelected();
        void startFinder(HcListListener listener);
        void resumeFinder();
        void stopFinder();
    }

    public interface HcListListener {
        void onListFound(List<HcListItem> hcs);
    }
}
