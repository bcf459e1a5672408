/*
 * ApiException subclass whose only constructor gives it the fixed message "success".
 */
package com.ralmefen.dispatch.errors;

import com.ralmefen.command.listeners.ApiException;

/**
 * Cover for success results.
 */
public class SuccessResult extends ApiException {
    public SuccessResult() {
        super("success");
    }
}
