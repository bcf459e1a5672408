/*
 * Callback interface that delivers a list of device ids in a single call.
 */
package com.ralmefen.backend.api;

import java.util.List;

public interface ListCallback {
    void onResult(List<Integer> devicesIds);
}
