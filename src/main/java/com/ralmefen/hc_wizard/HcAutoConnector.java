/*
 * Contract for one call that takes an HcSystem and later reports either an ApiRequest or an
 * ApiException to its callback.
 */
package com.ralmefen.hc_wizard;

import com.ralmefen.backend.api.ApiRequest;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

public interface HcAutoConnector {
    void autoconnect(HcSystem hc, ResponseCallback<ApiRequest, ApiException> callback);
}
