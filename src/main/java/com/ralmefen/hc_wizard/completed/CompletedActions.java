/*
 * Model for the completed screen: it clears the stored update data from preferences.
 */
package com.ralmefen.hc_wizard.completed;

import com.ralmefen.backend.app2.ServiceLocator;

public class CompletedActions {

    public void completeUpdate() {
        ServiceLocator.getInstance().getPrefs().clearHcUpdateData();
    }
}
