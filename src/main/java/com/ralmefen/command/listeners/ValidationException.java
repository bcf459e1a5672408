/*
 * ApiException subtype that only passes its message to the base constructor.
 */
package com.ralmefen.command.listeners;

public class ValidationException extends ApiException {
    public ValidationException(String message) {
        super(message);
    }
}
