/*
 * Records a system that was just reached as the connected one. It updates the active-system
 * preference, merges the system into the repository by serial or adds it, and connects the
 * repository to it. It then fills in the autoconnect choice when none is set and marks the user
 * logged in.
 */
package com.ralmefen.backend.api.connection;

import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.HcSystemRepository;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.logging.Logger;

public abstract class HcSystemConnector {

    static void setConnectedHcSystem(HcSystem tempHcSystem, Prefs hcSettings) {
         Logger.logApiConnection("Autoconnect setConnectedHcSystem " + tempHcSystem);
        // The active system is rewritten only when the autoconnect preference names a different
        // system; if they match, the active preference is left as it was.
        if(!hcSettings.getAutoconnectHcSystem().equals(tempHcSystem.getSerializedName()))
            hcSettings
                    .setActiveHcSystem(tempHcSystem.getSerializedName());

        HcSystem savedSameSystem = HcSystemRepository.getInstance()
                .findHcSystemBySerial(tempHcSystem.getHcSerial());

        Logger.logApiConnection("Autoconnect savedSameSystem " + savedSameSystem);
        HcSystem resultHcSystem;
        // A saved system with the same serial keeps its identity and takes the new data; otherwise
        // the temporary system itself is added and used.
        if(savedSameSystem != null && savedSameSystem.getHcSerial().equals(tempHcSystem.getHcSerial())) {
            Logger.logApiConnection("Autoconnect found system with same serial");
            savedSameSystem.updateFromTempHcSystem(tempHcSystem);
            resultHcSystem = savedSameSystem;
        } else {
            Logger.logApiConnection("Autoconnect add new hc system");

            HcSystemRepository.getInstance().addHcSystem(tempHcSystem);
            resultHcSystem = tempHcSystem;
        }
                
        HcSystemRepository.getInstance().
                connectToHc(resultHcSystem.getSerializedName()); //connect system

        if (!hcSettings.isAutoconnectHcSet()) {
            Logger.logApiConnection("Autoconnect hc is not set");
            HcSystemRepository.getInstance().setAutoConnectHc(hcSettings.getActiveHcSystem());
        }
        // The login held: the next start connects to the active system again (StartFragment).
        hcSettings.setLoggedIn(true);
    }
}
