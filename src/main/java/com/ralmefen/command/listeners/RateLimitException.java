/*
 * ApiException subtype that only passes its message to the base constructor.
 */
package com.ralmefen.command.listeners;

public class RateLimitException extends ApiException {
    public RateLimitException(String message) {
        super(message);
    }
}
