/*
 * ApiException subtype whose constructor just forwards the message to the base class.
 */
package com.ralmefen.command.listeners;

public class ConflictException extends ApiException {
    public ConflictException(String message) {
        super(message);
    }
}
