/*
 * Model read at render time. getHcName returns the profile's software version, and
 * getControllerName returns the name held by ConnectionManager.
 */
package com.ralmefen.hc_wizard.success;

import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.app2.ConnectionManager;

public class WizardSuccessInfo {

    public String getHcName(){
        return HomeCenterState.getInstance().getProfile().getSoftVersion();
    }

    public String getControllerName() {
        return ConnectionManager.getInstance().getName();
    }
}
