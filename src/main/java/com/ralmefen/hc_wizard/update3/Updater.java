package com.ralmefen.hc_wizard.update3;

import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.results.ChangelogResult;

/**
 * Contract for a controller updater: send the update, poll its progress and report through
 * UpdateCallback.
 */
public interface Updater {
  /**
   * Chooses which implementation UpdaterFactory builds.
   */
  enum UpdaterType {
    STATUS_BASED_UPDATER,
    OLD_UPDATER
  }

  String getTitle();

  String getUpdateName();

  String getUpdateVersion();

  void setUpdateInfo(ChangelogResult changelog);

  String getUpdaterKey();

  /**
   * Terms the user accepts before the controller is updated.
   */
  String getTermsText();

  boolean isRunning();

  void setRunning(boolean running);

  boolean isFinished();

  /**
   * Marks the update as done once the controller has come back after it.
   */
  void markCompleted();

  void setCallback(UpdateCallback callback);

  void startUpdate(UpdateCallback callback, HcSystem hcSystem);

  void start(UpdateCallback callback, HcSystem hcSystem, String currentStatus);

  void stop();

  void resume();

  String getLastStatus();

  void reset();

  void stopTimer();

  UpdaterType getType();
}
