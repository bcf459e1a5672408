/*
 * ApiException subtype adding nothing beyond the message passed to the base class.
 */
package com.ralmefen.command.listeners;

public class CancelledException extends ApiException {
    public CancelledException(String message) {
        super(message);
    }
}
