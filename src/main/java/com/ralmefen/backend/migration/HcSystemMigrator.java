/*
 * Runs a one-time migration of stored settings, skipped once the cipher-converted flag in Prefs is
 * set. It reloads each legacy saved system and calls update on it, clears legacy login data,
 * copies the legacy remote-device list to its current store, and rewrites the service key through
 * the encrypted put. The flag is set only after all four steps return, so if any step throws, the
 * whole migration runs again on the next call.
 */
package com.ralmefen.backend.migration;

import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.hc_system.HcSystemFactoryHolder;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.dispatch.results.RemoteHc;
import com.ralmefen.logging.Logger;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HcSystemMigrator {
    /**
     * The preferences are taken from the service locator at construction and used by every step.
     */
    private Prefs settings;

    public HcSystemMigrator() {
        this.settings = ServiceLocator.getInstance().getPrefs();
    }

    public void migrate() {
        if (isMigrated())
            return;

        runMigration();
    }

    private boolean isMigrated() {
        return settings.isCipherConverted();
    }

    private void runMigration() {
        // Systems are updated while the list still lists them, before legacy login data is
        // cleared.
        updateSavedServers();
        clearLegacyPrefs();
        storeRemoteHcs();
        refreshServiceKey();

        settings.setCipherConverted(true);
    }

    private void updateSavedServers() {
        ArrayList<String> servers = getSavedServers();

        // A null list counts as no servers.
        if (servers == null)
            return;

        for (String serialized : servers) {
            // Each entry is a key for fetching the legacy serialized system, which is deserialized
            // into the class the factory holder reports; an entry that yields null is skipped.
            HcSystem hcSystem = (HcSystem) GsonProvider.getGson().fromJson(settings.getLegacyHcSystem(serialized), HcSystemFactoryHolder.getInstance().getSystemClass());

            if (hcSystem != null)
                hcSystem.update();
        }
    }

    private void clearLegacyPrefs() {
        settings.clearRalmefenIdLogin();
    }

    private void storeRemoteHcs() {
        List<RemoteHc> remoteHcs = settings.getRalmefenIdDevicesLegacy();
        settings.setRalmefenIdDevices(remoteHcs);
    }

    private void refreshServiceKey() {
        // A missing service key is read as "" and written back as "".
        String serviceKey = settings.getEncryptedString("P_SERVICE_KEY", "");
        settings.putEncryptedHcSystem("P_SERVICE_KEY", serviceKey);
    }

    public ArrayList<String> getSavedServers() {
        Type savedServers = new TypeToken<List<String>>() {
        }.getType();
        // The list is stored as a JSON string array under "HCSYSTEM_LIST" and deserialized with a
        // List<String> type token.
        if (settings.getString2("HCSYSTEM_LIST", "") != null) {
            Logger.logApiConnection("getSavedServers: " + settings.getString2("HCSYSTEM_LIST", ""));
            return GsonProvider.getInstance().fromJson(settings.getString2("HCSYSTEM_LIST", ""), savedServers);
        } else
            return new ArrayList<>();
    }
}
