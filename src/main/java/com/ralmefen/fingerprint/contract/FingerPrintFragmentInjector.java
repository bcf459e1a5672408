/*
 * Sets a fragment's fingerprintManager directly, reaching the protected field from the same
 * package.
 */
package com.ralmefen.fingerprint.contract;

import com.ralmefen.fingerprint.manager.FingerprintManager;

public final class FingerPrintFragmentInjector
{
    public static void injectFingerprintManager(FingerPrintFragment instance, FingerprintManager fingerPrintManager)
    {
        instance.fingerprintManager = fingerPrintManager;
    }
}
