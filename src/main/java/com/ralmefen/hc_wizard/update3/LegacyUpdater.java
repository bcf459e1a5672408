/*
 * Updates controllers through the settings endpoint: a StringSyncAction starts the update, then
 * polling reads the settings until the installed version matches the updater key or no stable
 * update is offered. Polling starts 5 seconds after the request succeeds. A settings reply showing
 * the update not applied while running counts as failure, while client errors and HTTP 500 are
 * read as the controller still updating.
 */
package com.ralmefen.hc_wizard.update3;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.AuthException;
import com.ralmefen.command.listeners.ClientException;
import com.ralmefen.command.listeners.ConflictException;
import com.ralmefen.command.listeners.RateLimitException;
import com.ralmefen.dispatch.actions.ResultSyncAction;
import com.ralmefen.dispatch.actions.StringSyncAction;
import com.ralmefen.dispatch.results.SettingsInfo;
import com.ralmefen.logging.Logger;

public class LegacyUpdater extends BaseUpdater {
  /**
   * First poll 5000 ms after startTimer, then the inherited 3000 ms period, so polls at 5, 8 and
   * 11 seconds.
   */
  protected int legacyStartDelay = 5000;

  public LegacyUpdater(String key) {
    super(key);
  }

  @Override
  public UpdaterType getType() {
    return UpdaterType.OLD_UPDATER;
  }

  @Override
  protected long getStartDelay() {
    return legacyStartDelay;
  }

  @Override
  public void startUpdate(final UpdateCallback callback, HcSystem hcSystem) {
    super.startUpdate(callback, hcSystem);
    if (hcSystem.isInRemote()) {
      callback.onRemoteError();
    } else {
      // Set here because the poll reports finish or error only while running is true.
      running = true;
      ServiceLocator.getInstance()
          .getApiService()
          .executeSafely(new StringSyncAction(), hcSystem, createUpdateCallback(hcSystem));
    }
  }

  @Override
  protected void pollUpdateStatus(final HcSystem hcSystem) {
    ServiceLocator.getInstance()
        .getApiService()
        .executeSafely(
            new ResultSyncAction(),
            hcSystem,
            new ResponseCallback<SettingsInfo, ApiException>() {
              @Override
              public void onFailure(ApiException e) {
                handleSettingsError(e);
              }

              @Override
              public void onSuccess(SettingsInfo settingsInfoResult) {
                handleSettingsInfo(settingsInfoResult);
              }

              private void handleSettingsInfo(SettingsInfo settingsInfo) {
                Logger.logWizard("SettingsInfo onSuccess " + settingsInfo.toString());
                if (isSettingsApplied(settingsInfo)) {
                  Logger.logWizard("SettingsInfo onSuccess after update state" + settingsInfo.toString());
                  callback.onUpdateFinished();
                  running = false;
                  finished = true;
                  stopTimer();
                } else if (running) {
                  Logger.logWizard("SettingsInfo onSuccess error" + settingsInfo.toString());
                  lastStatus = "ERROR";
                  callback.onUpdateError();
                  running = false;
                  finished = true;
                  aborted = true;
                  stopTimer();
                }
              }

              private void handleSettingsError(ApiException e) {
                Logger.logWizard("SettingsInfo onFailure  " + e.toString());
                if (isConnectionError(e)) {
                  Logger.logWizard("UPDATING no wifi, stopping");
                  aborted = true;
                  stopTimer();
                  callback.onConnectionLost();
                } else if (e instanceof ClientException || e.getStatusCode() == 500) {
                  lastStatus = "STATUS_SYSTEM_UPDATING";
                  callback.onUpdating();
                }
              }
            });
  }

  private boolean isSettingsApplied(SettingsInfo settingsInfo) {
    // Applied once no stable update is offered any more, or the reported soft version equals
    // getUpdaterKey(); both require running.
    return running && (!settingsInfo.getUpdateStableAvailable() || settingsInfo.getSoftVersion().equals(getUpdaterKey()));
  }

  private boolean isConnectionError(ApiException e) {
    // The !aborted check makes onConnectionLost fire once: the first match sets aborted, so later
    // failures from polls already in flight no longer match.
    return ((e instanceof AuthException || e instanceof RateLimitException || e instanceof ConflictException)
            && !ServiceLocator.getInstance().getConnectivity().isWifiConnected()
        && !aborted);
  }
}
