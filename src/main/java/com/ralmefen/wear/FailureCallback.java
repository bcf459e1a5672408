package com.ralmefen.wear;

/**
 * Told, on the main thread, when a message could not be sent to the phone. A sent request is
 * answered later by a message from the phone, not through this callback.
 */
public interface FailureCallback {
    void onFailure();
}
