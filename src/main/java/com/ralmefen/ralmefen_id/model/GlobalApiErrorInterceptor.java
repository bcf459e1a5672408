/*
 * Receives API errors for app-wide handling. CloudNode calls it with the password-needed
 * cancellation and with header errors during refresh, before the caller's own callback.
 */
package com.ralmefen.ralmefen_id.model;

import com.ralmefen.command.listeners.ApiException;

public interface GlobalApiErrorInterceptor {
    void handleError(ApiException e);
}
