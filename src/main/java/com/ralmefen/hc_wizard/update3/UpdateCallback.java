package com.ralmefen.hc_wizard.update3;

/**
 * What an Updater reports while it sends an update to the controller and follows its progress.
 */
public interface UpdateCallback {
    /**
     * The update was accepted, or the controller reports it is still installing.
     */
    void onUpdating();

    /**
     * The update conditions are not met, the request failed or the controller reported an error.
     */
    void onUpdateError();

    /**
     * The controller is reached remotely, where no update can be sent.
     */
    void onRemoteError();

    void onUpdateFinished();

    /**
     * Polling stopped because Wi-Fi is down.
     */
    void onConnectionLost();

    /**
     * The controller is idle and no update was seen running before.
     */
    void onIdle();
}
