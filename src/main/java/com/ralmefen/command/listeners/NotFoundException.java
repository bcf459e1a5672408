/*
 * ApiException subtype whose constructor just forwards the message to the base class.
 */
package com.ralmefen.command.listeners;

public class NotFoundException extends ApiException {
    public NotFoundException(String message) {
        super(message);
    }
}
