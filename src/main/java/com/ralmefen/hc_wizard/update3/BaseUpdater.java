/*
 * Runs a controller update and polls the controller until the update ends. startUpdate clears the
 * abort flag and checks in the background whether the update may go ahead, while the subclass
 * sends its own update request with createUpdateCallback. A successful request starts a Timer that
 * calls the subclass's pollUpdateStatus every updatePeriod milliseconds until a terminal result
 * calls stopTimer. The running, finished and aborted flags are shared by the timer thread, the API
 * callbacks and callers, and aborted lets a late callback return early once the support check or a
 * poll has given up. start skips the request and resumes polling with a known last status.
 */
package com.ralmefen.hc_wizard.update3;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.ForbiddenException;
import com.ralmefen.command.listeners.RateLimitException;
import com.ralmefen.dispatch.actions.ResultRequest;
import com.ralmefen.dispatch.results.ChangelogResult;
import com.ralmefen.dispatch.results.HcUpdateInfo;
import com.ralmefen.logging.Logger;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseUpdater implements Updater {
  public UpdateCallback callback;
  /**
   * Static, so all updater instances share one timer; startTimer in any instance cancels the
   * polling of another.
   */
  protected static Timer updateTimer;
  protected TimerTask timerTask;
  protected String updaterKey;
  protected String updateName;
  protected String updateVersion;
  /**
   * Status recorded from an earlier poll or passed to start; StatusUpdater compares the next reply
   * against it to decide whether the controller has just come back from an update.
   */
  protected String lastStatus;
  /**
   * Delays are in milliseconds: the first poll runs at once, then every 3000 ms, so polls at 0, 3
   * and 6 seconds.
   */
  protected int startDelay = 0;
  protected int updatePeriod = 3000;
  protected boolean running = false;
  protected boolean finished = false;
  protected boolean aborted = false;

  public BaseUpdater(String key) {
    updaterKey = key;
  }

  @Override
  public String getTitle() {
    // No title by default; StatusUpdater returns its firmware version instead.
    return null;
  }

  @Override
  public String getUpdateName() {
    return updateName;
  }

  @Override
  public String getUpdateVersion() {
    return updateVersion;
  }

  @Override
  public void setUpdateInfo(ChangelogResult changelog) {
    updateName = changelog.getName();
    updateVersion = changelog.getVersion();
  }

  @Override
  public String getUpdaterKey() {
    return updaterKey;
  }

  @Override
  public String getTermsText() {
    return BaseApplication.getAppContext().getString(R.string.hc_update_terms_text);
  }

  @Override
  public boolean isRunning() {
    return running;
  }

  @Override
  public void setRunning(boolean running) {
    this.running = running;
  }

  @Override
  public boolean isFinished() {
    return finished;
  }

  @Override
  public void markCompleted() {
    running = false;
    finished = true;
  }

  @Override
  public void setCallback(UpdateCallback callback) {
    this.callback = callback;
  }

  @Override
  public void startUpdate(UpdateCallback callback, HcSystem hcSystem) {
    this.callback = callback;
    // Cleared before the support check so an earlier abort does not silence the callbacks of this
    // attempt; the check runs alongside the subclass's request and may abort it.
    aborted = false;
    checkUpdateSupport(callback);
  }

  @Override
  public void start(UpdateCallback callback, final HcSystem hcSystem, String currentStatus) {
    this.callback = callback;
    // Goes straight to polling without an update request; currentStatus seeds lastStatus so a
    // controller already mid-update is recognised when it reaches its final status.
    running = true;
    lastStatus = currentStatus;
    startTimer(hcSystem);
  }

  /**
   * Cancels any earlier timer, stops the app's background refresh, clears the abort and finished
   * flags, then polls on a new Timer thread. pollUpdateStatus therefore runs off the main thread.
   */
  public void startTimer(final HcSystem hcSystem) {
    if (updateTimer != null) {
      updateTimer.cancel();
    }
    resetUpdateState();
    aborted = false;
    finished = false;
    updateTimer = new Timer();
    timerTask =
        new TimerTask() {
          @Override
          public void run() {
            pollUpdateStatus(hcSystem);
          }
        };
    updateTimer.scheduleAtFixedRate(timerTask, getStartDelay(), updatePeriod);
  }

  private void resetUpdateState() {
    BaseActivity.getBaseInstance2().getRefreshManager().cancelRefresh2();
  }

  protected long getStartDelay() {
    return startDelay;
  }

  /**
   * Success, or a rate limit while Wi-Fi is up, reports updating and starts polling, unless the
   * update was already aborted. Any other failure sets aborted and reports onUpdateError.
   */
  protected ResponseCallback<String, ApiException> createUpdateCallback(final HcSystem hcSystem) {
    return new ResponseCallback<String, ApiException>() {
      @Override
      public void onFailure(ApiException e) {
        onUpdateFailure(e);
      }

      @Override
      public void onSuccess(String response) {
        onUpdateSuccess(response);
      }

      private void onUpdateSuccess(String response) {
        Logger.logWizard("UPDATE success " + response);
        if (aborted) {
          return;
        }
        callback.onUpdating();
        startTimer(hcSystem);
      }

      private void onUpdateFailure(ApiException e) {
        Logger.logWizard("UPDATE onFailure " + e);
        if (aborted) {
          return;
        }
        if (e instanceof RateLimitException && ServiceLocator.getInstance().getConnectivity().isWifiConnected()) {
          Logger.logWizard("UPDATE onFailure restarting checking");
          callback.onUpdating();
          startTimer(hcSystem);
        } else {
          aborted = true;
          callback.onUpdateError();
        }
      }
    };
  }

  @Override
  public void stop() {
    // Only the task is cancelled; the shared timer and its thread stay until stopTimer or the next
    // startTimer.
    if (timerTask != null) {
      timerTask.cancel();
    }
    running = false;
  }

  @Override
  public void resume() {
    if (timerTask != null) {
      // A TimerTask cancelled by stop cannot be rescheduled, so this gives one poll on the calling
      // thread rather than restarting the timer.
      timerTask.run();
      running = true;
    }
  }

  @Override
  public String getLastStatus() {
    return lastStatus;
  }

  private void checkUpdateSupport(final UpdateCallback updateCallback) {
    ServiceLocator.getInstance()
        .getApiService()
        .sendWithCallback(
            new ResultRequest(),
            new ResponseCallback<HcUpdateInfo, ApiException>() {
              @Override
              public void onFailure(ApiException e) {
                handleCheckError(e);
              }

              @Override
              public void onSuccess(HcUpdateInfo resultInfo) {
                handleUpdateInfo(resultInfo);
              }

              private void handleUpdateInfo(HcUpdateInfo resultInfo) {
                // Only a result with unmet conditions aborts; when all are met nothing happens and
                // the subclass's request goes on.
                if (!resultInfo.getAllConditionsMet()) {
                  abortUpdate();
                }
              }

              private void abortUpdate() {
                updateCallback.onUpdateError();
                // reset clears aborted, so aborted is set after it; late update callbacks and
                // polls then see the abort.
                reset();
                aborted = true;
                stopTimer();
              }

              private void handleCheckError(ApiException e) {
                // A ForbiddenException is ignored and the update carries on; any other failure of
                // the check aborts.
                if (!(e instanceof ForbiddenException)) {
                  abortUpdate();
                }
              }
            });
  }

  @Override
  public void reset() {
    running = false;
    finished = false;
    aborted = false;
  }

  @Override
  public void stopTimer() {
    Logger.logWizard("UPDATING no wifi, stopUpdatingHcState 1");
    if (updateTimer != null) {
      Logger.logWizard("UPDATING no wifi, stopUpdatingHcState 2");

      if (timerTask != null) {
        timerTask.cancel();
      }
      // Cancelling the timer ends its thread, purge drops cancelled tasks, and nulling lets the
      // next startTimer make a fresh timer; this runs on finish, error and lost connection alike.
      updateTimer.cancel();
      updateTimer.purge();
      updateTimer = null;
    }
  }

  protected abstract void pollUpdateStatus(HcSystem hcSystem);
}
