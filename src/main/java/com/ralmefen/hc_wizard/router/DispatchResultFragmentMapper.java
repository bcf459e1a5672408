/*
 * Picks the next wizard screen from an update task list by mapping the key of its first pending
 * task to a fragment name, and falls back to the success screen when there is nothing left to do.
 */
package com.ralmefen.hc_wizard.router;

import com.ralmefen.dispatch.results.UpdateTaskList;

import java.util.HashMap;
import java.util.Map;

public final class DispatchResultFragmentMapper {
    private static final Map<String, String> FRAGMENT_NAMES = new HashMap<String, String>() {
        {
            put("update", "UpdateRequiredFragment");
            put("localUser", "UserAccountUpdateFragment");
            put("alarm", "AlarmConfigurationFragment");
            put("localization", "LocationFragment");
            put("hcname", "HcNameFragment");
            // A pending devices task leads to the same success screen as a finished list.
            put("devices", "WizardSuccessFragment");
        }
    };

    public String getFragmentName(UpdateTaskList statusResult) {
        if (statusResult == null || statusResult.isComplete()) {
            return "WizardSuccessFragment";
        }

        // A pending task key that is not in the table yields null.
        return FRAGMENT_NAMES.get(statusResult.getFirstPendingTask());
    }

}
