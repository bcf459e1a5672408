/*
 * Maps Home Center update actions to fragment names and has the injected factory build each one.
 * The start screen depends on saved preferences: if update data is stored, the flow resumes at the
 * updating screen; otherwise it opens at the update-required screen.
 */
package com.ralmefen.hc_wizard.router;

import android.support.v4.app.Fragment;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.hc_wizard.router2.RemoteRouterSetting;
import com.ralmefen.wireframe.NamedItem;
import com.ralmefen.wireframe.SimpleNamedItem;

public class HcUpdateRouter extends com.ralmefen.hc_wizard.WizardRouter {
    private FragmentFactory fragmentFactory;

    public HcUpdateRouter(FragmentFactory fragmentFactory) {
        this.fragmentFactory = fragmentFactory;
    }

    @Override
    public Fragment getCurrentFragment() {
        if (ServiceLocator.getInstance().getPrefs().getHcUpdateData() != null) return getFragment(new SimpleNamedItem("UPDATING"));
        else return getFragment(new SimpleNamedItem("UPDATE_REQUIRED"));
    }

    @Override
    public Fragment getFragment(NamedItem item) {
        return fragmentFactory.createFragment(fragmentNameFor(item.getName()));
    }

    @Override
    public String getTag() {
        return "HcUpdateRouter";
    }

    private String fragmentNameFor(String action) {
        switch (action) {
            case "UPDATE_REQUIRED":
                return "UpdateRequiredFragment";
            case "CONNECTION_ERROR":
                return "ConnectionErrorFragment";
            case "WIFI_ERROR":
                return "CheckWifiErrorFragment";
            case "UPDATE_TERMS":
                return "UpdateTermsFragment";
            case "CHANGELOG":
                return "ChangelogFragment";
            case "UPDATING":
                return "UpdatingFragment";
            case "UPDATE_COMPLETE":
                return "UpdateCompleteFragment";
            case "UPDATING_FAILED":
                return "UpdateErrorFragment";
            case "SKIP_UPDATE":
                // Skipping hands a RemoteRouterSetting to the presenter as the flow's finish data.
                // It then falls through, so it ends with the same null name as
                // UPDATE_COMPLETE_FINISH.
                presenter.setFlowFinishedData(new RemoteRouterSetting());
                // falls through
            case "UPDATE_COMPLETE_FINISH":
                // The null name is still passed to the factory. With AbstractFragmentRouter, a
                // null key finds no class, so no fragment is built and this router ends.
                return null;
            default:
                // A null action throws a NullPointerException from the string switch before
                // reaching this line.
                throw new UnsupportedOperationException("UNKNOWN ACTION: UpdateRouter, " + action);
        }
    }
}
