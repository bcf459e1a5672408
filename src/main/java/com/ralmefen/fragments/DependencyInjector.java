/*
 * Static helpers that write a login store, a cloud node provider and a fingerprint manager
 * straight into a SettingsFragment's package-visible fields, so these collaborators are supplied
 * from outside the fragment.
 */
package com.ralmefen.fragments;

import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.fingerprint.manager.FingerprintManager;
import com.ralmefen.hc_wizard.binding.HcLoginContract;

public final class DependencyInjector {

    public static void injectHcLogin(SettingsFragment settingsFragment, HcLoginContract hcLoginStore) {
        settingsFragment.wizardStore = hcLoginStore;
    }

    public static void injectRalmefenId(SettingsFragment settingsFragment, CloudNodeProvider ralmefenIdStore) {
        settingsFragment.ralmefenIdClient = ralmefenIdStore;
    }

    public static void injectFingerprint(SettingsFragment settingsFragment, FingerprintManager fingerprintManager) {
        settingsFragment.fingerprintManager = fingerprintManager;
    }
}
