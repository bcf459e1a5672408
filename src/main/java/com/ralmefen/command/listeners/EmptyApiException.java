/*
 * ApiException with a null message, constructible only from this package or from subclasses.
 */
package com.ralmefen.command.listeners;

public class EmptyApiException extends ApiException {
    protected EmptyApiException() {
        super(null);
    }
}
