/*
 * Callback with one no-argument method, run when an operation ends.
 */
package com.ralmefen.backend.api;

public interface FinishCallback {
    void onFinish();
}
