package com.ralmefen.dispatch.errors;

import com.ralmefen.backend.R;
import com.ralmefen.command.listeners.ApiException;

/**
 * For cases when the HC system is not found in remote.
 */
public class HcNotInRemoteError extends ApiException {

    public HcNotInRemoteError(String s) {
        super(s);
    }

    /**
     * Maps this error to the hc_not_in_remote_error string resource id.
     */
    @Override
    public int getStatusCode() {
        return R.string.hc_not_in_remote_error;
    }
}
