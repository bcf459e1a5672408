/*
 * Updates controllers that report a status word: it sends a ServiceUpdateRequest with the firmware
 * version and updater key, then polls that status each period. In-progress statuses report
 * onUpdating, ERROR ends the update, and IDLE counts as finished only when the previous status was
 * an in-progress one. lastStatus is written after each reply is handled, so every poll compares
 * against the one before.
 */
package com.ralmefen.hc_wizard.update3;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.AuthException;
import com.ralmefen.command.listeners.RateLimitException;
import com.ralmefen.dispatch.actions.ResultLoginAction;
import com.ralmefen.dispatch.actions.ServiceUpdateRequest;
import com.ralmefen.dispatch.results.StatusResult;
import com.ralmefen.logging.Logger;

public class StatusUpdater extends BaseUpdater {
  /**
   * Sent with the update request and returned as the title.
   */
  private String firmwareVersion;

  public StatusUpdater(String key, String firmwareVersion) {
    super(key);
    this.firmwareVersion = firmwareVersion;
  }

  @Override
  public UpdaterType getType() {
    return UpdaterType.STATUS_BASED_UPDATER;
  }

  @Override
  public void startUpdate(final UpdateCallback callback, HcSystem hcSystem) {
    // Unlike the legacy updater, running is not set here; start or setRunning sets it.
    super.startUpdate(callback, hcSystem);
    if (hcSystem.isInRemote()) {
      Logger.logWizard("HC in remote, showing error");
      callback.onRemoteError();
    } else {
      Logger.logWizard("HC NOT in remote, sending update request");
      ServiceLocator.getInstance()
          .getApiService()
          .executeSafely(
              new ServiceUpdateRequest(firmwareVersion, getUpdaterKey()),
              hcSystem,
              createUpdateCallback(hcSystem));
    }
  }

  @Override
  protected void pollUpdateStatus(final HcSystem hcSystem) {
    Logger.logWizard("UPDATING checkHcStatus");
    ServiceLocator.getInstance()
        .getApiService()
        .executeSafely(
            new ResultLoginAction(),
            hcSystem,
            new ResponseCallback<StatusResult, ApiException>() {
              @Override
              public void onFailure(ApiException e) {
                handleStatusError(e);
              }

              @Override
              public void onSuccess(StatusResult statusResult) {
                handleStatus(statusResult);
              }

              private void handleStatus(StatusResult statusResult) {
                String status = statusResult.getStatus();
                Logger.logWizard("UPDATING status " + status);
                switch (status) {
                  case "STARTING_SERVICES":
                  case "STATUS_SYSTEM_UPDATING":
                  case "PERFORMING_MIGRATION":
                  case "REBOOTING":
                    callback.onUpdating();
                    break;
                  case "IDLE":
                    // IDLE right after an in-progress status means the update completed, so
                    // REBOOTING then IDLE finishes; IDLE then IDLE only reports onIdle.
                    if (isAfterUpdate()) {
                      running = false;
                      finished = true;
                      callback.onUpdateFinished();
                      stopTimer();
                    } else {
                      callback.onIdle();
                    }
                    break;
                  case "ERROR":
                    callback.onUpdateError();
                    running = false;
                    finished = true;
                    aborted = true;
                    stopTimer();
                    break;
                  // Unknown statuses trigger no callback but still become lastStatus below.
                  default:
                    break;
                }
                // An empty status keeps the previous lastStatus, so a blank reply between
                // REBOOTING and IDLE still lets IDLE count as finished.
                if (!status.equals("")) {
                  lastStatus = statusResult.getStatus();
                }
              }

              private void handleStatusError(ApiException e) {
                Logger.logWizard("UPDATING onFailure");
                // Only rate-limit or auth failures with Wi-Fi down end the update, and !aborted
                // limits onConnectionLost to one call; other failures leave polling running.
                if ((e instanceof RateLimitException || e instanceof AuthException)
                    && !ServiceLocator.getInstance().getConnectivity().isWifiConnected()
                    && !aborted) {
                  Logger.logWizard("UPDATING no wifi, stopping");
                  aborted = true;
                  stopTimer();
                  callback.onConnectionLost();
                }
              }
            });
  }

  private boolean isAfterUpdate() {
    Logger.logWizard("UPDATING isAfterUpdate previousStatus " + lastStatus);
    // False when no status has been seen, so an IDLE on the first poll after startUpdate reports
    // onIdle; start can seed lastStatus to change that.
    return lastStatus != null
        && (lastStatus.equals("STARTING_SERVICES")
            || lastStatus.equals("STATUS_SYSTEM_UPDATING")
            || lastStatus.equals("REBOOTING")
            || lastStatus.equals("PERFORMING_MIGRATION"));
  }

  @Override
  public String getTitle() {
    return firmwareVersion;
  }
}
