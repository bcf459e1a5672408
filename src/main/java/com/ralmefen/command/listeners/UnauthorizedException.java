/*
 * ApiException subtype adding nothing beyond the message passed to the base class.
 */
package com.ralmefen.command.listeners;

public class UnauthorizedException extends ApiException {
    public UnauthorizedException(String message) {
        super(message);
    }
}
