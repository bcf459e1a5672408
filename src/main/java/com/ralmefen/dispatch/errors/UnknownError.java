/*
 * ApiException with a null message, creatable only by subclasses or same-package code through its
 * protected constructor.
 */
package com.ralmefen.dispatch.errors;

import com.ralmefen.command.listeners.ApiException;

/**
 * Error without a message.
 */
public class UnknownError extends ApiException {
    protected UnknownError() {
        super(null);
    }
}
