/*
 * Callback reporting that a widget action completed or failed with an ApiException.
 */
package com.ralmefen.backend.widgets.device_widgets;

import com.ralmefen.command.listeners.ApiException;

public interface ActionCallback {
    void onDone();
    void onError(ApiException e);
}
