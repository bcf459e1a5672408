/*
 * Runs a one-time pass that stores every preference whose key ends in "password" again through
 * Prefs.putEncryptedString, then sets a flag so later calls to migrate return at once.
 */
package com.ralmefen.backend.app;

import com.ralmefen.backend.app2.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

public class PasswordPrefsMigrator {
    private static final String ENCRYPTED_AFTER_UPDATE = "ENCRYPTED_AFTER_UPDATE";
    private Prefs prefs;

    public PasswordPrefsMigrator() {
        this.prefs = ServiceLocator.getInstance().getPrefs();
    }

    /**
     * The flag is written only after all passwords are stored, so a failure partway leaves it
     * unset and the pass runs again on the next call.
     */
    public void migrate() {
        if (isMigrated()) {
            return;
        }

        reencryptPasswords();
        markMigrated();
    }

    private Boolean isMigrated() {
        return prefs.getBoolean2(ENCRYPTED_AFTER_UPDATE, false);
    }

    private void reencryptPasswords() {
        // All entries come from Prefs.prefs(), and each match is written back under the same key.
        Map<String, String> passwords = filterPasswordEntries(Prefs.prefs().getAll());
        storePasswords(passwords);
    }

    private void markMigrated() {
        prefs.putBoolean(ENCRYPTED_AFTER_UPDATE, true);
    }

    private Map<String, String> filterPasswordEntries(Map<String , ?> allPrefs) {
        Map<String, String> passwords = new HashMap<>();
        for (Map.Entry<String, ?> pref : allPrefs.entrySet()) {
            if (isPasswordEntry(pref)) {
                // Values that are not strings are turned into text with toString before they are
                // stored.
                passwords.put(pref.getKey(), pref.getValue().toString());
            }
        }
        return passwords;
    }

    private void storePasswords(Map<String, String> passwords) {
        for (Map.Entry<String, String> pref : passwords.entrySet()) {
            prefs.putEncryptedString(pref.getKey(), pref.getValue());
        }
    }

    private boolean isPasswordEntry(Map.Entry<String, ?> entry) {
        // Matches the suffix without regard to case: "wifiPassword" and "PASSWORD" match,
        // "passwordHint" does not.
        return entry.getKey().toLowerCase().endsWith("password");
    }
}
