/*
 * Assigns a FingerprintManager to an AlarmDialogHelper's fingerPrintHelper field and does nothing
 * else.
 */
package com.ralmefen.alarm.dialogs;

import com.ralmefen.fingerprint.manager.FingerprintManager;

public final class AlarmDialogHelperBinder {
  public static void injectFingerPrintHelper(AlarmDialogHelper instance,
      FingerprintManager fingerPrintHelper) {
    instance.fingerPrintHelper = fingerPrintHelper;
  }
}
