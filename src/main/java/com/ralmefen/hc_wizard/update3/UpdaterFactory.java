/*
 * Builds the updater for a given type, giving both kinds the same key and only the status-based
 * one the firmware version.
 */
package com.ralmefen.hc_wizard.update3;

public class UpdaterFactory {
  private String updaterKey;
  private String firmwareVersion;

  public UpdaterFactory(String key, String firmwareVersion) {
    updaterKey = key;
    this.firmwareVersion = firmwareVersion;
  }

  public Updater create(Updater.UpdaterType updaterType) {
    switch (updaterType) {
      case OLD_UPDATER:
        return new LegacyUpdater(updaterKey);
      case STATUS_BASED_UPDATER:
        return new StatusUpdater(updaterKey, firmwareVersion);
    }
    // Reached only by a type with no case above; such a type gets the legacy updater.
    return new LegacyUpdater(updaterKey);
  }
}
