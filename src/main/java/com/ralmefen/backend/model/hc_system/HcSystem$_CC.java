/*
 * Static helper that returns credentials by passing the call straight to the given system's
 * getCredentials.
 */
package com.ralmefen.backend.model.hc_system;

import com.ralmefen.command.Credentials;

public final class HcSystem$_CC {
   public static Credentials $default$getCredentials(final com.ralmefen.backend.model.hc_system.HcSystem hcSystem) {
      return hcSystem.getCredentials();
   }
}
