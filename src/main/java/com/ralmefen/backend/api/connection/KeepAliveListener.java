/*
 * Receives the timer's immediate ping and its delayed timeout.
 */
package com.ralmefen.backend.api.connection;

public interface KeepAliveListener {
    void onPing();
    void onTimeout();
}
