/*
 * ApiException subtype adding nothing beyond the message passed to the base class.
 */
package com.ralmefen.command.listeners;

public class ForbiddenException extends ApiException {
    public ForbiddenException(String message) {
        super(message);
    }
}
