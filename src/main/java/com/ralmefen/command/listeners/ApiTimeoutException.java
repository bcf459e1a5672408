/*
 * ApiException subtype that only passes its message to the base constructor.
 */
package com.ralmefen.command.listeners;

public class ApiTimeoutException extends ApiException {
    public ApiTimeoutException(String message) {
        super(message);
    }
}
