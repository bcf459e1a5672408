/*
 * Converts each server in the legacy ServerPrefs list into an HcSystem, once, skipped when the
 * hc-system-converted flag is set. For each server it reads login, password and IP, sorts the name
 * into a serial or a key, and serializes a system built from those details. The server matching
 * the saved autoconnect name gets autoconnect set on its new record. After the loop the stored
 * serial number is cleared and the flag set.
 */
package com.ralmefen.backend.migration;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.hc_system.HcSystemFactoryHolder;
import com.ralmefen.backend.navigation.ServerPrefs;

public class LegacyHcSystemMigrator {
    private Prefs settings;

    public LegacyHcSystemMigrator() {
        this.settings = ServiceLocator.getInstance().getPrefs();
    }

    public void migrate() {
        if (isMigrated())
            return;

        runMigration();
    }

    private boolean isMigrated() {
        return settings.isHcSystemConverted();
    }

    private void runMigration() {
        convertLegacyServers();
        clearActiveServer();
        settings.setHcSystemConverted(true);
    }

    private void convertLegacyServers() {
        for (String server : ServerPrefs.loadSavedServers(BaseApplication.getAppContext())) {
            String login = ServerPrefs.ServerCredentials.getLogin(server);
            String password = ServerPrefs.ServerCredentials.getPassword(server);
            String ip = ServerPrefs.ServerCredentials.getIp(server);
            BaseApplication.logCustom("HcSystem", "converting: " + server + " | " + login);

            String serial;
            String key;
            // Exactly one of serial and key is non-empty: a name that passes the serial check
            // becomes the serial with an empty key, and any other name becomes the key with an
            // empty serial.
            if (!HcVersion.isValidHcSerial(server)) {
                key = server;
                serial = "";
            } else {
                serial = server;
                key = "";
            }

            HcSystem hcsystem = HcSystemFactoryHolder.getInstance().createWithDetails(login, password, ip, serial, key);
            // Serializing first matters because enableAutoconnect only acts when the connection
            // manager can find the system by its serialized name.
            hcsystem.serialize();

            if (isActiveServer(server)) {
                enableAutoconnect(hcsystem);
            }
        }
    }

    private void clearActiveServer() {
        // This runs after every server is converted, so the active serial is cleared whether or
        // not any conversion set autoconnect.
        settings.setSerialNumber("");
    }

    private boolean isActiveServer(String server) {
        // The raw legacy name is compared, not the serialized name of the new system.
        return server.equals(settings.getAutoconnectServerName());
    }

    private void enableAutoconnect(HcSystem hcsystem) {
        BaseApplication.logCustom("HcSystem", "setAutoconnect: " + hcsystem.getSerializedName());
        // If the system is not found under its serialized name, autoconnect is left unset and
        // nothing is logged.
        if (ConnectionManager.getInstance().getHcSystem(hcsystem.getSerializedName()) != null) {
            ConnectionManager.getInstance().setAutoConnectHc(hcsystem.getSerializedName());
            BaseApplication.logCustom("HcSystem setAutoconnect", hcsystem.getSerializedName());
        }
    }
}
