package com.ralmefen.wear;

/**
 * Result of WearConnection.connect, delivered on the main thread.
 */
public interface ConnectionCallback {
    void onConnected(WearConnection connection);

    /**
     * @param errorMessage string resource id of the text to show
     */
    void onConnectionError(int errorMessage);
}
