/*
 * Base router that opens the wizard on the UPDATING screen when preferences hold pending HC update
 * data, and on WELCOME otherwise. It keeps the subflow it is given as its WizardFlow presenter.
 */
package com.ralmefen.hc_wizard;

import android.support.v4.app.Fragment;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.hc_wizard.flow.WizardFlow;
import com.ralmefen.wireframe.SimpleNamedItem;
import com.ralmefen.wireframe.SubflowFragment;
import com.ralmefen.wireframe.WireframeController;

public abstract class WizardRouter implements WireframeController {
    protected WizardFlow presenter;

    @Override
    public Fragment getCurrentFragment() {
        if (ServiceLocator.getInstance().getPrefs().getHcUpdateData() != null) {
            return getFragment(new SimpleNamedItem("UPDATING"));
        }
        return getFragment(new SimpleNamedItem("WELCOME"));
    }

    @Override
    public void setSubflow(SubflowFragment subflowFragment) {
        // Throws ClassCastException for any subflow that is not a WizardFlow.
        this.presenter = (WizardFlow) subflowFragment;
    }

    @Override
    public String getTag() {
        return "DEFAULT_ROUTER";
    }
}
