/*
 * ApiException with a null message; its protected constructor limits creation to subclasses and
 * same-package code.
 */
package com.ralmefen.dispatch.errors;

import com.ralmefen.command.listeners.ApiException;

/**
 * Error without a message.
 */
public class NullError extends ApiException {
    protected NullError() {
        super(null);
    }
}
