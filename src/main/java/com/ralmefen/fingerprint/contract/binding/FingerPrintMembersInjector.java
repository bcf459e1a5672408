/*
 * Sets the dependencies of one FingerPrintFragment; FingerPrintInjector implements it.
 */
package com.ralmefen.fingerprint.contract.binding;

import com.ralmefen.fingerprint.contract.FingerPrintFragment;

public interface FingerPrintMembersInjector {
  void injectMembers(FingerPrintFragment instance);
}
